// Stand-in for the app's server: gethome.aspx, the home dashboard built from the stored prices, and the unread count.
package backend;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

final class HomePages {
	static void register(Map<String, Backend.Page> p) {
		p.put("gethome.aspx/index", HomePages::index);
		p.put("gethome.aspx/msg", HomePages::unread);
	}

	/** Writes each banner's picture (a plain coloured image) into the files folder. */
	static void init(Backend b) throws IOException {
		for (Map<String, Object> banner : b.table("banner")) {
			BufferedImage image = new BufferedImage(360, 150, BufferedImage.TYPE_INT_RGB);
			java.awt.Graphics g = image.getGraphics();
			g.setColor(Color.decode(String.valueOf(banner.get("colour"))));
			g.fillRect(0, 0, 360, 150);
			ImageIO.write(image, "png", b.files.resolve(String.valueOf(banner.get("file"))).toFile());
		}
	}

	static Object index(Req r) {
		Map<String, Object> m = new LinkedHashMap<>();
		List<Map<String, Object>> banners = new ArrayList<>();
		for (Map<String, Object> row : r.table("banner")) {
			banners.add(Map.of("id", row.get("id"), "pic", r.backend.url(String.valueOf(row.get("file"))), "url", ""));
		}
		m.put("banner", banners);
		List<Map<String, Object>> index = r.table("defuindex");
		Map<String, Object> last = index.get(index.size() - 1);
		Map<String, Object> hangqing = new LinkedHashMap<>(last);
		hangqing.put("Td1", diff(last.get("DefuIndex"), index.size() > 1 ? index.get(index.size() - 2).get("DefuIndex") : last.get("DefuIndex")));
		hangqing.put("list", index);
		m.put("hangqing", hangqing);
		Map<String, Map<String, Object>> kinds = new LinkedHashMap<>();
		for (Map<String, Object> row : latest(r.table("petroprice"), "title")) {
			Map<String, Object> kind = kinds.computeIfAbsent(String.valueOf(row.get("KindName")), k -> {
				Map<String, Object> s = new LinkedHashMap<>();
				s.put("KindName", k);
				s.put("PriceDate", row.get("AddTime"));
				s.put("list", new ArrayList<>());
				return s;
			});
			@SuppressWarnings("unchecked")
			List<Object> rows = (List<Object>) kind.get("list");
			rows.add(row);
		}
		m.put("shihua", new ArrayList<>(kinds.values()));
		List<Map<String, Object>> oil = r.table("oilprice");
		Map<String, Object> now = new LinkedHashMap<>(oil.get(oil.size() - 1));
		Map<String, Object> before = oil.size() > 1 ? oil.get(oil.size() - 2) : now;
		for (String name : new String[] {"WTI", "ICE", "OPEC"}) {
			String change = diff(now.get(name + "_Price"), before.get(name + "_Price"));
			now.put(name + "_Change", change);
			now.put(name + "_Up", change);
		}
		m.put("guojiyoujia", List.of(now));
		m.put("yuanliao", latest(r.table("futures"), "title"));
		return m;
	}

	/** The newest row of each name, with pet_Change/Pet_Up against the row before it of that name. */
	private static List<Map<String, Object>> latest(List<Map<String, Object>> table, String key) {
		Map<Object, Map<String, Object>> newest = new LinkedHashMap<>();
		Map<Object, Object> previous = new LinkedHashMap<>();
		for (Map<String, Object> row : table) {
			Map<String, Object> old = newest.put(row.get(key), row);
			previous.put(row.get(key), old == null ? row.get("pet_Price") : old.get("pet_Price"));
		}
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> row : newest.values()) {
			Map<String, Object> shown = new LinkedHashMap<>(row);
			String change = diff(row.get("pet_Price"), previous.get(row.get(key)));
			shown.put("pet_Change", change);
			shown.put("Pet_Up", change);
			rows.add(shown);
		}
		return rows;
	}

	private static String diff(Object now, Object before) {
		return new BigDecimal(String.valueOf(now)).subtract(new BigDecimal(String.valueOf(before))).stripTrailingZeros().toPlainString();
	}

	/** The member's unread messages; "0" for nobody. */
	static Object unread(Req r) {
		int count = 0;
		if (r.user() != null) {
			for (Map<String, Object> row : r.backend.rows("message", "toUserId", r.user())) {
				if (!"1".equals(row.get("read"))) {
					count++;
				}
			}
		}
		return Map.of("Count", String.valueOf(count));
	}
}
