/*
 * Tests address entry for route search and for saved places, reading Robolectric's record of shown
 * dialogs. search fills both route fields and presses search. waitFor, waitForDialog and
 * waitForOnlineResults poll by advancing the clock. openDetail, alertTitles, items and texts read
 * the result list, dialog titles, dialog items and visible texts. Static service URLs are pointed
 * at an unused local port inside try/finally, so later tests see them unchanged. Other test
 * classes import these helpers statically.
 */
package org.teltario.parismoov;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.teltario.parismoov.controller.manager.RouteManager;
import org.teltario.parismoov.model.result.SearchResultEntity;
import org.teltario.parismoov.services.rest.GeoCoderSearchService;

/** Jobs 3 and 15: addresses typed in the route fields and in the places dialog, through the geocoding stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AddressSearchTest {

	@Test
	public void addressesAtBothEndsAreChosenAndReachedOnFoot() throws Exception {
		Main main = TestApp.startPastInterstitial();
		search(main, "Rue de Rivoli", "Place de la Nation");
		// The count includes the progress dialog: 2 means the start choice is showing, and 3 below
		// means the destination choice followed.
		waitFor(() -> ShadowDialog.getShownDialogs().size() == 2);
		assertEquals("[99 Rue de Rivoli, 75001 Paris, France, 2 Rue de Rivoli, 75004 Paris, France]", items());
		// Picks the second candidate, which the start field must show later.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		waitFor(() -> ShadowDialog.getShownDialogs().size() == 3);
		assertEquals("[Place de la Nation, 75011 Paris, France]", items());
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		waitForOnlineResults(main);

		assertEquals("2 Rue de Rivoli, 75004 Paris, France", TestApp.text(main, R.id.startPointAutoCompleteTextView));
		// the first metro route: the online bus journey may take as long and come first
		openDetail(main, LiveServicesTest.position("ligne", null, null));
		SearchResultEntity route = RouteManager.getInstance().getCurrentRouteEntity();
		// The first and last switch stations are where the metro is boarded and left. The walks to
		// and from the typed addresses are checked in the detail text.
		assertEquals("Saint-Paul", route.getSwitchStation(0).getName());
		assertEquals("Nation", route.getSwitchStation(route.getSwitchStation().size() - 1).getName());
		String detail = texts(main.findViewById(R.id.detailedInfoRelativeLayout2));
		// texts ends every text with |, so the expected substring spans two adjacent views.
		assertTrue(detail, detail.contains("Départ : 2 Rue de Rivoli, 75004 Paris, France|Jusqu'à la station Saint-Paul"));
		assertTrue(detail, detail.contains("Rejoindre la destination|Place de la Nation, 75011 Paris, France"));
	}

	@Test
	public void placesDialogFindsAndRegistersAnAddress() throws Exception {
		// Builds Main directly and accepts whichever dialog is showing first with its positive
		// button, before the places dialog is used.
		TestApp.useStandIns();
		Robolectric.buildActivity(Main.class).setup();
		TestApp.idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestApp.idle();
		Dialog places = ShadowDialog.getLatestDialog();
		places.findViewById(R.id.buttonUserDataAddLocalisation).performClick();
		TestApp.idle();
		Dialog ask = ShadowDialog.getLatestDialog();
		((TextView) ask.findViewById(R.id.searchAdressDialogEditText)).setText("place bastille");
		ask.findViewById(R.id.dialogSearchAddressButton).performClick();
		// Compares by identity, waiting until a new dialog replaces ask as the latest one.
		waitFor(() -> ShadowDialog.getLatestDialog() != ask);
		assertEquals("[Place de la Bastille, 75011 Paris, France]", items());
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		TestApp.idle();
		// texts ends every non-empty text with |, hence the trailing bar after the single entry.
		assertEquals("Place de la Bastille, 75011 Paris, France|", texts(places.findViewById(R.id.userDataAddLocation)));
	}

	@Test
	public void noResultOfflineAndServerDownEachShowOneDialog() throws Exception {
		Main main = TestApp.startPastInterstitial();
		search(main, "Rue Inconnue", "Nation");
		// A text with no match gives one titled dialog naming it. The search button is enabled
		// again for the next try.
		waitForDialog();
		assertEquals("[" + main.getString(R.string.no_result_found_for_) + "Rue Inconnue]", alertTitles());
		assertTrue(main.findViewById(R.id.searchRouteButton).isEnabled());

		String geocoding = GeoCoderSearchService.BASE_URL;
		// A port with nothing listening makes the request fail to connect, which the app reports
		// as network unavailable. finally restores the URL for later tests.
		GeoCoderSearchService.BASE_URL = closedPort();
		try {
			search(main, "Rue de Rivoli", "Nation");
			waitForDialog();
			assertEquals("[" + main.getString(R.string.network_unavailable) + "]", alertTitles());
		} finally {
			GeoCoderSearchService.BASE_URL = geocoding;
		}

		// Clears earlier dialogs so only the offline message is counted.
		ShadowDialog.reset();
		// Offline: the deck button runs the search again.
		main.findViewById(R.id.deckbuttonconnection).performClick();
		waitForDialog();
		assertEquals("[Mode hors ligne activé.\n\n]", alertTitles());
		assertTrue(main.findViewById(R.id.searchRouteButton).isEnabled());
	}

	/** Types both ends on the route screen and presses the search button. */
	static void search(Main main, String start, String destination) {
		// Reset first, so that alertTitles and the dialog counts cover this search only.
		ShadowDialog.reset();
		((TextView) main.findViewById(R.id.startPointAutoCompleteTextView)).setText(start);
		((TextView) main.findViewById(R.id.destinationAutoCompleteTextView)).setText(destination);
		main.findViewById(R.id.searchRouteButton).performClick();
		TestApp.idle();
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		// Polls at most 100 rounds of TestApp.run(100). The final assert fails the test if the
		// condition never held.
		for (int i = 0; i < 100 && !condition.call(); i++) {
			TestApp.run(100);
		}
		assertTrue(condition.call());
	}

	/** Waits for a dialog other than the progress dialog, and a little more for any that follows it. */
	static void waitForDialog() throws Exception {
		// alertTitles with no titled dialog is "[]", length 2, so a length above 2 means a
		// non-progress dialog was shown.
		waitFor(() -> alertTitles().length() > 2);
		TestApp.run(500);
	}

	/** Waits until the online journeys are merged into the results. */
	static void waitForOnlineResults(Main main) throws Exception {
		waitFor(() -> TestApp.text(main, R.id.RouteMainInfoHeader).startsWith("Les itinéraires ont été actualisés"));
	}

	/** Goes back to the result list and presses the detail button of its row at that position. */
	static View openDetail(Main main, int position) {
		main.findViewById(R.id.backToRouteChoiceButton).performClick();
		ListView list = RouteManager.getInstance().getResultListView();
		// Selecting brings the row into view. getChildAt indexes visible rows only, so for example
		// position 7 with first visible 5 is child 2.
		list.setSelection(position);
		TestApp.idle();
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		row.findViewById(R.id.displayDetail).performClick();
		TestApp.run(1000);
		return row;
	}

	/** Titles of the dialogs shown since the search, the progress dialog aside. */
	static String alertTitles() {
		List<CharSequence> titles = new ArrayList<CharSequence>();
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// Every other shown dialog is cast to AlertDialog, which throws for any other kind.
			if (!(dialog instanceof ProgressDialog)) {
				titles.add(shadowOf((AlertDialog) dialog).getTitle());
			}
		}
		return titles.toString();
	}

	static String items() {
		return java.util.Arrays.toString(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getItems());
	}

	/** The texts shown under the view, joined by "|". */
	static String texts(View view) {
		StringBuilder out = new StringBuilder();
		// A hidden view and its whole subtree are skipped; GONE and INVISIBLE both count as
		// hidden.
		if (view.getVisibility() == View.VISIBLE) {
			// Empty texts add nothing, so no double bars appear.
			if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
				out.append(((TextView) view).getText()).append('|');
			}
			// The loop condition also guards the cast, so leaf views never reach it.
			for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
				out.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out.toString();
	}

	/** An address on this machine where nothing listens. */
	static String closedPort() throws Exception {
		// Port 0 lets the system pick a free port. Once the socket is closed nothing listens
		// there, so connecting to it is refused.
		ServerSocket socket = new ServerSocket(0);
		socket.close();
		return "http://127.0.0.1:" + socket.getLocalPort() + "/";
	}
}
