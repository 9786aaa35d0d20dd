// Part of the stand-in server (see StandInServer): stands in for the data API (http://api.<host>/gdsp/v1/..., all four
// api hosts), its OAuth 1.0a sign-in (a plain stand-in: any consumer; a request token issued here, with a non-empty
// x_auth name and password when they are sent, gets an access pair) and the other signed requests (IPO calendar, 求证
// list, questions to companies). Requests without an access token issued here answer {"status":"401"}.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

class ApiRoutes {

	static void handle(Data d, Req r, String p) throws Exception {
		if (p.startsWith("oauth/")) {
			signIn(d, r, p.substring(6));
			return;
		}
		if (!signed(d, r)) {
			r.json(Req.o("status", "401"));
			return;
		}
		String[] seg = p.split("/");
		if (p.contains("/detail/") && !p.startsWith("interaction/platform/events/")) {
			detail(d, r, seg[seg.length - 1]);
		} else if (p.equals("public-opinion/importantnews") || p.equals("public-opinion/market") || p.endsWith("/public-opinion/p5wnews")) {
			r.json(page(r, articles(d, seg[seg.length - 1], false)));
		} else if (p.equals("public-opinion/focusnews")) {
			r.json(page(r, articles(d, "importantnews", true)));
		} else if (p.equals("public-opinion/announcement")) {
			r.json(page(r, announcements(d, null)));
		} else if (p.startsWith("self-stocks/")) {
			Set<String> codes = watchCodes(r);
			if (p.equals("self-stocks/news")) {
				r.json(page(r, stockNews(d, codes)));
			} else if (p.equals("self-stocks/announcement")) {
				r.json(page(r, announcements(d, codes)));
			} else if (p.equals("self-stocks/interaction")) {
				r.json(page(r, qa(d, codes, "time")));
			}
		} else if (p.equals("interaction/platform/newreply")) {
			r.json(page(r, qa(d, null, "reply")));
		} else if (p.equals("interaction/platform/allnewq")) {
			r.json(page(r, qa(d, null, "time")));
		} else if (p.equals("interaction/platform/events")) {
			r.json(page(r, activities(d)));
		} else if (p.startsWith("interaction/platform/events/detail/")) {
			activity(d, r, seg[seg.length - 1]);
		} else if (p.startsWith("video/fortuneworld/") || p.equals("video/live")) {
			r.json(page(r, videos(d, seg[seg.length - 1])));
		} else if (p.equals("stockwordbook")) {
			wordbook(d, r);
		} else if (p.equals("suggest")) {
			synchronized (d) {
				d.feedback.add(new String(r.body, "UTF-8"));
			}
			r.json(Req.o("status", "200"));
		} else if (seg.length >= 3) {
			perStock(d, r, seg[0], p.substring(seg[0].length() + 1));
		}
	}

	// ---------------------------------------------------------------- sign-in

	static boolean signed(Data d, Req r) {
		// Only the oauth_token is looked up, and oauth_signature, timestamp and nonce are never
		// checked. OAuth 1.0a instead has the server verify the signature with the consumer and
		// token secrets and refuse a reused nonce.
		String t = r.oauthHeader().get("oauth_token");
		synchronized (d) {
			return t != null && d.accessTokens.contains(t);
		}
	}

