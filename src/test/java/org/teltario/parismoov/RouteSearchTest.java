/*
 * Drives Main's route screen through Robolectric. Each test fills the start and destination fields
 * with type, starts a search by a click or an editor action, and waits in waitForSearch. It then
 * checks both RouteManager's singleton result list and the views Main built from it. Dialog checks
 * always read the latest dialog through ShadowDialog, so each one must come after the click that
 * opened it. indexOf finds a metro route by its switch stations, not its position, since the list
 * order follows travel times.
 */
package org.teltario.parismoov;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.teltario.parismoov.controller.manager.RouteManager;
import org.teltario.parismoov.model.memory.Favorite;
import org.teltario.parismoov.model.result.SearchResultEntity;

/** Jobs 2, 4, 7, 8 and 14 from the route screen of a started Main, online mode on as by default. */
@RunWith(RobolectricTestRunner.class)
public class RouteSearchTest {

	@Test
	public void searchBetweenTwoStationsShowsSortedRoutesAndDetails() throws Exception {
		Main main = TestApp.startPastInterstitial();
		TextView to = type(main, "Tuileries", "Jaurès");
		// Pressing Next on the destination field starts the search, which the other tests do with
		// the searchRouteButton click.
		to.onEditorAction(EditorInfo.IME_ACTION_NEXT);
		waitForSearch(main);

		// The result is read from the RouteManager singleton, so every check below depends on the
		// search having finished inside waitForSearch.
		List<SearchResultEntity> result = RouteManager.getInstance().getResult();
		// types joins each route type with a trailing space, so contains checks that at least one
		// VELIB route and one AUTOLIB route came back.
		assertTrue(types(result).contains("VELIB") && types(result).contains("AUTOLIB"));
		// Starting at 1 compares each route with the one before it, and ties are allowed; a list
		// of 0 or 1 routes passes without a check.
		for (int i = 1; i < result.size(); i++) {
			assertTrue("sorted by time", result.get(i - 1).getTravelTime() <= result.get(i).getTravelTime());
		}
		// With a result on screen, the time title shows and the tips panel is hidden.
		assertTrue(TestApp.onScreen(main.findViewById(R.id.timeTitle)));
		assertFalse(TestApp.onScreen(main.findViewById(R.id.info)));
		// The title begins with the first, fastest route's travel time rounded, e.g. 23.6 gives
		// "24 minutes".
		assertTrue(TestApp.text(main, R.id.timeTitle).startsWith(Math.round(result.get(0).getTravelTime()) + " minutes"));

		// Going back to the route choice shows the result list, one adapter row per route, in the
		// order of RouteManager's list.
		main.findViewById(R.id.backToRouteChoiceButton).performClick();
		ListView list = (ListView) main.findViewById(android.R.id.list);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(result.size(), list.getAdapter().getCount());
		// indexOf matches the text of the switch stations, so this finds the route that changes at
		// Bastille wherever the sorting put it.
		int viaBastille = indexOf(result, "[Tuileries, Bastille, Jaurès]");
		// getView with a null convertView builds a fresh row, so its texts come from this route
		// alone.
		View row = list.getAdapter().getView(viaBastille, null, list);
		assertTrue(((TextView) row.findViewById(R.id.ListResultHeader)).getText().toString().endsWith("1 changement(s), 16 stations"));
		// a Vélib row: its one ride, then the final walk to the destination
		int velib = 0;
		// The loop relies on a VELIB route being present, which the assertion above already
		// checked.
		while (!"VELIB".equals(result.get(velib).getRouteType())) {
			velib++;
		}
		View velibRow = list.getAdapter().getView(velib, null, list);
		assertEquals(View.VISIBLE, velibRow.findViewById(R.id.routeId2).getVisibility());
		// TextView02 shows the final walk time rounded to whole minutes, e.g. 4.4 gives "4 min".
		assertEquals(Math.round(result.get(velib).getEndWalkTime()) + " min", ((TextView) velibRow.findViewById(R.id.TextView02)).getText().toString());
		row.findViewById(R.id.displayDetail).performClick();
		// In the Bastille route's detail, row 0 stays hidden, the two metro legs fill rows 1 and
		// 2, and row 3 stays hidden as well.
		assertEquals(View.GONE, main.findViewById(R.id.tableRow0DetailAdapter).getVisibility());
		// The regex accepts both "ligne" and "line", so the check holds for either wording of the
		// label.
		assertTrue(TestApp.text(main, R.id.textL1A).matches(" Prendre (ligne|line) 1"));
		assertEquals("Direction : Château de Vincennes", TestApp.text(main, R.id.textL1B));
		assertEquals(" Jusqu'à : Bastille.", TestApp.text(main, R.id.textL1C));
		assertTrue(TestApp.text(main, R.id.textL2A).matches(" Puis (ligne|line) 5"));
		assertEquals("Direction : Bobigny - Pablo Picasso", TestApp.text(main, R.id.textL2B));
		assertEquals(" Jusqu'à : Jaurès.", TestApp.text(main, R.id.textL2C));
		// getTravelTimeAndDistance holds one array per leg; index 1 is the second leg, and its
		// element 1 cast to int drops the fraction, e.g. 7.9 shows as "7 min".
		assertEquals((int) result.get(viaBastille).getTravelTimeAndDistance().get(1)[1] + " min", TestApp.text(main, R.id.textL2AT));
		assertEquals(View.GONE, main.findViewById(R.id.tableRow3DetailAdapter).getVisibility());

		// The row's map button stores the row index, as a string, as RouteManager's selected id,
		// then chooses the street map.
		row.findViewById(R.id.displayMap).performClick();
		assertEquals(String.valueOf(viaBastille), RouteManager.getInstance().getSelectedId());
		assertMapChosen(main);
	}

