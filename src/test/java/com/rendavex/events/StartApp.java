/*
 * Empties the app's data folder, launches the home activity as a cold start, and waits until it
 * starts a follow-up activity, which is taken as the event content having loaded. It then builds
 * the home from that intent and prints the resource names of the visible image buttons and the
 * title and message of the latest dialog. If nothing starts within the wait, it prints a hint and
 * returns without failing.
 */
package com.rendavex.events;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the app under Robolectric as the launcher does, on a device with no event data (the README says how to
 * run it, with the CMS stand-in), and prints what the home shows. Not a test: surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws InterruptedException {
		// listFiles gives null when the folder does not exist, which the loop condition allows
		// for. delete removes files and only empty folders, so nested data can remain.
		File[] data = new File("/data/data/com.rendavex.events/").listFiles();
		for (int i = 0; data != null && i < data.length; i++)
			data[i].delete();
		Activity first = Robolectric.buildActivity(insightApp.class).setup().get();
		Intent next = null;
		// Polls up to 200 times at 100 ms, about 20 seconds, idling the main looper each round so
		// that posted work can run and start the next activity.
		for (int i = 0; i < 200 && next == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(first).getNextStartedActivity();
		}
		if (next == null) {
			System.out.println("The first start did not load the event: is the CMS stand-in running?");
			return;
		}
		Activity home = Robolectric.buildActivity(insightApp.class, next).setup().get();
		System.out.println("Home of " + home.getString(R.string.app_name) + ", buttons shown:");
		print(home.findViewById(android.R.id.content));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("Dialog: " + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage());
	}

	/**
	 * Walks the view tree depth-first. getResourceEntryName throws if a visible ImageButton has no
	 * id.
	 */
	private static void print(View view) {
		if (view instanceof ImageButton && view.getVisibility() == View.VISIBLE)
			System.out.println("  " + view.getResources().getResourceEntryName(view.getId()));
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			print(((ViewGroup) view).getChildAt(i));
	}
}
