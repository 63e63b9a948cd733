// Stand-in for the app's server: the .aspx pages, held in memory and seeded from /backend/data.json.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Backend {
	/** One page: the reply is sent as JSON, or as text/plain when it is a String. */
	interface Page {
		Object answer(Req r) throws IOException;
	}

	/** "getmember.aspx/province" (file name/type, lower case), or just "update.aspx". */
	static final Map<String, Page> PAGES = new HashMap<>();
	static {
		AppPages.register(PAGES);
		MemberPages.register(PAGES);
		HomePages.register(PAGES);
		StockPages.register(PAGES);
		AccountPages.register(PAGES);
		CompanyPages.register(PAGES);
		CatalogPages.register(PAGES);
		PurchasePages.register(PAGES);
		NewsPages.register(PAGES);
		MessagePages.register(PAGES);
		ReleasePages.register(PAGES);
	}

	static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
	private static Backend instance;

	private final HttpServer server;
	private final Map<String, List<Map<String, Object>>> tables;
	private final Map<String, String> once = new HashMap<>();
	final Path files;

	private Backend() throws IOException {
		try (InputStreamReader in = new InputStreamReader(Backend.class.getResourceAsStream("/backend/data.json"), StandardCharsets.UTF_8)) {
			tables = GSON.fromJson(in, new TypeToken<Map<String, List<Map<String, Object>>>>() {}.getType());
		}
		// A seed date written "today-N hh:mm:ss" is N days before the day the backend starts, so recent rows stay recent.
		for (List<Map<String, Object>> rows : tables.values()) {
			for (Map<String, Object> row : rows) {
				row.replaceAll((k, v) -> v instanceof String && ((String) v).startsWith("today-")
						? LocalDate.now().minusDays(Long.parseLong(((String) v).substring(6).split(" ")[0])) + ((String) v).substring(((String) v).indexOf(' '))
						: v);
			}
		}
		files = Files.createTempDirectory("backend");
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
		AppPages.init(this);
		HomePages.init(this);
	}

	public static synchronized Backend start() {
		if (instance == null) {
			try {
				instance = new Backend();
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return instance;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** The live rows of a store table (created empty when new). */
	public List<Map<String, Object>> table(String name) {
		return tables.computeIfAbsent(name, k -> new ArrayList<>());
	}

	/** The next request to the page (a PAGES key, "getmember.aspx/province") is answered with this text, an error page say. */
	public synchronized void replyOnce(String page, String text) {
		once.put(page, text);
	}

	/** Absolute URL under which a file of the files folder is served. */
	String url(String file) {
		return "http://127.0.0.1:" + port() + "/files/" + file;
	}

	/** Adds a row with the next free id of its table; returns it. */
	Map<String, Object> insert(String table, Map<String, Object> row) {
		long max = 0;
		for (Map<String, Object> r : table(table)) {
			max = Math.max(max, Long.parseLong(String.valueOf(r.get("id"))));
		}
		Map<String, Object> added = new LinkedHashMap<>();
		added.put("id", String.valueOf(max + 1));
		added.putAll(row);
		table(table).add(added);
		return added;
	}

	/** Rows whose key holds the value (compared as text). */
	List<Map<String, Object>> rows(String table, String key, Object value) {
		List<Map<String, Object>> found = new ArrayList<>();
		for (Map<String, Object> r : table(table)) {
			if (String.valueOf(r.get(key)).equals(String.valueOf(value))) {
				found.add(r);
			}
		}
		return found;
	}

	/** The user's row with that id, or null. */
	Map<String, Object> own(String table, Object id, String user) {
		for (Map<String, Object> r : rows(table, "id", id)) {
			if (String.valueOf(r.get("userId")).equals(user)) {
				return r;
			}
		}
		return null;
	}

	static Map<String, Object> status(boolean ok, String info) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("status", ok ? "1" : "0");
		m.put("info", info);
		return m;
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/files/")) {
				Path f = files.resolve(path.substring(7)).normalize();
				if (f.startsWith(files) && Files.isRegularFile(f)) {
					send(ex, 200, "application/octet-stream", Files.readAllBytes(f));
				} else {
					send(ex, 404, "text/plain; charset=utf-8", new byte[0]);
				}
				return;
			}
			Req r = new Req(this, ex);
			String name = path.substring(path.lastIndexOf('/') + 1).toLowerCase();
			String type = r.get("type");
			String key = type == null ? name : name + "/" + type.toLowerCase();
			String given;
			synchronized (this) {
				given = once.containsKey(key) ? once.remove(key) : once.remove(name);
			}
			if (given != null) {
				send(ex, 200, "text/html; charset=utf-8", given.getBytes(StandardCharsets.UTF_8));
				return;
			}
			Page page = type == null ? null : PAGES.get(name + "/" + type.toLowerCase());
			if (page == null) {
				page = PAGES.get(name);
			}
			if (page == null) {
				System.out.println("backend: no page " + ex.getRequestURI());
				send(ex, 404, "text/plain; charset=utf-8", new byte[0]);
				return;
			}
			Object reply = page.answer(r);
			if (reply instanceof String) {
				String text = ((String) reply).startsWith("<!DOCTYPE html>") ? "text/html" : "text/plain";
				send(ex, 200, text + "; charset=utf-8", ((String) reply).getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException | IOException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) {
		System.out.println("backend on 127.0.0.1 port " + start().port());
	}
}
