// Part of the stand-in server (see StandInServer): stands in for the quote server (http://hq.<host>/hq/action.php,
// m=prices|info|quick|kline, all from the stored day bars) and the update config (…/config.json, GBK).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

class QuoteRoutes {

	static void handle(Data d, Req r) throws Exception {
		if (r.path.endsWith("config.json")) {
			JsonObject item = Req.o("version", StandInServer.updateVersion(), "content",
					"发现新版本" + StandInServer.updateVersion() + "：优化行情刷新，修正已知问题。是否现在更新？",
					"url", "http://3g.quote.example/download/update.apk");
			r.text(Req.GSON.toJson(Req.o("status", "200", "androiditem", item)), "application/json", "GBK");
			return;
		}
		String m = r.param("m");
		String body;
		if (m.equals("prices")) {
			JsonObject o = new JsonObject();
			for (String code : r.param("list").split(",")) {
				List<Data.Bar> b = bars(d, code);
				if (b != null) {
					Data.Bar last = b.get(b.size() - 1);
					o.add(code.trim().toLowerCase(), Req.arr(Req.d2(last.open), Req.d2(prev(b)), Req.d2(last.close), Req.d2(last.amount)));
				}
			}
			body = Req.GSON.toJson(o);
		} else if (m.equals("info")) {
			body = Req.GSON.toJson(info(d, r.param("a")));
		} else if (m.equals("quick")) {
			body = Req.GSON.toJson(quick(d, r.param("a")));
		} else if (m.equals("kline")) {
			body = Req.GSON.toJson(kline(bars(d, r.param("a")), r.param("b"), r.intParam("count", Integer.MAX_VALUE)));
		} else {
			return;
		}
		// the app drops the body's last character
		r.text(body + "\n", "application/json", "UTF-8");
	}

	static List<Data.Bar> bars(Data d, String code) {
		List<Data.Bar> b = d.bars.get(code.trim().toLowerCase());
		return b == null || b.isEmpty() ? null : b;
	}

	static double prev(List<Data.Bar> b) {
		return b.size() > 1 ? b.get(b.size() - 2).close : b.get(0).open;
	}

	static JsonObject info(Data d, String code) {
		List<Data.Bar> b = bars(d, code);
		if (b == null) {
			return new JsonObject();
		}
		JsonObject s = d.stock(code);
		Data.Bar x = b.get(b.size() - 1);
		double prev = prev(b);
		double pct = (x.close / prev - 1) * 100;
		double shares = s.get("shares").getAsDouble();
		double flt = s.get("float").getAsDouble();
		double eps = s.get("eps").getAsDouble();
		double outer = Math.round(x.vol * Math.max(0.2, Math.min(0.8, 0.5 + pct / 20)));
		JsonObject info = Req.o("lastv", Req.d2(prev), "openv", Req.d2(x.open), "currv", Req.d2(x.close), "volume", (long) x.vol,
				"amount", Req.d2(x.amount), "highv", Req.d2(x.high), "lowv", Req.d2(x.low), "zd", Req.d2(x.close - prev), "zdf", Req.d2(pct),
				"hsl", Req.d2(flt == 0 ? 0 : x.vol * 100 / flt * 100), "zf", Req.d2((x.high - x.low) / prev * 100),
				"syl", Req.d2(eps == 0 ? 0 : x.close / eps), "wp", (long) outer, "np", (long) (x.vol - outer),
				"zsz", Req.d2(shares * x.close / 1e8), "ltsz", Req.d2(flt * x.close / 1e8));
		return Req.o("scode", code.trim().toLowerCase(), "sname", s.get("name"), "info", info);
	}

