/*
 * Lists the event's files from content.sqlite whose names contain both "pdf" and the orig extra. A
 * tap asks the system to view that file at the imageURL resource followed by its name. Back
 * returns to insightApp.
 */
package com.rendavex.events;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/** The event's PDF documents whose name holds the word in "orig". */
public class HolidayCountdown extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Callers must set orig; contains would throw on null.
		String orig = getIntent().getStringExtra("orig");
		DataBaseHelperContent dbCon = new DataBaseHelperContent(HolidayCountdown.this, getString(R.string.dataPath));
		dbCon.openDataBase();
		String[] images = dbCon.getImages();
		dbCon.close();

		final List<String> documents = new ArrayList<String>();
		for (String image : images)
			if (image.contains("pdf") && image.contains(orig))
				documents.add(image);
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, documents));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Opens the remote file by URL, not the copy in the data folder.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.imageURL) + documents.get(position))));
			}
		});
		setContentView(list);
	}

	@Override
	public void onBackPressed() {
		startActivity(new Intent(HolidayCountdown.this, insightApp.class));
		finish();
	}
}
