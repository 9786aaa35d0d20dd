// Part of the stand-in server (see StandInServer): the stored data (data/content.json, data/bars.csv, data/files) and
// what the server keeps while it runs — issued tokens, comment topics and comments, questions asked (they join the
// stored Q&A), feedback and push subscriptions.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Data {
	static class Bar {
		int date;
		double open, high, low, close, vol, amount;
	}

	final File dir;
	final JsonObject c;
	final String asOf;
	final Map<String, JsonObject> stocks = new LinkedHashMap<String, JsonObject>(); // "sh600000" -> stock
	final Map<String, List<Bar>> bars = new HashMap<String, List<Bar>>();          // oldest first
	final String dictionaryMd5;

	// state while running
	final Map<String, String> requestTokens = new HashMap<String, String>();
	final Set<String> accessTokens = new HashSet<String>();
	final Map<String, Integer> topicIds = new HashMap<String, Integer>();
	final Map<Integer, List<JsonObject>> comments = new HashMap<Integer, List<JsonObject>>();
	final Map<String, String> cyCodes = new HashMap<String, String>();
	final Map<String, String> cyTokens = new HashMap<String, String>();
	final List<String> feedback = new ArrayList<String>();
	final Map<String, String> pushCodes = new HashMap<String, String>();
	int nextId = 1000;

	Data(File dir) throws Exception {
		this.dir = dir;
		c = JsonParser.parseString(new String(Files.readAllBytes(new File(dir, "content.json").toPath()), "UTF-8")).getAsJsonObject();
		asOf = c.get("asOf").getAsString();
		for (JsonElement e : c.getAsJsonArray("stocks")) {
			JsonObject s = e.getAsJsonObject();
			stocks.put(s.get("market").getAsString() + s.get("code").getAsString(), s);
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(new File(dir, "bars.csv")), "UTF-8"));
		String line;
		List<Bar> cur = null;
		while ((line = in.readLine()) != null) {
			if (line.startsWith("#") || line.length() == 0) {
				continue;
			}
			String[] f = line.split(",");
			if (f.length == 1) {
				cur = new ArrayList<Bar>();
				bars.put(line, cur);
				continue;
			}
			Bar b = new Bar();
			b.date = Integer.parseInt(f[0]);
			b.open = Double.parseDouble(f[1]);
			b.high = Double.parseDouble(f[2]);
			b.low = Double.parseDouble(f[3]);
			b.close = Double.parseDouble(f[4]);
			b.vol = Double.parseDouble(f[5]);
			b.amount = Double.parseDouble(f[6]);
			cur.add(b);
		}
		in.close();
		StringBuilder sb = new StringBuilder();
		for (JsonObject s : dictionary()) {
			sb.append(s.get("seccode").getAsString()).append('|').append(s.get("secname").getAsString()).append('|')
					.append(s.get("pinyin").getAsString()).append('\n');
		}
		dictionaryMd5 = md5(sb.toString());
	}

	/** The stock dictionary the phone gets: every listed stock (the two indices the app adds itself). */
	List<JsonObject> dictionary() {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject s : stocks.values()) {
			if (!isIndex(s)) {
				l.add(Req.o("seccode", s.get("code").getAsString() + "." + s.get("market").getAsString(),
						"secname", s.get("name").getAsString(), "pinyin", s.get("py").getAsString()));
			}
		}
		return l;
	}

	static boolean isIndex(JsonObject s) {
		return s.get("shares").getAsDouble() == 0;
	}

	static String md5(String s) throws Exception {
		byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (byte b : d) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	/** A stock (or index) by "sh600000", "SH600000" or a bare code such as "600000". */
	JsonObject stock(String code) {
		if (code == null) {
			return null;
		}
		code = code.trim().toLowerCase();
		if (stocks.containsKey(code)) {
			return stocks.get(code);
		}
		for (JsonObject s : stocks.values()) {
			if (s.get("code").getAsString().equals(code)) {
				return s;
			}
		}
		return null;
	}

	/** Name of a listed stock or an IPO by bare code. */
	String name(String code) {
		JsonObject s = stock(code);
		if (s != null) {
			return s.get("name").getAsString();
		}
		JsonObject ipo = ipo(code);
		return ipo == null ? "" : ipo.get("name").getAsString();
	}

	JsonObject ipo(String code) {
		for (JsonElement e : c.getAsJsonArray("ipos")) {
			if (e.getAsJsonObject().get("code").getAsString().equals(code)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	synchronized List<JsonObject> list(String key) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonElement e : c.getAsJsonArray(key)) {
			l.add(e.getAsJsonObject());
		}
		return l;
	}

	/** Records of a list whose field holds one of the codes (bare or market-prefixed). */
	static List<JsonObject> byCodes(List<JsonObject> l, String field, Set<String> codes) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject o : l) {
			String v = o.get(field).getAsString();
			if (codes.contains(v) || (v.length() > 6 && codes.contains(v.substring(v.length() - 6)))) {
				out.add(o);
			}
		}
		return out;
	}

	static void newestFirst(List<JsonObject> l, final String field) {
		Collections.sort(l, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				return b.get(field).getAsString().compareTo(a.get(field).getAsString());
			}
		});
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	synchronized int newId() {
		return ++nextId;
	}

	/** One page of a list: 1-based page number, the items and the real totals. */
	static JsonArray slice(List<JsonObject> all, int page, int size) {
		JsonArray a = new JsonArray();
		if (page < 1) {
			page = 1;
		}
		for (int i = (page - 1) * size; i < all.size() && i < page * size; i++) {
			a.add(all.get(i));
		}
		return a;
	}
}
