/*
 * Stand-in for the update server read by UpdateServices from BASE_URL: serves the files of
 * stubs/update/ (timestamps, encoded data.xml, promotional image, redirection) as they are.
 */
package standin;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import com.sun.net.httpserver.HttpServer;

public class UpdateStandIn {

	public static HttpServer start(int port) throws IOException {
		return StandIns.start(port, exchange -> {
			String path = exchange.getRequestURI().getPath();
			Path file = Paths.get(StandIns.FOLDER + "update", path.substring(path.lastIndexOf('/') + 1));
			if (path.endsWith("/") || !Files.isRegularFile(file)) {
				StandIns.reply(exchange, 404, "text/plain", new byte[0]);
			} else {
				StandIns.reply(exchange, 200, "application/octet-stream", Files.readAllBytes(file));
			}
		});
	}
}
