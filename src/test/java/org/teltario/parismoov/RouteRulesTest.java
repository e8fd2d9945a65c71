/*
 * Runs CommonSearchRouteService, SortResultManager and TravelTimeService directly on the network
 * Main loads, and checks directions, changes, loop halves, branches, travel times and route types.
 * routes searches between two single stations; route picks one result by the string of its switch
 * stations and fails with the whole list if it is missing. Tests that change speeds or transport
 * options commit SharedPreferences and then call initOptionsValues, so OptionsManager reads the
 * new values before the next search.
 */
package org.teltario.parismoov;

import static org.junit.Assert.*;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.teltario.parismoov.controller.manager.OptionsManager;
import org.teltario.parismoov.controller.manager.RouteManager;
import org.teltario.parismoov.controller.manager.SortResultManager;
import org.teltario.parismoov.data.TransportNetworkDataProvider;
import org.teltario.parismoov.model.result.LineResultEntity;
import org.teltario.parismoov.model.result.SearchResultEntity;
import org.teltario.parismoov.model.transport.Station;
import org.teltario.parismoov.services.gps.GpsConversionService;
import org.teltario.parismoov.services.transport.CommonSearchRouteService;
import org.teltario.parismoov.services.transport.TravelTimeService;

/** The rules the route search rests on, on the network of data.xml as Main loads it. */
@RunWith(RobolectricTestRunner.class)
public class RouteRulesTest {

	private Main main;

	@Before
	public void startWithTheShippedNetwork() throws Exception {
		// A fresh Main before each test loads the network and options anew.
		main = TestApp.startMain();
	}

	@Test
	public void directRouteRidesTowardsTheTerminusOfTravel() throws Exception {
		// Only two switch stations means a ride on one line with no change.
		SearchResultEntity east = route(routes("Tuileries", "Bastille"), "[Tuileries, Bastille]");
		assertEquals("1", east.getLine(0).getId());
		assertEquals("Château de Vincennes", east.getLine(0).getDirection());
		assertEquals("7 stations", east.getTextResultHeader());
		// The reverse ride on the same line heads to the other terminus.
		assertEquals("La Défense", route(routes("Bastille", "Tuileries"), "[Bastille, Tuileries]").getLine(0).getDirection());
	}

	@Test
	public void twoAndThreeLineRoutesChangeWhereLinesCross() throws Exception {
		List<SearchResultEntity> found = routes("Tuileries", "Jaurès");
		SearchResultEntity two = route(found, "[Tuileries, Bastille, Jaurès]");
		assertEquals("[1, 5]", two.getLinesIds().toString());
		assertEquals("Bobigny - Pablo Picasso", two.getLine(1).getDirection());
		assertEquals("1 changement(s), 16 stations", two.getTextResultHeader());
		SearchResultEntity three = route(found, "[Tuileries, Châtelet, Gare de l'Est, Jaurès]");
		assertEquals("[1, 4, 5]", three.getLinesIds().toString());
		assertEquals("Porte de Clignancourt", three.getLine(1).getDirection());
		// Riding line 4 past Gare de l'Est to change at Gare du Nord is dropped: line 5 was at hand before.
		route(found, "[Tuileries, Châtelet, Gare du Nord, Jaurès]");
		List<SearchResultEntity> kept = SortResultManager.getInstance().resultSortPreExecution(found);
		// Two routes remain, the one-change and the two-change routes.
		assertEquals(2, kept.size());
		assertFalse(kept.toString().contains("Gare du Nord"));
	}

	@Test
	public void wayRestrictionKeepsEachHalfOfTheLoopToItsDirection() throws Exception {
		SearchResultEntity out = route(routes("Louis Blanc", "Botzaris"), "[Louis Blanc, Botzaris]");
		assertEquals("7bw1", out.getLine(0).getId());
		assertEquals("Pré-Saint-Gervais", out.getLine(0).getDirection());
		assertEquals("7bw2", route(routes("Botzaris", "Louis Blanc"), "[Botzaris, Louis Blanc]").getLine(0).getId());
		List<SearchResultEntity> aroundTheLoop = routes("Jaurès", "Danube");
		// Going round the loop gives one route that stays on the loop's two halves and changes at
		// Pré-Saint-Gervais.
		assertEquals(1, aroundTheLoop.size());
		assertEquals("[7bw1, 7bw2]", route(aroundTheLoop, "[Jaurès, Pré-Saint-Gervais, Danube]").getLinesIds().toString());
	}

	@Test
	public void directConnectionsContinueOnTheBranchWithoutChange() throws Exception {
		List<SearchResultEntity> found = routes("Châtelet", "Villejuif - Louis Aragon");
		assertEquals(1, found.size());
		SearchResultEntity branch = route(found, "[Châtelet, Villejuif - Louis Aragon]");
		LineResultEntity ride = branch.getLine(0);
		assertEquals(1, branch.getRouteLineCount());
		assertEquals("Villejuif - Louis Aragon", ride.getDirection());
		// Through the fork the ride goes on along 7w2 without a change, so it still counts as one
		// line.
		assertEquals(Arrays.asList("7w2"), ride.getForkedLinesWithoutChange());
		assertEquals("[Maison Blanche]", ride.getForkedStationsWithoutChange().toString());
		assertEquals("14 stations", branch.getTextResultHeader());
		// 7w2 connects to 7w1 only: from one branch to the other is a change at the fork.
		SearchResultEntity across = route(routes("Villejuif - Louis Aragon", "Mairie d'Ivry"), "[Villejuif - Louis Aragon, Maison Blanche, Mairie d'Ivry]");
		assertEquals("[7w2, 7w3]", across.getLinesIds().toString());
		assertEquals("La Courneuve - 8 Mai 1945", across.getLine(0).getDirection());
	}

