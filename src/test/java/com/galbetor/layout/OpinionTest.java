/*
 * Checks the stock detail's second screen, which shows opinion and attention gauges, week charts,
 * market comparisons, sources and media. opinions signs in, opens the detail the way a watch-list
 * row does, and scrolls it to screen 1. show then taps a tab and polls the YuQingLayout texts
 * until an expected phrase appears. week reads a layout's score and date arrays through field, and
 * the last two tests reach private members by reflection, one of them under a denser screen.
 */
package com.galbetor.layout;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.galbetor.activity.R;
import com.galbetor.activity.StocksDetailsActivity;
import com.galbetor.utils.ClassicScrollLayout;
import com.galbetor.utils.OpinionWarningReviewChart;

import fragment.AppTestBase;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static com.galbetor.activity.StockDetailTest.*;
import static org.junit.Assert.*;

public class OpinionTest extends AppTestBase {

	/** The detail as a 自选股 row opens it, turned to its second screen. */
	static StocksDetailsActivity opinions(String code, String name) throws Exception {
		signIn();
		Intent i = new Intent(app(), StocksDetailsActivity.class);
		i.putExtra("stockCode", code);
		// Codes starting with 6, plus 000001, get sh and all others sz: 600000 and 000001 give sh,
		// 301599 gives sz.
		i.putExtra("stockMarket", code.startsWith("6") || code.equals("000001") ? "sh" : "sz");
		i.putExtra("stockName", name);
		StocksDetailsActivity a = openDetail(i).get();
		((ClassicScrollLayout) a.findViewById(R.id.scrollview)).setToScreen(1);
		return a;
	}

	/** Taps a tab or toolbar entry and waits for the page's text. */
	static String show(final StocksDetailsActivity a, String tab, final String expected) throws Exception {
		// A null tab only waits on the page already shown.
		if (tab != null) {
			byText(root(a), tab).performClick();
		}
		await(expected, new Callable<Boolean>() {
			public Boolean call() {
				// An empty expected string is contained in any text, so show(a, tab, "") returns
				// after the click and the first check; callers then wait on chartIn for the chart
				// itself.
				return texts(a.findViewById(R.id.YuQingLayout)).toString().contains(expected);
			}
		});
		return texts(a.findViewById(R.id.YuQingLayout)).toString();
	}

	static void week(StocksDetailsActivity a, String layout, float... scores) throws Exception {
		Object w = field(a, layout);
		// The float arrays are compared exactly and in order, seven scores against the seven daily
		// labels below.
		assertTrue(Arrays.equals(scores, (float[]) field(w, "score_float")));
		assertEquals(Arrays.asList("12月9日", "12月10日", "12月11日", "12月12日", "12月13日", "12月14日", "12月15日"),
				Arrays.asList((String[]) field(w, "publishedAts")));
	}

	@Test
	public void secondScreenShowsGaugesWeeksMarketsSourcesAndMedia() throws Exception {
		StocksDetailsActivity a = opinions("600000", "江海银行");
		String s = show(a, null, "得分87.06度，位于红色预警区域，负面信息集中，风险较高。");
		// Passing s as the message prints the page text when a check fails.
		assertTrue(s, s.contains("12月15日18:00，") && s.contains("12月8日得分42.81度，位于黄色预警区域。"));

		show(a, "一周走势", "");
		await("week chart", chartIn(a));
		week(a, "mOpinionWeekLayout", 52.0f, 65.4f, 77.36f, 82.59f, 83.26f, 85.96f, 87.06f);
		s = show(a, "全市场对比", "我的得分");
		assertTrue(s, s.contains("87.06") && s.contains("云岭酒业"));

		s = show(a, "关注指标", "得分60.91度，位于活跃区域，市场关注较多。");
		assertTrue(s, s.contains("12月8日得分60.37度，位于活跃区域。"));
		show(a, "一周走势", "");
		await("attention week chart", chartIn(a));
		week(a, "mAttentionWeekLayout", 62.61f, 56.12f, 54.33f, 53.47f, 47.18f, 61.05f, 60.91f);
		s = show(a, "全市场对比", "我的得分");
		assertTrue(s, s.contains("60.91"));

		// sources: 微博 counted in 条, the others in 篇 (issue 9, slip 7)
		s = show(a, "来源分布", "截至12月15日18:00，舆情来源中:");
		// 微博 is counted in 条 and the other sources in 篇.
		assertTrue(s, s.contains("微博:共35条,占") && s.contains("博客:共54篇,占比35.06%") && s.contains("资讯:共32篇"));
		s = show(a, "重要媒体", "证券时讯");
		assertTrue(s, s.contains("39") && s.contains("经济观察周刊") && s.contains("8"));
	}

	static Callable<Boolean> chartIn(final StocksDetailsActivity a) {
		return new Callable<Boolean>() {
			public Boolean call() {
				View w = a.findViewById(R.id.WeekLayout);
				// The WeekLayout may be missing or still empty, so the check needs a non-null view
				// holding at least one child.
				return w != null && ((android.view.ViewGroup) w).getChildCount() > 0;
			}
		};
	}

	@Test
	public void indexWithoutOpinionDataSaysSoAndShowsNoGauge() throws Exception {
		final StocksDetailsActivity a = opinions("000001", "上证指数");
		await("no content toast", new Callable<Boolean>() {
			public Boolean call() {
				return "暂无内容".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// No gauge was added, and the bottom area is hidden.
		assertEquals(0, ((android.view.ViewGroup) field(a, "mOpinionWarningReviewLayout")).getChildCount());
		assertEquals(View.GONE, a.findViewById(R.id.bottomWholeLayout).getVisibility());
	}

	@Test
	public void levelRangesGiveSharedBoundsToTheHigherLevel() throws Exception {
		Object[] layouts = { new OpinionWarningReviewLayout(app(), "600000", 360), new OpinionAttentionReviewLayout(app(), "600000", 360) };
		// With the levels below, 24.99 gives 0 and 25 gives 1, so a shared bound goes to the
		// higher level; 100 gives 3, while 100.01 and -1 lie outside and give 0.
		float[] scores = { 0f, 24.99f, 25f, 49.99f, 50f, 74.99f, 75f, 100f, 100.01f, -1f };
		int[] levels = { 0, 0, 1, 1, 2, 2, 3, 3, 0, 0 };
		for (Object l : layouts) {
			Method init = l.getClass().getDeclaredMethod("initData");
			init.setAccessible(true);
			// On each layout, initData is invoked before any getLevelIndex call.
			init.invoke(l);
			Method level = l.getClass().getDeclaredMethod("getLevelIndex", float.class);
			level.setAccessible(true);
			for (int i = 0; i < scores.length; i++) {
				// invoke returns a boxed Integer, which assertEquals compares to the int boxed
				// from levels[i].
				assertEquals(l.getClass().getSimpleName() + " " + scores[i], levels[i], level.invoke(l, scores[i]));
			}
		}
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void warningNeedleStaysInsideTheCompassOnADenseScreen() throws Exception {
		StocksDetailsActivity a = opinions("600000", "江海银行");
		show(a, null, "得分87.06度");
		ViewGroup chart = (ViewGroup) field(field(a, "mOpinionWarningReviewLayout"), "mChartLayout");
		OpinionWarningReviewChart gauge = (OpinionWarningReviewChart) chart.getChildAt(0);
		// On a 360dp xhdpi screen, the gauge's radius must stay below half its view width.
		assertTrue((Float) field(gauge, "radius") < gauge.getViewWidth() / 2);
	}
}
