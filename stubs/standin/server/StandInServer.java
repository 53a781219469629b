/*
 * Stand-in for the app's backend (root_path in assets/config.properties), which can't be had here.
 * A small HTTP server on this machine that serves the files of a folder (stubs/standin/site):
 * a request for a path answers with the file of that path; a dispatcher request
 * (Constants.DISPATCHER_PATH, "...&node=NAME") answers with the node file nodes/NAME.json.
 * Nothing is answered from code: a missing file is a 404.
 *
 * Start: java -cp target/classes standin.server.StandInServer [siteFolder] [port]
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class StandInServer implements HttpHandler {
	public static final String DEFAULT_SITE = "stubs/standin/site";
	public static final int DEFAULT_PORT = 18239;

	private final File site;
	private final HttpServer server;
	/** Paths (with query) of the requests served, in order. */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	public StandInServer(File site, int port) throws IOException {
		this.site = site;
		this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		this.server.createContext("/", this);
	}

	public StandInServer start() {
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		requests.add(query == null ? path : path + "?" + query);
		File file = fileFor(path, query);
		byte[] body = file != null && file.isFile() ? Files.readAllBytes(file.toPath()) : null;
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", contentType(file.getName()));
		boolean head = "HEAD".equalsIgnoreCase(exchange.getRequestMethod());
		exchange.sendResponseHeaders(200, head ? -1 : body.length);
		if (!head) {
			OutputStream out = exchange.getResponseBody();
			out.write(body);
		}
		exchange.close();
	}

	private File fileFor(String path, String query) throws IOException {
		if (path.equals("/dispatcher") && query != null) {
			for (String pair : query.split("&")) {
				if (pair.startsWith("node=")) {
					return inside(new File(new File(site, "nodes"), URLDecoder.decode(pair.substring(5), "UTF-8") + ".json"));
				}
			}
			return null;
		}
		return inside(new File(site, path));
	}

	// Keeps requests inside the site folder.
	private File inside(File file) throws IOException {
		return file.getCanonicalPath().startsWith(site.getCanonicalPath() + File.separator) ? file : null;
	}

	private static String contentType(String name) {
		if (name.endsWith(".json")) return "application/json; charset=utf-8";
		if (name.endsWith(".png")) return "image/png";
		if (name.endsWith(".txt") || name.endsWith(".lrc")) return "text/plain; charset=utf-8";
		if (name.endsWith(".mp3")) return "audio/mpeg";
		if (name.endsWith(".mp4")) return "video/mp4";
		if (name.endsWith(".apk")) return "application/vnd.android.package-archive";
		return name.contains(".") ? "application/octet-stream" : "text/html; charset=utf-8";
	}

	public static void main(String[] args) throws IOException {
		File site = new File(args.length > 0 ? args[0] : DEFAULT_SITE);
		int port = args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_PORT;
		new StandInServer(site, port).start();
		System.out.println("Stand-in server on http://127.0.0.1:" + port + "/ serving " + site.getAbsolutePath());
	}
}