	/**
	 * The last day's minute series, oldest first, 120 rows from 9:30 and 120 from 13:00: [price, cumulative volume
	 * (lots), cumulative amount (10k yuan)], running from the open through the day's low and high to the close.
	 */
	static JsonObject quick(Data d, String code) {
		List<Data.Bar> b = bars(d, code);
		if (b == null) {
			return new JsonObject();
		}
		Data.Bar x = b.get(b.size() - 1);
		Random rnd = new Random((code.toLowerCase() + x.date).hashCode());
		int n = 240;
		int first = 30 + rnd.nextInt(60), second = 150 + rnd.nextInt(70);
		double[] anchorAt = { 0, first, second, n - 1 };
		double[] anchor = x.close >= x.open ? new double[] { x.open, x.low, x.high, x.close } : new double[] { x.open, x.high, x.low, x.close };
		double[] price = new double[n];
		double[] w = new double[n];
		double wsum = 0;
		for (int i = 0; i < n; i++) {
			int k = i <= first ? 0 : i <= second ? 1 : 2;
			double t = (i - anchorAt[k]) / (anchorAt[k + 1] - anchorAt[k]);
			double p = anchor[k] + (anchor[k + 1] - anchor[k]) * t;
			if (i != 0 && i != first && i != second && i != n - 1) {
				p += (x.high - x.low) * 0.08 * rnd.nextGaussian();
			}
			price[i] = Math.round(Math.max(x.low, Math.min(x.high, p)) * 100) / 100.0;
			// more trading near the open and the close
			double u = (i % 120) / 119.0;
			w[i] = (0.6 + 1.4 * (u - 0.5) * (u - 0.5) * 4) * (0.7 + 0.6 * rnd.nextDouble());
			wsum += w[i] * price[i];
		}
		double wvol = 0;
		for (int i = 0; i < n; i++) {
			wvol += w[i];
		}
		JsonArray history = new JsonArray();
		long cumVol = 0;
		double cumAmount = 0;
		for (int i = 0; i < n; i++) {
			cumVol = i == n - 1 ? (long) x.vol : Math.min((long) x.vol, cumVol + Math.round(x.vol * w[i] / wvol));
			cumAmount += x.amount * w[i] * price[i] / wsum;
			history.add(Req.arr(Req.d2(price[i]), Req.el(cumVol), Req.d2(cumAmount)));
		}
		return Req.o("scode", code.trim().toLowerCase(), "info", Req.o("history", history));
	}

	/** [yyyymmdd, open, high, low, close, volume, amount] newest first; week and month bars built from day bars. */
	static JsonArray kline(List<Data.Bar> b, String cycle, int count) {
		JsonArray out = new JsonArray();
		if (b == null) {
			return out;
		}
		List<Data.Bar> l = new ArrayList<Data.Bar>();
		for (Data.Bar x : b) {
			Data.Bar last = l.isEmpty() ? null : l.get(l.size() - 1);
			if (last != null && !cycle.equals("day") && period(last.date, cycle) == period(x.date, cycle)) {
				last.date = x.date;
				last.high = Math.max(last.high, x.high);
				last.low = Math.min(last.low, x.low);
				last.close = x.close;
				last.vol += x.vol;
				last.amount += x.amount;
			} else {
				Data.Bar c = new Data.Bar();
				c.date = x.date;
				c.open = x.open;
				c.high = x.high;
				c.low = x.low;
				c.close = x.close;
				c.vol = x.vol;
				c.amount = x.amount;
				l.add(c);
			}
		}
		for (int i = l.size() - 1; i >= 0 && out.size() < count; i--) {
			Data.Bar x = l.get(i);
			out.add(Req.arr(Req.el(x.date), Req.d2(x.open), Req.d2(x.high), Req.d2(x.low), Req.d2(x.close), Req.el((long) x.vol), Req.d2(x.amount)));
		}
		return out;
	}

	/** Month (yyyymm) or the Monday of the week a yyyymmdd date falls in. */
	static int period(int date, String cycle) {
		if (cycle.equals("month")) {
			return date / 100;
		}
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(date / 10000, date / 100 % 100 - 1, date % 100);
		int back = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		c.add(Calendar.DAY_OF_MONTH, -back);
		return c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
	}
}