	private static void signIn(Data d, Req r, String step) throws Exception {
		Map<String, String> h = r.oauthHeader();
		h.putAll(r.params);
		String form;
		synchronized (d) {
			if (step.equals("request_token")) {
				String t = "rt" + UUID.randomUUID().toString().replace("-", "");
				d.requestTokens.put(t, "rs" + UUID.randomUUID().toString().replace("-", ""));
				// oauth_callback_confirmed is answered true even when the request carries no
				// oauth_callback, which OAuth 1.0a makes a required parameter of the request-token
				// step.
				form = "oauth_token=" + t + "&oauth_token_secret=" + d.requestTokens.get(t) + "&oauth_callback_confirmed=true";
			} else if (step.equals("access_token")) {
				String rt = h.get("oauth_token");
				String user = h.get("x_auth_username");
				String pass = h.get("x_auth_password");
				// signpost signs x_auth_username/x_auth_password but sends them only when the caller puts them in the
				// query or body; when they arrive, both must be non-empty
				boolean sent = user != null || pass != null;
				// When no x_auth name and password are sent, the request token is still exchanged
				// without any oauth_verifier. OAuth 1.0a's redirect flow requires the verifier the
				// user got when authorizing that token.
				if (rt == null || d.requestTokens.remove(rt) == null || (sent && (user == null || user.length() == 0 || pass == null || pass.length() == 0))) {
					r.status(401, "text/plain; charset=utf-8", "oauth_problem=permission_denied");
					return;
				}
				String t = "at" + UUID.randomUUID().toString().replace("-", "");
				d.accessTokens.add(t);
				form = "oauth_token=" + t + "&oauth_token_secret=as" + UUID.randomUUID().toString().replace("-", "");
			} else {
				return;
			}
		}
		r.text(form, "application/x-www-form-urlencoded", "UTF-8");
	}

	// ---------------------------------------------------------------- lists

	static JsonObject page(Req r, List<JsonObject> all) {
		Map<String, String> p = r.bracket("p");
		int no = Math.max(1, Req.toInt(p.get("currentPageNo"), 1));
		int size = Req.toInt(p.get("pageSize"), 15);
		return Req.o("status", "200", "page", Req.o("currentPageNo", no, "pageSize", size, "totalCount", all.size()),
				"items", Data.slice(all, no, size));
	}

	/** Bare codes of q=[stkcodes:sh.600000,sz.000002,]; null when the request names none. */
	static Set<String> watchCodes(Req r) {
		if (!r.params.containsKey("q")) {
			return null;
		}
		Set<String> s = new HashSet<String>();
		String v = r.bracket("q").get("stkcodes");
		if (v != null) {
			for (String c : v.split(",")) {
				c = c.trim();
				if (c.length() > 0) {
					s.add(c.substring(c.indexOf('.') + 1));
				}
			}
		}
		return s;
	}

