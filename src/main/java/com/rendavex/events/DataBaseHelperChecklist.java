/*
 * Reads and writes the device's own checklist.sqlite. Unlike the other helpers it opens read-write
 * and creates the file and its four tables on every open, so it works on an empty device. Agenda
 * rows are added, looked up, deleted and listed in date order; chat lines go into history or
 * offlineMessages; business cards are appended and only the newest is read back. Each method needs
 * openDataBase first and close after.
 */
package com.rendavex.events;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/** checklist.sqlite: the device's own agenda, chat messages and business card. */
public class DataBaseHelperChecklist extends DataBaseAccess {

	public DataBaseHelperChecklist(Context context, String path) {
		super(path, "checklist.sqlite");
	}

	@Override
	public void openDataBase() {
		myDataBase = SQLiteDatabase.openOrCreateDatabase(file, null);
		// IF NOT EXISTS makes these statements harmless to repeat, and an existing table keeps its
		// columns, so changing a column list here does not change files already made.
		myDataBase.execSQL("CREATE TABLE IF NOT EXISTS agenda (id INTEGER, startTime TEXT, endTime TEXT, date TEXT, type TEXT,"
				+ " title TEXT, place TEXT, extra1 TEXT, extra2 TEXT)");
		myDataBase.execSQL("CREATE TABLE IF NOT EXISTS history (date TEXT, message TEXT, sender TEXT, direction TEXT)");
		myDataBase.execSQL("CREATE TABLE IF NOT EXISTS offlineMessages (date TEXT, message TEXT, sender TEXT, direction TEXT)");
		myDataBase.execSQL("CREATE TABLE IF NOT EXISTS personalDetails (id INTEGER PRIMARY KEY AUTOINCREMENT, firstname TEXT,"
				+ " lastname TEXT, company TEXT, jobTitle TEXT, phone TEXT, email TEXT, mobile TEXT, website TEXT, address TEXT,"
				+ " city TEXT, postcode TEXT, country TEXT, notes TEXT, qrString TEXT)");
	}

	public void insertAgenda(int id, String startTime, String endTime, String date, String type, String title, String place,
			String extra1, String extra2) {
		// agenda has no key, so the same id inserted twice gives two rows: getAgenda returns the
		// first of them and deleteAgenda removes both.
		myDataBase.execSQL("INSERT INTO agenda VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)",
				new Object[] { id, startTime, endTime, date, type, title, place, extra1, extra2 });
	}

	public void insertAgenda(int id, String startTime, String endTime, String date, String type, String title) {
		// Place and both extras become empty strings, not NULL, so MyAgendaListing shows blank
		// lines instead of "null".
		insertAgenda(id, startTime, endTime, date, type, title, "", "", "");
	}

	public String[] getAgenda(int id) {
		// All nine columns in table order, or nine nulls when the id is absent.
		return row("SELECT * FROM agenda WHERE id = ?", 9, String.valueOf(id));
	}

	/** [0] date, [1] start, [2] end, [3] title, [4] place of each agenda row. */
	public String[][] getAgendaList() {
		// The sort is by text, so the rows come out in time order only when dates and times are
		// stored in one fixed-width form such as yyyy-MM-dd and HH:mm.
		return rows("SELECT date, startTime, endTime, title, place FROM agenda ORDER BY date, startTime");
	}

	public void deleteAgenda(int id) {
		myDataBase.execSQL("DELETE FROM agenda WHERE id = ?", new Object[] { id });
	}

	public void deleteMeetingBookingAgendas() {
		// Removes every row titled exactly "Meeting", whatever its id.
		myDataBase.execSQL("DELETE FROM agenda WHERE title = ?", new Object[] { "Meeting" });
	}

	public void insertHistory(String date, String message, String sender, String direction) {
		myDataBase.execSQL("INSERT INTO history VALUES (?, ?, ?, ?)", new Object[] { date, message, sender, direction });
	}

	public void insertOfflineMessages(String date, String message, String sender, String direction) {
		myDataBase.execSQL("INSERT INTO offlineMessages VALUES (?, ?, ?, ?)", new Object[] { date, message, sender, direction });
	}

	public void insertPersonalDetails(String firstname, String lastname, String company, String jobTitle, String phone,
			String email, String mobile, String website, String address, String city, String postcode, String country,
			String notes, String qrString) {
		// id is left out of the column list so that AUTOINCREMENT assigns it.
		myDataBase.execSQL("INSERT INTO personalDetails (firstname, lastname, company, jobTitle, phone, email, mobile, website,"
				+ " address, city, postcode, country, notes, qrString) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
				new Object[] { firstname, lastname, company, jobTitle, phone, email, mobile, website, address, city, postcode,
						country, notes, qrString });
	}

	/** The newest card: [0] first name, [1] last name, [2] company, [3] e-mail, [4] QR string; [0] null when none. */
	public String[] getPersonalDetails() {
		// The highest id is the card inserted last, so older cards stay stored but are never read;
		// an empty table gives five nulls.
		return row("SELECT firstname, lastname, company, email, qrString FROM personalDetails ORDER BY id DESC LIMIT 1", 5);
	}
}