	@Test
	public void emptyOrIdenticalFieldsWarn() throws Exception {
		Main main = TestApp.startPastInterstitial();
		type(main, "", "");
		main.findViewById(R.id.searchRouteButton).performClick();
		// message() reads the latest dialog, so each check comes after the 500 ms run that follows
		// its click and sees the new warning, not the earlier one.
		TestApp.run(500);
		assertEquals(main.getString(R.string.please_fill_search_input), message());
		type(main, "Bastille", "Bastille");
		main.findViewById(R.id.searchRouteButton).performClick();
		TestApp.run(500);
		// For identical fields the warning is the resource text followed by the station name and
		// three dots.
		assertEquals(main.getString(R.string.every_route_reach_) + "Bastille...", message());
	}

	@Test
	public void chosenRouteSurvivesRotation() throws Exception {
		// The activity is built here instead of through startPastInterstitial, because recreate()
		// needs the ActivityController.
		TestApp.useStandIns();
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
		// 4500 ms is the same wait after which StartTest finds the interstitial gone from the
		// decor.
		TestApp.run(4500);
		Main main = controller.get();
		type(main, "Tuileries", "Jaurès");
		main.findViewById(R.id.searchRouteButton).performClick();
		waitForSearch(main);
		int viaBastille = indexOf(RouteManager.getInstance().getResult(), "[Tuileries, Bastille, Jaurès]");
		// The selection is set directly in RouteManager, not by a click, so only the kept selected
		// id can bring the detail back after the rebuild.
		RouteManager.getInstance().setSelectedId(String.valueOf(viaBastille));

		main = controller.recreate().get();
		TestApp.idle();
		assertEquals(String.valueOf(viaBastille), RouteManager.getInstance().getSelectedId());
		assertTrue(TestApp.text(main, R.id.textL2A).matches(" Puis (ligne|line) 5"));
	}

