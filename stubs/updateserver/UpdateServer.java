// Stand-in for the maker's update server, which the app's update check (com.lanvanex.storage.
// UpdateChecker) asks with GET <base URL>vc.php?app_id=<package>. It answers with the update data
// that a JSON file gives for that app id, an object {"dmsg": dialog text (HTML), "vc": newest
// versionCode, "nTitle", "nMsg": notification title and text, "nu": days to the next check}; the
// file maps app ids to such objects and is read afresh at every request. An unknown app id gets 404.
// Start: java stubs/updateserver/UpdateServer.java [port] [file]
// (defaults 8080 and stubs/updateserver/updates.json; it listens on 127.0.0.1 only).
package updateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public final class UpdateServer {

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		File data = new File(args.length > 1 ? args[1] : "stubs/updateserver/updates.json");
		start(port, data);
		System.out.println("Update server on http://127.0.0.1:" + port + "/vc.php?app_id=... with " + data);
	}

	/** Listens on 127.0.0.1 at port (0: a free one); stop it with stop(0). */
	public static HttpServer start(int port, final File data) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/vc.php", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String appId = "";
				String query = exchange.getRequestURI().getQuery();
				System.out.println("GET " + exchange.getRequestURI());
				for (String param : (query == null ? "" : query).split("&"))
					if (param.startsWith("app_id="))
						appId = param.substring(7);
				String answer = find(new String(Files.readAllBytes(data.toPath()), "UTF-8"), appId);
				byte[] body = (answer == null ? "unknown app_id" : answer).getBytes("UTF-8");
				exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
				exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		return server;
	}

	/** The object that the file's top-level key appId names, as text; null when there is none. */
	static String find(String json, String appId) {
		String key = null;
		int depth = 0, start = -1;
		for (int i = 0; i < json.length(); i++) {
			char c = json.charAt(i);
			if (c == '"') {
				int end = i + 1;
				while (json.charAt(end) != '"')
					end += json.charAt(end) == '\\' ? 2 : 1;
				if (depth == 1)
					key = json.substring(i + 1, end);
				i = end;
			} else if (c == '{' && ++depth == 2 && appId.equals(key)) {
				start = i;
			} else if (c == '}' && --depth == 1 && start >= 0) {
				return json.substring(start, i + 1);
			}
		}
		return null;
	}
}
