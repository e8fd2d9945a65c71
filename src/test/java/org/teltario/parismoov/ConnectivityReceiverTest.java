/*
 * Checks the manifest receiver through broadcasts sent to a started Main. A GPS setting change
 * switches the deck GPS icon. After the activity pauses, a connectivity change registers location
 * updates again only when a network is active. The TermsAndConditions preference is stored as true
 * before Main is built.
 */
package org.teltario.parismoov;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Job 19: the receiver of the manifest, on location-setting and connectivity changes. */
@RunWith(RobolectricTestRunner.class)
public class ConnectivityReceiverTest {

	@Test
	public void gpsIconFollowsTheSettingAndANetworkBringsLocationUpdatesBack() throws Exception {
		TestApp.useStandIns();
		Application app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).edit().putBoolean("TermsAndConditions", true).commit();
		ActivityController<Main> started = Robolectric.buildActivity(Main.class).setup();
		Main main = started.get();
		TestApp.idle();
		LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		app.sendBroadcast(new Intent("android.location.GPS_ENABLED_CHANGE"));
		TestApp.idle();
		// Drawables are compared by constant state, since each getDrawable call returns a new
		// object.
		assertSame(main.getResources().getDrawable(R.drawable.deck_button_gps_off).getConstantState(),
				main.findViewById(R.id.deckbuttongps).getBackground().getConstantState());

		// After pausing no listener is left, so the listeners counted later were registered in
		// response to the broadcasts.
		started.pause();
		assertTrue(shadowOf(location).getLocationUpdateListeners().isEmpty());
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so that the same network can be restored below.
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		// A null active network means no connection.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		TestApp.idle();
		assertTrue("offline: nothing", shadowOf(location).getLocationUpdateListeners().isEmpty());
		shadowOf(connectivity).setActiveNetworkInfo(network);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		TestApp.idle();
		// Once a network is back, exactly two listeners are registered.
		assertEquals(2, shadowOf(location).getLocationUpdateListeners().size());
	}
}
