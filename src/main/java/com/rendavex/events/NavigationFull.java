/*
 * Lists the pages of database.sqlite under the parentID extra whose titles contain the
 * searchString extra, and opens pageLayoutFull for a tapped page. With search set to 1 it adds a
 * field that restarts this screen with new search text. pages is read once in onCreate and is
 * indexed by the list position.
 */
package com.rendavex.events;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class NavigationFull extends Activity {
	String[][] pages;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Bundle extras = getIntent().getExtras();
		setTitle(extras.getString("title"));

		DataBaseHelperNEW db = new DataBaseHelperNEW(NavigationFull.this, getString(R.string.dataPath));
		db.openDataBase();
		// parentID comes as a string extra and is parsed here; text that is not a number throws.
		pages = db.getNavigation(Integer.parseInt(extras.getString("parentID")), extras.getString("searchString"));
		db.close();

		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		// getInt gives 0 when the extra is missing, which hides the field.
		if (extras.getInt("search") == 1) {
			EditText search = new EditText(this);
			search.setHint("Search");
			search.setSingleLine();
			search.setText(extras.getString("searchString"));
			search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
			search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// Copies the starting intent so parentID, title and search carry over and only
					// searchString changes; finish leaves a single copy of this screen on the
					// stack.
					Intent intent = new Intent(getIntent());
					intent.putExtra("searchString", v.getText().toString().trim());
					startActivity(intent);
					finish();
					return true;
				}
			});
			ll.addView(search);
		}

		String[] titles = new String[pages.length];
		for (int r = 0; r < pages.length; r++)
			titles[r] = pages[r][1];
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(NavigationFull.this, pageLayoutFull.class);
				intent.putExtra("parentID", extras.getString("parentID"));
				// The id is passed as the query's string, which pageLayoutFull parses.
				intent.putExtra("pageID", pages[position][0]);
				intent.putExtra("source", 0);
				startActivity(intent);
			}
		});
		ll.addView(list);
		setContentView(ll);
	}

	@Override
	public void onBackPressed() {
		startActivity(new Intent(NavigationFull.this, insightApp.class));
		finish();
	}
}
