// Stand-in for the app's server: one request, its query and form parameters merged (names in any case),
// and the file parts it uploaded, saved in the files folder.
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class Req {
	final Backend backend;
	/** Names under which the uploaded file parts were saved, in order. */
	final List<String> files = new ArrayList<>();
	private final Map<String, List<String>> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

	Req(Backend backend, HttpExchange ex) throws IOException {
		this.backend = backend;
		parse(ex.getRequestURI().getRawQuery());
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		if (type.startsWith("multipart/form-data")) {
			multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
		} else if (body.length > 0) {
			parse(new String(body, StandardCharsets.UTF_8));
		}
	}

	/** The first value of a parameter, or null. */
	String get(String name) {
		List<String> v = params.get(name);
		return v == null ? null : v.get(0);
	}

	/** The last value of a parameter (the form's, where the query has the same name), or null. */
	String last(String name) {
		List<String> v = params.get(name);
		return v == null ? null : v.get(v.size() - 1);
	}

	/** The logged-in user, or null when userId is missing, empty or "null". */
	String user() {
		String u = get("userId");
		return u == null || u.isEmpty() || u.equals("null") ? null : u;
	}

	List<Map<String, Object>> table(String name) {
		return backend.table(name);
	}

	private void add(String name, String value) {
		params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
	}

	private void parse(String s) {
		if (s == null) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			if (!pair.isEmpty()) {
				add(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
			}
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	/** Parts between "--boundary" lines: headers, a blank line, then the content. */
	private void multipart(byte[] body, String boundary) throws IOException {
		byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, sep, 0);
		while (at >= 0) {
			int start = at + sep.length + 2;
			int next = indexOf(body, sep, start);
			if (next < 0) {
				break;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
			String name = attribute(head, "name");
			String fileName = attribute(head, "filename");
			if (fileName == null) {
				add(name, new String(content, StandardCharsets.UTF_8));
			} else {
				String saved = "u" + System.nanoTime() + (fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : "");
				Files.write(backend.files.resolve(saved), content);
				files.add(saved);
			}
			at = next;
		}
	}

	private static String attribute(String head, String name) {
		int i = head.indexOf(" " + name + "=\"");
		if (i < 0) {
			i = head.indexOf(";" + name + "=\"");
		}
		return i < 0 ? null : head.substring(i + name.length() + 3, head.indexOf('"', i + name.length() + 3));
	}

	private static int indexOf(byte[] data, byte[] part, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= data.length - part.length; i++) {
			for (int j = 0; j < part.length; j++) {
				if (data[i + j] != part[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
