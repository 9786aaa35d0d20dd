package com.cynetec.quote.command;

import fragment.AppTestBase;

import org.junit.Test;

import static org.junit.Assert.*;

/** The quote parsers on constructed replies, as the quote server sends them. */
public class KLineTest extends AppTestBase {

	static class Got implements CommandListener {
		CommandReceiveData data;
		String error;

		public void onReceive(CommandReceiveData d) {
			data = d;
		}

		public void onError(String message) {
			error = message;
		}
	}

	static KData kline(String reply) {
		Got g = new Got();
		new CommandGetKData(g, "600000", "sh", "0", "10001", "200", "day").receiveData(reply);
		return g.data == null ? null : g.data.getKData();
	}

	@Test
	public void klineAveragesAreTakenOverTheCloseOfEachBarAndTheOlderOnes() {
		// 21 day bars, newest first, closes 10.00, 10.25, ... 15.00 going back in time
		StringBuilder r = new StringBuilder("[");
		for (int j = 0; j <= 20; j++) {
			r.append(j == 0 ? "" : ",").append("[").append(20261231 - j).append(",9,16,9,").append(10 + 0.25 * j).append(",1000,9000]");
		}
		KData k = kline(r.append("]").toString());
		assertEquals(21, k.kPointsLen);
		KPoints newest = k.m_KPoints[20];
		assertEquals(20261231, newest.m_nDate);
		assertEquals(20261211, k.m_KPoints[0].m_nDate);
		assertEquals(1000, newest.m_nCurPrice);
		assertEquals(1600, newest.m_nHighPrice);
		// (10.00+10.25+10.50+10.75+11.00)/5 = 10.50; the ten-bar 11.125 and twenty-bar 12.375 keep whole cents
		assertEquals(1050, newest.m_nM5Price);
		assertEquals(1112, newest.m_nM10Price);
		assertEquals(1237, newest.m_nM20Price);
		assertEquals(1262, k.m_KPoints[19].m_nM20Price);
		// an average needs as many bars: the fifth-oldest bar has its MA5, older ones none
		assertEquals(1450, k.m_KPoints[4].m_nM5Price);
		assertEquals(0, k.m_KPoints[3].m_nM5Price);
		assertEquals(1387, k.m_KPoints[9].m_nM10Price);
		assertEquals(0, k.m_KPoints[8].m_nM10Price);
		assertEquals(0, k.m_KPoints[18].m_nM20Price);
		// prices keep their cents (4.10 * 100 is 409.99... in doubles), in the bars and in their average
		k = kline("[[20261231,4.10,4.27,4.02,4.2,1000,9000],[20261230,4.1,4.2,4.06,4.06,1000,9000],[20261229,4.2,4.2,4.2,4.2,1000,9000],"
				+ "[20261228,4.2,4.2,4.2,4.2,1000,9000],[20261227,4.2,4.3,4.2,4.24,1000,9000]]");
		newest = k.m_KPoints[4];
		assertEquals("410 427 402 420", newest.m_nOpenPrice + " " + newest.m_nHighPrice + " " + newest.m_nLowPrice + " " + newest.m_nCurPrice);
		assertEquals(406, k.m_KPoints[3].m_nCurPrice);
		assertEquals(418, newest.m_nM5Price);

		// no bars: an empty K-line; a broken reply: the error the screen shows
		assertNull(kline("[]").m_KPoints);
		Got g = new Got();
		new CommandGetKData(g, "600000", "sh", "0", "10001", "200", "day").receiveData("<html>");
		assertEquals("数据解析错误", g.error);
	}

	static MinData minutes(String reply) {
		Got g = new Got();
		new CommandGetMinData(g, "600000", "sh", "0").receiveData(reply);
		return g.data == null ? null : g.data.getMinData();
	}

