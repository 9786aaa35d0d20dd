package com.cynetec.json;

import com.cynetec.datainterface.NF_DataServiceManager;
import com.cynetec.utils.NF_DataUrl;
import com.galbetor.activity.StocksActivity;

import fragment.AppTestBase;

import org.junit.Test;

import static org.junit.Assert.*;

/** The data API's envelope and paging as the data service reads them. */
public class JsonManagerTest extends AppTestBase {

	static final String PAGE = "p=[currentPageNo:%d;pageSize:15]";

	@Test
	public void anyStatusButText200FailsTheCall() throws Exception {
		// a token the data service never issued: it answers {"status":"401"}
		app().getSharedPreferences("nf_oauth", 0).edit().putString("access_token", "t0").putString("secret_token", "s0").commit();
		NF_DataServiceManager ds = new NF_DataServiceManager(app(), new NF_DataUrl("http://api.finance-app.example/gdsp/v1/"));
		ds.loginLocal();
		assertTrue(ds.isLogin());
		assertFalse(ds.PublicOpinion_Market(String.format(PAGE, 1)));
		assertEquals("401", ds.getJsonManager().getSingleFieldByName("status"));
		// the status is read as text, so a number passes; no status or no JSON fails
		assertTrue(new NF_JsonManager("{\"status\":200}").checkState());
		assertFalse(new NF_JsonManager("{\"items\":[]}").checkState());
		assertFalse(new NF_JsonManager("<html>502 Bad Gateway</html>").checkState());
		// a manager given a new reply that is no JSON keeps nothing of the last one
		NF_JsonManager reused = new NF_JsonManager("{\"status\":\"200\",\"items\":[{\"title\":\"a\"}]}");
		reused.setJsonString("<html>502 Bad Gateway</html>");
		assertFalse(reused.checkState());
		assertEquals(0, reused.getItemsCount());
	}

	@Test
	public void pagesOf15WithTheirCounts() throws Exception {
		signIn();
		NF_DataServiceManager ds = StocksActivity.ds_;
		int[] items = { 15, 3, 0 };
		for (int page = 1; page <= 3; page++) {
			assertTrue(ds.PublicOpinion_Market(String.format(PAGE, page)));
			NF_JsonManager json = ds.getJsonManager();
			assertEquals(items[page - 1], json.getItemsCount());
			assertEquals("" + page, json.getCurrentPageNo());
			assertEquals("15", json.getPageSize());
			assertEquals("18", json.getTotalCount());
		}
		assertTrue(ds.PublicOpinion_Market(String.format(PAGE, 2)));
		NF_JsonManager json = ds.getJsonManager();
		json.getItemsCount();
		assertTrue(json.getMultipleItemByName(2, "title").length() > 0);
		assertEquals("", json.getMultipleItemByName(3, "title"));
	}
}
