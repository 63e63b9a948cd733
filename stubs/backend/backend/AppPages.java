// Stand-in for the app's server: the release check and APK, image uploads and certificates.
package backend;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class AppPages {
	static void register(Map<String, Backend.Page> p) {
		p.put("update.aspx", AppPages::update);
		p.put("upload.aspx", AppPages::upload);
		p.put("getpicture.aspx/add", AppPages::certificate);
		p.put("getpicture.aspx/mod", AppPages::certificate);
	}

	/** Writes the package of each stored release into the files folder. */
	static void init(Backend b) throws IOException {
		for (Map<String, Object> release : b.table("release")) {
			Path apk = b.files.resolve(String.valueOf(release.get("file")));
			Files.write(apk, ("release package " + release.get("version")).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The current (last) release: {"version","download"}. */
	static Object update(Req r) {
		List<Map<String, Object>> releases = r.table("release");
		Map<String, Object> current = releases.get(releases.size() - 1);
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("version", current.get("version"));
		m.put("download", r.backend.url(String.valueOf(current.get("file"))));
		return m;
	}

	/** Keeps the user's uploaded images; img holds their names joined with ",". */
	static Object upload(Req r) {
		if (r.user() == null) {
			return Backend.status(false, "请先登录");
		}
		if (r.files.isEmpty()) {
			return Backend.status(false, "没有图片");
		}
		for (String name : r.files) {
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("userId", r.user());
			row.put("name", name);
			r.backend.insert("upload", row);
		}
		Map<String, Object> m = Backend.status(true, "上传成功");
		m.put("img", String.join(",", r.files));
		return m;
	}

	/** type=add inserts a certificate of the user, type=mod updates the user's one with that id. */
	static Object certificate(Req r) {
		if (r.user() == null) {
			return Backend.status(false, "请先登录");
		}
		boolean add = r.get("type").equalsIgnoreCase("add");
		Map<String, Object> row = add ? new LinkedHashMap<>() : r.backend.own("certificate", r.get("id"), r.user());
		if (row == null) {
			return Backend.status(false, "证书不存在");
		}
		row.put("userId", r.user());
		for (String key : new String[] {"name", "authority", "issueDate", "detail"}) {
			row.put(key, r.get(key));
		}
		row.put("type", r.last("type"));
		if (!r.files.isEmpty()) {
			row.put("pic", r.backend.url(r.files.get(0)));
		}
		if (add) {
			r.backend.insert("certificate", row);
		}
		return Backend.status(true, add ? "添加成功" : "修改成功");
	}
}
