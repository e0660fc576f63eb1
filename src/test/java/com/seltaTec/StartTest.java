/*
 * Robolectric tests of the splash screen and the start menu. The splash test advances the main
 * looper by one second and then checks that the splash has launched AcStart and is finishing. The
 * menu test clicks each button and reads the intent it queued.
 */
package com.seltaTec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashOpensStartMenuAfterOneSecondAndFinishes() {
		Main_view splash = Robolectric.buildActivity(Main_view.class).setup().get();
		// Nothing is queued right after setup, so the launch must wait for the looper rather than
		// happen during creation.
		assertEquals(null, shadowOf(splash).getNextStartedActivity());

		// Running one second of posted main-looper tasks lets the splash's delayed launch fire.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(AcStart.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		// Building AcStart from the queued intent checks that the menu can start from what the
		// splash sends.
		Robolectric.buildActivity(AcStart.class, next).setup();
	}

	@Test
	public void startMenuButtonsOpenTheirScreens() {
		AcStart start = Robolectric.buildActivity(AcStart.class).setup().get();

		start.findViewById(R.id.btnAddress).performClick();
		Intent address = shadowOf(start).getNextStartedActivity();
		assertEquals(LivePreview.class.getName(), address.getComponent().getClassName());
		// The address button hands LivePreview its mode through the "Model" extra.
		assertEquals(StreamData.ADDRESSMODEL, address.getStringExtra("Model"));

		assertOpens(start, R.id.btnDevice, AcUserList.class);
		assertOpens(start, R.id.btnLogin, AcLogin.class);

		start.findViewById(R.id.btnBack).performClick();
		assertTrue(start.isFinishing());
	}

	/**
	 * getNextStartedActivity takes the intent off the shadow's queue, so each click is checked
	 * against only the screen it started.
	 */
	private static void assertOpens(Activity from, int button, Class<?> screen) {
		from.findViewById(button).performClick();
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}
}
