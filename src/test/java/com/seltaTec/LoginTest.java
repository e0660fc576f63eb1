/*
 * Robolectric tests for device and account logins in AcLogin, the device list in AcDeviceList and
 * the serial-number book in AcUserList. Each test runs against a DevicePortal serving on its own
 * thread, which loads its devices from stubs/portal/devices.txt. Lookups answer from another
 * thread, so awaitStarted and awaitToast drain the main looper and sleep in turn until a started
 * activity or a toast shows up.
 */
package com.seltaTec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.seltaTec.bean.UserBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import portal.DevicePortal;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private DevicePortal portal;

	@Before
	public void startPortal() throws Exception {
		// A fresh portal each test on DevicePortal.PORT; stopPortal closes it so the next test can
		// bind the same port.
		portal = new DevicePortal(new File("stubs/portal/devices.txt"), DevicePortal.PORT);
		new Thread(portal).start();
	}

	@After
	public void stopPortal() throws Exception {
		portal.close();
	}

	@Test
	public void deviceLoginOpensPreviewOfThatDeviceAndRemembersTheFields() {
		AcLogin login = Robolectric.buildActivity(AcLogin.class).setup().get();
		fill(login, "127.0.0.1", "100000000001", "admin", "");
		login.findViewById(R.id.btnLogin).performClick();

		Intent preview = awaitStarted(login);
		assertEquals(LivePreview.class.getName(), preview.getComponent().getClassName());
		assertEquals("127.0.0.1", preview.getStringExtra("Address"));
		// The port comes from the portal's record for the device, not from anything typed.
		assertEquals("34599", preview.getStringExtra("Port"));
		assertEquals("admin", preview.getStringExtra("UserName"));
		assertEquals("100000000001", preview.getStringExtra("DeviceId"));
		assertEquals(StreamData.PRIVATE, preview.getStringExtra("Model"));

		// A new AcLogin shows the server and serial of the last successful login.
		AcLogin again = Robolectric.buildActivity(AcLogin.class).setup().get();
		assertEquals("127.0.0.1", text(again, R.id.txtServer));
		assertEquals("100000000001", text(again, R.id.txtDevice));
	}

	@Test
	public void accountLoginListsItsDevicesAndATappedOneOpensThePreview() {
		AcLogin login = Robolectric.buildActivity(AcLogin.class).setup().get();
		// rbAccount switches to account login, where the device field is left empty.
		login.findViewById(R.id.rbAccount).performClick();
		fill(login, "127.0.0.1", "", "demo", "demo123");
		login.findViewById(R.id.btnLogin).performClick();

		Intent list = awaitStarted(login);
		assertEquals(AcDeviceList.class.getName(), list.getComponent().getClassName());
		AcDeviceList devices = Robolectric.buildActivity(AcDeviceList.class, list).setup().get();
		ListView lvDevice = (ListView) devices.findViewById(R.id.lvDevice);
		assertEquals(2, lvDevice.getAdapter().getCount());
		// Row 1 is the second device, built by the SimpleAdapter from its Id and Ip keys.
		android.view.View row = lvDevice.getAdapter().getView(1, null, lvDevice);
		assertEquals("100000000002", ((TextView) row.findViewById(R.id.tvId)).getText().toString());
		assertEquals("127.0.0.2", ((TextView) row.findViewById(R.id.tvAddress)).getText().toString());

		lvDevice.performItemClick(row, 1, 1);
		Intent preview = shadowOf(devices).getNextStartedActivity();
		assertEquals(LivePreview.class.getName(), preview.getComponent().getClassName());
		assertEquals("127.0.0.2", preview.getStringExtra("Address"));
		assertEquals("34610", preview.getStringExtra("Port"));
		assertEquals("guest", preview.getStringExtra("UserName"));
		assertEquals("guest1", preview.getStringExtra("Password"));
		assertEquals(StreamData.PRIVATE, preview.getStringExtra("Model"));
	}

	@Test
	public void refusedOrEmptyLookupsGiveTheirToasts() {
		AcLogin login = Robolectric.buildActivity(AcLogin.class).setup().get();
		// An unknown serial, a wrong account password and an account with no devices each end in a
		// toast and start nothing.
		fill(login, "127.0.0.1", "999999999999", "admin", "");
		login.findViewById(R.id.btnLogin).performClick();
		assertEquals(login.getString(R.string.load_fail), awaitToast());

		login.findViewById(R.id.rbAccount).performClick();
		fill(login, "127.0.0.1", "", "demo", "wrong");
		login.findViewById(R.id.btnLogin).performClick();
		assertEquals(login.getString(R.string.load_fail), awaitToast());

		fill(login, "127.0.0.1", "", "empty", "empty123");
		login.findViewById(R.id.btnLogin).performClick();
		assertEquals(login.getString(R.string.no_devices), awaitToast());
		assertEquals(null, shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void deviceLoginWhoseReplyListsNoDeviceGivesItsToast() throws Exception {
		portal.close();
		// Replaces the portal with a one-shot socket on the same port that answers with a 16-byte
		// header of four big-endian ints, the third being the body length, then a body with no
		// Device element.
		ServerSocket server = new ServerSocket();
		// Lets the bind succeed while the closed portal's port may still linger.
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), DevicePortal.PORT));
		new Thread(() -> {
			// try-with-resources closes the server after one connection, so the stub answers once.
			try (ServerSocket closing = server; Socket socket = server.accept()) {
				// Reads up to 1024 bytes of the request without checking them.
				socket.getInputStream().read(new byte[1024]);
				byte[] xml = "<DeviceMessage></DeviceMessage>".getBytes(StandardCharsets.UTF_8);
				socket.getOutputStream().write(ByteBuffer.allocate(16).putInt(0x00c9).putInt(0x0412)
						.putInt(xml.length).putInt(1).array());
				socket.getOutputStream().write(xml);
			} catch (IOException e) {
				throw new AssertionError(e);
			}
		}).start();

		AcLogin login = Robolectric.buildActivity(AcLogin.class).setup().get();
		fill(login, "127.0.0.1", "100000000003", "admin", "");
		login.findViewById(R.id.btnLogin).performClick();
		assertEquals(login.getString(R.string.no_devices), awaitToast());
		assertEquals(null, shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void emptyFieldsAreRefusedInOrder() {
		AcLogin login = Robolectric.buildActivity(AcLogin.class).setup().get();
		// The checks run server, device, user, and a single space counts as empty; in account mode
		// the empty device field is not refused, so the user check fails first.
		assertRefused(login, "", "1", "admin", R.string.server_no_empty);
		assertRefused(login, "127.0.0.1", " ", "admin", R.string.device_no_empty);
		assertRefused(login, "127.0.0.1", "1", "", R.string.user_no_empty);
		login.findViewById(R.id.rbAccount).performClick();
		assertRefused(login, "127.0.0.1", "", "", R.string.user_no_empty);
	}

	@Test
	public void tappedSerialBookEntryIsLookedUpOnItsServer() {
		// Two book entries on the same server, one serial the portal knows and one it refuses.
		UserBeanXml.savaUserBean(Arrays.asList(
				new UserBean("admin", "100000000002", "pw", "127.0.0.1"),
				new UserBean("admin", "999999999999", "pw", "127.0.0.1")),
				RuntimeEnvironment.getApplication());
		AcUserList book = Robolectric.buildActivity(AcUserList.class).setup().get();
		ListView list = (ListView) book.findViewById(R.id.user_list);
		// Finds which row holds the known serial instead of assuming the order userBeanList was
		// loaded in.
		int known = StreamData.userBeanList.get(0).getSerivalNumber().equals("100000000002") ? 0 : 1;

		Intent[] started = new Intent[1];
		assertFalse(UserBookTest.printed(() -> {
			// A null view is enough here; the item click listener gets the position.
			list.performItemClick(null, known, known);
			started[0] = awaitStarted(book);
		}).contains("guest1"));
		Intent preview = started[0];
		assertEquals(LivePreview.class.getName(), preview.getComponent().getClassName());
		assertEquals("127.0.0.2", preview.getStringExtra("Address"));
		// Address and port come from the portal's record for the serial, the password from the
		// book entry.
		assertEquals("34610", preview.getStringExtra("Port"));
		assertEquals("pw", preview.getStringExtra("Password"));
		assertEquals("100000000002", preview.getStringExtra("DeviceId"));

		// 1 - known picks the other row, whose serial the portal refuses.
		list.performItemClick(null, 1 - known, 1 - known);
		assertEquals(book.getString(R.string.load_fail), awaitToast());
	}

	private static void assertRefused(AcLogin login, String server, String device, String user, int toast) {
		fill(login, server, device, user, "");
		// Reset before the click so a toast from the previous check cannot pass for this one.
		ShadowToast.reset();
		login.findViewById(R.id.btnLogin).performClick();
		assertEquals(login.getString(toast), ShadowToast.getTextOfLatestToast());
	}

	private static void fill(Activity login, String server, String device, String user, String password) {
		((EditText) login.findViewById(R.id.txtServer)).setText(server);
		((EditText) login.findViewById(R.id.txtDevice)).setText(device);
		((EditText) login.findViewById(R.id.txtUserName)).setText(user);
		((EditText) login.findViewById(R.id.txtPassword)).setText(password);
	}

	private static String text(Activity activity, int id) {
		return ((EditText) activity.findViewById(id)).getText().toString();
	}

	/** Waits for the lookup thread's answer to reach the screen and start the next one. */
	static Intent awaitStarted(Activity activity) {
		// Up to 300 rounds of 50 ms, about 15 seconds, before failing.
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			sleep();
		}
		throw new AssertionError("nothing was started");
	}

	private static String awaitToast() {
		// Cleared first so only a toast shown during this wait counts.
		ShadowToast.reset();
		for (int i = 0; i < 300 && ShadowToast.getLatestToast() == null; i++) {
			sleep();
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(ShadowToast.getLatestToast());
		return ShadowToast.getTextOfLatestToast();
	}

	private static void sleep() {
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}
}
