// Replacement for the feed server at http://feeds.example/, which can't be had here. proxy() points
// the JVM's http.proxyHost and http.proxyPort at it, so the app's own addresses reach it unchanged.
// It serves the files under stubs/server/data by path, and makes each rss.xml from the items.txt
// beside it (date, views, link, title a line): posts=N gives the N newest items; with sortby=popular,
// the N most viewed within period weekly (7 days) or monthly (30 days) before the newest item, or
// of all (top).
package feedserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FeedServer implements HttpHandler {
	public static final String DATA = "stubs/server/data";

	/** Texts served instead of the data files, by path: a test's variants of a file. */
	public final Map<String, String> replaced = new ConcurrentHashMap<String, String>();
	private final HttpServer server;

	public FeedServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this);
		server.start();
	}

	public void proxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	public void stop() {
		server.stop(0);
	}

	public void handle(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		String path = uri.getPath();
		File file = new File(DATA + path);
		File itemsFile = new File(file.getParentFile(), "items.txt");
		byte[] body = null;
		if (replaced.containsKey(path))
			body = replaced.get(path).getBytes(StandardCharsets.UTF_8);
		else if (path.endsWith("/rss.xml") && itemsFile.isFile())
			body = rss(itemsFile, query(uri.getRawQuery())).getBytes(StandardCharsets.UTF_8);
		else if (file.isFile())
			body = Files.readAllBytes(file.toPath());
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
		}
		exchange.close();
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> query = new HashMap<String, String>();
		if (raw != null)
			for (String pair : raw.split("&")) {
				int equals = pair.indexOf('=');
				if (equals > 0)
					query.put(pair.substring(0, equals), pair.substring(equals + 1));
			}
		return query;
	}

	private static String rss(File itemsFile, Map<String, String> query) throws IOException {
		List<String[]> items = new ArrayList<String[]>();
		LocalDate newest = LocalDate.MIN;
		for (String line : Files.readAllLines(itemsFile.toPath(), StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty())
				continue;
			String[] item = line.split("\t", 4);
			items.add(item);
			LocalDate date = LocalDate.parse(item[0]);
			if (date.isAfter(newest))
				newest = date;
		}
		if ("popular".equals(query.get("sortby"))) {
			String period = query.get("period");
			LocalDate from = "weekly".equals(period) ? newest.minusDays(7) : "monthly".equals(period) ? newest.minusDays(30) : LocalDate.MIN;
			List<String[]> within = new ArrayList<String[]>();
			for (String[] item : items)
				if (!LocalDate.parse(item[0]).isBefore(from))
					within.add(item);
			items = within;
			items.sort(Comparator.comparing((String[] item) -> Integer.parseInt(item[1])).reversed());
		} else {
			items.sort(Comparator.comparing((String[] item) -> item[0]).reversed());
		}
		int posts = query.containsKey("posts") ? Integer.parseInt(query.get("posts")) : 20;
		StringBuilder rss = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel>\n");
		for (String[] item : items.subList(0, Math.min(posts, items.size())))
			rss.append("<item><title>").append(escape(item[3])).append("</title><link>").append(escape(item[2]))
					.append("</link><pubDate>").append(item[0]).append("</pubDate></item>\n");
		return rss.append("</channel></rss>\n").toString();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
