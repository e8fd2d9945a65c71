/*
 * Exercises the options screen and the route screen's deck buttons through Main and checks what
 * OptionsManager, RouteManager and TransportNetworkDataProvider hold afterwards. open expands one
 * ExpandableListView group and returns its content; drag, press and thumbX turn a progress value
 * into touches on a SeekBar; search runs a Bastille to Nation search; has and fastest filter its
 * results. A theme change or reset finishes Main with an intent back to the options, and restarted
 * builds that next Main so the values it reads can be compared.
 */
package org.teltario.parismoov;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.teltario.parismoov.controller.manager.OptionsManager;
import org.teltario.parismoov.controller.manager.RouteManager;
import org.teltario.parismoov.data.TransportNetworkDataProvider;
import org.teltario.parismoov.model.result.SearchResultEntity;

/** Job 12: the options screen and the options deck of the route screen. */
@RunWith(RobolectricTestRunner.class)
public class OptionsTest {

	@Test
	public void everyGroupOpensAloneAndTheLanguageGroupShowsItsEntry() throws Exception {
		Main main = TestApp.startPastInterstitial();
		ExpandableListView list = openOptions(main);
		// After each group opens, every earlier group must have closed, so only one is ever
		// expanded.
		for (int group = 0; group < list.getExpandableListAdapter().getGroupCount(); group++) {
			assertTrue(open(list, group).isShown());
			for (int other = 0; other < group; other++) {
				assertFalse(list.isGroupExpanded(other));
			}
		}
		// Group 5 holds the language entry; a width above zero shows it was laid out, not only
		// inflated.
		Spinner language = (Spinner) open(list, 5).findViewById(R.id.languageSpinner);
		assertTrue(language.getWidth() > 0);
		assertEquals("Français", ((TextView) language.getSelectedView()).getText().toString());
		// Opening the language group must neither finish Main nor start a new activity.
		assertFalse("no restart", main.isFinishing());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void metroAndOnlineOffDropTheirRoutesAndTheDeckShowsIt() throws Exception {
		Main main = TestApp.startPastInterstitial();
		// Baseline: the search yields a metro route and a route from the NAVITIA provider.
		assertTrue(has(search(main), "ligne", null) && has(RouteManager.getInstance().getResult(), null, "NAVITIA"));

		View transport = open(openOptions(main), 0);
		// Each click turns its option off, as the emptied referential and the off drawables below
		// show.
		transport.findViewById(R.id.ConnectionActivated).performClick();
		transport.findViewById(R.id.metroActivated).performClick();
		assertTrue(TransportNetworkDataProvider.getInstance().getMetropolitanReferential().isEmpty());
		main.findViewById(R.id.routesButton).performClick();
		TestApp.idle();
		assertDrawn(main, R.id.deckbuttonmetro, R.drawable.deck_button_metro_off);
		assertDrawn(main, R.id.deckbuttonconnection, R.drawable.deck_button_connection_off);
		List<SearchResultEntity> result = search(main);
		assertFalse(result.isEmpty());
		// With both off, no metro route and no NAVITIA result is left, yet the search still finds
		// routes.
		assertFalse(has(result, "ligne", null) || has(result, null, "NAVITIA"));
	}

	@Test
	public void mapFlagsDefaultMapAndRotationAreKeptWhereTheyAreRead() throws Exception {
		Main main = TestApp.startPastInterstitial();
		ExpandableListView list = openOptions(main);
		View map = open(list, 1);
		map.findViewById(R.id.networkDisplayed).performClick();
		map.findViewById(R.id.switchStationsDisplayed).performClick();
		// Turning the stations option off hides the sub-options below it.
		assertEquals(View.GONE, map.findViewById(R.id.subOptions).getVisibility());
		((Spinner) open(list, 2).findViewById(R.id.defaultBitmapSpinner)).setSelection(3);
		CheckBox rotation = (CheckBox) open(list, 4).findViewById(R.id.rotationActivated);
		// Rotation starts locked to no sensor; the checkbox switches it to sensor at once.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR, main.getRequestedOrientation());
		rotation.performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, main.getRequestedOrientation());

		// A new Main reads back what the options screen stored; the asserted flags, default map
		// and orientation must all have survived.
		Main next = TestApp.startMain();
		OptionsManager options = OptionsManager.getInstance();
		assertTrue(options.isNetworkDisplayed());
		assertFalse(options.isSwitchStationsDisplayed() || options.isLineNameDisplayed() || options.isDirectionsDisplayed());
		assertEquals(3, options.getDefaultBitmap());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, next.getRequestedOrientation());
	}

	@Test
	public void aSpeedBarChangesItsLabelAndAfterReleaseTheNextSearch() throws Exception {
		Main main = TestApp.startPastInterstitial();
		// The fastest metro time before the speed change, for comparison with the search after it.
		double before = fastest(search(main), "ligne");

		View speeds = open(openOptions(main), 6);
		SeekBar metro = (SeekBar) speeds.findViewById(R.id.averageSpeedMetroSeekBar);
		drag(metro, 40);
		// Touch positions map to progress only roughly, so only "above 30" is checked for the drag
		// to 40.
		assertTrue(metro.getProgress() > 30);
		assertEquals(String.valueOf(metro.getProgress()), ((TextView) speeds.findViewById(R.id.MetroSpeedTextView)).getText().toString());
		// a press on a thumb lifted without a move keeps the value it shows
		SeekBar walk = (SeekBar) speeds.findViewById(R.id.averageSpeedWalkSeekBar);
		press(walk);
		// Walk speed 5 is both shown and stored in OptionsManager after a press without a move.
		assertEquals(5, walk.getProgress());
		assertEquals(5, OptionsManager.getInstance().getAverageSpeedWalk());
		main.findViewById(R.id.routesButton).performClick();
		TestApp.idle();
		// A higher metro speed must give a shorter fastest metro time.
		assertTrue(fastest(search(main), "ligne") < before);
	}

	@Test
	public void themeAndResetRestartMainOnTheOptionsAndResetBringsBackTheDefaults() throws Exception {
		Main main = TestApp.startPastInterstitial();
		// A string of every option value, taken before anything changes, to compare with after the
		// reset.
		String defaults = values();
		ExpandableListView list = openOptions(main);
		// The header colour under the default theme; the new theme must change it and the reset
		// must restore it.
		int colour = ((TextView) main.findViewById(R.id.optionsHeaderText)).getCurrentTextColor();
		((Spinner) open(list, 3).findViewById(R.id.defaultThemeSpinner)).setSelection(2);
		Main themed = restarted(main);
		assertNotEquals(colour, ((TextView) themed.findViewById(R.id.optionsHeaderText)).getCurrentTextColor());

		list = (ExpandableListView) themed.findViewById(R.id.ExpOptionList);
		// Two changes, one checkbox and one seek bar, so the values differ from the defaults
		// before the reset.
		open(list, 0).findViewById(R.id.VelibActivated).performClick();
		drag((SeekBar) open(list, 6).findViewById(R.id.MetroWaitSeekBar), 10);
		assertNotEquals(defaults, values());
		open(list, 8).findViewById(R.id.resetButton).performClick();
		// The reset kills the process, which ShadowProcess records, and also starts a new Main.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		Main reset = restarted(themed);
		// After the reset both the theme colour and every option value equal the first snapshot.
		assertEquals(colour, ((TextView) reset.findViewById(R.id.optionsHeaderText)).getCurrentTextColor());
		assertEquals(defaults, values());
	}

	@Test
	public void deckButtonsToggleWithAToastRedrawAndRerunTheSearch() throws Exception {
		Main main = TestApp.startPastInterstitial();
		// Baseline: a Vélib route is found before the deck button turns it off.
		assertTrue(has(search(main), "VELIB", null));
		main.findViewById(R.id.deckbuttonvelib).performClick();
		// The toggle reruns the search; the results are read after TestApp.run(1500).
		TestApp.run(1500);
		assertEquals("Trajets en vélib - désactivés", ShadowToast.getTextOfLatestToast());
		assertDrawn(main, R.id.deckbuttonvelib, R.drawable.deck_button_velib_off);
		assertFalse(has(RouteManager.getInstance().getResult(), "VELIB", null));
		// Only Vélib routes go; metro routes remain.
		assertTrue(has(RouteManager.getInstance().getResult(), "ligne", null));

		main.findViewById(R.id.deckbuttongps).performClick();
		// The GPS deck button opens the system location settings instead of toggling anything.
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
		main.findViewById(R.id.deckbuttontram).performClick();
		TestApp.idle();
		// The tram deck button only shows a dialog.
		assertEquals("En cours de d\u00e9veloppement..", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
	}

	static ExpandableListView openOptions(Main main) {
		main.findViewById(R.id.optionsButton).performClick();
		TestApp.idle();
		return (ExpandableListView) main.findViewById(R.id.ExpOptionList);
	}

	/** Taps the group's row and returns the content it shows. */
	static View open(ExpandableListView list, int group) {
		// Selecting the group first scrolls its row into view, so the getChildAt below finds it.
		list.setSelectedGroup(group);
		TestApp.idle();
		// ListView children are only the visible rows, so a flat position is turned into a child
		// index by subtracting the first visible position.
		int row = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
		// The click on the group row expands it, which closes any other open group as the first
		// test checks; the row id passed is the group index.
		list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, group);
		// Flat position of the group's first child, which holds the group's option views.
		int child = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, 0));
		list.setSelection(child);
		TestApp.idle();
		// The child row only if it is on screen; otherwise getChildAt returns null.
		return list.getChildAt(child - list.getFirstVisiblePosition());
	}

	private static void drag(SeekBar bar, int progress) {
		float x = thumbX(bar, progress);
		long now = SystemClock.uptimeMillis();
		// Down at x 0, then a move and an up at the target x: the second number of each step
		// scales x.
		for (int[] step : new int[][] { { MotionEvent.ACTION_DOWN, 0 }, { MotionEvent.ACTION_MOVE, 1 }, { MotionEvent.ACTION_UP, 1 } }) {
			// Touches go along the bar's vertical middle.
			bar.dispatchTouchEvent(MotionEvent.obtain(now, now, step[0], step[1] * x, bar.getHeight() / 2f, 0));
		}
	}

	/** Puts a finger on the thumb and lifts it there. */
	private static void press(SeekBar bar) {
		float x = thumbX(bar, bar.getProgress());
		long now = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
	}

	private static float thumbX(SeekBar bar, int progress) {
		// Worked: padding 16 each side, width 216, max 100, progress 40 gives 16 + 184 × 40 / 100
		// = 89.6.
		return bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * progress / (float) bar.getMax();
	}

	private static Main restarted(Main main) {
		Intent restart = shadowOf(main).getNextStartedActivity();
		assertTrue(main.isFinishing());
		// The restart intent must name the options screen, so the new Main opens on it.
		assertEquals(Main.ACTIVITY_OPTIONS, restart.getIntExtra("selectedActivity", -1));
		// setup runs the activity through create, start and resume.
		Main next = Robolectric.buildActivity(Main.class, restart).setup().get();
		TestApp.run(4500);
		// The disabled options button shows that the new Main is on the options screen.
		assertFalse(next.findViewById(R.id.optionsButton).isEnabled());
		return next;
	}

	private static String values() {
		OptionsManager o = OptionsManager.getInstance();
		List<Object> values = new ArrayList<Object>();
		// The order is fixed, so two snapshots compare equal only when every option matches one
		// for one.
		for (Object value : new Object[] { o.isMetroActivated(), o.isRERActivated(), o.isVelibActivated(), o.isAutolibActivated(),
				o.isConnectionActivated(), o.isStationsNameDisplayed(), o.isSwitchStationsDisplayed(), o.isDirectionsDisplayed(),
				o.isNetworkDisplayed(), o.isLineNameDisplayed(), o.getDefaultTheme(), o.getAverageSpeedMetro(), o.getAverageSpeedRER(),
				o.getAverageSpeedTramway(), o.getAverageSpeedWalk(), o.getAverageSpeedVelib(), o.getAverageSpeedAutolib(),
				o.getAverageWaitTimeMetro(), o.getAverageWaitTimeRER(), o.getAverageWaitTimeTramway(), o.getAverageWaitTimeVelib(),
				o.getAverageWaitTimeAutolib() }) {
			values.add(value);
		}
		return values.toString();
	}

	private static List<SearchResultEntity> search(Main main) {
		((TextView) main.findViewById(R.id.startPointAutoCompleteTextView)).setText("Bastille");
		((TextView) main.findViewById(R.id.destinationAutoCompleteTextView)).setText("Nation");
		// The results are read after TestApp.run(1500).
		main.findViewById(R.id.searchRouteButton).performClick();
		TestApp.run(1500);
		return RouteManager.getInstance().getResult();
	}

	private static boolean has(List<SearchResultEntity> result, String routeType, String provider) {
		for (SearchResultEntity route : result) {
			// A null type or provider matches any route.
			if ((routeType == null || routeType.equals(route.getRouteType())) && (provider == null || provider.equals(route.getResultProvider()))) {
				return true;
			}
		}
		return false;
	}

	private static double fastest(List<SearchResultEntity> result, String routeType) {
		// Double.MAX_VALUE comes back when no route has the type.
		double fastest = Double.MAX_VALUE;
		for (SearchResultEntity route : result) {
			if (routeType.equals(route.getRouteType())) {
				fastest = Math.min(fastest, route.getTravelTime());
			}
		}
		return fastest;
	}

	private static void assertDrawn(Main main, int button, int drawable) {
		// Drawables from the same resource share one constant state, so same identity means the
		// button shows that drawable.
		assertSame(main.getResources().getDrawable(drawable).getConstantState(), main.findViewById(button).getBackground().getConstantState());
	}
}
