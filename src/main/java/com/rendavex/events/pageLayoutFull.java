/*
 * Shows one page of database.sqlite, chosen by the pageID extra, in a scroll view: its title, a
 * date line, the place and the body text, or a notice when the page does not exist.
 */
package com.rendavex.events;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class pageLayoutFull extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DataBaseHelperNEW db = new DataBaseHelperNEW(pageLayoutFull.this, getString(R.string.dataPath));
		db.openDataBase();
		// pageID arrives as a string and must parse as an integer.
		String[][] info = db.getPageText(Integer.parseInt(getIntent().getStringExtra("pageID")));
		db.close();

		TextView text = new TextView(this);
		text.setPadding(24, 24, 24, 24);
		if (info[0] == null) {
			text.setText("This page is not available.");
		} else {
			setTitle(info[0][3]);
			StringBuilder page = new StringBuilder(info[0][3]).append("\n");
			try {
				SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK);
				// The start is parsed as yyyy-MM-dd HH:mm:ss and shown as dd MMM yyyy, HH:mm;
				// characters 11 to 15 of the end give its HH:mm, and a start that fails to parse
				// adds nothing.
				page.append(new SimpleDateFormat("dd MMM yyyy, HH:mm", Locale.UK).format(inputFormat.parse(info[0][14])))
						.append(" - ").append(info[0][13].substring(11, 16)).append("\n");
			} catch (Exception e) {
			}
			// Place and body are added only when not NULL.
			if (info[0][15] != null)
				page.append(info[0][15]).append("\n");
			if (info[0][4] != null)
				page.append("\n").append(info[0][4]);
			text.setText(page);
		}
		ScrollView scroll = new ScrollView(this);
		scroll.addView(text);
		setContentView(scroll);
	}
}
