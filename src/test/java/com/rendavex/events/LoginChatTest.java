/*
 * Drives the login dialog from the home screen and from the members area against a running chat
 * server and the local HTTP server on port 8765. Each successful login is checked by what it
 * leaves behind: the releaseInfo preferences, rows in the checklist database, the user's row as
 * the server then serves it, an authenticated CommonUtilities.connection and a restart of the home
 * activity. chatFromSean sends a message from a second account over its own XMPP connection and
 * idles the main looper until the app's toast appears. Because of this, each login test ends by
 * proving that incoming chat reaches the user. Toast, dialog and connection state are static, so
 * every assertion reads the latest value at that moment.
 */
package com.rendavex.events;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Needs the chat server (prosody) with the sample users, as the README's test command starts it. */
public class LoginChatTest extends AppTest {
	/**
	 * Toast text expected after every refused login, so a refusal can be confirmed without
	 * inspecting the dialog.
	 */
	static final String UNKNOWN = "Your login has not been recognised. Please try again.";

	static SharedPreferences settings() {
		// The store is opened through the application context, so it is the same store whichever
		// activity wrote it. Absent keys fall back to the default each assertion passes, for
		// example "no" for memberID.
		return RuntimeEnvironment.getApplication().getSharedPreferences("releaseInfo", Context.MODE_PRIVATE);
	}

	/** The users' table of the CMS stand-in's database.sqlite, as it serves it now. */
	static String[] servedUser(String columns, int bcID) {
		// A fresh copy is fetched on each call, so the row shows what the server holds after the
		// login rather than what the app stored locally.
		new DownloadManager().DownloadFromUrl("http://localhost:8765/database.sqlite", "served.sqlite");
		// columns and the id are concatenated into the SQL, so columns must be a comma-separated
		// list such as "chatDisplay, registrationStatus". Taking [0] throws if no user has that
		// id.
		return query("served.sqlite", "SELECT " + columns + " FROM users WHERE id = " + bcID)[0];
	}

