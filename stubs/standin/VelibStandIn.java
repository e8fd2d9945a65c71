/*
 * Stand-in for the JCDecaux bike-station web service asked by VelibRESTService: answers
 * stations/{number} with the row of that number in stubs/velib-stations.txt
 * ("number;status;bike_stands;available_bikes;name" lines); an unknown number gets 404.
 */
package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpServer;

public class VelibStandIn {

	public static HttpServer start(int port) throws IOException {
		final List<String> lines = Files.readAllLines(Paths.get(StandIns.FOLDER + "velib-stations.txt"), StandardCharsets.UTF_8);
		return StandIns.start(port, exchange -> {
			String path = exchange.getRequestURI().getPath();
			int i = path.lastIndexOf("/stations/");
			String number = i < 0 ? "" : path.substring(i + "/stations/".length());
			// No apiKey or contract parameter is checked; the JCDecaux API requires both for a
			// station.
			for (String line : lines) {
				String[] fields = line.split(";", 5);
				if (fields.length == 5 && fields[0].equals(number)) {
					int stands = Integer.parseInt(fields[2]);
					int bikes = Integer.parseInt(fields[3]);
					// No contract_name, address or position field, which the JCDecaux station
					// answer carries.
					Map<String, Object> station = new LinkedHashMap<String, Object>();
					station.put("number", Integer.parseInt(number));
					station.put("name", fields[4]);
					station.put("status", fields[1]);
					station.put("bike_stands", stands);
					station.put("available_bike_stands", stands - bikes);
					station.put("available_bikes", bikes);
					// Fixed for every station here; the JCDecaux API reports banking and bonus for
					// each station.
					station.put("banking", true);
					station.put("bonus", false);
					station.put("last_update", System.currentTimeMillis());
					StandIns.replyJson(exchange, 200, station);
					return;
				}
			}
			StandIns.reply(exchange, 404, "application/json; charset=UTF-8", "{\"error\":\"Station not found\"}".getBytes(StandardCharsets.UTF_8));
		});
	}
}
