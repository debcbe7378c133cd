/*
 * Shows every row of the device's own agenda in checklist.sqlite as one list entry, ordered by
 * date and start time. Back returns to insightApp.
 */
package com.rendavex.events;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class MyAgendaListing extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DataBaseHelperChecklist dbC = new DataBaseHelperChecklist(MyAgendaListing.this, getString(R.string.dataPath));
		dbC.openDataBase();
		String[][] agenda = dbC.getAgendaList();
		dbC.close();

		String[] items = new String[agenda.length];
		for (int r = 0; r < agenda.length; r++)
			items[r] = agenda[r][0] + "\n" + agenda[r][1] + " - " + agenda[r][2] + "\n" + agenda[r][3] + "\n" + agenda[r][4];
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items));
		setContentView(list);
	}

	@Override
	public void onBackPressed() {
		startActivity(new Intent(MyAgendaListing.this, insightApp.class));
		finish();
	}
}
