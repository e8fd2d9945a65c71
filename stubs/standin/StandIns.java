/*
 * Starts the four stand-ins of the outside web services on 127.0.0.1 and free ports and prints
 * their base addresses; also holds the few helpers they share.
 */
package standin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class StandIns {

	/** Folder of the stand-ins' data files, relative to the project root. */
	public static final String FOLDER = "stubs/";

	public static void main(String[] args) throws IOException {
		System.out.println("geocoding " + base(GeocodingStandIn.start(0)));
		System.out.println("journeys  " + base(JourneysStandIn.start(0)));
		System.out.println("velib     " + base(VelibStandIn.start(0)));
		System.out.println("update    " + base(UpdateStandIn.start(0)));
	}

	public static String base(HttpServer server) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	static HttpServer start(int port, HttpHandler handler) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", handler);
		server.start();
		return server;
	}

	static Map<String, String> query(HttpExchange exchange) {
		Map<String, String> result = new HashMap<String, String>();
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			for (String pair : query.split("&")) {
				int i = pair.indexOf('=');
				if (i > 0) {
					result.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return result;
	}

	static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	static void replyJson(HttpExchange exchange, int status, Object json) throws IOException {
		reply(exchange, status, "application/json; charset=UTF-8", new ObjectMapper().writeValueAsBytes(json));
	}
}
