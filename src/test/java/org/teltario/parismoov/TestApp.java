/*
 * Shared setup for the Robolectric tests. useStandIns starts the four local HTTP servers of
 * StandIns once and rewrites the services' static BASE_URL fields to their addresses. startMain
 * calls it, marks the terms as accepted in the app's preferences and builds Main through its whole
 * start-up. The other helpers move work along on the main looper through Robolectric's
 * ShadowLooper, so work posted there only runs inside idle, run, tap and onScreen.
 */
package org.teltario.parismoov;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.io.IOException;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.teltario.parismoov.services.net.UpdateServices;
import org.teltario.parismoov.services.rest.GeoCoderSearchService;
import org.teltario.parismoov.services.rest.NavitiaSearchService;
import org.teltario.parismoov.services.rest.VelibRESTService;

import standin.GeocodingStandIn;
import standin.JourneysStandIn;
import standin.StandIns;
import standin.UpdateStandIn;
import standin.VelibStandIn;

/** What the tests share: the stand-ins, a started Main, and the main looper. */
public final class TestApp {

	/**
	 * Static, so the servers bound on free ports (port 0) last for the whole JVM and every later
	 * test reuses the same BASE_URL values; nothing here stops them.
	 */
	private static boolean standInsStarted;

	private TestApp() {
	}

	/** Starts the stand-ins once per JVM and points the app's service addresses at them. */
	public static void useStandIns() throws IOException {
		if (!standInsStarted) {
			UpdateServices.BASE_URL = StandIns.base(UpdateStandIn.start(0));
			GeoCoderSearchService.BASE_URL = StandIns.base(GeocodingStandIn.start(0));
			NavitiaSearchService.BASE_URL = StandIns.base(JourneysStandIn.start(0));
			VelibRESTService.BASE_URL = StandIns.base(VelibStandIn.start(0));
			// Set only after all four have started: if one start throws, the next call starts all
			// four again and overwrites every BASE_URL.
			standInsStarted = true;
		}
	}

	/** Starts Main as on any start after the terms were accepted. */
	public static Main startMain() throws IOException {
		useStandIns();
		// Committed before the activity is built so that Main's start-up already sees the flag;
		// commit writes at once, unlike apply.
		RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).edit()
				.putBoolean("TermsAndConditions", true).commit();
		// setup() runs create, start, postCreate, resume and visible; idle() then runs what those
		// callbacks posted.
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		idle();
		return main;
	}

	/** Starts Main and lets the interstitial, which hides the screen, go (the data update runs meanwhile). */
	public static Main startPastInterstitial() throws IOException {
		Main main = startMain();
		// Wall-clock time: run sleeps, so this waits about 4.5 s while the app's threads keep
		// working.
		run(4500);
		return main;
	}

	/**
	 * Throws ClassCastException if the id names a view that is not a TextView, and
	 * NullPointerException if no view has that id.
	 */
	public static String text(android.app.Activity activity, int id) {
		return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
	}

	/** Whether a user sees the view: it is shown and, once the screen is laid out, has a height. */
	public static boolean onScreen(android.view.View view) {
		// idleFor moves Robolectric's clock 100 ms ahead and runs what falls due, so a pending
		// layout pass has run before the height is read; a view laid out with zero height counts
		// as not on screen even when isShown is true.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		return view.isShown() && view.getHeight() > 0;
	}

	public static void idle() {
		// Runs every task already due on the main looper, including tasks those tasks post,
		// without moving the clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the app's own threads and timers run for about the given time, running what they post. */
	public static void run(long millis) {
		// Wall-clock end, because the app's own threads run in real time; the do-while always
		// sleeps and idles at least once, even for 0 or negative millis.
		long end = System.currentTimeMillis() + millis;
		do {
			try {
				// 50 ms steps, so work a thread posts to the main looper waits about this long at
				// most before idle runs it.
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			idle();
		} while (System.currentTimeMillis() < end);
	}

	/** A short tap at x, y on a view; then lets the app's threads run past a double tap's wait. */
	public static void tap(android.view.View view, float x, float y) {
		// Both events share down time now and the up comes 50 ms later, well under the platform's
		// long-press timeout, so the gesture reads as a short tap; x and y are in the view's own
		// coordinates.
		long now = android.os.SystemClock.uptimeMillis();
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
		run(1000);
	}
}
