// Part of the stand-in server (see StandInServer): stands in for the IPO pages (…/ipo/ipojson.php): the calendar
// (m=eventdate, m=events; signed like the data API), subscriptions (m=sgxx), a new stock's process, issue and
// pricing data (m=ipoprocess, m=ipoinfo, m=ipoxjxx) and IPO news (m=iponews), all from the stored IPO schedules
// as of the data's date.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

class Ipo {
	/** Calendar stages and the schedule date each one uses (the schedule's 8th date, 缴款, has no stage). */
	static final String[] STAGES = { "zhaogu", "xunjia", "luyan", "faxing", "shengou", "zhongqianlv", "zhongqianjieguo", "shangshi" };
	static final int[] STAGE_DATE = { 0, 1, 2, 3, 4, 5, 6, 8 };

	static void handle(Data d, Req r) throws Exception {
		String m = r.param("m");
		if (m.equals("eventdate") || m.equals("events")) {
			if (!ApiRoutes.signed(d, r)) {
				r.json(Req.o("status", "401"));
			} else if (m.equals("eventdate")) {
				TreeSet<String> dates = new TreeSet<String>();
				for (JsonObject ipo : d.list("ipos")) {
					for (int k : STAGE_DATE) {
						dates.add(date(ipo, k));
					}
				}
				JsonArray items = new JsonArray();
				for (String s : dates) {
					items.add(s);
				}
				r.json(Req.o("status", "200", "items", items));
			} else {
				JsonObject items = new JsonObject();
				for (int i = 0; i < STAGES.length; i++) {
					JsonArray a = new JsonArray();
					for (JsonObject ipo : d.list("ipos")) {
						if (date(ipo, STAGE_DATE[i]).equals(r.param("dataStr").trim())) {
							a.add(Req.o("stkcode", ipo.get("code"), "stkname", ipo.get("name")));
						}
					}
					items.add(STAGES[i], a);
				}
				r.json(Req.o("status", "200", "date", r.param("dataStr").trim(), "items", items));
			}
			return;
		}
		if (m.equals("iponews")) {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject a : d.list("articles")) {
				if (a.get("cat").getAsString().equals("iponews")) {
					l.add(Req.o("title", a.get("title"), "link", a.get("id"), "pubDate", a.get("time")));
				}
			}
			Data.newestFirst(l, "pubDate");
			r.json(Req.o("total", l.size(), "list", Data.slice(l, Math.max(1, r.intParam("page", 1)), r.intParam("num", 15))));
			return;
		}
		if (m.equals("sgxx")) {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject ipo : d.list("ipos")) {
				String day = date(ipo, 4);
				if (day.compareTo(Opinion.date(d, 7)) >= 0 && day.compareTo(Opinion.date(d, -7)) <= 0) {
					l.add(Req.o("s2", ipo.get("name"), "s3", ipo.get("code"), "s4", day, "s5", Req.d2(ipo.get("price").getAsDouble())));
				}
			}
			Data.newestFirst(l, "s4");
			Collections.reverse(l);
			r.json(Req.GSON.toJsonTree(l));
			return;
		}
		JsonObject ipo = d.ipo(r.param("code").trim());
		if (ipo == null) {
			r.json(new JsonObject());
		} else if (m.equals("ipoprocess")) {
			JsonObject dates = new JsonObject();
			for (int k = 0; k < 9; k++) {
				dates.addProperty("s" + (k + 1), date(ipo, k).substring(5).replace('-', '/'));
			}
			JsonArray css = new JsonArray();
			boolean current = false;
			for (int k : STAGE_DATE) {
				boolean done = date(ipo, k).compareTo(d.asOf) < 0;
				css.add(done ? "spe2" : current ? "spe0" : "spe1");
				current = current || !done;
			}
			r.json(Req.o("ipodate", dates, "ipocss", css));
		} else if (m.equals("ipoinfo")) {
			boolean rate = passed(d, ipo, 5);
			String result = "";
			for (JsonObject a : d.list("announcements")) {
				if (a.get("code").getAsString().equals(ipo.get("code").getAsString()) && a.get("title").getAsString().contains("中签结果")) {
					result = ApiRoutes.pdfUrl(a.get("id").getAsString());
				}
			}
			r.json(Req.o("stock", Req.o("s1", ipo.get("code"), "s6", date(ipo, 8)),
					"ipoinfo", Req.o("s2", Req.d2(ipo.get("price").getAsDouble()), "s5", rate ? String.format("%.4f%%", ipo.get("rate").getAsDouble()) : "待公布",
							"s6", result, "s7", ipo.get("limit").getAsInt() + "股")));
		} else if (m.equals("ipoxjxx")) {
			JsonArray x = ipo.getAsJsonArray("xj");
			JsonObject o = new JsonObject();
			for (int k = 0; k < 7; k++) {
				o.addProperty("s" + (k + 1), passed(d, ipo, 1) ? x.get(k).getAsString() : "--");
			}
			r.json(o);
		}
	}

	static String date(JsonObject ipo, int k) {
		return ipo.getAsJsonArray("dates").get(k).getAsString();
	}

	static boolean passed(Data d, JsonObject ipo, int k) {
		return date(ipo, k).compareTo(d.asOf) <= 0;
	}
}
