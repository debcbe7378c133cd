/*
 * Base for the Robolectric tests. Before each test it wipes the app's data folder, makes
 * AsyncTasks run on the calling thread, and starts the local CMS script, waiting until it listens
 * on port 8765; after each test it drops the chat connection and stops the script. press clicks a
 * button, runs the main looper and builds the screen the click started; home chains the first
 * start into the reopened home. query and change read and edit the device's database files
 * directly.
 */
package com.rendavex.events;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import java.io.File;
import java.io.IOException;
import java.net.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Each test starts from an empty device and a freshly started CMS stand-in; AsyncTasks run as they are started. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	static final String DATA = "/data/data/com.rendavex.events/";
	private Process cms;

	@Before
	public void emptyDevice() throws Exception {
		delete(new File(DATA));
		// Tests that must hold tasks back set this again.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		cms = new ProcessBuilder("python3", "stubs/cms/cms.py").inheritIO().start();
		// Polls every 100 ms for up to 100 tries, about ten seconds.
		for (int i = 0; !listening(8765); i++) {
			if (i == 100)
				throw new IllegalStateException("the CMS stand-in did not start");
			Thread.sleep(100);
		}
	}

	@After
	public void stopCms() throws InterruptedException {
		// The static connection outlives the activities, so it is closed here or it would stay
		// open into the next test.
		if (CommonUtilities.connection != null)
			CommonUtilities.connection.disconnect();
		cms.destroy();
		// Waits for the script to exit, so the next test does not find the old one still
		// listening.
		cms.waitFor();
	}

	/**
	 * A refused connection throws, which counts as not listening.
	 */
	static boolean listening(int port) {
		try (Socket socket = new Socket("localhost", port)) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Children go first, because a folder must be empty to delete; listFiles is null for a plain
	 * file or a missing path, which ends the recursion.
	 */
	private static void delete(File file) {
		File[] files = file.listFiles();
		if (files != null)
			for (File f : files)
				delete(f);
		file.delete();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The first start on an empty device, then the home that it reopens on the fetched data. */
	static insightApp home() {
		// setup runs the activity through onResume; idle then delivers the fetch results on the
		// main looper.
		insightApp first = Robolectric.buildActivity(insightApp.class).setup().get();
		idle();
		return (insightApp) next(first);
	}

	/** Starts the screen that from asked for last. */
	static Activity next(Activity from) {
		// The returned intent is removed from the pending list; null means nothing was started,
		// and the next line then fails.
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			// Builds the target from the intent's class name and passes the intent on, so the new
			// screen sees its extras.
			Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
			idle();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	static Activity press(Activity screen, int button) {
		screen.findViewById(button).performClick();
		idle();
		return next(screen);
	}

	/** Fills the fields of the open Activation dialog and presses Login. */
	static void login(String... fields) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ViewGroup view = (ViewGroup) shadowOf(dialog).getView();
		// The i-th value fills the i-th child of the dialog view, so fields must follow the
		// dialog's layout order.
		for (int i = 0; i < fields.length; i++)
			((EditText) view.getChildAt(i)).setText(fields[i]);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Rows of a database file of the device. */
	static String[][] query(String name, String sql) {
		// An empty subclass will do, as DataBaseAccess has no abstract methods; it opens the file
		// read-only.
		DataBaseAccess db = new DataBaseAccess(DATA, name) {
		};
		db.openDataBase();
		String[][] rows = db.rows(sql);
		db.close();
		return rows;
	}

	static void change(String name, String sql) {
		// Opened read-write here, since the helpers' base class opens read-only.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(DATA + name, null, SQLiteDatabase.OPEN_READWRITE);
		db.execSQL(sql);
		db.close();
	}
}
