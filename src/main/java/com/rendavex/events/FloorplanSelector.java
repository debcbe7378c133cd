/*
 * Lists the event's files from content.sqlite whose names contain "plan", and on a tap replaces
 * the list with that image loaded from the data folder. The tapped position indexes plans, which
 * the adapter shows in the same order. Back returns to insightApp whether the list or a plan is
 * showing.
 */
package com.rendavex.events;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class FloorplanSelector extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DataBaseHelperContent dbCon = new DataBaseHelperContent(FloorplanSelector.this, getString(R.string.dataPath));
		dbCon.openDataBase();
		String[] images = dbCon.getImages();
		dbCon.close();

		final List<String> plans = new ArrayList<String>();
		for (String image : images)
			if (image.contains("plan"))
				plans.add(image);
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, plans));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageView plan = new ImageView(FloorplanSelector.this);
				// A file that is missing or can't be decoded gives no drawable, and the view is
				// empty.
				plan.setImageDrawable(BitmapDrawable.createFromPath(getString(R.string.dataPath) + plans.get(position)));
				setContentView(plan);
			}
		});
		setContentView(list);
	}

	@Override
	public void onBackPressed() {
		startActivity(new Intent(FloorplanSelector.this, insightApp.class));
		finish();
	}
}