	@Test
	public void knownLoginSetsUpTheUserAndReopensTheHome() throws Exception {
		insightApp home = home();
		// The dialog is captured before any login, so the title check is about the first dialog
		// the home shows.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Activation", shadowOf(dialog).getTitle());
		// The empty password must be refused and must leave memberID at its default, so a later
		// "yes" can only come from the second attempt.
		login("jdoe", "");
		assertEquals(UNKNOWN, ShadowToast.getTextOfLatestToast());
		assertEquals("no", settings().getString("memberID", "no"));
		// The test requires this login to succeed despite the surrounding spaces and mixed case in
		// the name and the leading space in the password.
		login("  JDoe ", " Pass1");

		assertEquals("yes", settings().getString("memberID", "no"));
		assertEquals(1, settings().getInt("bcID", 0));
		assertEquals("jdoe", settings().getString("chatIDLogin", ""));
		DataBaseHelperChecklist dbC = new DataBaseHelperChecklist(home, DATA);
		dbC.openDataBase();
		// Agenda rows come back as nine strings, and index 5 holds the title, as the next check
		// reads.
		assertArrayEquals(new String[] { "101", "09:00", "10:00", "11 Jun 2026", "session", "Opening keynote", "Main Hall", "", "" },
				dbC.getAgenda(101));
		assertEquals("Markets after the storm", dbC.getAgenda(102)[5]);
		// Index 4 is the caret-separated card record that SectionsTest later decodes from the
		// business card's QR code.
		assertEquals("Jane^Doe^Acme Ltd^^^jane.doe@example.com^^^^^^^NA", dbC.getPersonalDetails()[4]);
		dbC.close();
		assertArrayEquals(new String[] { "1", "1" }, servedUser("chatDisplay, registrationStatus", 1));
		assertTrue(CommonUtilities.connection.isAuthenticated());
		// getNextStartedActivity takes the intent off the queue, so it must be read before
		// anything else starts an activity.
		assertEquals(insightApp.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertEquals(MESSAGE, chatFromSean()[0]);
	}

	/**
	 * A refused login replaces the dialog with a new one instead of closing it, and the help and
	 * cancel buttons must each leave a dialog showing.
	 */
	@Test
	public void unknownLoginHelpAndCancelKeepTheDialog() {
		insightApp home = home();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		login("nobody");
		assertEquals(UNKNOWN, ShadowToast.getTextOfLatestToast());
		assertNotSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("no", settings().getString("memberID", "no"));

		// Reassigned so the buttons clicked belong to the dialog now showing, not to the one the
		// refusal replaced.
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
		Intent help = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, help.getAction());
		// Help is a chooser that wraps an email intent, and message/rfc822 is the mail MIME type.
		assertEquals("message/rfc822", ((Intent) help.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertNotSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void chatMessageToTheUserIsStoredAndNotified() throws Exception {
		// Seeding the login state before home() makes the app start as a logged-in user, which the
		// connection check then requires.
		settings().edit().putString("memberID", "yes").putString("chatIDLogin", "jdoe").putString("bcToken", "tok1jane").commit();
		home();
		assertTrue(CommonUtilities.connection.isAuthenticated());

		assertArrayEquals(new String[] { MESSAGE, "soneil@localhost", "notYou" }, chatFromSean());
		// The doubled apostrophes escape the two in MESSAGE for SQL, so the check matches the
		// exact text. A count of one shows the message was stored once.
		assertEquals(1, query("checklist.sqlite", "SELECT * FROM offlineMessages WHERE message = 'See you at O''Neil''s panel, 11:30/Room 2'").length);
		NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
		// This counts every notification posted during the test, so one means a single alert for
		// the message.
		assertEquals(1, shadowOf(notifications).getAllNotifications().size());
	}

	/**
	 * Apostrophes, a comma, a colon and a slash are all included, so storage that mishandled any
	 * of them would fail the comparisons.
	 */
	static final String MESSAGE = "See you at O'Neil's panel, 11:30/Room 2";

	/** Sends MESSAGE from soneil to jdoe; once the toast tells of it, the history row that it made. */
	static String[] chatFromSean() throws Exception {
		// A separate client on the standard XMPP port plays the sender. It is not the app's
		// CommonUtilities.connection.
		XMPPConnection other = new XMPPConnection(new ConnectionConfiguration("localhost", 5222));
		other.connect();
		other.login("soneil", "tok2sean");
		other.getChatManager().createChat("jdoe@localhost", null).sendMessage(MESSAGE);
		// Polls up to 100 times at 100 ms, about 10 seconds. Each round runs the main looper's
		// queued work so the app can handle the message, and the loop stops once the toast
		// appears.
		for (int i = 0; i < 100 && !"You have new chat messages".equals(ShadowToast.getTextOfLatestToast()); i++) {
			Thread.sleep(100);
			idle();
		}
		// The sender disconnects before the assertion, so its connection closes even after a
		// timeout.
		other.disconnect();
		assertEquals("You have new chat messages", ShadowToast.getTextOfLatestToast());
		// Only the first history row is returned, so callers rely on this being the first message
		// stored.
		return query("checklist.sqlite", "SELECT message, sender, direction FROM history")[0];
	}

	@Test
	public void memberLoginInTheMembersAreaCopiesTheirAgenda() throws Exception {
		Activity intro = press(home(), R.id.infoButton);
		Activity members = openMembersArea(intro);
		// Cancelling here finishes the members activity and starts the home. On the home, by
		// contrast, cancelling shows the dialog again.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(members.isFinishing());
		assertEquals(insightApp.class.getName(), shadowOf(members).getNextStartedActivity().getComponent().getClassName());

		// Reopened from the same info screen because the first members activity has finished.
		members = openMembersArea(intro);
		ViewGroup fields = (ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		assertEquals(2, fields.getChildCount());
		login("jdoe", "wrong");
		assertEquals(UNKNOWN, ShadowToast.getTextOfLatestToast());
		login("JDoe", "Pass1");

		assertEquals("yes", settings().getString("memberID", "no"));
		assertEquals(1, settings().getInt("bcID", 0));
		// Row 1 is the agenda item this members-area login copies in, separate from the 101 and
		// 102 rows the home login writes.
		assertEquals("Members' breakfast", query("checklist.sqlite", "SELECT title FROM agenda WHERE id = 1")[0][0]);
		assertEquals("1", servedUser("chatRegistered", 1)[0]);
		assertEquals(insightApp.class.getName(), shadowOf(members).getNextStartedActivity().getComponent().getClassName());
		assertEquals(MESSAGE, chatFromSean()[0]);
	}

	static Activity openMembersArea(Activity intro) {
		// Treats the first child of the content frame as the button container and clicks its
		// second child, so the members button must stay second in that layout.
		ViewGroup buttons = (ViewGroup) ((ViewGroup) intro.findViewById(android.R.id.content)).getChildAt(0);
		buttons.getChildAt(1).performClick();
		return next(intro);
	}
}