	@Test
	public void emptyStartUsesTheLocationFixOrOffersNearbyStations() throws Exception {
		Main main = TestApp.startPastInterstitial();
		// With a 20 m accurate fix, the empty start field uses the fix itself: the direct route's
		// start address carries its latitude, and a walking leg is shown first.
		fix(main, 48.8650, 2.3290, 20);
		type(main, "", "Bastille");
		main.findViewById(R.id.searchRouteButton).performClick();
		waitForSearch(main);
		SearchResultEntity direct = RouteManager.getInstance().getResult().get(indexOf(RouteManager.getInstance().getResult(), "[Tuileries, Bastille]"));
		assertEquals(48.8650, direct.getStartAddress().getLatitude(), 1e-9);
		assertTrue(types(RouteManager.getInstance().getResult()).contains("WALK"));
		assertEquals("À pied", TestApp.text(main, R.id.textL0A));

		// With 800 m accuracy the same point is not used directly; a dialog of nearby stations
		// opens instead, with Tuileries first.
		fix(main, 48.8650, 2.3290, 800);
		type(main, "", "Bastille");
		main.findViewById(R.id.searchRouteButton).performClick();
		TestApp.run(1000);
		AlertDialog nearby = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Tuileries", nearby.getListView().getAdapter().getItem(0).toString());
		shadowOf(nearby).clickOnItem(0);
		waitForSearch(main);
		assertEquals("Tuileries", TestApp.text(main, R.id.startPointAutoCompleteTextView));
		// Once a station is picked, the route starts from that station, so its start address is
		// null.
		assertNull(RouteManager.getInstance().getResult().get(indexOf(RouteManager.getInstance().getResult(), "[Tuileries, Bastille]")).getStartAddress());
	}

