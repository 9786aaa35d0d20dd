// Part of the stand-in server (see StandInServer): one request — host, path, query and form parameters, the
// "[k:v;k:v]" values the app sends raw, the OAuth header — and the reply.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

class Req {
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	final HttpExchange ex;
	final String host;
	final String path;
	final String method;
	final byte[] body;
	final Map<String, String> params = new LinkedHashMap<String, String>();
	boolean replied;

	Req(HttpExchange ex) throws Exception {
		this.ex = ex;
		String h = ex.getRequestHeaders().getFirst("Host");
		h = h == null ? "" : h.toLowerCase();
		if (h.indexOf(':') > 0) {
			h = h.substring(0, h.indexOf(':'));
		}
		host = h;
		path = ex.getRequestURI().getRawPath();
		method = ex.getRequestMethod();
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		body = out.toByteArray();
		parseForm(ex.getRequestURI().getRawQuery());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
			parseForm(new String(body, "UTF-8"));
		}
	}

	private void parseForm(String s) throws Exception {
		if (s == null || s.length() == 0) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			if (k.length() > 0) {
				params.put(decode(k), decode(v));
			}
		}
	}

	static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	String param(String k) {
		String v = params.get(k);
		return v == null ? "" : v;
	}

	int intParam(String k, int def) {
		return toInt(param(k), def);
	}

	static int toInt(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	/** Reads a raw "[a:1;b:x,y,]" value, e.g. p or q. */
	Map<String, String> bracket(String k) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		String v = param(k).trim();
		if (v.startsWith("[")) {
			v = v.substring(1);
		}
		if (v.endsWith("]")) {
			v = v.substring(0, v.length() - 1);
		}
		for (String part : v.split(";")) {
			int c = part.indexOf(':');
			if (c > 0) {
				m.put(part.substring(0, c).trim(), part.substring(c + 1).trim());
			}
		}
		return m;
	}

	/** The oauth_* (and x_auth_*) values of the "Authorization: OAuth k="v", ..." header. */
	Map<String, String> oauthHeader() {
		Map<String, String> m = new LinkedHashMap<String, String>();
		String h = ex.getRequestHeaders().getFirst("Authorization");
		if (h == null || !h.startsWith("OAuth ")) {
			return m;
		}
		for (String part : h.substring(6).split(",")) {
			int eq = part.indexOf('=');
			if (eq > 0) {
				String v = part.substring(eq + 1).trim();
				if (v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2) {
					v = v.substring(1, v.length() - 1);
				}
				m.put(decode(part.substring(0, eq).trim()), decode(v));
			}
		}
		return m;
	}

	void status(int code, String type, String text) throws Exception {
		send(code, type, text.getBytes("UTF-8"));
	}

	void send(int code, String type, byte[] data) throws Exception {
		replied = true;
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
		if (data.length > 0) {
			OutputStream out = ex.getResponseBody();
			out.write(data);
			out.close();
		}
	}

	void json(JsonElement e) throws Exception {
		text(GSON.toJson(e), "application/json", "UTF-8");
	}

	void text(String s, String type, String charset) throws Exception {
		send(200, type + "; charset=" + charset.toLowerCase(), s.getBytes(charset));
	}

	// ---- JSON building

	static JsonObject o(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			o.add((String) kv[i], el(kv[i + 1]));
		}
		return o;
	}

	static JsonElement el(Object v) {
		if (v instanceof JsonElement) {
			return (JsonElement) v;
		}
		if (v instanceof Number) {
			return new JsonPrimitive((Number) v);
		}
		if (v instanceof Boolean) {
			return new JsonPrimitive((Boolean) v);
		}
		return new JsonPrimitive(v == null ? "" : String.valueOf(v));
	}

	/** A price-like number with two decimals. */
	static JsonPrimitive d2(double v) {
		return new JsonPrimitive(new BigDecimal(v).setScale(2, BigDecimal.ROUND_HALF_UP));
	}

	static JsonArray arr(JsonElement... es) {
		JsonArray a = new JsonArray();
		for (JsonElement e : es) {
			a.add(e);
		}
		return a;
	}
}
