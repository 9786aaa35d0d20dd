// Part of the stand-in server (see StandInServer): stands in for the comment service (https://changyan.sohu.com/api/2:
// topic/load, topic/comments, comment/submit) with one topic id per topic_url and its comments kept per topic, newest
// first, and for its OAuth2 sign-in pages (/api/oauth2/authorize, /api/oauth2/token; a plain stand-in that signs in at
// once and issues a token).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

class CommentRoutes {

	static void handle(Data d, Req r) throws Exception {
		String p = r.path;
		synchronized (d) {
			if (p.equals("/api/2/topic/load")) {
				String url = r.param("topic_url");
				if (url.length() == 0) {
					r.json(error(10100, "topic_url is empty"));
					return;
				}
				int id = topic(d, url);
				JsonObject o = list(d, id, 1, r.intParam("page_size", 30));
				o.addProperty("topic_id", id);
				o.addProperty("participation_sum", d.comments.get(id).size());
				r.json(o);
			} else if (p.equals("/api/2/topic/comments")) {
				int id = r.intParam("topic_id", -1);
				if (!d.comments.containsKey(id)) {
					r.json(error(10101, "topic not exist"));
					return;
				}
				int size = r.intParam("outer_page_size", 30);	// the SDK sends 0 for "the default size"
				r.json(list(d, id, Math.max(1, r.intParam("outer_page_no", 1)), size > 0 ? size : 30));
			} else if (p.equals("/api/2/comment/submit")) {
				submit(d, r);
			} else if (p.equals("/api/oauth2/authorize")) {
				String code = "c" + UUID.randomUUID().toString().replace("-", "");
				d.cyCodes.put(code, "u" + (d.cyCodes.size() + 1001));
				String back = r.param("redirect_uri");
				// The redirect carries only code, and a state parameter sent to authorize is not
				// passed back. OAuth 2.0 returns state unchanged whenever the client sent one.
				r.ex.getResponseHeaders().set("Location", back + (back.contains("?") ? "&" : "?") + "code=" + URLEncoder.encode(code, "UTF-8"));
				r.send(302, "text/html; charset=utf-8", new byte[0]);
			} else if (p.equals("/api/oauth2/token")) {
				// Only the code is checked here, and client_id, client secret, grant_type and
				// redirect_uri are ignored, all of which OAuth 2.0's token endpoint checks. As in
				// OAuth 2.0, removing the code makes each one usable once.
				String uid = d.cyCodes.remove(r.param("code"));
				if (uid == null) {
					r.json(error(10203, "invalid code"));
					return;
				}
				String token = "cy" + UUID.randomUUID().toString().replace("-", "");
				d.cyTokens.put(token, uid);
				r.json(Req.o("access_token", token, "expires_in", 7776000, "token_type", "bearer", "uid", uid));
			}
		}
	}

	static JsonObject error(int code, String msg) {
		return Req.o("error_code", code, "error_msg", msg);
	}

	static int topic(Data d, String url) {
		Integer id = d.topicIds.get(url);
		if (id == null) {
			id = d.newId();
			d.topicIds.put(url, id);
			d.comments.put(id, new ArrayList<JsonObject>());
		}
		return id;
	}

	static JsonObject list(Data d, int id, int page, int size) {
		List<JsonObject> all = d.comments.get(id);
		List<JsonObject> newest = new ArrayList<JsonObject>();
		for (int i = all.size() - 1; i >= 0; i--) {
			newest.add(all.get(i));
		}
		JsonArray items = Data.slice(newest, page, size);
		return Req.o("topic_id", id, "cmt_sum", all.size(), "comments", items);
	}

	private static void submit(Data d, Req r) throws Exception {
		int id = r.intParam("topic_id", -1);
		String content = r.param("content").trim();
		String nickname;
		if (r.param("anonymous").equals("true")) {
			nickname = "匿名网友";
		} else if (d.cyTokens.containsKey(r.param("access_token"))) {
			nickname = "网友" + d.cyTokens.get(r.param("access_token"));
		} else {
			r.json(error(10001, "access_token invalid"));
			return;
		}
		if (!d.comments.containsKey(id)) {
			r.json(error(10101, "topic not exist"));
			return;
		}
		if (content.length() == 0) {
			r.json(error(10106, "content is empty"));
			return;
		}
		JsonObject c = comment(d, nickname, content, System.currentTimeMillis());
		d.comments.get(id).add(c);
		r.json(Req.o("cmt_id", c.get("comment_id").getAsInt()));
	}

	static JsonObject comment(Data d, String nickname, String content, long time) {
		return Req.o("comment_id", d.newId(), "content", content, "create_time", time, "from", "手机客户端",
				"passport", Req.o("nickname", nickname, "img_url", "http://data.newsportal.example/img/video1.png"));
	}

	/** The stored comments: each on the topic of its topic_url. */
	static void seed(Data d) throws Exception {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		for (JsonObject s : d.list("comments")) {
			int id = topic(d, s.get("topic").getAsString());
			d.comments.get(id).add(comment(d, s.get("nickname").getAsString(), s.get("content").getAsString(),
					f.parse(s.get("time").getAsString()).getTime()));
		}
	}
}