	@Test
	public void stationMenusFillInvertAndClearTheFields() throws Exception {
		Main main = TestApp.startPastInterstitial();
		fix(main, 48.8650, 2.3290, 20);
		type(main, "", "");
		main.findViewById(R.id.startPointButton).performClick();
		// Entry 0 of the start point menu opens the dialog of stations near the fix.
		menu(0);
		AlertDialog nearby = (AlertDialog) ShadowDialog.getLatestDialog();
		ViewGroup first = (ViewGroup) nearby.getListView().getAdapter().getView(0, null, nearby.getListView());
		assertEquals("Tuileries", ((TextView) first.getChildAt(0)).getText().toString());
		ViewGroup icons = (ViewGroup) first.getChildAt(1);
		// Each row holds the name, then a group of line icons ending with the distance text; more
		// than one child in that group means at least one icon is shown.
		assertEquals("à 62m ", ((TextView) icons.getChildAt(icons.getChildCount() - 1)).getText().toString());
		assertTrue(icons.getChildCount() > 1);
		shadowOf(nearby).clickOnItem(0);
		assertEquals("Tuileries", TestApp.text(main, R.id.startPointAutoCompleteTextView));

		main.findViewById(R.id.destinationPointButton).performClick();
		// Before any search, entry 1 of the destination menu shows the no-registered-search
		// dialog.
		menu(1);
		assertEquals(main.getString(R.string.no_registered_search), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
		type(main, "Tuileries", "Bastille");
		main.findViewById(R.id.searchRouteButton).performClick();
		// This finished search between Tuileries and Bastille is what puts the two favourites into
		// the destination menu below.
		waitForSearch(main);
		type(main, "Tuileries", "");
		main.findViewById(R.id.destinationPointButton).performClick();
		menu(1);
		AlertDialog favourites = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(2, favourites.getListView().getAdapter().getCount());
		// Looking the favourite up by name keeps the click independent of the order of the two
		// entries.
		shadowOf(favourites).clickOnItem(indexOfFavourite(favourites, "Bastille"));
		assertEquals("Bastille", TestApp.text(main, R.id.destinationAutoCompleteTextView));

		main.findViewById(R.id.startPointButton).performClick();
		// Entry 3 swaps the two fields.
		menu(3);
		assertEquals("Bastille", TestApp.text(main, R.id.startPointAutoCompleteTextView));
		assertEquals("Tuileries", TestApp.text(main, R.id.destinationAutoCompleteTextView));
		main.findViewById(R.id.destinationPointButton).performClick();
		// Entry 4 empties only the field whose button opened the menu.
		menu(4);
		assertEquals("", TestApp.text(main, R.id.destinationAutoCompleteTextView));
		assertEquals("Bastille", TestApp.text(main, R.id.startPointAutoCompleteTextView));
		// The clear button empties the fields and sets RouteManager's result to null.
		main.findViewById(R.id.clearRouteButton).performClick();
		assertEquals("", TestApp.text(main, R.id.startPointAutoCompleteTextView));
		assertNull(RouteManager.getInstance().getResult());
		main.findViewById(R.id.startPointButton).performClick();
		// Entry 2 of the start menu chooses the street map.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
		assertMapChosen(main);
	}

	@Test
	public void offersNearTheDestinationAndNearTheUser() throws Exception {
		Main main = TestApp.startPastInterstitial();
		// The fields are cleared and the fix is set before the offers button, and the shown
		// offer's title starts with the near-you text.
		main.findViewById(R.id.clearRouteButton).performClick();
		fix(main, 48.8580, 2.3570, 20);
		main.findViewById(R.id.showAttractiveOffers).performClick();
		assertEquals("La Belle Hortense", TestApp.text(main, R.id.AO_name));
		assertTrue(TestApp.text(main, R.id.AO_title).startsWith("Près de vous, à "));
		// The click also started an activity for a web address; getNextStartedActivity consumes
		// it, so the later more-info check reads its own intent.
		assertEquals("http://quefaire.paris.fr/articles", shadowOf(main).getNextStartedActivity().getDataString());

		type(main, "Bastille", "Palais Royal - Musée du Louvre");
		main.findViewById(R.id.searchRouteButton).performClick();
		waitForSearch(main);
		// After a search the offer changes to one near the destination, and its title gives the
		// distance in whole meters.
		assertEquals("Musée du Louvre", TestApp.text(main, R.id.AO_name));
		assertEquals("Catégorie : Musées", TestApp.text(main, R.id.AO_category));
		assertEquals("Adresse : Rue de Rivoli, 75001 Paris", TestApp.text(main, R.id.AO_adresse));
		assertTrue(TestApp.text(main, R.id.AO_title).matches("Près de votre destination, à \\d+ m"));
		main.findViewById(R.id.AO_Button_more_info).performClick();
		Intent browse = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals("https://www.louvre.fr", browse.getDataString());

		// The add-offer row is the last child of the detail table, and its first child opens the
		// dialog for suggesting an offer.
		ViewGroup table = (ViewGroup) main.findViewById(R.id.detailTableLayout);
		ViewGroup addOffer = (ViewGroup) table.getChildAt(table.getChildCount() - 1);
		addOffer.getChildAt(0).performClick();
		assertEquals("Pour référencer un bon plan", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
	}

	@Test
	public void tipsCycleTurnOffAndComeBack() throws Exception {
		Main main = TestApp.startPastInterstitial();
		View tips = main.findViewById(R.id.info);
		assertTrue(TestApp.onScreen(tips));
		// Texts are compared after Html.fromHtml because the view shows the rendered string, not
		// its markup.
		assertEquals(Html.fromHtml(main.getString(R.string.using_metro_plus_A)).toString(), TestApp.text(main, R.id.infoTextView));
		main.findViewById(R.id.nextInfo).performClick();
		TestApp.run(500);
		assertEquals(Html.fromHtml(main.getString(R.string.advice1)).toString(), TestApp.text(main, R.id.infoTextView));
		main.findViewById(R.id.nextInfo).performClick();
		TestApp.run(500);
		// The third tip uses the B text view, and the counter reads 2/14 at this point.
		assertEquals(Html.fromHtml(main.getString(R.string.advice2B)).toString(), TestApp.text(main, R.id.infoTextViewB));
		assertTrue(TestApp.text(main, R.id.nextInfo).startsWith(" 2/14"));

		// Unticking hides the panel, shows the help button and stores the flag as false; the
		// default of true in getBoolean makes the check fail if the key was never written.
		main.findViewById(R.id.interactiveAdviceCheckBox).performClick();
		TestApp.run(2000);
		assertFalse(TestApp.onScreen(tips));
		assertEquals(View.VISIBLE, main.findViewById(R.id.showHelp).getVisibility());
		assertFalse(main.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).getBoolean("isInteractiveAdviceActivated", true));

		// Help brings the panel back on its first tip.
		main.findViewById(R.id.showHelp).performClick();
		TestApp.run(500);
		assertTrue(TestApp.onScreen(tips));
		assertEquals(Html.fromHtml(main.getString(R.string.using_metro_plus_A)).toString(), TestApp.text(main, R.id.infoTextView));
		// Clearing the route leaves the tips panel on screen.
		main.findViewById(R.id.clearRouteButton).performClick();
		assertTrue(TestApp.onScreen(tips));
	}

	/**
	 * Returns the destination field so a caller can fire its editor action; empty strings are
	 * passed for the empty-field cases.
	 */
	private static TextView type(Main main, String from, String to) {
		((TextView) main.findViewById(R.id.startPointAutoCompleteTextView)).setText(from);
		TextView destination = (TextView) main.findViewById(R.id.destinationAutoCompleteTextView);
		destination.setText(to);
		return destination;
	}

	/** Runs the search threads until the button is back, then a little more for the online results. */
	private static void waitForSearch(Main main) {
		// The loop runs 200 ms steps while the search button stays disabled, with a 15 s
		// wall-clock cap so that a stuck search ends the wait instead of hanging.
		long end = System.currentTimeMillis() + 15000;
		do {
			TestApp.run(200);
		} while (!main.findViewById(R.id.searchRouteButton).isEnabled() && System.currentTimeMillis() < end);
		TestApp.run(1500);
	}

	/**
	 * Builds a GPS fix with the given accuracy and feeds it to the shadowed location manager.
	 */
	private static void fix(Main main, double lat, double lon, float accuracy) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		location.setAccuracy(accuracy);
		// The app asks for updates at most every 900 ms of the device clock.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The time fields are set after the clock moves, so this fix is stamped later than any
		// earlier one.
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		TestApp.idle();
	}

