package com.cynetec.quote.command;

import com.galbetor.base.AppInfo;
import com.galbetor.base.Stock;

import fragment.AppTestBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The watch list's price reply (m=prices): body less its last character, rows in watch-list order. */
public class QuoteParseTest extends AppTestBase {

	final List<String> errors = new ArrayList<String>();
	final List<CommandReceiveData> replies = new ArrayList<CommandReceiveData>();

	void parse(String body) {
		new CommandGetMyStocks(new CommandListener() {
			public void onReceive(CommandReceiveData rData) {
				replies.add(rData);
			}

			public void onError(String message) {
				errors.add(message);
			}
		}, "x", false).receiveData(body);
	}

	static void watch(String market, String code, String name) {
		Stock s = new Stock();
		s.setMarketID(market);
		s.setStockCode(code);
		s.setStockName(name);
		AppInfo.myStockVec.add(s);
	}

	@Test
	public void pricesInWatchListOrder() {
		AppInfo.myStockVec = new Vector<Stock>();
		watch("sz", "000002", "万方地产");
		watch("sh", "600000", "江海银行");
		watch("sh", "600000", "江海银行");
		// a stock not watched is left out; the trailing character is not part of the JSON
		parse("{\"sh600000\":[9.9,10,11,1.5],\"sh688111\":[1,2,3,4],\"sz000002\":[8,8,0,0]}\n");
		assertEquals(0, errors.size());
		Vector<StockPriceInfo> rows = replies.get(0).getOptionStockVec();
		assertEquals(3, rows.size());

		StockPriceInfo a = rows.get(0); // no price yet: no change
		assertEquals("sz/000002/万方地产", a.m_strStockMarketID + "/" + a.m_StrStockCode + "/" + a.m_StrStockName);
		assertEquals(0f, a.m_fCurPrice, 0);
		assertEquals(0f, a.m_fDifferRange, 0);
		assertEquals(0f, a.m_fRangePercent, 0);

		StockPriceInfo b = rows.get(1);
		assertEquals("sh/600000/江海银行", b.m_strStockMarketID + "/" + b.m_StrStockCode + "/" + b.m_StrStockName);
		assertEquals(11f, b.m_fCurPrice, 1e-6);
		assertEquals(10f, b.m_fPreClosePrice, 1e-6);
		assertEquals(1f, b.m_fDifferRange, 1e-6);
		assertEquals(0.1f, b.m_fRangePercent, 1e-6);
		assertEquals(15000f, b.m_fAmount, 1e-3); // 万 → yuan
		assertEquals(b, rows.get(2)); // a stock watched twice shows twice
	}

	@Test
	public void badAndEmptyBodies() {
		AppInfo.myStockVec = new Vector<Stock>();
		watch("sh", "600000", "江海银行");
		// without the extra last character the JSON is cut: an error alone, no reply
		parse("{\"sh600000\":[9.9,10,11,1.5]}");
		assertEquals("[数据解析错误]", errors.toString());
		assertEquals(0, replies.size());

		// an empty body is an empty answer, not an error
		parse("");
		assertEquals(1, errors.size());
		assertEquals(1, replies.size());
		assertNull(replies.get(0).getOptionStockVec());
	}
}
