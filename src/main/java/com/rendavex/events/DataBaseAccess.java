/*
 * Base for the database helpers. It opens one file read-only and turns query cursors into string
 * arrays; row and column cut these down to one row or one column for the subclasses' query
 * methods.
 */
package com.rendavex.events;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/** One SQLite file of the data folder: openDataBase() before each use, close() after. */
abstract class DataBaseAccess {
	final String file;
	SQLiteDatabase myDataBase;

	DataBaseAccess(String path, String name) {
		file = path + name;
	}

	/**
	 * Read-only opening does not create the file, so the file must already be there.
	 */
	public void openDataBase() {
		myDataBase = SQLiteDatabase.openDatabase(file, null, SQLiteDatabase.OPEN_READONLY);
	}

	public void close() {
		if (myDataBase != null)
			myDataBase.close();
	}

	/**
	 * Fills a rows-by-columns array in cursor order, and NULL cells stay null; no match gives a
	 * zero-length array.
	 */
	String[][] rows(String sql, String... args) {
		Cursor cursor = myDataBase.rawQuery(sql, args);
		String[][] result = new String[cursor.getCount()][cursor.getColumnCount()];
		for (int r = 0; cursor.moveToNext(); r++)
			for (int i = 0; i < cursor.getColumnCount(); i++)
				result[r][i] = cursor.getString(i);
		cursor.close();
		return result;
	}

	/** The first row, or width nulls when there is none. */
	String[] row(String sql, int width, String... args) {
		String[][] rows = rows(sql, args);
		// With a width of 6 and no match this gives six nulls, so callers test [0] for null rather
		// than the length.
		return rows.length > 0 ? rows[0] : new String[width];
	}

	/** The first column of each row. */
	String[] column(String sql, String... args) {
		String[][] rows = rows(sql, args);
		String[] result = new String[rows.length];
		for (int r = 0; r < rows.length; r++)
			result[r] = rows[r][0];
		return result;
	}
}
