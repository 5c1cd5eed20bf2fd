/*
 * Stand-in for the app's servers, which can't be had here: a small HTTP server on the JDK's
 * com.sun.net.httpserver that answers the app's XML queries from the sample records in
 * stubs/data.tsv and serves the pictures under stubs/images by their path. The app reaches it as
 * the JVM's HTTP proxy (http.proxyHost=localhost, http.proxyPort=its port), whatever host a URL
 * names. The user_id and session_key of the sign-in service are ignored.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceStub {
	static final int PAGE_SIZE = 5;
	static final Path DIR = Paths.get("stubs");

	/** Starts the stand-in once per JVM on the port that http.proxyPort names. */
	public static synchronized void start() throws IOException {
		if (System.getProperty("stub.started") != null) return;
		int port = Integer.parseInt(System.getProperty("http.proxyPort"));
		List<String[]> records = new ArrayList<String[]>();
		for (String line : Files.readAllLines(DIR.resolve("data.tsv"), StandardCharsets.UTF_8)) {
			if (!line.isEmpty() && !line.startsWith("#")) records.add(line.split("\t"));
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", exchange -> {
			try {
				answer(exchange, records);
			} finally {
				exchange.close();
			}
		});
		server.start();
		System.setProperty("stub.started", "true");
	}

	static void answer(HttpExchange exchange, List<String[]> records) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		if (path.equals("/get_home_record") || path.equals("/get_tag_activities")) {
			xml.append("<activities>");
			for (String[] a : page(select(records, "activity", query, Map.of("location", 3, "act_category", 4, "tag", 5)), query)) {
				xml.append("<activity>").append(element("id", a[1])).append(element("name", a[2])).append("</activity>");
			}
			xml.append("</activities>");
		} else if (path.equals("/get_tag_stars")) {
			xml.append("<stars>");
			for (String[] s : page(select(records, "star", query, Map.of("tag", 3)), query)) {
				xml.append("<star>").append(element("id", s[1])).append(element("name", s[2])).append("</star>");
			}
			xml.append("</stars>");
		} else if (path.equals("/get_one_activity")) {
			String[] a = find(records, query.get("id"));
			if (a == null) {
				send(exchange, 404, "text/plain", "no such activity".getBytes(StandardCharsets.UTF_8));
				return;
			}
			xml.append("<activity>").append(element("id", a[1])).append(element("name", a[2]))
					.append(element("address", a[6])).append(element("start_time", a[7]))
					.append(element("end_time", a[8])).append(element("picture", a[9]))
					.append(element("description", a[10])).append("</activity>");
		} else {
			Path file = DIR.resolve("images").resolve(path.substring(1)).normalize();
			if (file.startsWith(DIR.resolve("images")) && Files.isRegularFile(file)) {
				send(exchange, 200, "image/png", Files.readAllBytes(file));
			} else {
				send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
			return;
		}
		send(exchange, 200, "text/xml; charset=UTF-8", xml.toString().getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * The records of a kind that pass each filter that the query gives; filters maps a parameter
	 * to the field it checks, and a tags field holds tags split by commas.
	 */
	static List<String[]> select(List<String[]> records, String kind, Map<String, String> query, Map<String, Integer> filters) {
		List<String[]> found = new ArrayList<String[]>();
		next:
		for (String[] r : records) {
			if (!r[0].equals(kind)) continue;
			for (Map.Entry<String, Integer> filter : filters.entrySet()) {
				String wanted = query.get(filter.getKey());
				String field = r[filter.getValue()];
				if (wanted == null) continue;
				if (filter.getKey().equals("tag") ? !Arrays.asList(field.split(",")).contains(wanted) : !field.equals(wanted)) continue next;
			}
			found.add(r);
		}
		return found;
	}

	/** The page that the query's page parameter names (the first when it names none). */
	static List<String[]> page(List<String[]> found, Map<String, String> query) {
		int page = query.containsKey("page") ? Integer.parseInt(query.get("page")) : 1;
		int from = Math.min(found.size(), (page - 1) * PAGE_SIZE);
		return found.subList(from, Math.min(found.size(), from + PAGE_SIZE));
	}

	static String[] find(List<String[]> records, String id) {
		for (String[] r : records) {
			if (r[0].equals("activity") && r[1].equals(id)) return r;
		}
		return null;
	}

	static Map<String, String> query(String raw) {
		Map<String, String> query = new HashMap<String, String>();
		if (raw == null) return query;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return query;
	}

	static String element(String name, String text) {
		String escaped = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		return "<" + name + ">" + escaped + "</" + name + ">";
	}

	static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
