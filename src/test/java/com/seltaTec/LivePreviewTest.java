/*
 * Robolectric tests that drive LivePreview together with the Devicelist and Settings screens it
 * opens. Each test starts the preview, taps panes, fills settings and hands results back by hand.
 * It then checks History.xml, Favorite.xml, StreamData's static fields and the lines the player
 * core logs under the MEPlayerCore tag. freshApp resets the files and statics before each test
 * because they outlive any one activity. Every preview is built through start, which waits for the
 * licence refusal to end the process before the test goes on.
 */
package com.seltaTec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.seltaTec.History.ReadXML;
import com.seltaTec.History.Record;
import com.seltaTec.History.WriteXML;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LivePreviewTest {
	/**
	 * The app's private data directory in Robolectric's file system, where the preview keeps
	 * History.xml and Favorite.xml.
	 */
	private static final File APP_DIR = new File("/data/data/com.seltaTec");
	private static final File HISTORY = new File(APP_DIR, "History.xml");
	private static final File FAVORITE = new File(APP_DIR, "Favorite.xml");

	/** A new process: no saved files, and the app's shared state as it starts. */
	@Before
	public void freshApp() {
		// The directory must exist for saveFavourite's FileWriter; deleting a missing file just
		// returns false.
		APP_DIR.mkdirs();
		HISTORY.delete();
		FAVORITE.delete();
		// StreamData fields are static and survive between tests in one JVM, so each goes back to
		// the values a new Record also carries (port 80, 32 channels, channel 0).
		StreamData.myHistoryRecList = new ArrayList<Record>();
		StreamData.myFavoriteRecList = new ArrayList<Record>();
		StreamData.myServiceRecList = new ArrayList<Record>();
		StreamData.ADDRESS = "";
		StreamData.PORT = "80";
		StreamData.USERID = "";
		StreamData.PASSWORD = "";
		StreamData.SHOWNAME = "";
		StreamData.MaxChannel = "32";
		StreamData.CurrentChannel = 0;
		// A static array, so flags set in one test would otherwise carry into the next.
		Arrays.fill(Devicelist.isFlagExist, false);
		LivePreview.IsinPlayerView = true;
		// ShadowLog keeps entries across tests; without clearing, logged() could match a previous
		// test's player calls.
		ShadowLog.clear();
	}

	@Test
	public void addressBookAddsDevicesAndPlaysATappedChannelOnTheSelectedPane() throws Exception {
		LivePreview preview = startAddressMode();
		ShadowActivity.IntentForResult list = tapPane(preview, 0);
		assertEquals(StreamData.ADDRESSMODEL, list.intent.getStringExtra("Model"));
		Devicelist devices = Robolectric.buildActivity(Devicelist.class, list.intent).setup().get();
		// Yard is added after Gate, yet the list shows Gate as group 1, so the newest entry comes
		// first; History.xml still keeps the order Gate, Yard.
		addDevice(devices, "Gate", "16");
		addDevice(devices, "Yard", "4");

		ExpandableListView groups = (ExpandableListView) devices.findViewById(R.id.historylist);
		assertEquals(2, groups.getExpandableListAdapter().getGroupCount());
		assertEquals("Gate", groups.getExpandableListAdapter().getGroup(1));
		assertEquals(16, groups.getExpandableListAdapter().getChildrenCount(1));
		// Children are labelled from 1 but indexed from 0: child 2 reads "Channel 3", and picking
		// it logs Player_Start channel 2.
		assertEquals("Channel 3", groups.getExpandableListAdapter().getChild(1, 2));
		clickChannel(devices, 1, 2);
		assertTrue(devices.isFinishing());
		assertEquals(Arrays.asList("Gate", "Yard"), names(ReadXML.ReadoutXML(new FileInputStream(HISTORY))));

		// The result carries RESULT_CANCELED and no data, yet pane 0 starts Gate, so the pick
		// reaches the preview through shared state rather than the result intent.
		shadowOf(preview).receiveResult(list.intent, Activity.RESULT_CANCELED, null);
		// Player state 1 is playing and 2 is stopped, matching the status bar texts in the play
		// and pause test.
		assertEquals(1, preview.mPlayerCore[0].GetPlayerState());
		// logged matches by prefix, so the logged line may go on past the user name.
		assertTrue(logged("InitParam 10.0.0.1:34567 user admin"));
		assertTrue(logged("Player_Start channel 2"));
		assertEquals("Gate", text(preview, R.id.maintitlebar));
		// ch13 is the button that starts channel 2; ch11_1 marks it as current, while an
		// unselected button shows ch11_0.
		assertEquals(R.drawable.ch11_1, background(preview, R.id.ch13));

		preview.findViewById(R.id.settings).performClick();
		Intent again = shadowOf(preview).getNextStartedActivity();
		devices = Robolectric.buildActivity(Devicelist.class, again).setup().get();
		// Leaving the list with back1 clears SHOWNAME, but the playing pane keeps its title once
		// the cancelled result arrives.
		devices.findViewById(R.id.back1).performClick();
		assertTrue(devices.isFinishing());
		assertEquals("", StreamData.SHOWNAME);
		shadowOf(preview).receiveResult(again, Activity.RESULT_CANCELED, null);
		assertEquals("Gate", text(preview, R.id.maintitlebar));
	}

	@Test
	public void settingsRefusesAnEmptyNameABadMaxChannelAndANameInUse() {
		LivePreview preview = startAddressMode();
		Devicelist devices = Robolectric.buildActivity(Devicelist.class, tapPane(preview, 0).intent).setup().get();
		addDevice(devices, "Gate", "16");

		// Each refusal shows its alert and keeps Settings open: a blank name, a channel count of
		// 33 or 0, a non-number, and a name already in the history.
		assertRefused(devices, " ", "16", R.string.SettingTitleErro);
		assertRefused(devices, "Yard", "33", R.string.SettingMaxChannelErro1);
		assertRefused(devices, "Yard", "0", R.string.SettingMaxChannelErro2);
		assertRefused(devices, "Yard", "four", R.string.SettingMaxChannelErro);
		assertRefused(devices, "Gate", "4", R.string.SettingExistErro);
		// Only the first Gate was stored; no refused entry reached the history list.
		assertEquals(1, StreamData.myHistoryRecList.size());
	}

	@Test
	public void settingsEditsAndDeletesARecordAndItsFavourite() throws Exception {
		LivePreview preview = playNewDevice("Gate", 0);
		preview.findViewById(R.id.settings).performClick();
		Devicelist devices = Robolectric.buildActivity(Devicelist.class,
				shadowOf(preview).getNextStartedActivity()).setup().get();
		Settings edit = openSettingsOf(devices, 0);
		assertEquals("Gate", ((EditText) edit.findViewById(R.id.descriptions)).getText().toString());
		((EditText) edit.findViewById(R.id.port)).setText("8000");
		edit.findViewById(R.id.back).performClick();
		assertTrue(edit.isFinishing());
		assertEquals("8000", ReadXML.ReadoutXML(new FileInputStream(HISTORY)).get(0).Port);
		assertEquals("8000", StreamData.myFavoriteRecList.get(0).Port);

		Settings delete = openSettingsOf(devices, 0);
		// Deleting removes the record from History.xml and blanks pane 0's favourite to an empty
		// Address instead of dropping it, so there is still one favourite a pane.
		delete.findViewById(R.id.delete).performClick();
		assertEquals(0, ReadXML.ReadoutXML(new FileInputStream(HISTORY)).size());
		assertEquals("", StreamData.myFavoriteRecList.get(0).Address);

		// Leaving saves the blanked favourite; a new preview reads it back with pane 0's flag off
		// and its channel at 0.
		preview.findViewById(R.id.btnBack).performClick();
		LivePreview again = startAddressMode();
		assertFalse(Devicelist.isFlagExist[0]);
		assertEquals(0, again.Player_Chanel[0]);
	}

	@Test
	public void playPauseSnapAndPlayerStatesOnTheStatusBar() throws Exception {
		// Pane 0 gets a 32-channel device on channel 0, so the preview has something to play
		// without going through the address book.
		saveFavourite("Gate", "32", "0");
		LivePreview preview = startAddressMode();

		// Nothing has played yet, so snap only gives the no-picture toast.
		preview.findViewById(R.id.snap).performClick();
		assertEquals(preview.getString(R.string.nopictips), ShadowToast.getTextOfLatestToast());

		preview.findViewById(R.id.play).performClick();
		assertEquals(1, preview.mPlayerCore[0].GetPlayerState());
		// handOver posts state 1 for pane 0 to the preview's handler, which sets the play text and
		// swaps the play button for pause.
		handOver(preview, 1, 0);
		assertEquals(preview.getString(R.string.play), text(preview, R.id.statusbar));
		assertEquals(View.GONE, preview.findViewById(R.id.play).getVisibility());
		assertEquals(View.VISIBLE, preview.findViewById(R.id.pause).getVisibility());

		// With storage removed snap refuses with NoSdcard; once mounted it saves and the core logs
		// SetSnapPicture true.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		preview.findViewById(R.id.snap).performClick();
		assertEquals(preview.getString(R.string.NoSdcard), ShadowToast.getTextOfLatestToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		preview.findViewById(R.id.snap).performClick();
		assertEquals(preview.getString(R.string.savetips), ShadowToast.getTextOfLatestToast());
		assertTrue(logged("SetSnapPicture true"));

		preview.findViewById(R.id.pause).performClick();
		assertEquals(2, preview.mPlayerCore[0].GetPlayerState());
		handOver(preview, 2, 0);
		assertEquals(preview.getString(R.string.stop), text(preview, R.id.statusbar));
		assertEquals(View.VISIBLE, preview.findViewById(R.id.play).getVisibility());
		assertEquals(View.GONE, preview.findViewById(R.id.pause).getVisibility());
	}

	@Test
	public void channelButtonsGroupPagingAndPtz() throws Exception {
		saveFavourite("Gate", "32", "0");
		LivePreview preview = startAddressMode();

		// With the PTZ frame hidden, a press on ch1 sends no SetPtzEx.
		touch(preview.findViewById(R.id.ch1), MotionEvent.ACTION_DOWN);
		assertFalse(logged("SetPtzEx"));

		// A press on ch13 starts channel 2 with the pressed drawable; on release it shows the
		// selected one, and other buttons keep the plain one.
		touch(preview.findViewById(R.id.ch13), MotionEvent.ACTION_DOWN);
		assertTrue(logged("Player_Start channel 2"));
		assertEquals(R.drawable.ch11_1h, background(preview, R.id.ch13));
		touch(preview.findViewById(R.id.ch13), MotionEvent.ACTION_UP);
		assertEquals(R.drawable.ch11_1, background(preview, R.id.ch13));
		assertEquals(R.drawable.ch11_0, background(preview, R.id.ch11));

		// group and then ch20 each move the labels on by eight channels (ch11 reads 9, then 17);
		// after three group1 presses it reads 25.
		preview.findViewById(R.id.group).performClick();
		assertEquals("9", text(preview, R.id.ch11));
		preview.findViewById(R.id.ch20).performClick();
		assertEquals("17", text(preview, R.id.ch11));
		preview.findViewById(R.id.group1).performClick();
		preview.findViewById(R.id.group1).performClick();
		preview.findViewById(R.id.group1).performClick();
		assertEquals("25", text(preview, R.id.ch11));

		// ch19 toggles the PTZ frame; while it shows, ch1 sends MD_UP on press and MD_STOP on
		// release.
		preview.findViewById(R.id.ch19).performClick();
		assertEquals(View.VISIBLE, preview.findViewById(R.id.framePtz).getVisibility());
		touch(preview.findViewById(R.id.ch1), MotionEvent.ACTION_DOWN);
		assertTrue(logged("SetPtzEx command " + LivePreview.MD_UP));
		touch(preview.findViewById(R.id.ch1), MotionEvent.ACTION_UP);
		assertTrue(logged("SetPtzEx command " + LivePreview.MD_STOP));
		preview.findViewById(R.id.ch19).performClick();
		assertEquals(View.GONE, preview.findViewById(R.id.framePtz).getVisibility());
	}

	@Test
	public void paneTapsSelectAndADoubleTapTogglesOneOrFourPanes() throws Exception {
		saveFavourite("Gate", "32", "0");
		LivePreview preview = startAddressMode();

		// Two quick presses on the playing pane 0 show it alone, hiding pane 1 and the second row
		// of panes; two more bring all four back.
		preview.findViewById(R.id.play).performClick();
		touch(preview.findViewById(R.id.imageview), MotionEvent.ACTION_DOWN);
		touch(preview.findViewById(R.id.imageview), MotionEvent.ACTION_DOWN);
		assertEquals(View.GONE, preview.findViewById(R.id.imageview1).getVisibility());
		assertEquals(View.GONE, preview.findViewById(R.id.LinearLayout_Group1).getVisibility());
		assertEquals(R.drawable.fourview_2, background(preview, R.id.LinearLayout_Image0));

		touch(preview.findViewById(R.id.imageview), MotionEvent.ACTION_DOWN);
		touch(preview.findViewById(R.id.imageview), MotionEvent.ACTION_DOWN);
		assertEquals(View.VISIBLE, preview.findViewById(R.id.imageview1).getVisibility());
		assertEquals(View.VISIBLE, preview.findViewById(R.id.LinearLayout_Group1).getVisibility());

		// The first press on empty pane 2 only selects it and starts nothing; a second press opens
		// Devicelist, and so does play while that empty pane is selected.
		touch(preview.findViewById(R.id.imageview2), MotionEvent.ACTION_DOWN);
		assertEquals(R.drawable.fourview_1, background(preview, R.id.LinearLayout_Image2));
		assertEquals(R.drawable.fourview_0, background(preview, R.id.LinearLayout_Image0));
		assertEquals(null, shadowOf(preview).getNextStartedActivity());
		assertEquals(Devicelist.class.getName(), tapPane(preview, 2).intent.getComponent().getClassName());
		preview.findViewById(R.id.play).performClick();
		assertEquals(Devicelist.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void favouritesAreWrittenOnLeavingAndPutBackIntoThePanes() throws Exception {
		// Back stops pane 0 and writes Favorite.xml with four records, one a pane, pane 0 holding
		// Gate at channel 5.
		LivePreview preview = playNewDevice("Gate", 5);
		preview.findViewById(R.id.btnBack).performClick();
		assertTrue(preview.isFinishing());
		assertEquals(2, preview.mPlayerCore[0].GetPlayerState());

		List<Record> saved = ReadXML.ReadoutXML(new FileInputStream(FAVORITE));
		assertEquals(4, saved.size());
		assertEquals("Gate", saved.get(0).ShowName);
		assertEquals("5", saved.get(0).CurrentC);

		// A new preview loads pane 0's title and record from Favorite.xml, and play resumes
		// channel 5.
		LivePreview again = startAddressMode();
		assertEquals("Gate", again.Player_Title[0]);
		assertEquals("10.0.0.1", again.CurrentRecord[0].Address);
		again.findViewById(R.id.play).performClick();
		assertTrue(logged("Player_Start channel 5"));

		// The back key is consumed: it stops pane 0, kills the process and leaves Favorite.xml
		// holding the device.
		assertTrue(again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(2, again.mPlayerCore[0].GetPlayerState());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertEquals("Gate", ReadXML.ReadoutXML(new FileInputStream(FAVORITE)).get(0).ShowName);
	}

	@Test
	public void portalDeviceListPlaysTheLoggedInDevicesChannel() {
		// The same extras a device login or AcDeviceList passes, with the PRIVATE model.
		Intent login = new Intent().putExtra("Address", "127.0.0.2").putExtra("Port", "34610")
				.putExtra("UserName", "guest").putExtra("Password", "guest1")
				.putExtra("DeviceId", "100000000002").putExtra("Model", StreamData.PRIVATE);
		LivePreview preview = start(login);
		assertTrue(logged("InitParam 127.0.0.2:34610 user guest"));

		ShadowActivity.IntentForResult list = tapPane(preview, 0);
		Devicelist devices = Robolectric.buildActivity(Devicelist.class, list.intent).setup().get();
		// For a logged-in device, AddDevice is hidden and the first group is named by the device
		// id.
		assertEquals(View.GONE, devices.findViewById(R.id.AddDevice).getVisibility());
		ExpandableListView groups = (ExpandableListView) devices.findViewById(R.id.historylist);
		assertEquals("100000000002", groups.getExpandableListAdapter().getGroup(0));
		// UserBookTest.printed returns what the action printed; the password must not be in it.
		assertFalse(UserBookTest.printed(() -> clickChannel(devices, 0, 1)).contains("guest1"));

		shadowOf(preview).receiveResult(list.intent, Activity.RESULT_CANCELED, null);
		assertEquals(1, preview.mPlayerCore[0].GetPlayerState());
		assertTrue(logged("Player_Start channel 1"));
		assertEquals("100000000002", text(preview, R.id.maintitlebar));
	}

	@Test
	public void refusedLicenceStopsTheSelectedPaneAndEndsTheProcess() {
		startAddressMode();
		// File.length is 0 for a missing file as for an empty one, so either passes.
		assertEquals(0, HISTORY.length());
		LivePreview preview = startAddressMode();
		// After the refusal, pane 0 is stopped (state 2) and pane 1 never left state 0.
		assertEquals(2, preview.mPlayerCore[0].GetPlayerState());
		assertEquals(0, preview.mPlayerCore[1].GetPlayerState());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void configXmlReadsTheAttributesOfAnItem() {
		// Each named attribute of Item lands in its own field; other has no field to check.
		ConfigXml config = new ConfigXml();
		config.parseXml("<?xml version=\"1.0\"?><Config><Item server=\"portal.local\" port=\"15000\""
				+ " username=\"admin\" password=\"pw\" information=\"note\" other=\"x\"/></Config>");
		assertEquals("portal.local", config.server);
		assertEquals("15000", config.port);
		assertEquals("admin", config.username);
		assertEquals("pw", config.password);
		assertEquals("note", config.information);
	}

	private LivePreview startAddressMode() {
		return start(new Intent().putExtra("Model", StreamData.ADDRESSMODEL));
	}

	/** Starts the preview and lets its licence check refuse and its state polling end. */
	private static LivePreview start(Intent intent) {
		ShadowProcess.clearKilledProcesses();
		LivePreview preview = Robolectric.buildActivity(LivePreview.class, intent).setup().get();
		// Polls up to 200 times every 25 ms, about five seconds, for the process kill, then waits
		// 600 ms more.
		for (int i = 0; i < 200 && !ShadowProcess.wasKilled(Process.myPid()); i++) {
			sleep(25);
		}
		sleep(600);
		// Drains messages posted during the waits so the views show them before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
		return preview;
	}

	/** Adds a device in the address book from pane 0 and plays one of its channels there. */
	private LivePreview playNewDevice(String name, int channel) {
		LivePreview preview = startAddressMode();
		ShadowActivity.IntentForResult list = tapPane(preview, 0);
		Devicelist devices = Robolectric.buildActivity(Devicelist.class, list.intent).setup().get();
		addDevice(devices, name, "16");
		clickChannel(devices, 0, channel);
		shadowOf(preview).receiveResult(list.intent, Activity.RESULT_CANCELED, null);
		return preview;
	}

	private static void saveFavourite(String name, String maxChannel, String channel) throws Exception {
		// The leading 0 is only the list place and is not stored; the password is left empty.
		Record record = new Record(0, "10.0.0.1", "34567", name, "admin", "", maxChannel, channel);
		FileWriter writer = new FileWriter(FAVORITE);
		// Four records, one a pane, the last three default Records with empty addresses.
		WriteXML.Writeback(Arrays.asList(record, new Record(), new Record(), new Record()), writer);
		writer.close();
	}

	private static ShadowActivity.IntentForResult tapPane(LivePreview preview, int pane) {
		int[] panes = { R.id.imageview, R.id.imageview1, R.id.imageview2, R.id.imageview3 };
		touch(preview.findViewById(panes[pane]), MotionEvent.ACTION_DOWN);
		// Takes the latest start for result; its request code and currendIndex extra show which
		// pane asked.
		ShadowActivity.IntentForResult started = shadowOf(preview).getNextStartedActivityForResult();
		assertEquals(LivePreview.RESULT_MangerDeviceList, started.requestCode);
		assertEquals(pane, started.intent.getIntExtra("currendIndex", -1));
		return started;
	}

	private static void addDevice(Devicelist devices, String name, String maxChannel) {
		Settings settings = openSettings(devices, R.id.AddDevice);
		fillSettings(settings, name, maxChannel);
		settings.findViewById(R.id.back).performClick();
		assertTrue(settings.isFinishing());
		// Results are not delivered by themselves, so the Settings result is handed back to
		// Devicelist, which then shows the new entry.
		shadowOf(devices).receiveResult(settings.getIntent(), Activity.RESULT_CANCELED, null);
	}

	private static void assertRefused(Devicelist devices, String name, String maxChannel, int message) {
		Settings settings = openSettings(devices, R.id.AddDevice);
		fillSettings(settings, name, maxChannel);
		settings.findViewById(R.id.back).performClick();
		assertEquals(settings.getString(message),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// A refused entry leaves Settings open, so each call builds a fresh Settings.
		assertFalse(settings.isFinishing());
	}

	private static Settings openSettingsOf(Devicelist devices, int group) {
		ExpandableListView groups = (ExpandableListView) devices.findViewById(R.id.historylist);
		// The group row is built from the adapter so its ButtonMore can be clicked to open
		// Settings for that record.
		View row = groups.getExpandableListAdapter().getGroupView(group, false, null, groups);
		return openSettings(devices, row.findViewById(R.id.ButtonMore));
	}

	private static Settings openSettings(Devicelist devices, int button) {
		return openSettings(devices, devices.findViewById(button));
	}

	private static Settings openSettings(Devicelist devices, View button) {
		button.performClick();
		ShadowActivity.IntentForResult started = shadowOf(devices).getNextStartedActivityForResult();
		assertEquals(Devicelist.RESULT_SETTINGS, started.requestCode);
		return Robolectric.buildActivity(Settings.class, started.intent).setup().get();
	}

	private static void fillSettings(Settings settings, String name, String maxChannel) {
		((EditText) settings.findViewById(R.id.descriptions)).setText(name);
		((EditText) settings.findViewById(R.id.address)).setText("10.0.0.1");
		((EditText) settings.findViewById(R.id.port)).setText("34567");
		((EditText) settings.findViewById(R.id.userid)).setText("admin");
		((EditText) settings.findViewById(R.id.maxchannel)).setText(maxChannel);
	}

	private static void clickChannel(Devicelist devices, int group, int channel) {
		ExpandableListView groups = (ExpandableListView) devices.findViewById(R.id.historylist);
		groups.expandGroup(group);
		// performItemClick wants the flat position among visible rows, so the group is expanded
		// and its packed position converted; e.g. group 1, child 2 with group 0 collapsed is flat
		// 4 (group 0, group 1, children 0, 1, 2).
		int flat = groups.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, channel));
		View row = groups.getExpandableListAdapter().getChildView(group, channel, false, null, groups);
		groups.performItemClick(row, flat, channel);
	}

	private static void handOver(LivePreview preview, int state, int pane) throws Exception {
		// myhandler is private, so reflection reaches it; the message carries the state in what
		// and the pane in arg1.
		Field field = LivePreview.class.getDeclaredField("myhandler");
		field.setAccessible(true);
		Handler handler = (Handler) field.get(preview);
		handler.sendMessage(Message.obtain(handler, state, pane, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void touch(View view, int action) {
		// Sent through dispatchTouchEvent so the view's touch handling sees the raw action, which
		// performClick would skip.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
	}

	private static boolean logged(String request) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MEPlayerCore")) {
			// Prefix match, so a request matches a longer log line.
			if (item.msg.startsWith(request)) {
				return true;
			}
		}
		return false;
	}

	private static List<String> names(List<Record> records) {
		List<String> names = new ArrayList<String>();
		for (Record record : records) {
			names.add(record.ShowName);
		}
		return names;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static int background(Activity activity, int id) {
		// The drawable resource the background came from, for comparison with R.drawable ids.
		return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// An interrupted wait fails the test rather than going on early.
			throw new AssertionError(e);
		}
	}
}
