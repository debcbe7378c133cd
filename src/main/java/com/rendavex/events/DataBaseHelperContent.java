/*
 * Queries content.sqlite for a member by login and passcode together, a member's agenda ids by
 * chatID, and the names of all the event's files, each through the base row or column helper.
 */
package com.rendavex.events;

import android.content.Context;

/** content.sqlite: the members' area and the event's files. */
public class DataBaseHelperContent extends DataBaseAccess {

	public DataBaseHelperContent(Context context, String path) {
		super(path, "content.sqlite");
	}

	/** The member whose login and passcode, run together, match (in lower case); the indexes of getUserInfo. */
	public String[] getMemberID(String loginAndPasscode) {
		// Only the stored side is lowercased, so the argument must already be lower case: "anna"
		// and "1234" match "anna1234". No match gives eleven nulls.
		return row("SELECT firstname, lastname, email, id, chatID, login, passcode, delegateID, token, company, userType"
				+ " FROM members WHERE lower(login || passcode) = ?", 11, loginAndPasscode);
	}

	public String[] getPersonalAgenda(String chatID) {
		return column("SELECT agendaID FROM memberAgenda WHERE chatID = ?", chatID);
	}

	/** Every file the event uses: frames, plans, agenda images, PDFs. */
	public String[] getImages() {
		return column("SELECT name FROM images");
	}
}
