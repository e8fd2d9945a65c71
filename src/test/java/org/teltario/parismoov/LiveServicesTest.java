/*
 * Tests online journeys, and live bike and car stations, merged into the route results. Each test
 * searches between two places and waits until the online journeys arrive. It then finds a route
 * with position, by type or provider and optional end stations, and opens its detail with
 * openDetail. Visible views are read with visible, assertVelib and refresh. Failure paths point a
 * service BASE_URL at a closed local port and restore it in finally. Offline mode is reached
 * through the deck connection button.
 */
package org.teltario.parismoov;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.teltario.parismoov.AddressSearchTest.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.teltario.parismoov.controller.manager.RouteManager;
import org.teltario.parismoov.controller.manager.async.NavitiaAsyncDataManager;
import org.teltario.parismoov.model.rest.navitia.RestNavitiaResponse;
import org.teltario.parismoov.model.rest.navitia.Section;
import org.teltario.parismoov.model.result.SearchResultEntity;
import org.teltario.parismoov.model.transport.Station;
import org.teltario.parismoov.model.transport.VelibStation;
import org.teltario.parismoov.services.rest.NavitiaSearchService;
import org.teltario.parismoov.services.rest.VelibRESTService;

/** Jobs 5 and 6: online journeys and live bike stations, through their stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class LiveServicesTest {

	@Test
	public void onlineJourneysAreMergedIntoTheResults() throws Exception {
		Main main = TestApp.startPastInterstitial();
		search(main, "Bastille", "Jacques Bonsergent");
		waitForOnlineResults(main);
		assertEquals("Les itinéraires ont été actualisés avec les résultats Navitia.io", TestApp.text(main, R.id.RouteMainInfoHeader));
		// position also matches on provider, so NAVITIA finds the first online journey whatever
		// its route type.
		int position = position("NAVITIA", null, null);
		SearchResultEntity journey = RouteManager.getInstance().getResult().get(position);
		assertEquals("Bus", journey.getRouteType());
		assertTrue(journey.getTotalTimeAndDistance()[1] > 0);
		// Offline metro routes stay in the list beside the online ones.
		assertTrue(position("ligne", null, null) >= 0);
		View row = openDetail(main, position);
		// The time cell of an online row starts with Nav and a line break.
		assertTrue(((TextView) row.findViewById(R.id.totalTime)).getText().toString().startsWith("Nav\n"));
		String detail = texts(main.findViewById(R.id.detailedInfoRelativeLayout2));
		assertTrue(detail, detail.contains("Bus|") && detail.contains("Direction : Arrêt "));
	}

	@Test
	public void journeyWithAWaitThenAWalkBetweenTwoRides() throws Exception {
		Main main = TestApp.startPastInterstitial();
		search(main, "Bastille", "Jacques Bonsergent");
		waitForOnlineResults(main);
		// Fetches a response straight from the service so it can be edited before merging.
		RestNavitiaResponse response = (RestNavitiaResponse) NavitiaSearchService.getInstance().getRouteFromGpsCoordinates("48.853", "2.369",
				"48.871", "2.361", new Date());
		Section[] walkBusWalk = response.journeys[0].sections;
		Section waiting = new Section();
		waiting.type = "WAITING";
		// Builds walk, bus, wait, walk, bus, walk out of the three sections of a one-bus journey,
		// reusing the bus and final walk.
		response.journeys[0].sections = new Section[] { walkBusWalk[0], walkBusWalk[1], waiting, walkBusWalk[2], walkBusWalk[1], walkBusWalk[2] };
		// Sends the edited response through the app's own merge call, then idles so the result
		// list is updated.
		NavitiaAsyncDataManager.getInstance().asyncNavitiaDataUpdate(response);
		TestApp.idle();
		for (SearchResultEntity journey : RouteManager.getInstance().getResult()) {
			// The edited journey is the online one with two lines. Six sections go in and five
			// come out, so the waiting section does not appear.
			if ("NAVITIA".equals(journey.getResultProvider()) && journey.getRouteLineCount() == 2) {
				// walk, bus, walk, bus, walk
				assertEquals(5, journey.getSections().size());
				return;
			}
		}
		// Reached only if no merged online journey had two lines.
		fail("no journey of two rides");
	}

	@Test
	public void velibRouteShowsBikesAndStandsAndAutolibRouteChargePoints() throws Exception {
		Main main = TestApp.startPastInterstitial();
		search(main, "Bastille", "Jacques Bonsergent");
		waitForOnlineResults(main);
		openDetail(main, position("VELIB", "Bastille - Richard-Lenoir", "Jacques Bonsergent - Magenta"));
		// 2 of 25 bikes shows the warn icon and 0 of 18 stands the ko icon; 8 of 20 below shows
		// ok.
		assertVelib(main, R.id.velibTxt3, R.id.iv2, "Vélos disponibles : 2 / 25", R.drawable.warn);
		assertVelib(main, R.id.velibTxt4, R.id.iv3, "Places disponibles : 0 / 18", R.drawable.ko);

		// Keeps the current view to show that the refresh replaces it with a new one holding the
		// same text.
		View start = visible(main, R.id.velibTxt3).get(0);
		refresh(main, R.id.velibTxt3);
		assertNotSame(start, visible(main, R.id.velibTxt3).get(0));
		assertVelib(main, R.id.velibTxt3, R.id.iv2, "Vélos disponibles : 2 / 25", R.drawable.warn);

		// Same destination from another start station, so only the start's bike count differs.
		openDetail(main, position("VELIB", "Châtelet - Victoria", "Jacques Bonsergent - Magenta"));
		assertVelib(main, R.id.velibTxt3, R.id.iv2, "Vélos disponibles : 8 / 20", R.drawable.ok);

		openDetail(main, position("AUTOLIB", "Hôtel de Ville - Lobau", "République - Léon Jouhaux"));
		// One charge-point text per car-sharing station of the route, start first: 4, then 5.
		assertEquals(2, visible(main, R.id.autolibTxt3).size());
		assertEquals("Borne(s) de charge Autolib : 4", ((TextView) visible(main, R.id.autolibTxt3).get(0)).getText().toString());
		assertEquals("Borne(s) de charge Autolib : 5", ((TextView) visible(main, R.id.autolibTxt3).get(1)).getText().toString());
	}

	@Test
	public void velibClosedUnknownServerDownAndOffline() throws Exception {
		Main main = TestApp.startPastInterstitial();
		search(main, "Bastille", "Place d'Italie");
		waitForOnlineResults(main);
		openDetail(main, position("VELIB", "Bastille - Richard-Lenoir", "Place d'Italie - Bobillot"));
		// A closed station shows its own text with the ko icon.
		assertVelib(main, R.id.velibTxt4, R.id.iv3, "Station fermée", R.drawable.ko);

		// Replaces the start station in the route's list with an id the bike service does not
		// know, so the next refresh shows the unavailable text.
		List<Station> stations = RouteManager.getInstance().getCurrentRouteEntity().getSwitchStation();
		stations.set(0, new VelibStation("99999", "Inconnue", "48.8548,2.3697", "Nulle part"));
		refresh(main, R.id.velibTxt3);
		assertVelib(main, R.id.velibTxt3, R.id.iv2, "Information indisponible", R.drawable.warn);

		String velib = VelibRESTService.BASE_URL;
		VelibRESTService.BASE_URL = closedPort();
		try {
			// With the service unreachable, refreshing the end station removes its text view and
			// leaves only the start one visible.
			refresh(main, R.id.velibTxt4);
			assertTrue(visible(main, R.id.velibTxt4).isEmpty());
			assertEquals(1, visible(main, R.id.velibTxt3).size());
		} finally {
			VelibRESTService.BASE_URL = velib;
		}

		// Switching to offline runs the search again; the header then shows the offline results
		// text.
		main.findViewById(R.id.deckbuttonconnection).performClick();
		waitFor(() -> TestApp.text(main, R.id.RouteMainInfoHeader).startsWith("Les itinéraires ci-dessous"));
		openDetail(main, position("VELIB", "Bastille - Richard-Lenoir", "Place d'Italie - Bobillot"));
		// Offline, bike rows show a notice instead of counts.
		assertVelib(main, R.id.velibTxt3, R.id.iv2, "Disponibilités non affichées\n dans le mode offline", R.drawable.warn);
	}

	@Test
	public void journeysServerDownLeavesTheOfflineResults() throws Exception {
		Main main = TestApp.startPastInterstitial();
		String journeys = NavitiaSearchService.BASE_URL;
		NavitiaSearchService.BASE_URL = closedPort();
		try {
			search(main, "Bastille", "Jacques Bonsergent");
			waitFor(() -> TestApp.text(main, R.id.RouteMainInfoHeader).startsWith("Les itinéraires ci-dessous"));
			// Gives the failed online request extra time, so the checks below see its final
			// effect.
			TestApp.run(1000);
		} finally {
			NavitiaSearchService.BASE_URL = journeys;
		}
		assertTrue(TestApp.text(main, R.id.RouteMainInfoHeader).startsWith("Les itinéraires ci-dessous"));
		// -1 is position's no-match value.
		assertEquals(-1, position("NAVITIA", null, null));
		assertTrue(position("VELIB", null, null) >= 0);
	}

	/** Position in the results of the first route of that type (or provider), from and to those stations when named. */
	static int position(String type, String from, String to) {
		List<SearchResultEntity> result = RouteManager.getInstance().getResult();
		for (int i = 0; i < result.size(); i++) {
			SearchResultEntity route = result.get(i);
			if ((type.equals(route.getRouteType()) || type.equals(route.getResultProvider()))
					&& (from == null || from.equals(route.getSwitchStation(0).getName()) && to.equals(route.getSwitchStation(1).getName()))) {
				return i;
			}
		}
		return -1;
	}

	private static void assertVelib(Main main, int textId, int iconId, String text, int icon) {
		assertEquals(text, ((TextView) visible(main, textId).get(0)).getText().toString());
		// getCreatedFromResId tells which drawable resource the icon was built from.
		assertEquals(icon, shadowOf(((ImageView) visible(main, iconId).get(0)).getDrawable()).getCreatedFromResId());
	}

	/** Presses the refresh button of the bike-station view whose text has that id. */
	private static void refresh(Main main, int textId) {
		((View) visible(main, textId).get(0).getParent()).findViewById(R.id.ButtonVelibRefresh).performClick();
		// Gives the refresh time to finish before the caller checks the views.
		TestApp.run(1000);
	}

	/** The views of that id on screen. */
	static List<View> visible(Main main, int id) {
		List<View> found = new ArrayList<View>();
		// Starts at this window's decor view, so views in dialog windows are not searched.
		collect(main.getWindow().getDecorView(), id, found);
		return found;
	}

	private static void collect(View view, int id, List<View> found) {
		// A hidden view prunes its whole subtree, so matches under a hidden parent are not
		// returned.
		if (view.getVisibility() == View.VISIBLE) {
			if (view.getId() == id) {
				found.add(view);
			}
			for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), id, found);
			}
		}
	}
}
