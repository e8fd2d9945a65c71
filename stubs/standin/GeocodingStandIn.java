/*
 * Stand-in for the Google-style geocoding web service asked by GeoCoderSearchService: answers the
 * "address" query with the addresses of stubs/geocode-addresses.txt ("lat;lng;address" lines)
 * that contain every word of the query, ignoring case and accents; no match gives ZERO_RESULTS.
 */
package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpServer;

public class GeocodingStandIn {

	public static HttpServer start(int port) throws IOException {
		final List<String> lines = Files.readAllLines(Paths.get(StandIns.FOLDER + "geocode-addresses.txt"), StandardCharsets.UTF_8);
		return StandIns.start(port, exchange -> {
			// Only the JSON output; the Google Geocoding API also answers on /xml.
			if (!exchange.getRequestURI().getPath().endsWith("/json")) {
				StandIns.reply(exchange, 404, "text/plain", new byte[0]);
				return;
			}
			String address = StandIns.query(exchange).get("address");
			String[] words = normalize(address == null ? "" : address).trim().split(" +");
			List<Object> results = new ArrayList<Object>();
			for (String line : lines) {
				String[] fields = line.split(";", 3);
				// An empty or missing address yields ZERO_RESULTS here; the Google Geocoding API
				// answers INVALID_REQUEST when the address is missing.
				if (fields.length < 3 || words[0].isEmpty() || !containsAll(normalize(fields[2]), words)) {
					continue;
				}
				// Each result holds only formatted_address and geometry.location; the real API
				// also gives address_components, types, place_id and a viewport.
				Map<String, Object> location = new LinkedHashMap<String, Object>();
				location.put("lat", Double.parseDouble(fields[0]));
				location.put("lng", Double.parseDouble(fields[1]));
				Map<String, Object> geometry = new LinkedHashMap<String, Object>();
				geometry.put("location", location);
				Map<String, Object> result = new LinkedHashMap<String, Object>();
				result.put("formatted_address", fields[2]);
				result.put("geometry", geometry);
				results.add(result);
			}
			Map<String, Object> response = new LinkedHashMap<String, Object>();
			response.put("results", results);
			response.put("status", results.isEmpty() ? "ZERO_RESULTS" : "OK");
			StandIns.replyJson(exchange, 200, response);
		});
	}

	private static String normalize(String text) {
		return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase().replaceAll("[^a-z0-9]+", " ");
	}

	private static boolean containsAll(String address, String[] words) {
		for (String word : words) {
			if (!address.contains(word)) {
				return false;
			}
		}
		return true;
	}
}
