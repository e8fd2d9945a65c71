/*
 * Stand-in for the Navitia journeys web service asked by NavitiaSearchService: answers
 * journeys.json?origin=coord:lon:lat&destination=coord:lon:lat&datetime=yyyyMMddTHHmm with one
 * journey worked out from the two points: a walk to a bus stop a tenth of the way, a bus ride to a
 * stop a tenth of the way before the destination, and a walk; times from the straight-line
 * distances at walking and bus speeds.
 */
package standin;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import com.sun.net.httpserver.HttpServer;

public class JourneysStandIn {

	static final double WALK_METERS_PER_MINUTE = 5000 / 60.0;
	static final double BUS_METERS_PER_MINUTE = 15000 / 60.0;

	public static HttpServer start(int port) throws IOException {
		// No token is checked; the Navitia API asks for an authorization token with each request.
		return StandIns.start(port, exchange -> {
			Map<String, String> query = StandIns.query(exchange);
			double[] origin = coord(query.get("origin"));
			double[] destination = coord(query.get("destination"));
			if (!exchange.getRequestURI().getPath().endsWith("/journeys.json") || origin == null || destination == null) {
				StandIns.reply(exchange, 404, "text/plain", new byte[0]);
				return;
			}
			Date start;
			try {
				start = new SimpleDateFormat("yyyyMMdd'T'HHmm").parse(query.get("datetime"));
			} catch (ParseException | NullPointerException e) {
				start = new Date();
			}
			double[] firstStop = between(origin, destination, 0.1);
			double[] lastStop = between(origin, destination, 0.9);
			int walk = (int) distance(origin, firstStop);
			int ride = (int) distance(firstStop, lastStop);
			Date boarding = plusMinutes(start, walk / WALK_METERS_PER_MINUTE);
			Date alighting = plusMinutes(boarding, ride / BUS_METERS_PER_MINUTE);
			Date arrival = plusMinutes(alighting, walk / WALK_METERS_PER_MINUTE);
			Map<String, Object> firstStopPlace = stopPlace(firstStop);
			Map<String, Object> lastStopPlace = stopPlace(lastStop);

			Map<String, Object> display = new LinkedHashMap<String, Object>();
			display.put("code", "Bus");
			display.put("headsign", lastStopPlace.get("name"));
			display.put("network", "Bus");
			display.put("physical_mode", "Bus");
			Map<String, Object> busSection = section("PUBLIC_TRANSPORT", boarding, alighting, firstStopPlace, lastStopPlace);
			busSection.put("pt_display_informations", display);
			busSection.put("stop_date_times", new Object[] { stopTime(firstStopPlace, boarding), stopTime(lastStopPlace, alighting) });

			Map<String, Object> journey = new LinkedHashMap<String, Object>();
			journey.put("departure_date_time", format(start));
			journey.put("arrival_date_time", format(arrival));
			// Sent as a string of seconds; Navitia gives duration as a number.
			journey.put("duration", String.valueOf((arrival.getTime() - start.getTime()) / 1000));
			journey.put("sections", new Object[] {
					walkSection(start, boarding, addressPlace(origin), firstStopPlace, origin, firstStop, walk),
					busSection,
					walkSection(alighting, arrival, lastStopPlace, addressPlace(destination), lastStop, destination, walk) });
			Map<String, Object> response = new LinkedHashMap<String, Object>();
			response.put("response_type", "ITINERARY_FOUND");
			// Always exactly one journey; Navitia usually proposes several.
			response.put("journeys", new Object[] { journey });
			StandIns.replyJson(exchange, 200, response);
		});
	}

	/** "coord:lon:lat" to {lat, lon}, or null. */
	private static double[] coord(String value) {
		String[] parts = value == null ? new String[0] : value.split(":");
		try {
			return parts.length == 3 ? new double[] { Double.parseDouble(parts[2]), Double.parseDouble(parts[1]) } : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static double[] between(double[] from, double[] to, double part) {
		return new double[] { from[0] + (to[0] - from[0]) * part, from[1] + (to[1] - from[1]) * part };
	}

	/** Great-circle distance in metres. */
	static double distance(double[] a, double[] b) {
		double dLat = Math.toRadians(b[0] - a[0]);
		double dLon = Math.toRadians(b[1] - a[1]);
		double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	private static Date plusMinutes(Date date, double minutes) {
		return new Date(date.getTime() + Math.round(minutes * 60000));
	}

	private static String format(Date date) {
		return new SimpleDateFormat("yyyyMMdd'T'HHmmss").format(date);
	}

	private static Map<String, Object> gps(double[] point) {
		Map<String, Object> coord = new LinkedHashMap<String, Object>();
		coord.put("lat", String.format(Locale.ROOT, "%.6f", point[0]));
		coord.put("lon", String.format(Locale.ROOT, "%.6f", point[1]));
		return coord;
	}

	private static String name(double[] point) {
		return String.format(Locale.ROOT, "%.5f, %.5f", point[0], point[1]);
	}

	private static Map<String, Object> addressPlace(double[] point) {
		Map<String, Object> address = new LinkedHashMap<String, Object>();
		address.put("coord", gps(point));
		Map<String, Object> place = new LinkedHashMap<String, Object>();
		place.put("name", name(point));
		place.put("address", address);
		return place;
	}

	private static Map<String, Object> stopPlace(double[] point) {
		Map<String, Object> stopPoint = new LinkedHashMap<String, Object>();
		stopPoint.put("name", "Arr\u00eat " + name(point));
		stopPoint.put("coord", gps(point));
		Map<String, Object> place = new LinkedHashMap<String, Object>();
		place.put("name", stopPoint.get("name"));
		place.put("stop_point", stopPoint);
		return place;
	}

	private static Map<String, Object> stopTime(Map<String, Object> stopPlace, Date date) {
		Map<String, Object> stopTime = new LinkedHashMap<String, Object>();
		stopTime.put("arrival_date_time", format(date));
		stopTime.put("departure_date_time", format(date));
		stopTime.put("stop_point", stopPlace.get("stop_point"));
		return stopTime;
	}

	private static Map<String, Object> section(String type, Date begin, Date end, Map<String, Object> from, Map<String, Object> to) {
		Map<String, Object> section = new LinkedHashMap<String, Object>();
		section.put("type", type);
		section.put("begin_date_time", format(begin));
		section.put("end_date_time", format(end));
		section.put("origin", from);
		section.put("destination", to);
		return section;
	}

	private static Map<String, Object> walkSection(Date begin, Date end, Map<String, Object> from, Map<String, Object> to, double[] a, double[] b, int length) {
		Map<String, Object> pathItem = new LinkedHashMap<String, Object>();
		pathItem.put("name", to.get("name"));
		pathItem.put("length", length);
		Map<String, Object> street = new LinkedHashMap<String, Object>();
		street.put("mode", "Walking");
		street.put("length", length);
		street.put("coordinates", new Object[] { gps(a), gps(b) });
		street.put("path_items", new Object[] { pathItem });
		Map<String, Object> section = section("STREET_NETWORK", begin, end, from, to);
		section.put("street_network", street);
		return section;
	}
}
