/*
 * Shows two image buttons, one leading to AtAGlance and one to AbstractSelection, each built by a
 * shared helper. Back returns to insightApp.
 */
package com.rendavex.events;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

public class IntroSelection extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.addView(button(R.drawable.ataglance, AtAGlance.class));
		ll.addView(button(R.drawable.programme, AbstractSelection.class));
		setContentView(ll);
	}

	/**
	 * The listener starts screen and finishes this menu, which removes it from the back stack.
	 */
	private ImageButton button(int image, final Class<?> screen) {
		ImageButton button = new ImageButton(this);
		button.setImageResource(image);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(IntroSelection.this, screen));
				finish();
			}
		});
		return button;
	}

	@Override
	public void onBackPressed() {
		startActivity(new Intent(IntroSelection.this, insightApp.class));
		finish();
	}
}
