// Stand-in for the app's server: the .aspx pages, held in memory and seeded from /backend/data.json.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class Backend {
	/** The hosts the app reaches over HTTPS; the backend's certificate names them. */
	static final String[] TLS_HOSTS = {"www.tradeapp.example", "www.shop.example", "www.market-server.example", "www.trade-app.example",
			"www.mall.example"};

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
	private final HttpsServer tls;
	private final ServerSocket tunnel;
	private final SSLContext ssl;
	private final Map<String, List<Map<String, Object>>> tables;
	private final Map<String, String> once = new HashMap<>();
	private final Set<String> overTls = ConcurrentHashMap.newKeySet();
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
		ssl = selfSigned(Files.createTempDirectory("backend-tls").resolve("backend.p12"));
		tls = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		tls.setHttpsConfigurator(new HttpsConfigurator(ssl));
		tls.createContext("/", this::handle);
		tls.start();
		tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		daemon(this::tunnel);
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

	/** The port of the HTTPS proxy: it answers CONNECT and carries the connection to the TLS side of the same pages. */
	public int tlsProxyPort() {
		return tunnel.getLocalPort();
	}

	/** TLS context whose trust store is the backend's own certificate, for the clients. */
	public SSLContext trust() {
		return ssl;
	}

	/** The live rows of a store table (created empty when new). */
	public List<Map<String, Object>> table(String name) {
		return tables.computeIfAbsent(name, k -> new ArrayList<>());
	}

	/** The next request to the page (a PAGES key, "getmember.aspx/province") is answered with this text, an error page say. */
	public synchronized void replyOnce(String page, String text) {
		once.put(page, text);
	}

	/** Whether a request to the page (a PAGES key) has come in over TLS. */
	public boolean sawOverTls(String page) {
		return overTls.contains(page);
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
			if (ex instanceof HttpsExchange) {
				overTls.add(key);
			}
			String given;
			synchronized (this) {
				given = once.containsKey(key) ? once.remove(key) : once.remove(name);
			}
			if (given != null) {
				send(ex, 200, "text/html; charset=utf-8", given.getBytes(StandardCharsets.UTF_8));
				return;
			}
			Page page = type == null ? null : PAGES.get(key);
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

	/** A key and self-signed certificate for TLS_HOSTS, made by the JDK's keytool; the store is also the trust store. */
	private static SSLContext selfSigned(Path store) throws IOException {
		char[] pass = "backend".toCharArray();
		Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair",
				"-alias", "backend", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30", "-dname", "CN=backend",
				"-ext", "SAN=dns:" + String.join(",dns:", TLS_HOSTS) + ",ip:127.0.0.1", "-storetype", "PKCS12",
				"-keystore", store.toString(), "-storepass", "backend", "-keypass", "backend").inheritIO().start();
		try {
			if (keytool.waitFor() != 0) {
				throw new IOException("keytool could not make the backend's key");
			}
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
		try (InputStream in = Files.newInputStream(store)) {
			KeyStore keys = KeyStore.getInstance("PKCS12");
			keys.load(in, pass);
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keys, pass);
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(keys);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
			return context;
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	/** Answers each CONNECT with 200 and then copies bytes both ways between the client and the TLS server. */
	private void tunnel() {
		while (true) {
			try {
				Socket client = tunnel.accept();
				daemon(() -> {
					try (Socket c = client; Socket target = new Socket(InetAddress.getLoopbackAddress(), tls.getAddress().getPort())) {
						InputStream in = c.getInputStream();
						for (int last = 0, b; (b = in.read()) != -1 && (last = (last << 8 | b)) != 0x0d0a0d0a;) {
						}
						c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
						Thread back = daemon(() -> copy(target, c));
						copy(c, target);
						back.join();
					} catch (IOException | InterruptedException e) {
						// the client went away
					}
				});
			} catch (IOException e) {
				return;
			}
		}
	}

	private static void copy(Socket from, Socket to) {
		try {
			from.getInputStream().transferTo(to.getOutputStream());
			to.shutdownOutput();
		} catch (IOException e) {
			// either side closed
		}
	}

	private static Thread daemon(Runnable r) {
		Thread t = new Thread(r, "backend-tunnel");
		t.setDaemon(true);
		t.start();
		return t;
	}

	public static void main(String[] args) {
		System.out.println("backend on 127.0.0.1 port " + start().port());
	}
}
