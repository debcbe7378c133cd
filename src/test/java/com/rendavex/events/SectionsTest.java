/*
 * Opens each section from its button and checks what the screen shows: list rows, page text,
 * loaded web links, a decodable QR code and saved notes. The helpers find views by position rather
 * than by id. content is the first child of the content frame, list is either that view or its
 * last child, and rows is each adapter item as a string. press, pick and next follow each started
 * activity in turn, the same chain a user's taps would make. Some tests delete a database first to
 * prove the section fetches it again, and two log in first because what they show depends on the
 * stored user data.
 */
package com.rendavex.events;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SectionsTest extends AppTest {

	static View content(Activity screen) {
		return ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
	}

	static ListView list(Activity screen) {
		View view = content(screen);
		// Screens with a search box or header put the list last. For example, the speakers
		// screen's first child is its EditText, so its list is the final child.
		return (ListView) (view instanceof ListView ? view : ((ViewGroup) view).getChildAt(((ViewGroup) view).getChildCount() - 1));
	}

	/** The list's rows as they show. */
	static String[] rows(Activity screen) {
		// String.valueOf gives each item's toString. An adapter count of 0 yields an empty array,
		// as the unmatched speaker search expects.
		String[] rows = new String[list(screen).getAdapter().getCount()];
		for (int r = 0; r < rows.length; r++)
			rows[r] = String.valueOf(list(screen).getAdapter().getItem(r));
		return rows;
	}

	static Activity pick(Activity screen, int row) {
		// The view is null, and the position and id are both row, so the list's listener must act
		// on the position alone.
		list(screen).performItemClick(null, row, row);
		return next(screen);
	}

	static String text(Activity screen) {
		return ((TextView) ((ViewGroup) content(screen)).getChildAt(0)).getText().toString();
	}

	@Test
	public void agendaListsItsPagesAndOpensOneAndFetchesTheDatabasesAgain() {
		insightApp home = home();
		// Deleted first so that the check after opening the agenda proves the section fetched the
		// content database again.
		new File(DATA + "MHL_Content.sqlite").delete();
		Activity agenda = press(home, R.id.slideButtonOne);
		assertEquals("Agenda", agenda.getTitle());
		assertArrayEquals(new String[] { "Opening keynote", "Markets after the storm", "Closing address" }, rows(agenda));
		assertTrue(new File(DATA + "MHL_Content.sqlite").exists());
		assertEquals("Opening keynote\n11 Jun 2026, 09:00 - 10:00\nMain Hall\n\nWhy leaders listen.", text(pick(agenda, 0)));
	}

	@Test
	public void calendarAndProgrammeListTheirPages() {
		Activity calendar = press(home(), R.id.slideButtonTwo);
		assertEquals("Calendar of Events", calendar.getTitle());
		assertArrayEquals(new String[] { "Welcome reception", "Forum dinner" }, rows(calendar));
		// The programme button belongs to AbstractSelection, which is built directly here rather
		// than reached from the home.
		Activity programme = press(Robolectric.buildActivity(AbstractSelection.class).setup().get(), R.id.programme);
		assertArrayEquals(new String[] { "Day one", "Day two" }, rows(programme));
	}

	@Test
	public void speakersSearchNarrowsTheList() {
		Activity speakers = press(home(), R.id.slideButtonNine);
		assertEquals(3, rows(speakers).length);
		EditText search = (EditText) ((ViewGroup) content(speakers)).getChildAt(0);
		// The upper-case query must still match, and each search starts a new activity, which next
		// reads.
		search.setText("NEIL");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Activity found = next(speakers);
		assertArrayEquals(new String[] { "Sean O'Neil" }, rows(found));
		// The results screen has its own search box, so the second search runs from it.
		search = (EditText) ((ViewGroup) content(found)).getChildAt(0);
		search.setText("nobody");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(0, rows(next(found)).length);
	}

	@Test
	public void generalInformationAndCjbsShowTheirPages() {
		insightApp home = home();
		assertTrue(text(press(home, R.id.slideButtonThree)).contains("Registration opens at 8:00"));
		assertTrue(text(press(home, R.id.slideButtonEleven)).startsWith("CJBS\n"));
		// An unknown pageID must produce a fallback message rather than an empty or failing
		// screen.
		Intent missing = new Intent(home, pageLayoutFull.class).putExtra("pageID", "999");
		assertEquals("This page is not available.", ((TextView) ((ViewGroup) content(
				Robolectric.buildActivity(pageLayoutFull.class, missing).setup().get())).getChildAt(0)).getText());
	}

	@Test
	public void feedbackFacebookTwitterAndWebShowTheEventsLinks() {
		insightApp home = home();
		int[] buttons = { R.id.slideButtonFour, R.id.facebookButton, R.id.twitterButton, R.id.webButton };
		String[] links = { "https://forum.example/feedback", "https://facebook.example/forum26", "https://twitter.example/forum26",
				"https://forum.example/" };
		// content.sqlite is deleted before every press. For every button except the first, the
		// file must exist again afterwards, so those sections refetch it; feedback is not required
		// to.
		for (int b = 0; b < buttons.length; b++) {
			new File(DATA + "content.sqlite").delete();
			WebView web = (WebView) content(press(home, buttons[b]));
			// Compared in the same order as buttons, against the last URL the section's WebView
			// loaded.
			assertEquals(links[b], shadowOf(web).getLastLoadedUrl());
			if (b > 0)
				assertTrue(new File(DATA + "content.sqlite").exists());
		}
	}

	@Test
	public void businessCardShowsTheCardStoredAtLogin() throws Exception {
		insightApp home = home();
		assertEquals("No business card yet: log in to make yours.", text(press(home, R.id.slideButtonFive)));
		// A lower-case password is accepted here too.
		login("jdoe", "pass1");
		Activity card = press(home, R.id.slideButtonFive);
		assertEquals("Jane Doe\nAcme Ltd\njane.doe@example.com", text(card));
		// The QR code is the content view's second child, and its drawable must be a
		// BitmapDrawable for the cast to work.
		Bitmap qr = ((BitmapDrawable) ((ImageView) ((ViewGroup) content(card)).getChildAt(1)).getDrawable()).getBitmap();
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		// Fills ARGB ints row by row, with the stride equal to the width, which is the layout
		// RGBLuminanceSource reads. For example, a 200x200 code gives 40000 ints.
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		assertEquals("Jane^Doe^Acme Ltd^^^jane.doe@example.com^^^^^^^NA", new QRCodeReader().decode(new BinaryBitmap(
				new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText());
	}

	@Test
	public void mapsListThePlansAndShowOne() {
		Activity maps = press(home(), R.id.slideButtonSix);
		assertArrayEquals(new String[] { "plan_ground.png", "plan_first.png" }, rows(maps));
		// Clicking row 1 swaps the view within the same activity, so no next activity is read and
		// content must then be the plan's ImageView.
		list(maps).performItemClick(null, 1, 1);
		assertNotNull(((ImageView) content(maps)).getDrawable());
	}

	@Test
	public void notesKeepTheirText() {
		insightApp home = home();
		home.findViewById(R.id.slideButtonSeven).performClick();
		// The controller is kept so the test can drive pause, stop and destroy itself after the
		// text is entered.
		ActivityController<notes> notes = Robolectric.buildActivity(notes.class, shadowOf(home).getNextStartedActivity()).setup();
		((EditText) content(notes.get())).setText("Ask about the dinner");
		// Back followed by the full teardown gives the screen its chances to save the text before
		// a fresh notes screen is opened.
		notes.get().onBackPressed();
		notes.pause().stop().destroy();
		assertEquals("Ask about the dinner", ((EditText) content(press(home, R.id.slideButtonSeven))).getText().toString());
	}

	@Test
	public void documentsListTheirPdfsAndOpenOne() {
		Activity documents = press(home(), R.id.slideButtonEight);
		assertArrayEquals(new String[] { "abstract_book.pdf" }, rows(documents));
		list(documents).performItemClick(null, 0, 0);
		// A PDF opens outside the app as an ACTION_VIEW intent on its server URL, not in another
		// list.
		Intent view = shadowOf(documents).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://localhost:8765/images/abstract_book.pdf", view.getDataString());
	}

	@Test
	public void infoLeadsToAtAGlanceWhoseButtonsOpenTheirDocuments() {
		Activity intro = press(home(), R.id.infoButton);
		((ViewGroup) content(intro)).getChildAt(0).performClick();
		Activity glance = next(intro);
		assertEquals(AtAGlance.class, glance.getClass());
		int[] buttons = { R.id.abstractdoc, R.id.presentation, R.id.guidelines, R.id.journal };
		String[] documents = { "brochure_2026.pdf", "presentation_guide.pdf", "abstract_book.pdf", "journal_june.pdf" };
		// Each button must open a list holding exactly the one PDF paired with it by index.
		for (int b = 0; b < buttons.length; b++)
			assertArrayEquals(new String[] { documents[b] }, rows(press(glance, buttons[b])));
		assertEquals(insightApp.class, press(glance, R.id.logo).getClass());
		assertEquals(insightApp.class, press(glance, R.id.backButton).getClass());
		((ViewGroup) content(intro)).getChildAt(1).performClick();
		assertEquals(AbstractSelection.class, next(intro).getClass());
	}

	@Test
	public void myAgendaRebuildsTheSessionsAndMeetings() {
		home();
		login("jdoe", "pass1");
		// Sessions and meetings share one list, ordered by day and then by start time. Each row
		// gives the day, time range, title and place.
		String[] expected = { "11 June 2026\n09:00 - 10:00\nOpening keynote\nMain Hall",
				"11 June 2026\n11:30 - 12:30\nMarkets after the storm\nRoom 2", "11 June 2026\n14:00 - 14:30\nMeeting\nMeeting Room 1",
				"12 June 2026\n11:00 - 11:30\nMeeting\nLounge" };
		Activity listing = null;
		// The agenda is built and opened twice, so the second rebuild must give the same rows and
		// must not duplicate entries.
		for (int i = 0; i < 2; i++) {
			listing = press(Robolectric.buildActivity(AbstractSelection.class).setup().get(), R.id.myagenda);
			assertArrayEquals(expected, rows(listing));
		}
		listing.onBackPressed();
		// Back from this listing starts the home activity.
		assertEquals(insightApp.class.getName(), shadowOf(listing).getNextStartedActivity().getComponent().getClassName());
	}
}
