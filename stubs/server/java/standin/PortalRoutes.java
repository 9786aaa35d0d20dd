// Part of the stand-in server (see StandInServer): stands in for the news, research, IPO and interaction pages
// (data.newsportal.example and its mirrors data.example / data.stockportal.example, ircs.* and interaction.example),
// the article page 3g.news-portal.example/content2.html, the push subscription interface.php and the file downloads
// (/img/*.png, /pdf/*.pdf, /download/update.apk).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class PortalRoutes {

	static void handle(Data d, Req r) throws Exception {
		String p = r.path;
		if (p.equals("/rss.php")) {
			kuaixun(d, r);
		} else if (p.equals("/stock/p5wstock.php")) {
			research(d, r);
		} else if (p.equals("/ipo/ipojson.php")) {
			Ipo.handle(d, r);
		} else if (p.equals("/interface.php")) {
			synchronized (d) {
				d.pushCodes.put(r.param("uid"), r.param("code"));
			}
			r.json(Req.o("result", "success"));
		} else if (p.equals("/content2.html")) {
			article(d, r, r.param("id").trim());
		} else if (p.equals("/ircs/v/interaction/platform/questionForSay")) {
			ApiRoutes.questionForSay(d, r);
		} else if (p.equals("/ircs/v/interaction/platform/question4app")) {
			ApiRoutes.question4app(d, r);
		} else if (p.equals("/ircs/v/ircs/questions")) {
			ApiRoutes.questions(d, r);
		} else if (p.equals("/ircs/v/ircs/irmList")) {
			irmList(d, r);
		} else if (p.equals("/ircs/v/interaction/platform/nst/roadshow/events")) {
			roadshows(d, r);
		} else if (p.startsWith("/ircs/v/interaction/platform/events/detail/")) {
			roadshowQa(d, r, p.substring(p.lastIndexOf('/') + 1), true);
		} else if (p.startsWith("/ircs/v/interaction/platform/firstEvents/detail/")) {
			roadshowQa(d, r, p.substring(p.lastIndexOf('/') + 1), false);
		} else if (p.startsWith("/img/") || p.startsWith("/pdf/") || p.startsWith("/download/")) {
			file(d, r, p);
		}
	}

	/** 快讯 (gb2312): ?page=N&pagesize=15 → {page,total,pagesize,list[{title,pubDate,link}]}. */
	static void kuaixun(Data d, Req r) throws Exception {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject a : d.list("articles")) {
			if (a.get("cat").getAsString().equals("kuaixun")) {
				l.add(Req.o("title", a.get("title"), "pubDate", a.get("time"), "link", a.get("id")));
			}
		}
		Data.newestFirst(l, "pubDate");
		int page = Math.max(1, r.intParam("page", 1));
		int size = r.intParam("pagesize", 15);
		JsonObject o = Req.o("page", page, "total", l.size(), "pagesize", size, "list", Data.slice(l, page, size));
		r.text(Req.GSON.toJson(o), "application/json", "GB2312");
	}

	/** 研报: m=yb&list=sh600000,sz000002 (or a bare code)&page&count, and m=viewyb&lid. */
	static void research(Data d, Req r) throws Exception {
		if (r.param("m").equals("viewyb")) {
			for (JsonObject x : d.list("research")) {
				if (x.get("lid").getAsString().equals(r.param("lid"))) {
					r.json(Req.o("viewyb", Req.o("s4", x.get("title"), "s1", x.get("date"), "s5", x.get("body"))));
					return;
				}
			}
			r.json(Req.o("viewyb", new JsonObject()));
			return;
		}
		Set<String> codes = new HashSet<String>();
		for (String c : r.param("list").split(",")) {
			c = c.trim().toLowerCase();
			if (c.length() > 0) {
				codes.add(c.length() > 6 ? c.substring(c.length() - 6) : c);
			}
		}
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject x : Data.byCodes(d.list("research"), "code", codes)) {
			l.add(Req.o("s1", x.get("code"), "s2", x.get("lid"), "s3", x.get("title"), "s4", x.get("date"), "s6", x.get("author")));
		}
		Data.newestFirst(l, "s4");
		int page = Math.max(1, r.intParam("page", 1));
		int size = r.intParam("count", 15);
		r.json(Req.o("yb", Req.o("total", l.size(), "page", page, "pagesize", size, "list", Data.slice(l, page, size))));
	}

	/** The article page the app's web view opens: content2.html?id=<article, stock news or announcement id>. */
	static void article(Data d, Req r, String id) throws Exception {
		for (String key : new String[] { "articles", "stockNews", "announcements" }) {
			for (JsonObject a : d.list(key)) {
				if (a.get("id").getAsString().equals(id)) {
					String body = a.has("body") ? a.get("body").getAsString() : a.get("pdf").getAsBoolean()
							? "<p><a href=\"" + ApiRoutes.pdfUrl(id) + "\">公告全文</a></p>" : a.get("text").getAsString();
					if (key.equals("stockNews")) {
						body = "<p>" + body + "</p>";
					}
					r.text("<html><head><meta charset=\"utf-8\"><title>" + a.get("title").getAsString() + "</title></head><body><h3>"
							+ a.get("title").getAsString() + "</h3><p>" + a.get("time").getAsString() + "</p>" + body + "</body></html>",
							"text/html", "UTF-8");
					return;
				}
			}
		}
		r.send(404, "text/html; charset=utf-8", "<html><body><p>文章不存在</p></body></html>".getBytes("UTF-8"));
	}

	/** 调研 (form POST pageSize, pageNo, stockCode, …) → {page{totalCount},items[{title,attachUrl,releaseTime}]}. */
	static void irmList(Data d, Req r) throws Exception {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject x : Data.byCodes(d.list("irm"), "code", Collections.singleton(r.param("stockCode")))) {
			l.add(Req.o("title", x.get("title"), "attachUrl", ApiRoutes.pdfUrl(x.get("file").getAsString()), "releaseTime", x.get("time")));
		}
		Data.newestFirst(l, "releaseTime");
		int size = r.intParam("pageSize", 15);
		int no = Math.max(1, r.intParam("pageNo", 1));
		r.json(Req.o("code", "200", "page", Req.o("totalCount", l.size(), "pageNo", no, "pageSize", size), "items", Data.slice(l, no, size)));
	}

	/** Roadshows, newest first; each url carries rid=<id>. */
	static void roadshows(Data d, Req r) throws Exception {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject s : d.list("roadshows")) {
			String code = s.get("code").getAsString();
			l.add(Req.o("title", s.get("title"), "publishedAt", s.get("time"), "stkcode", code, "stkname", d.name(code),
					"url", "http://interaction.example/ircs/v/interaction/platform/nst/roadshow/index.html?rid=" + s.get("rid").getAsString()));
		}
		Data.newestFirst(l, "publishedAt");
		r.json(ApiRoutes.page(r, l));
	}

	/** A roadshow's questions and replies by rid (with its activity), or a new stock's by code (without). */
	static void roadshowQa(Data d, Req r, String key, boolean byRid) throws Exception {
		String code = key;
		JsonObject activity = null;
		if (byRid) {
			code = null;
			for (JsonObject s : d.list("roadshows")) {
				if (s.get("rid").getAsString().equals(key)) {
					code = s.get("code").getAsString();
					activity = Req.o("title", s.get("title"), "stockCode", code, "shortName", d.name(code));
				}
			}
			if (code == null) {
				r.json(Req.o("pageNo", 1, "totalCount", 0, "pageSize", 15, "q_all", new JsonArray()));
				return;
			}
		}
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject q : Data.byCodes(d.list("qa"), "code", Collections.singleton(code))) {
			l.add(Req.o("q_content", q.get("question"), "q_name", q.get("questioner"), "stockcode", code, "q_date", q.get("time"),
					"reply", ApiRoutes.replies(q, "r_date", "r_name", "r_content")));
		}
		Data.newestFirst(l, "q_date");
		JsonObject page = ApiRoutes.page(r, l).getAsJsonObject("page");
		JsonObject o = new JsonObject();
		if (activity != null) {
			o.add("activity", activity);
		}
		o.add("pageNo", page.get("currentPageNo"));
		o.add("totalCount", page.get("totalCount"));
		o.add("pageSize", page.get("pageSize"));
		o.add("q_all", Data.slice(l, page.get("currentPageNo").getAsInt(), page.get("pageSize").getAsInt()));
		r.json(o);
	}

	/** Stored files: the PNGs by name, the PDF for every document id in the data, the update package. */
	static void file(Data d, Req r, String p) throws Exception {
		String name = p.substring(p.lastIndexOf('/') + 1);
		File f = null;
		String type = null;
		if (p.startsWith("/img/") && name.matches("[a-z0-9]+\\.png")) {
			f = new File(d.dir, "files/" + name);
			type = "image/png";
		} else if (p.startsWith("/pdf/") && name.endsWith(".pdf") && documentIds(d).contains(name.substring(0, name.length() - 4))) {
			f = new File(d.dir, "files/document.pdf");
			type = "application/pdf";
		} else if (p.equals("/download/update.apk")) {
			f = new File(d.dir, "files/update.apk");
			type = "application/vnd.android.package-archive";
		}
		if (f != null && f.isFile()) {
			r.send(200, type, Files.readAllBytes(f.toPath()));
		}
	}

	static Set<String> documentIds(Data d) {
		Set<String> s = new HashSet<String>();
		for (JsonObject a : d.list("announcements")) {
			s.add(a.get("id").getAsString());
		}
		for (JsonObject a : d.list("irm")) {
			s.add(a.get("file").getAsString());
		}
		return s;
	}
}
