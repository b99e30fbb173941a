/*
 * Runs the app without a device and reports where it settles. It starts the school server and
 * optionally saves an account, then creates LaunchActivity and each screen it starts in turn,
 * until none starts within about 10 s. The main looper then runs three more seconds of clock, and
 * the class and visible texts of the last screen are printed.
 */
package com.valnenix;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.valnenix.tp.LaunchActivity;

/**
 * The app's start command (see README): starts the stand-in school server, launches LaunchActivity
 * under Robolectric, follows the screens the app opens by itself and prints the one it reaches.
 * -Daccount=phone:password saves an account first, as after an earlier log in.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

	@Test
	public void run() throws Exception {
		TestServer.start();
		String account = System.getProperty("account");
		if (account != null) {
			// The property is split at every colon and only the first two pieces are used, so
			// "13800000001:123456" saves that phone and password; a value with no colon throws
			// ArrayIndexOutOfBoundsException.
			StartTest.saveAccount(account.split(":")[0], account.split(":")[1]);
		}
		Activity screen = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		// Each started Intent names its screen's class, and the screen is built with that Intent
		// so its extras reach onCreate; only the last screen built is kept in screen.
		for (Intent next; (next = nextScreen()) != null;) {
			screen = (Activity) Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class), next).setup().get();
		}
		// Thirty rounds of 100 ms looper clock, each with 50 ms of real time for worker threads,
		// let the last screen finish its loads before its texts are read.
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
		System.out.println("Screen reached: " + screen.getClass().getName());
		for (String text : Screens.texts(screen.getWindow().getDecorView())) {
			System.out.println("  " + text);
		}
	}

	/** The next screen the app starts within 10 s, or null. */
	private static Intent nextScreen() throws Exception {
		for (int i = 0; i < 100; i++) {
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
		}
		return null;
	}
}
