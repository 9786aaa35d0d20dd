// Part of the stand-in server (see StandInServer): stands in for the data API's opinion pages
// (<code>/opinionWarning|opinionAttention/{about,week,market,region,industry}, <code>/opinionSource/{about,majorMedia}),
// computed from each stock's stored daily scores and source counts: ranks among all stocks, market/region/industry
// tables.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class Opinion {

	static void scores(Data d, Req r, String code, final String kind, String what) throws Exception {
		JsonObject all = d.c.getAsJsonObject("opinion");
		List<JsonObject> out = new ArrayList<JsonObject>();
		JsonObject me = d.stock(code);
		if (me == null || !all.has(me.get("code").getAsString())) {
			r.json(ApiRoutes.page(r, out));
			return;
		}
		code = me.get("code").getAsString();
		final int last = all.getAsJsonObject(code).getAsJsonArray(kind).size() - 1;
		if (what.equals("about")) {
			for (int day : new int[] { last - 7, last }) {
				String date = date(d, last - day);
				int rank = rank(all, code, kind, day);
				out.add(Req.o("publishedAt", date, "rank", rank, "rankPercent", Req.d2(rank * 100.0 / all.size()), "score", score(all, code, kind, day),
						"lastModTime", date + " 18:00:00"));
			}
		} else if (what.equals("week")) {
			for (int day = last - 6; day <= last; day++) {
				out.add(Req.o("publishedAt", date(d, last - day), "score", score(all, code, kind, day)));
			}
		} else {
			// market, region, industry: peers by the current score, top six, this stock always among them
			List<String> peers = new ArrayList<String>();
			for (Map.Entry<String, JsonElement> e : all.entrySet()) {
				JsonObject s = d.stock(e.getKey());
				if (what.equals("market") || s.get(what).getAsString().equals(me.get(what).getAsString())) {
					peers.add(e.getKey());
				}
			}
			final JsonObject a = all;
			Collections.sort(peers, new Comparator<String>() {
				public int compare(String x, String y) {
					return Double.compare(score(a, y, kind, last), score(a, x, kind, last));
				}
			});
			List<String> top = new ArrayList<String>(peers.subList(0, Math.min(6, peers.size())));
			if (!top.contains(code)) {
				top.set(top.size() - 1, code);
			}
			for (String p : top) {
				out.add(Req.o("score", score(all, p, kind, last), "stkcode", p, "stkname", d.name(p)));
			}
		}
		r.json(ApiRoutes.page(r, out));
	}

	static double score(JsonObject all, String code, String kind, int day) {
		return all.getAsJsonObject(code).getAsJsonArray(kind).get(day).getAsDouble();
	}

	static int rank(JsonObject all, String code, String kind, int day) {
		int rank = 1;
		double mine = score(all, code, kind, day);
		for (Map.Entry<String, JsonElement> e : all.entrySet()) {
			if (score(all, e.getKey(), kind, day) > mine) {
				rank++;
			}
		}
		return rank;
	}

	/** The day daysBack before the data's as-of date. */
	static String date(Data d, int daysBack) throws Exception {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		cal.setTime(f.parse(d.asOf));
		cal.add(Calendar.DAY_OF_MONTH, -daysBack);
		return f.format(cal.getTime());
	}

	static void sources(Data d, Req r, String code, boolean about) throws Exception {
		List<JsonObject> out = new ArrayList<JsonObject>();
		JsonObject me = d.stock(code);
		JsonObject all = d.c.getAsJsonObject("opinion");
		if (me != null && all.has(me.get("code").getAsString())) {
			JsonObject op = all.getAsJsonObject(me.get("code").getAsString());
			for (Map.Entry<String, JsonElement> e : op.getAsJsonObject(about ? "src" : "media").entrySet()) {
				if (about) {
					out.add(Req.o("articleCount", e.getValue().getAsInt(), "sourceName", e.getKey(), "lastModTime", d.asOf + " 18:00:00"));
				} else {
					out.add(Req.o("articleCount", e.getValue().getAsInt(), "mediaName", e.getKey()));
				}
			}
			Collections.sort(out, new Comparator<JsonObject>() {
				public int compare(JsonObject x, JsonObject y) {
					return y.get("articleCount").getAsInt() - x.get("articleCount").getAsInt();
				}
			});
		}
		r.json(ApiRoutes.page(r, out));
	}
}
