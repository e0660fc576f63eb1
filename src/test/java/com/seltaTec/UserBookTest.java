/*
 * Robolectric tests of the AcUserList book, its AddUserSetting editor and the About screen.
 * Entries live in the shared StreamData.userBeanList, which persists across activity instances.
 * Helpers drive the editor: they click a book button, build the editor from the intent queued for
 * a result, fill and submit it, and then hand a result back to the book.
 */
package com.seltaTec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

@RunWith(RobolectricTestRunner.class)
public class UserBookTest {

	@Test
	public void addedEntryShowsInTheBookAndIsSavedOnBack() {
		String printed = printed(() -> {
			AcUserList book = Robolectric.buildActivity(AcUserList.class).setup().get();
			// The user and password hold commas, '=' and '#', so the stored entry must keep these
			// characters intact.
			add(book, "200000000001", "127.0.0.1", "ad, m=in", "se#cr, e=t");

			assertEquals(1, list(book).getAdapter().getCount());
			assertEquals("200000000001", serialOfRow(book, 0));
			book.findViewById(R.id.btnBack).performClick();
			assertTrue(book.isFinishing());

			// A fresh book instance still shows the entry, so the save on back outlives the first
			// activity.
			AcUserList reopened = Robolectric.buildActivity(AcUserList.class).setup().get();
			assertEquals(1, list(reopened).getAdapter().getCount());
		});
		assertEquals("ad, m=in", StreamData.userBeanList.get(0).getUserName());
		assertEquals("se#cr, e=t", StreamData.userBeanList.get(0).getPassword());
		assertEquals("127.0.0.1", StreamData.userBeanList.get(0).getServer());
		// The captured standard output must never contain the password.
		assertFalse(printed.contains("se#cr, e=t"));
	}

	@Test
	public void emptyFieldsAndKnownSerialsAreRefusedWithADialog() {
		AcUserList book = Robolectric.buildActivity(AcUserList.class).setup().get();
		add(book, "200000000001", "127.0.0.1", "admin", "");

		assertRefused(book, " ", "127.0.0.1", "admin", R.string.Servial_not_empty);
		// With both server and user empty, the server message wins, so the server is checked
		// before the user name.
		assertRefused(book, "200000000002", "", "", R.string.Server_empty);
		assertRefused(book, "200000000002", "127.0.0.1", "", R.string.User_name_not_empty);
		// A serial that is already stored is refused even when every other field differs.
		assertRefused(book, "200000000001", "127.0.0.2", "guest", R.string.serial_number_exists);
		assertEquals(1, StreamData.userBeanList.size());
	}

	@Test
	public void editOnARowChangesThatEntryAndDeleteRemovesIt() {
		AcUserList book = Robolectric.buildActivity(AcUserList.class).setup().get();
		add(book, "200000000001", "127.0.0.1", "admin", "");
		add(book, "200000000002", "127.0.0.1", "guest", "");

		AddUserSetting edit = openRowEditor(book, 0);
		assertEquals("200000000001", field(edit, R.id.txtSerial_number).getText().toString());
		field(edit, R.id.txtUser_name).setText("operator");
		edit.findViewById(R.id.btnEdit).performClick();
		assertTrue(edit.isFinishing());
		returnTo(book, edit);
		// After the edit, serial ...001 moves from row 0 to row 1, so editing moves the entry to
		// the end of the list.
		assertEquals("200000000002", serialOfRow(book, 0));
		assertEquals("200000000001", serialOfRow(book, 1));
		assertEquals("operator", StreamData.userBeanList.get(1).getUserName());

		AddUserSetting delete = openRowEditor(book, 0);
		delete.findViewById(R.id.btnDelete).performClick();
		// Deleting row 0 (serial ...002) leaves only the edited ...001 entry.
		returnTo(book, delete);
		assertEquals(1, list(book).getAdapter().getCount());
		assertEquals("200000000001", serialOfRow(book, 0));
	}

