/*
 * Queries database.sqlite for one event's content: background frames, the welcome row, side-menu
 * labels, pages, users, personal agendas and meetings. Each method runs one query with parameters
 * and passes it to the base rows, row or column helper, with ids turned into strings. Pages form a
 * tree through parentID: getPageID finds a page by title and getNavigation lists the pages under
 * it.
 */
package com.rendavex.events;

import android.content.Context;

/** database.sqlite: the events, their pages, users, agendas and meetings. */
public class DataBaseHelperNEW extends DataBaseAccess {
	/**
	 * Ends at "ON u.id =", so each meeting query appends which side's user to join and its own
	 * WHERE clause.
	 */
	private static final String MEETINGS = "SELECT m.id, m.startTime, m.endTime, m.status, m.place, u.firstname, u.lastname"
			+ " FROM meetings m JOIN users u ON u.id = ";

	public DataBaseHelperNEW(Context context, String path) {
		super(path, "database.sqlite");
	}

	public String[] getBackgroundImages(int eventID) {
		return column("SELECT image FROM backgrounds WHERE eventID = ? ORDER BY id", String.valueOf(eventID));
	}

	/** The event's row: [3] Twitter, [6] Facebook, [8] web and [9] feedback link. */
	public String[] getWelcomeInfo(int eventID) {
		return row("SELECT * FROM events WHERE id = ?", 10, String.valueOf(eventID));
	}

	public String[][] getSideMenu(int eventID) {
		return rows("SELECT label FROM sidemenu WHERE eventID = ? ORDER BY position", String.valueOf(eventID));
	}

	public int getParentID(String title, int eventID) {
		return getPageID(title, eventID);
	}

	public int getPageID(String title, int eventID) {
		String[] id = column("SELECT id FROM pages WHERE title = ? AND eventID = ?", title, String.valueOf(eventID));
		// Gives 0 when no page of the event has that title, and the first match when several do.
		return id.length > 0 ? Integer.parseInt(id[0]) : 0;
	}

	/** The page: [0][3] title, [0][4] text, [0][13] end, [0][14] start, [0][15] place; info[0] null when none. */
	public String[][] getPageText(int pageID) {
		String[][] info = rows("SELECT * FROM pages WHERE id = ?", String.valueOf(pageID));
		// A one-row array holding a null row means there is no page, so callers check info[0].
		return info.length > 0 ? info : new String[1][];
	}

	/** [0] id and [1] title of the pages under parentID whose title holds searchString. */
	public String[][] getNavigation(int parentID, String searchString) {
		// instr on both lowercased sides makes a case-insensitive substring test; a null
		// searchString makes instr NULL, so no row matches.
		return rows("SELECT id, title FROM pages WHERE parentID = ? AND instr(lower(title), lower(?)) > 0 ORDER BY position, id",
				String.valueOf(parentID), searchString);
	}

	public String[] getUserInfo(String login, int eventID) {
		// login must arrive lowercased, as only the column is lowered; an unknown login gives
		// eleven nulls.
		return row("SELECT firstname, lastname, email, id, chatID, login, passcode, delegateID, token, company, userType"
				+ " FROM users WHERE lower(login) = ? AND eventID = ?", 11, login, String.valueOf(eventID));
	}

	public String[] getPersonalAgenda(int bcID) {
		return column("SELECT pageID FROM personalAgenda WHERE bcID = ?", String.valueOf(bcID));
	}

	/** The meetings bcID asked for, with the approver's name. */
	public String[][] getOriginMeeting(int bcID) {
		// Joins the approver, so [5] and [6] name the person who was asked.
		return rows(MEETINGS + "m.approverID WHERE m.originID = ?", String.valueOf(bcID));
	}

	/** The meetings bcID was asked to, with the asker's name. */
	public String[][] getApproverMeeting(int bcID) {
		// Joins the origin, so [5] and [6] name the person who asked.
		return rows(MEETINGS + "m.originID WHERE m.approverID = ?", String.valueOf(bcID));
	}
}
