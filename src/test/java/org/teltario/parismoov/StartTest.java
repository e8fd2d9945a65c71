/*
 * Covers Main's first start: the terms dialog, its agree and disagree buttons, and what the next
 * start shows. Agreeing stores TermsAndConditions in MyPrefsFile, which is why the restarted Main
 * opens no new dialog. The places dialog's exit button starts Main again, and the test feeds that
 * intent to a second activity.
 */
package org.teltario.parismoov;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.teltario.parismoov.data.TransportNetworkDataProvider;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstStartAgreeThenRouteScreenWithNetwork() throws Exception {
		TestApp.useStandIns();
		Main first = Robolectric.buildActivity(Main.class).setup().get();
		TestApp.idle();
		AlertDialog terms = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(first.getString(R.string.welcome), shadowOf(terms).getTitle());
		terms.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestApp.idle();
		assertTrue(first.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).getBoolean("TermsAndConditions", false));

		// After agreeing, a second dialog becomes the latest one, and its exit button starts Main
		// again.
		Dialog places = ShadowDialog.getLatestDialog();
		assertNotSame(terms, places);
		places.findViewById(R.id.exitUserGeoData).performClick();
		Intent restart = shadowOf(first).getNextStartedActivity();
		assertEquals(Main.class.getName(), restart.getComponent().getClassName());

		Main main = Robolectric.buildActivity(Main.class, restart).setup().get();
		TestApp.idle();
		// The latest dialog is still the places one, so the second start opened no dialog of its
		// own.
		assertSame("no terms on the next start", places, ShadowDialog.getLatestDialog());
		ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
		// Until run(4500) the decor holds the content plus the interstitial; after it only one
		// child is left.
		assertEquals("interstitial over the content", 2, decor.getChildCount());
		TestApp.run(4500);
		assertEquals(1, decor.getChildCount());

		assertFalse(main.findViewById(R.id.routesButton).isEnabled());
		assertFalse(TransportNetworkDataProvider.getInstance().getMetropolitanReferential().isEmpty());
		for (int field : new int[] { R.id.startPointAutoCompleteTextView, R.id.destinationAutoCompleteTextView }) {
			AutoCompleteTextView view = (AutoCompleteTextView) main.findViewById(field);
			ListAdapter adapter = view.getAdapter();
			((android.widget.Filterable) adapter).getFilter().filter("Basti");
			TestApp.idle();
			assertEquals("Bastille", adapter.getItem(1).toString());
		}
	}

	@Test
	public void disagreeEndsTheApp() throws Exception {
		TestApp.useStandIns();
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		TestApp.idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		TestApp.idle();
		// Disagreeing both finishes the activity and kills the process.
		assertTrue(main.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