	@Test
	public void aboutShowsVersionAndPageAndBackCloses() {
		// LivePreview reads its mode from the "Model" extra, which is supplied here as the start
		// menu supplies it.
		Intent start = new Intent().putExtra("Model", StreamData.ADDRESSMODEL);
		LivePreview preview = Robolectric.buildActivity(LivePreview.class, start).setup().get();
		preview.findViewById(R.id.about).performClick();
		Intent intent = shadowOf(preview).getNextStartedActivity();
		assertEquals(About.class.getName(), intent.getComponent().getClassName());

		About about = Robolectric.buildActivity(About.class, intent).setup().get();
		assertEquals("About v1.0", ((TextView) about.findViewById(R.id.AboutTitleView)).getText().toString());
		WebView webView = (WebView) about.findViewById(R.id.webview);
		assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("security recorders"));
		about.findViewById(R.id.about_back).performClick();
		assertTrue(about.isFinishing());
	}

	/** What the app prints to the standard output while the steps run. */
	static String printed(Runnable steps) {
		// The original stream is restored in the finally block even when a step throws, so later
		// code prints normally again.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			steps.run();
		} finally {
			System.setOut(out);
		}
		return printed.toString();
	}

	private static void add(AcUserList book, String serial, String server, String user, String password) {
		AddUserSetting add = openAdder(book);
		fill(add, serial, server, user, password);
		add.findViewById(R.id.btnAdd).performClick();
		// A finishing editor means the entry was accepted.
		assertTrue(add.isFinishing());
		returnTo(book, add);
	}

	/**
	 * The password is always left empty. A refusal must show the given string in the latest alert
	 * dialog and keep the editor open.
	 */
	private static void assertRefused(AcUserList book, String serial, String server, String user, int message) {
		AddUserSetting add = openAdder(book);
		fill(add, serial, server, user, "");
		add.findViewById(R.id.btnAdd).performClick();
		assertEquals(add.getString(message),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(!add.isFinishing());
	}

	private static AddUserSetting openAdder(AcUserList book) {
		book.findViewById(R.id.btnAdd).performClick();
		ShadowActivity.IntentForResult started = shadowOf(book).getNextStartedActivityForResult();
		// Add mode is marked by "param" 1; a missing extra reads as 0 and fails the check.
		assertEquals(1, started.intent.getIntExtra("param", 0));
		return Robolectric.buildActivity(AddUserSetting.class, started.intent).setup().get();
	}

	private static AddUserSetting openRowEditor(AcUserList book, int row) {
		ListView list = list(book);
		// A fresh row view is built with a null convertView, and the click lands on that row's own
		// edit button.
		list.getAdapter().getView(row, null, list).findViewById(R.id.btnEdit).performClick();
		ShadowActivity.IntentForResult started = shadowOf(book).getNextStartedActivityForResult();
		// Row editing uses request code 2, which tells it apart from adding.
		assertEquals(2, started.requestCode);
		return Robolectric.buildActivity(AddUserSetting.class, started.intent).setup().get();
	}

	private static void returnTo(AcUserList book, Activity closed) {
		// Passing the editor's start intent matches the book's pending request, so the book's
		// result handler runs with RESULT_CANCELED and no data.
		shadowOf(book).receiveResult(closed.getIntent(), Activity.RESULT_CANCELED, null);
	}

	private static void fill(Activity add, String serial, String server, String user, String password) {
		field(add, R.id.txtSerial_number).setText(serial);
		field(add, R.id.txtServer).setText(server);
		field(add, R.id.txtUser_name).setText(user);
		field(add, R.id.txtPassword).setText(password);
	}

	private static EditText field(Activity activity, int id) {
		return (EditText) activity.findViewById(id);
	}

	private static ListView list(AcUserList book) {
		return (ListView) book.findViewById(R.id.user_list);
	}

	/**
	 * The serial is read from a newly built row view, not from one already on screen.
	 */
	private static String serialOfRow(AcUserList book, int row) {
		ListView list = list(book);
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.tvSerivalNumber))
				.getText().toString();
	}
}
