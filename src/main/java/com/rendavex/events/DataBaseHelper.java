/*
 * Reads one agenda row from MHL_Content.sqlite by id through the base row helper, and gives six
 * nulls when the id is missing.
 */
package com.rendavex.events;

import android.content.Context;

/** MHL_Content.sqlite: the members' agenda. */
public class DataBaseHelper extends DataBaseAccess {

	public DataBaseHelper(Context context, String path) {
		super(path, "MHL_Content.sqlite");
	}

	/** [0] id, [1] start time, [2] end time, [3] date, [4] type, [5] title; [0] null when none. */
	public String[] getAgenda(int id) {
		return row("SELECT id, startTime, endTime, date, type, title FROM agenda WHERE id = ?", 6, String.valueOf(id));
	}
}
