/*
 * Edits one free-text note kept under "notes" in the releaseInfo preferences. It is loaded in
 * onCreate and written back in onPause, so leaving the screen in any way saves it.
 */
package com.rendavex.events;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.EditText;

public class notes extends Activity {
	EditText text;
	SharedPreferences settings;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		settings = getSharedPreferences("releaseInfo", 0);
		text = new EditText(this);
		text.setGravity(Gravity.TOP);
		text.setHint("Your notes");
		text.setText(settings.getString("notes", ""));
		setContentView(text);
	}

	@Override
	protected void onPause() {
		super.onPause();
		SharedPreferences.Editor prefEditor = settings.edit();
		prefEditor.putString("notes", text.getText().toString());
		// commit writes synchronously, so the note is stored before onPause returns.
		prefEditor.commit();
	}

	@Override
	public void onBackPressed() {
		startActivity(new Intent(notes.this, insightApp.class));
		finish();
	}
}