	/** The street map is chosen; its hosting, posted by the launcher thread, is left unrun. */
	private static void assertMapChosen(Main main) throws InterruptedException {
		assertEquals(Main.ACTIVITY_GMAP, main.getSelectedActivity().intValue());
		assertFalse(main.findViewById(R.id.gmapButton).isEnabled());
		// The join has no timeout, so the test waits for every thread named LaunchGMapThread to
		// finish.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if ("LaunchGMapThread".equals(thread.getName())) {
				thread.join();
			}
		}
	}

	/**
	 * Idles after the click so the chosen item's effect reaches the views before the next
	 * assertion.
	 */
	private static void menu(int item) {
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
		TestApp.idle();
	}

	private static String message() {
		return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
	}

	private static String types(List<SearchResultEntity> result) {
		StringBuilder s = new StringBuilder();
		for (SearchResultEntity entity : result) {
			s.append(entity.getRouteType()).append(' ');
		}
		return s.toString();
	}

	/**
	 * Only routes of type ligne are matched, by the toString of their switch stations, e.g.
	 * "[Tuileries, Bastille]"; a miss throws an AssertionError listing the whole result.
	 */
	private static int indexOf(List<SearchResultEntity> result, String stations) {
		for (int i = 0; i < result.size(); i++) {
			if ("ligne".equals(result.get(i).getRouteType()) && stations.equals(result.get(i).getSwitchStation().toString())) {
				return i;
			}
		}
		throw new AssertionError(stations + " not in " + result);
	}

	/**
	 * Each item is cast to Favorite; a missing name throws an AssertionError carrying that name.
	 */
	private static int indexOfFavourite(AlertDialog favourites, String name) {
		for (int i = 0; i < favourites.getListView().getAdapter().getCount(); i++) {
			if (((Favorite) favourites.getListView().getAdapter().getItem(i)).getFavoriteName().equals(name)) {
				return i;
			}
		}
		throw new AssertionError(name);
	}
}