	static List<JsonObject> articles(Data d, String cat, boolean focus) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject a : d.list("articles")) {
			if (a.get("cat").getAsString().equals(cat) && (!focus || a.get("appendix").getAsString().length() > 0)) {
				l.add(Req.o("id", a.get("id"), "title", a.get("title"), "publishedAt", a.get("time"), "imgUrl", a.get("img"),
						"appendix", a.get("appendix"), "type", "1", "content", summary(a.get("body").getAsString()),
						"documentUrl", ""));
			}
		}
		Data.newestFirst(l, "publishedAt");
		return l;
	}

	static String summary(String html) {
		String s = html.replaceAll("<[^>]+>", "");
		return s.length() > 60 ? s.substring(0, 60) + "…" : s;
	}

	static String pdfUrl(String id) {
		return "http://data.newsportal.example/pdf/" + id + ".pdf";
	}

	static List<JsonObject> stockNews(Data d, Set<String> codes) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject n : codes == null ? d.list("stockNews") : Data.byCodes(d.list("stockNews"), "code", codes)) {
			String code = n.get("code").getAsString();
			l.add(Req.o("id", n.get("id"), "title", n.get("title"), "summary", n.get("body"), "content", n.get("body"),
					"publishedAt", n.get("time"), "stkcode", code, "stkname", d.name(code), "type", "1", "documentUrl", ""));
		}
		Data.newestFirst(l, "publishedAt");
		return l;
	}

	/** Announcements: PDFs (type "0", content = document URL) and plain texts (type "1", content = the text). */
	static List<JsonObject> announcements(Data d, Set<String> codes) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject a : codes == null ? d.list("announcements") : Data.byCodes(d.list("announcements"), "code", codes)) {
			String code = a.get("code").getAsString();
			boolean pdf = a.get("pdf").getAsBoolean();
			String id = a.get("id").getAsString();
			l.add(Req.o("id", id, "title", a.get("title"), "publishedAt", a.get("time"), "type", pdf ? "0" : "1",
					"content", pdf ? pdfUrl(id) : a.get("text").getAsString(), "documentUrl", pdf ? pdfUrl(id) : "",
					"stkcode", code, "stkname", d.name(code)));
		}
		Data.newestFirst(l, "publishedAt");
		return l;
	}

	/** Q&A items, newest question first ("time") or newest reply first ("reply", answered ones only). */
	static List<JsonObject> qa(Data d, Set<String> codes, String order) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject q : codes == null ? d.list("qa") : Data.byCodes(d.list("qa"), "code", codes)) {
			JsonArray reps = q.getAsJsonArray("replies");
			if (order.equals("reply") && reps.size() == 0) {
				continue;
			}
			l.add(qaItem(d, q));
		}
		Data.newestFirst(l, order.equals("reply") ? "replyTime" : "questionedAt");
		return l;
	}

	static JsonObject qaItem(Data d, JsonObject q) {
		String code = q.get("code").getAsString();
		JsonArray reps = replies(q, "replyTime", "replyName", "content");
		String last = reps.size() == 0 ? "" : reps.get(reps.size() - 1).getAsJsonObject().get("replyTime").getAsString();
		return Req.o("id", q.get("id"), "question", q.get("question"), "questioner", q.get("questioner"), "questionedAt", q.get("time"),
				"stkcode", code, "stkname", d.name(code), "stkName", d.name(code), "replies", reps, "replyCount", reps.size(),
				"replyTime", last, "title", q.get("question"), "publishedAt", q.get("time"), "type", "");
	}

	/** A stored question's replies under the names a reply's time, name and text take in this list. */
	static JsonArray replies(JsonObject q, String time, String name, String content) {
		JsonArray reps = new JsonArray();
		for (JsonElement e : q.getAsJsonArray("replies")) {
			JsonObject rep = e.getAsJsonObject();
			reps.add(Req.o(time, rep.get("time"), name, rep.get("name"), content, rep.get("content")));
		}
		return reps;
	}

	static List<JsonObject> activities(Data d) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject a : d.list("activities")) {
			StringBuilder names = new StringBuilder();
			for (JsonElement c : a.getAsJsonArray("codes")) {
				names.append(names.length() > 0 ? "、" : "").append(d.name(c.getAsString()));
			}
			l.add(Req.o("id", a.get("id"), "title", a.get("title"), "begin_time", a.get("begin"), "end_time", a.get("end"),
					"type", a.get("type"), "stkName", names.toString(), "content", "参与公司：" + names, "publishedAt", a.get("begin")));
		}
		Data.newestFirst(l, "begin_time");
		return l;
	}

	/** An activity's Q&A: all its companies with q=[isMulti:1], else its first company. */
	private static void activity(Data d, Req r, String id) throws Exception {
		for (JsonObject a : d.list("activities")) {
			if (a.get("id").getAsString().equals(id)) {
				Set<String> codes = new HashSet<String>();
				boolean multi = "1".equals(r.bracket("q").get("isMulti"));
				for (JsonElement c : a.getAsJsonArray("codes")) {
					if (multi || codes.isEmpty()) {
						codes.add(c.getAsString());
					}
				}
				r.json(page(r, qa(d, codes, "time")));
				return;
			}
		}
		r.json(Req.o("status", "404"));
	}

	static List<JsonObject> videos(Data d, String ch) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		if (ch.equals("live")) {
			l.add(Req.o("title", "财经直播间", "publishedAt", d.asOf + " 09:00:00", "iconUrl", "http://data.newsportal.example/img/video1.png",
					"videourl", "http://mlive.finance-app.example/hls-live/livepkgr/_definst_/liveevent/livestream.m3u8"));
			return l;
		}
		for (JsonObject v : d.list("videos")) {
			if (v.get("ch").getAsString().equals(ch)) {
				l.add(Req.o("title", v.get("title"), "publishedAt", v.get("time"),
						"iconUrl", "http://data.newsportal.example/img/video" + v.get("img").getAsInt() + ".png",
						"videourl", "http://mlive.finance-app.example/vod/" + ch + "/" + v.get("n").getAsInt() + ".mp4"));
			}
		}
		Data.newestFirst(l, "publishedAt");
		return l;
	}

	/** Detail of an article, stock news item, announcement or question by its id. */
	private static void detail(Data d, Req r, String id) throws Exception {
		for (String key : Arrays.asList("articles", "stockNews", "announcements", "qa")) {
			for (JsonObject o : d.list(key)) {
				if (o.get("id").getAsString().equals(id)) {
					String code = o.has("code") ? o.get("code").getAsString() : "";
					String body = o.has("body") ? o.get("body").getAsString() : o.has("text") ? o.get("text").getAsString()
							: o.has("question") ? o.get("question").getAsString() : "";
					if (key.equals("announcements") && o.get("pdf").getAsBoolean()) {
						body = pdfUrl(id);
					}
					String title = o.has("title") ? o.get("title").getAsString() : o.get("question").getAsString();
					r.json(Req.o("status", "200", "items", Req.o("id", id, "title", title, "source", code.length() > 0 ? d.name(code) : "财经资讯",
							"publishedAt", o.get("time"), "content", body)));
					return;
				}
			}
		}
		r.json(Req.o("status", "404"));
	}

	/** stockwordbook?q=[md5:...]: the dictionary when the phone's md5 differs, else status 304. */
	private static void wordbook(Data d, Req r) throws Exception {
		String md5 = r.bracket("q").get("md5");
		if (d.dictionaryMd5.equalsIgnoreCase(md5 == null ? "" : md5)) {
			r.json(Req.o("status", "304", "md5", d.dictionaryMd5));
			return;
		}
		JsonArray items = new JsonArray();
		for (JsonObject s : d.dictionary()) {
			items.add(s);
		}
		r.json(Req.o("status", "200", "md5", d.dictionaryMd5, "items", items));
	}

	// ---------------------------------------------------------------- per stock: <code>/...

	private static void perStock(Data d, Req r, String code, String rest) throws Exception {
		Set<String> one = Collections.singleton(code);
		if (rest.equals("share/review")) {
			r.json(page(r, review(d, code)));
		} else if (rest.equals("share/interaction/hotq")) {
			r.json(page(r, qa(d, one, "time")));
		} else if (rest.equals("individual-share/news")) {
			r.json(page(r, stockNews(d, one)));
		} else if (rest.equals("announcement/company")) {
			// its caller opens every row as a document, so this path lists the PDF announcements only
			List<JsonObject> l = announcements(d, one);
			for (java.util.Iterator<JsonObject> i = l.iterator(); i.hasNext();) {
				if (i.next().get("type").getAsString().equals("1")) {
					i.remove();
				}
			}
			r.json(page(r, l));
		} else if (rest.equals("share/event")) {
			r.json(page(r, plain(d, "events", code, "date")));
		} else if (rest.equals("share/measurement")) {
			r.json(page(r, plain(d, "measurements", code, "declaredate")));
		} else if (rest.equals("share/rate")) {
			r.json(page(r, plain(d, "rates", code, "declaredate")));
		} else if (rest.startsWith("opinionWarning/") || rest.startsWith("opinionAttention/")) {
			Opinion.scores(d, r, code, rest.startsWith("opinionWarning/") ? "warn" : "attn", rest.substring(rest.indexOf('/') + 1));
		} else if (rest.equals("opinionSource/about") || rest.equals("opinionSource/majorMedia")) {
			Opinion.sources(d, r, code, rest.endsWith("about"));
		}
	}

	static List<JsonObject> plain(Data d, String key, String code, String dateField) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject o : Data.byCodes(d.list(key), "code", Collections.singleton(code))) {
			JsonObject c = o.deepCopy();
			c.remove("code");
			l.add(c);
		}
		Data.newestFirst(l, dateField);
		return l;
	}

	/** 点评: the latest day bar's date and close with a comment computed from the bars. */
	static List<JsonObject> review(Data d, String code) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		JsonObject s = d.stock(code);
		List<Data.Bar> b = s == null ? null : QuoteRoutes.bars(d, s.get("market").getAsString() + s.get("code").getAsString());
		if (b == null) {
			return l;
		}
		Data.Bar last = b.get(b.size() - 1);
		double pct = (last.close / QuoteRoutes.prev(b) - 1) * 100;
		double ma5 = ma(b, 5);
		double ma20 = ma(b, 20);
		String text = String.format("%s%s%.2f%%，收盘价%s5日均线，%s。", s.get("name").getAsString(), pct >= 0 ? "上涨" : "下跌", Math.abs(pct),
				last.close >= ma5 ? "站上" : "跌破", ma5 >= ma20 ? "短期均线位于中期均线之上，走势偏强" : "短期均线位于中期均线之下，走势偏弱");
		String date = String.valueOf(last.date);
		l.add(Req.o("hqdate", date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6), "jdpn", text, "spj", Req.d2(last.close)));
		return l;
	}

	/** Average close of the last n day bars (of all when fewer). */
	static double ma(List<Data.Bar> b, int n) {
		n = Math.min(n, b.size());
		double sum = 0;
		for (int i = b.size() - n; i < b.size(); i++) {
			sum += b.get(i).close / n;
		}
		return sum;
	}

	// ---------------------------------------------------------------- ircs.newsportal.example (signed)

	/** 求证: the Q&A items that check a rumour. */
	static void questionForSay(Data d, Req r) throws Exception {
		if (!signed(d, r)) {
			r.json(Req.o("status", "401"));
			return;
		}
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject q : d.list("qa")) {
			if (!q.get("verify").getAsBoolean()) {
				continue;
			}
			String code = q.get("code").getAsString();
			l.add(Req.o("stockCode", code, "shortName", d.name(code), "content", q.get("question"), "questioner", q.get("questioner"),
					"questionDate", q.get("time"), "replies", replies(q, "replyTimez", "replyName", "content")));
		}
		Data.newestFirst(l, "questionDate");
		r.json(page(r, l));
	}

	/** Ask a company: body a JSON (or form) with the stock code and the question; joins the stored Q&A, unanswered. */
	static void question4app(Data d, Req r) throws Exception {
		if (!signed(d, r)) {
			r.json(Req.o("status", "401"));
			return;
		}
		Map<String, String> f = new java.util.HashMap<String, String>(r.params);
		String body = new String(r.body, "UTF-8").trim();
		if (body.startsWith("{")) {
			for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
				f.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
			}
		}
		String code = first(f, "stockCode", "stockcode", "stkcode", "code");
		String text = first(f, "content", "question", "questionContent");
		if (code.length() >= 6) {
			code = code.substring(code.length() - 6);
		}
		if (d.name(code).length() == 0 || text.length() == 0) {
			r.json(Req.o("status", "400", "msg", "股票代码或问题为空"));
			return;
		}
		String who = first(f, "questioner", "user_name", "username", "user_id");
		synchronized (d) {
			d.c.getAsJsonArray("qa").add(Req.o("id", "Q" + d.newId(), "code", code, "question", text, "questioner",
					who.length() > 0 ? who : "手机用户", "time", Data.now(), "replies", new JsonArray(), "verify", false));
		}
		r.json(Req.o("status", "200"));
	}

	static String first(Map<String, String> f, String... keys) {
		for (String k : keys) {
			String v = f.get(k);
			if (v != null && v.trim().length() > 0) {
				return v.trim();
			}
		}
		return "";
	}

	/** 提问 tab (form POST stockCode, currentPageNo, pageSize): the stock's stored questions, newest first. */
	static void questions(Data d, Req r) throws Exception {
		String code = r.param("stockCode");
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject q : Data.byCodes(d.list("qa"), "code", Collections.singleton(code))) {
			l.add(Req.o("questioner", q.get("questioner"), "questionTime", q.get("time"), "questionContent", q.get("question"),
					"stockCode", code, "shortName", d.name(code)));
		}
		Data.newestFirst(l, "questionTime");
		int size = r.intParam("pageSize", 15);
		int no = Math.max(1, r.intParam("currentPageNo", 1));
		r.json(Req.o("code", "200", "page", Req.o("currentPageNo", no, "pageSize", size, "totalCount", l.size()), "items", Data.slice(l, no, size)));
	}
}
