/*
 * Shows a menu whose buttons open HolidayCountdown with an "orig" extra naming the section, or
 * return to insightApp through the logo, the back button or system Back. Every navigation finishes
 * this activity, so it does not stay on the back stack.
 */
package com.rendavex.events;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

public class AtAGlance extends Activity{

	private ImageButton journalButton, backButton, guidelinesButton, abstractDocButton, presentationButton;	
	String identifier;
	String[][] info;
	
	SharedPreferences settings;	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.ataglance);
		
		settings = getSharedPreferences("releaseInfo", 0);	
		
		ImageButton logoButton = findViewById(R.id.logo);
		logoButton.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	
		    	Intent intent = new Intent(AtAGlance.this, insightApp.class);
				startActivity(intent);	
				
				finish();

		    }
		  });	
			
		 abstractDocButton = findViewById(R.id.abstractdoc);
		 abstractDocButton.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {	
		    	Intent intent = new Intent(AtAGlance.this, HolidayCountdown.class);
				// The extra values do not follow the button ids: abstractdoc sends "brochure" and
				// guidelines sends "abstract", so HolidayCountdown depends on these exact strings.
				intent.putExtra("orig", "brochure");
				startActivity(intent);			
				finish();
		    }
		  });
		 
			presentationButton = findViewById(R.id.presentation);
			presentationButton.setOnClickListener(new View.OnClickListener() {
			    public void onClick(View v) {
			    	Intent intent = new Intent(AtAGlance.this, HolidayCountdown.class);
					intent.putExtra("orig", "presentation");
					startActivity(intent);			
					finish();
			    }
			  });				 
		 
		  guidelinesButton = findViewById(R.id.guidelines);
		  guidelinesButton.setOnClickListener(new View.OnClickListener() {
			    public void onClick(View v) {
				    	Intent intent = new Intent(AtAGlance.this, HolidayCountdown.class);
						intent.putExtra("orig", "abstract");
						startActivity(intent);				
						finish();
			    }
			  });	
		  
		  journalButton = findViewById(R.id.journal);
		  // GONE hides the button and removes it from the layout, so its listener cannot fire
		  // unless the view is made visible again.
		  journalButton.setVisibility(View.GONE);
		  journalButton.setOnClickListener(new View.OnClickListener() {
			    public void onClick(View v) {
				    	Intent intent = new Intent(AtAGlance.this, HolidayCountdown.class);
						intent.putExtra("orig", "journal");
						startActivity(intent);			
						finish();
			    }
			  });				 
		 
		 backButton = findViewById(R.id.backButton);
		 backButton.setOnClickListener(new View.OnClickListener() {
		 public void onClick(View v) {
				onBackPressed();
			 }
		 });
	}
	
	/**
	 * Back always restarts insightApp rather than returning to the previous activity; backButton
	 * calls this same method.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(AtAGlance.this, insightApp.class);
		startActivity(intent);		
		
		finish();
	}
}