	@Test
	public void minuteAverageLineIsAmountOverVolumeAndGapsTakeTheLastPrice() {
		String rows = "[[10.00,100,100.0],[10.50,300,310.0],[0,300,310.0],[10.25,400,412.5],[10.75,500,520.0]]";
		MinData m = minutes("{\"scode\":\"sh600000\",\"info\":{\"history\":" + rows + "}}");
		assertEquals(5, m.minPointsLen);
		// average price = cumulative amount (10k yuan) * 100 / cumulative volume (lots)
		assertEquals(0f, m.minPoints[0].m_fAvgPrice, 0);
		assertEquals(310.0f * 100 / 300, m.minPoints[1].m_fAvgPrice, 1e-4);
		assertEquals(103.125f, m.minPoints[3].m_fAvgPrice, 1e-4);
		// a minute without a price keeps the one before it
		assertEquals(10.5f, m.minPoints[2].m_fCurPrice, 0);
		assertEquals(10.25f, m.minPoints[3].m_fCurPrice, 0);
		assertEquals(412.5f, m.minPoints[3].m_fAmount, 0);
		// the first and the last minute keep their own prices
		assertEquals(10.0f, m.minPoints[0].m_fCurPrice, 0);
		assertEquals(10.75f, m.minPoints[4].m_fCurPrice, 0);
		// volume of each minute from the cumulative column
		assertEquals(100, m.minPoints[0].m_nVol);
		assertEquals(200, m.minPoints[1].m_nVol);
		assertEquals(0, m.minPoints[2].m_nVol);
		assertEquals(100, m.minPoints[4].m_nVol);

		// the two indexes draw no average line
		m = minutes("{\"scode\":\"sh000001\",\"info\":{\"history\":" + rows + "}}");
		assertEquals(0f, m.minPoints[3].m_fAvgPrice, 0);
		// no history yet (before the open): an empty chart, no error
		assertEquals(0, minutes("{\"scode\":\"sh600000\",\"info\":{}}").minPointsLen);
	}

	static StockPriceInfo info(String reply) {
		Got g = new Got();
		new CommandGetMyStocks(g, "sh600000", true).receiveData(reply);
		return g.data.getSingleStockInfo();
	}

	@Test
	public void quoteInfoScalesItsSixteenNumbers() {
		String json = "{\"scode\":\"sh600000\",\"sname\":\"江海银行\",\"info\":{\"lastv\":\"9.74\",\"openv\":9.83,\"currv\":9.61,"
				+ "\"volume\":3520000,\"amount\":342000,\"highv\":9.89,\"lowv\":9.53,\"zd\":-0.13,\"zdf\":%s,\"hsl\":1.25,\"zf\":3.7,"
				+ "\"syl\":5.93,\"wp\":1525000,\"np\":1995000,\"zsz\":2820.5,\"ltsz\":%s}}";
		// the body ends with one character the parser drops
		StockPriceInfo p = info(String.format(json, "-1.33", "2700.4") + "\n");
		assertEquals("sh600000", p.m_StrStockCode);
		assertEquals("江海银行", p.m_StrStockName);
		assertEquals(9.74f, p.m_fPreClosePrice, 0);
		assertEquals(9.61f, p.m_fCurPrice, 0);
		assertEquals(3.42e9f, p.m_fAmount, 1e3);
		assertEquals(-0.13f, p.m_fDifferRange, 0);
		assertEquals(-0.0133f, p.m_fRangePercent, 1e-6);
		assertEquals(0.0125f, p.m_fHuanShou, 1e-6);
		assertEquals(1995000f, p.m_fInSideVol, 0);
		assertEquals(2.8205e11f, p.m_fTotalValue, 1e5);
		assertEquals(2.7004e11f, p.m_fFlowValue, 1e5);

		// a suspended stock (zdf -100) shows no change
		p = info(String.format(json, "-100", "2700.4") + "\n");
		assertEquals(0f, p.m_fDifferRange, 0);
		assertEquals(0f, p.m_fRangePercent, 0);
		// all sixteen must be numbers, or there is no quote: an error alone
		Got g = new Got();
		new CommandGetMyStocks(g, "sh600000", true).receiveData(String.format(json, "-1.33", "\"--\"") + "\n");
		assertEquals("数据解析错误", g.error);
		assertNull(g.data);
	}
}
