/*
 * Test helpers that step the Robolectric main looper forward in 100 ms slices while the app's
 * worker threads run in real time, and that read the UI back. waitFor is the loop every other wait
 * uses. started and next take screens off the application's started-activity queue, and texts
 * walks a view tree for what it shows.
 */
package com.valnenix;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Drives the app as a person would: runs the main looper while worker threads talk to the server. */
public class Screens {

	/** Lets the main looper run (its clock moving on) until the condition holds, for at most 20 s. */
	public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			// The looper clock moves 100 ms per round while only about 10 ms of real time passes,
			// so delayed posts fire quickly; the 20 s limit is counted in real time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(10);
		}
	}

	/** Waits until no other thread runs the app's own code and the main looper has run all they posted. */
	public static void loadsDone() throws Exception {
		waitFor("every load to answer", () -> {
			for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
				for (StackTraceElement frame : thread.getValue()) {
					// Any thread other than the caller with a com.valnenix frame anywhere on its
					// stack counts as a load still running, whatever it is doing at that moment.
					if (thread.getKey() != Thread.currentThread() && frame.getClassName().startsWith("com.valnenix.")) {
						return false;
					}
				}
			}
			// This is checked last, so results the workers posted just before they finished are
			// also run before the wait ends.
			return shadowOf(Looper.getMainLooper()).isIdle();
		});
	}

	/** Waits for the next screen the app starts, not yet created. */
	public static Intent started() throws Exception {
		// A one-slot array lets the anonymous Callable hand back the Intent it took;
		// getNextStartedActivity removes it from the queue, so each started screen is returned
		// only once.
		final Intent[] started = new Intent[1];
		waitFor("a screen to start", new Callable<Boolean>() {
			public Boolean call() {
				started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				return started[0] != null;
			}
		});
		return started[0];
	}

	/** Waits for the next screen the app starts, and creates and shows it. */
	public static <T extends Activity> T next(Class<T> screen) throws Exception {
		Intent started = started();
		// Compared by full class name; a different screen fails the test instead of being built.
		if (!started.getComponent().getClassName().equals(screen.getName())) {
			fail("expected " + screen.getName() + " but " + started.getComponent().getClassName() + " started");
		}
		return Robolectric.buildActivity(screen, started).setup().get();
	}

	/** Every text the view shows, in order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		// Hidden and gone views are skipped together with all their children, so texts inside an
		// invisible layout are never reported.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// EditText is a TextView, so typed input is collected too; empty texts are left out.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