	@Test
	public void travelTimeComesFromSpeedsAndWaits() throws Exception {
		// Speed 20 and wait 4 are the values the default options give, as this check shows.
		assertTimes(20, 4);
		main.getSharedPreferences(OptionsManager.PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(OptionsManager.AVERAGE_SPEED_METRO, 40)
				.putInt(OptionsManager.AVERAGE_WAIT_TIME_METRO, 1).commit();
		// The committed values reach OptionsManager only through this reload.
		OptionsManager.getInstance().initOptionsValues(main);
		assertTimes(40, 1);
		searchTypes();
		for (SearchResultEntity entity : RouteManager.getInstance().getResult()) {
			if ("AUTOLIB".equals(entity.getRouteType())) {
				// An AUTOLIB leg uses the approximated distance between its two switch stations,
				// matched exactly.
				assertEquals(TravelTimeService.getInstance().calculateWayApproximatedDistance(entity.getSwitchStation(0), entity.getSwitchStation(1)),
						entity.getTravelTimeAndDistance().get(0)[0], 0);
			}
		}
	}

	@Test
	public void resultsFollowTheTransportOptions() throws Exception {
		// TreeSet sorts the types, upper case before lower, so "ligne" comes last.
		assertEquals("AUTOLIB VELIB WALK ligne", searchTypes());
		main.getSharedPreferences(OptionsManager.PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(OptionsManager.IS_VELIB_ACTIVATED, false)
				.putBoolean(OptionsManager.IS_WALK_ACTIVATED, false).commit();
		OptionsManager.getInstance().initOptionsValues(main);
		// With Vélib and walk off, only AUTOLIB and metro routes come back.
		assertEquals("AUTOLIB ligne", searchTypes());
	}

	/** Each leg takes its distance along its line at the metro speed, rounded to the minute, plus one wait. */
	private void assertTimes(int speed, int wait) throws Exception {
		for (String stations : new String[] { "[Tuileries, Bastille]", "[Tuileries, Bastille, Jaurès]" }) {
			// Strips the brackets and splits the station names; the first and last are the search
			// ends.
			String[] names = stations.substring(1, stations.length() - 1).split(", ");
			SearchResultEntity entity = route(SortResultManager.getInstance().resultSortPostExecution(routes(names[0], names[names.length - 1])), stations);
			double expected = 0;
			for (int i = 0; i < entity.getTravelTimeAndDistance().size(); i++) {
				double[] leg = entity.getTravelTimeAndDistance().get(i);
				assertEquals(TravelTimeService.getInstance().calculateWayExactDistance(entity.getSwitchStation(i), entity.getSwitchStation(i + 1),
						entity.getLine(i)), leg[0], 0);
				// Each leg is over 1 km, so a wrong unit would show.
				assertTrue(leg[0] > 1000);
				// Worked: a 3200 m leg at 20 km/h takes 3.2 / 20 × 60 = 9.6, rounded to 10
				// minutes, plus a 4-minute wait gives 14.
				expected += Math.round(leg[0] / 1000 / speed * 60) + wait;
			}
			assertEquals(expected, entity.getTravelTime(), 0);
		}
	}

	/** The route types of a search from Tuileries to Bastille with both ends as addresses, as the search dialogs hand it on. */
	private String searchTypes() throws Exception {
		List<Station> from = stations("Tuileries"), to = stations("Bastille");
		// Both ends are also passed as addresses made from the same stations.
		RouteManager.getInstance().executeSearchRoute(from, to, GpsConversionService.getInstance().convertStationToAddress(from.get(0)),
				GpsConversionService.getInstance().convertStationToAddress(to.get(0)));
		SortedSet<String> types = new TreeSet<String>();
		for (SearchResultEntity entity : RouteManager.getInstance().getResult()) {
			types.add(entity.getRouteType());
		}
		return String.join(" ", types);
	}

	private static List<SearchResultEntity> routes(String from, String to) throws Exception {
		return CommonSearchRouteService.getInstance().searchRoute(stations(from), stations(to), 0);
	}

	private static List<Station> stations(String name) {
		Station station = TransportNetworkDataProvider.getInstance().searchStation(name);
		assertNotNull(name, station);
		// A mutable list holding the one station, failing first with the name if the station is
		// not found.
		return new ArrayList<Station>(Arrays.asList(station));
	}

	private static SearchResultEntity route(List<SearchResultEntity> found, String stations) {
		for (SearchResultEntity entity : found) {
			// Matches on the list's toString, e.g. "[Tuileries, Bastille]", so names and order
			// must match exactly.
			if (stations.equals(entity.getSwitchStation().toString())) {
				return entity;
			}
		}
		throw new AssertionError(stations + " not in " + found);
	}
}
