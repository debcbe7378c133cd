/*
 * Checks the home screen end to end against the local CMS script. The first start on an empty
 * device shows progress, fetches the three database files in one background task and reopens the
 * home on them. With the CMS down it shows an error toast and stays where it is. A later start
 * builds the frame animation and side menu from the stored data and restores a stale plan image.
 * Back from each screen the home opens returns to the home.
 */
package com.rendavex.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTest {

	@Test
	public void firstStartFetchesTheDatabasesAndOpensTheHomeOnThem() {
		List<Runnable> fetches = new ArrayList<Runnable>();
		// Queues tasks instead of running them, so the in-progress state can be checked before the
		// single fetch runs.
		ShadowPausedAsyncTask.overrideExecutor(fetches::add);
		insightApp first = Robolectric.buildActivity(insightApp.class).setup().get();
		assertEquals(View.VISIBLE, first.findViewById(R.id.ProgressBar).getVisibility());
		assertEquals(1, fetches.size());
		// The task runs on the test thread; idle then delivers its result.
		fetches.get(0).run();
		idle();
		for (String name : new String[] { "database.sqlite", "content.sqlite", "MHL_Content.sqlite" })
			assertTrue(name, new File(DATA + name).exists());
		// The first start finishes itself and starts the home on the fetched files.
		assertTrue(first.isFinishing());
		Activity home = next(first);
		assertEquals(View.GONE, home.findViewById(R.id.ProgressBar).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.slideButtonOne).getVisibility());
	}

	@Test
	public void withTheCmsDownTheFirstStartSaysSoAndStops() throws Exception {
		// Stopping the script first makes every request fail.
		stopCms();
		insightApp first = Robolectric.buildActivity(insightApp.class).setup().get();
		idle();
		assertEquals("The event could not be loaded. Please check your connection and try again.",
				ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, first.findViewById(R.id.ProgressBar).getVisibility());
		// Nothing was started and the first screen stays open.
		assertNull(shadowOf(first).getNextStartedActivity());
		assertFalse(first.isFinishing());
	}

	@Test
	public void homeShowsItsFramesAndSideMenuAndFetchesMissingImages() throws Exception {
		home();
		assertTrue(new File(DATA + "frame_1.png").exists());
		assertTrue(new File(DATA + "agenda_day1.png").exists());
		// Images are present after the first start while the PDF is not.
		assertFalse(new File(DATA + "abstract_book.pdf").exists());
		long plan = new File(DATA + "plan_ground.png").length();
		// Overwrites the plan with five bytes; the last check expects the restart to bring back
		// the fetched length.
		try (FileWriter stale = new FileWriter(DATA + "plan_ground.png")) {
			stale.write("stale");
		}
		// Removes one side-menu label, so the restarted home should hide slideButtonEleven while
		// slideButtonNine stays visible.
		change("database.sqlite", "DELETE FROM sidemenu WHERE label = 'CJBS'");

		// Started directly rather than through home(), so it builds on the files already stored.
		insightApp home = Robolectric.buildActivity(insightApp.class).setup().get();
		Animation frames = (Animation) ((ImageView) home.findViewById(R.id.splash_anim_view)).getDrawable();
		// Animation keeps only the frames that are not null, so this counts the frames that
		// loaded.
		assertEquals(2, frames.getNumberOfLayers());
		assertEquals(View.GONE, home.findViewById(R.id.slideButtonEleven).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.slideButtonNine).getVisibility());
		assertEquals(plan, new File(DATA + "plan_ground.png").length());
	}

	@Test
	public void backFromEveryScreenTheHomeClosedReturnsHome() {
		insightApp home = home();
		// The left menu button opens tabView.
		assertEquals(tabView.class, press(home, R.id.leftMenuButton).getClass());
		// Each of these buttons opens a screen whose Back should start insightApp and finish.
		int[] buttons = { R.id.slideButtonOne, R.id.slideButtonTwo, R.id.slideButtonFive, R.id.slideButtonSix,
				R.id.slideButtonSeven, R.id.slideButtonEight, R.id.slideButtonNine, R.id.slideButtonTen, R.id.infoButton };
		for (int button : buttons) {
			// The same home is pressed each time; each screen is checked on its own.
			Activity screen = press(home, button);
			screen.onBackPressed();
			assertTrue(screen.isFinishing());
			assertEquals(insightApp.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
