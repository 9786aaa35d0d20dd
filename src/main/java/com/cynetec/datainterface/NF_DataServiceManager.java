/*
 * Wraps the app's data requests behind one object. Each public method checks the login state and
 * its arguments, fills a URL template from the NF_DataUrl instance with a stock code, id or query
 * string, and sends the request through one of two HTTP helpers. Signed requests go through the
 * NF_OAuthManager, and their JSON reply is parsed into the shared json field, which callers read
 * with getJsonManager after a true result. A few requests go through the NF_NotOAuthManager with
 * an explicit charset instead. Because json and mCurUrl are overwritten by later calls, a caller
 * should read the parsed data before starting the next request.
 */
package com.cynetec.datainterface;

import android.content.Context;
import android.util.Log;

import com.cynetec.json.NF_JsonManager;
import com.cynetec.notOauth.NF_NotOAuthManager;
import com.cynetec.oauth.NF_OAuthManager;
import com.cynetec.utils.NF_DataUrl;

import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;
import oauth.signpost.exception.OAuthNotAuthorizedException;

/*
 * 网络请求处理类
 */
public class NF_DataServiceManager
{
	/**
	 * Source of the login state, the tokens and the raw response bytes, and the sender for every
	 * signed GET and POST below.
	 */
	private NF_OAuthManager		oauth			= null;
	/**
	 * Sender for requests that carry no signature and an explicit charset; only doRequestNew uses
	 * it.
	 */
	private NF_NotOAuthManager  notOauth		= null;
	/**
	 * Parsed form of the latest response. It is replaced only when a request's transport
	 * succeeded, so after a failed transport it still holds the previous call's result.
	 */
	private NF_JsonManager		json			= null;

	/**
	 * URL templates filled with String.format. Each template's placeholder count must match what
	 * the calling method passes: too few arguments make format throw, and extra ones are ignored.
	 */
	private NF_DataUrl data_url = null;
	
	/**
	 * Charset handed to the non-signed research requests.
	 */
	public final String YANBAO_ENCODE = "utf-8";
	/**
	 * Last URL built by the methods that assign it. It is set before the request is sent, so it
	 * changes even when that request then fails.
	 */
	public String mCurUrl="";
	
	/**
	 * Both helpers are built from the same context. No login is attempted here, so the guarded
	 * data methods return false until a login has taken effect.
	 */
	public NF_DataServiceManager(Context ctx, NF_DataUrl url)
	{
		oauth = new NF_OAuthManager(ctx);
		data_url = url;
		notOauth = new NF_NotOAuthManager(ctx);
	}
	
	public boolean login(String name, String passwd) throws OAuthMessageSignerException, OAuthNotAuthorizedException, OAuthExpectationFailedException, OAuthCommunicationException
	{
		boolean ret = false;
		try
		{
			// Only the MD5 digest of the password reaches the OAuth login, never the plain text.
			String md5Passwd = NF_JsonManager.md5(passwd);
			ret = oauth.login(name, md5Passwd);	
		}	
		catch (OAuthMessageSignerException e)
		{
			throw e;
		}
		catch (OAuthNotAuthorizedException e)
		{
			throw e;
		}
		catch (OAuthExpectationFailedException e)
		{
			throw e;
		}
		catch (OAuthCommunicationException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			// Any other failure, such as a runtime exception inside the login call, is wrapped so
			// callers only have to handle the four OAuth exception types.
			throw new OAuthCommunicationException(e);
		}
		
		// A remote login that returns false falls back to the local login, and that result becomes
		// the return value. A thrown exception skips this fallback, because control has already
		// left the method.
		if (!ret)
		{
			ret = oauth.loginLocal();
		}
		
		return ret;
	}
	
	/**
	 * Tries only the local login. Its result is discarded and any exception is printed rather than
	 * thrown, so callers must check isLogin afterwards to learn whether it worked.
	 */
	public void loginLocal()
	{
		try
		{
			oauth.loginLocal();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public boolean isLogin()
	{
		boolean ret = false;
		
		// Without an OAuth manager this returns false, and every guarded data method then refuses
		// to send.
		if (oauth != null)
		{
			ret = oauth.isLogin();
		}
		
		return ret;
	}
	
	public String getAccessToken()
	{
		String ret = "";
		
		// Without an OAuth manager this returns an empty string, not null.
		if (oauth != null)
		{
			ret = oauth.getAccessToken();
		}
		
		return ret;
	}
	
	public String getSecretToken()
	{
		String ret = "";
		
		// Without an OAuth manager this returns an empty string, not null.
		if (oauth != null)
		{
			ret = oauth.getSecretToken();
		}
		
		return ret;
	}
	
	public byte[] getResponseData()
	{
		byte[] ret = null;
		
		// Returns the raw bytes of the last OAuth response. The IPO requests depend on this,
		// because doIPORequest skips JSON parsing.
		if (oauth != null)
		{
			ret = oauth.getResponseData();
		}
		
		return ret;
	}
	
	private boolean jsonParse()
	{
		// Builds a fresh manager from the OAuth response text and returns its state check. A reply
		// that arrives but fails checkState still replaces json.
		json = new NF_JsonManager(oauth.getResponseString());
		return json.checkState();
	}
	private void jsonParseNew()
	{ 
		// Unlike jsonParse, this makes no state check: any reply that arrived is accepted.
		json = new NF_JsonManager(notOauth.getResponseString());
	}
	/**
	 * Returns whatever was parsed last, from either helper. After a false return it may hold the
	 * previous call's data or a reply that failed its check.
	 */
	public NF_JsonManager getJsonManager()
	{
		return json;
	}
	
	/**
	 * Signed GET followed by a JSON parse; it returns true only when both the transport and
	 * checkState succeed. For example, a reply that arrives but fails checkState logs the parse
	 * message and returns false.
	 */
	private boolean doRequest(String url)
	{
		boolean ret = false;
		if (!oauth.doRequest(url))
		{
			Log.d("p5w_app", "Request failed");
		}
		else if (!jsonParse())
		{
			Log.d("p5w_app", "Json Parse failed");
		}
		else
		{
			ret = true;
		}
		return ret;
	}
	
	/**
	 * Non-signed request in the given charset. It returns true as soon as the transport succeeds,
	 * since jsonParseNew has no failure result.
	 */
	private boolean doRequestNew(String url, String encode)
	{
		boolean ret;
		if (!notOauth.doRequest(url, encode))
		{
			Log.d("p5w_app", "Request failed");
			ret=false;
		}else
		{
			jsonParseNew();
			ret = true;
		}
		return ret;
	}
	
	/**
	 * Signed request without any parsing, so json keeps its old value. Callers read the body
	 * through getResponseData.
	 */
	private boolean doIPORequest(String url)
	{
		boolean ret ;
		if (!oauth.doRequest(url))
		{
			Log.d("p5w_app", "Request failed");
			ret = false;
		}
		else
		{
			ret = true;
		}
		return ret;
	}
	
	/**
	 * POST counterpart of doRequest: the body bytes are sent as given, and the reply is parsed and
	 * checked the same way.
	 */
	private boolean doPostRequest(String url, byte[] params)
	{
		boolean ret = false;
		if (!oauth.doPostRequest(url, params))
		{
			Log.d("p5w_app", "Request failed");
		}
		else if (!jsonParse())
		{
			Log.d("p5w_app", "Json Parse failed");
		}
		else
		{
			ret = true;
		}
		return ret;
	}
	
	// 1.1舆情立场接口
	public boolean Opinion_Source_About(String stkCode, String param)
	{
		boolean ret = false;
		String urlParam;
		
		// Same steps as getResponseCommon with a fixed template: nothing is sent unless the user
		// is logged in and the stock code is non-empty.
		if (isLogin() && (stkCode != null && stkCode.length() != 0))
		{	
			if (param == null || param.length() == 0 )
				urlParam = "";
			else
				urlParam = "?" + param;
				
			String url = String.format(data_url.PUBLICOPINION_OPINION_SOURCE_REVIEW, stkCode, urlParam);
			ret = doRequest(url);
		}
		return ret;
	}

	/**
	 * Shared body for the stock-specific methods. url must be a template with two slots, the stock
	 * code and then the query. Example: stkCode "600000" and param "page=2" give format(url,
	 * "600000", "?page=2"), and a null or empty param fills the second slot with an empty string.
	 * It returns false without sending when not logged in or when stkCode is null or empty.
	 */
	private boolean getResponseCommon(String url, String stkCode, String param)
	{
		boolean ret = false;
		String urlParam;
		
		if (isLogin() && (stkCode != null && stkCode.length() != 0))
		{
			if (param == null || param.length() == 0 )
				urlParam = "";
			else
				urlParam = "?" + param;
			
			// Only the local reference is reassigned to the filled URL; the template constant
			// passed in is untouched.
			url = String.format(url, stkCode, urlParam);
			ret = doRequest(url);
		}
		return ret;
	}
	
	// 1.2舆情案例接口
	public boolean Opinion_Case(String stkCode, String param)
	{
		return getResponseCommon(data_url.PUBLICOPINION_CASE_URL, stkCode, param);
	}
	
	// 1.3聚焦风险接口
	
	// 1.3.1关注详细
	public boolean Opinion_Attention_About(String stkCode, String param)
	{
		return getResponseCommon(data_url.PUBLICOPINION_OPINION_ATTENTION_REVIEW, stkCode, param);
	}
	
	// 1.3.2关注历史
	public boolean Opinion_Attention_Week(String stkCode, String param)
	{
		return getResponseCommon(data_url.PUBLICOPINION_OPINION_ATTENTION_WEEK, stkCode, param);
	}
	
	// 1.3.3关注大盘
	public boolean Opinion_Attention_Market(String stkCode, String param)
	{
		return getResponseCommon(data_url.PUBLICOPINION_OPINION_ATTENTION_MARKET, stkCode, param);
	}
	
	// 1.3.4关注地域
	public boolean Opinion_Attention_Region(String stkCode, String param)
	{
		return getResponseCommon(data_url.PUBLICOPINION_OPINION_ATTENTION_REGION, stkCode, param);
	}
	
	// 1.3.5关注行业
	public boolean Opinion_Attention_Industry(String stkCode, String param)
	{
		return getResponseCommon(data_url.PUBLICOPINION_OPINION_ATTENTION_INDUSTRY, stkCode, param);
	}
	
	// 1.3.6警示详细
	public boolean Opinion_Warning_About(String stkCode, String param)
	{
		return getResponseCommon(data_url.PUBLICOPINION_OPINION_WARNING_REVIEW, stkCode, param);
	}
	
	// 1.3.7警示历史
	public boolean Opinion_Warning_Week(String stkCode, String param)
	{
		return getResponseCommon(data_url.PUBLICOPINION_OPINION_WARNING_WEEK, stkCode, param);
	}
	
	// 1.3.8警示大盘
	public boolean Opinion_Warning_Market(String stkCode, String param)
	{
		return getResponseCommon(data_url.PUBLICOPINION_OPINION_WARNING_MARKET, stkCode, param);
	}
	
	// 1.3.9警示地域
	public boolean Opinion_Warning_Region(String stkCode, String param)
	{
		return getResponseCommon(data_url.PUBLICOPINION_OPINION_WARNING_REGION, stkCode, param);
	}
	
	// 1.3.10警示行业
	public boolean Opinion_Warning_Industry(String stkCode, String param)
	{
		return getResponseCommon(data_url.PUBLICOPINION_OPINION_WARNING_INDUSTRY, stkCode, param);
	}
	
	// 1.3.11媒体舆情
	public boolean Opinion_Source_Media(String stkCode, String param)
	{
		return getResponseCommon(data_url.PUBLICOPINION_OPINION_SOURCE_MEDIA, stkCode, param);
	}
	
	// 1.5持股变化接口
	public boolean Opinion_Holdings_Change(String stkCode, String param)
	{
		return getResponseCommon(data_url.PUBLICOPINION_HOLDINGS_CHANGE_URL, stkCode, param);
	}
	
	// 1.6互动易接口
	public boolean Opinion_Interact_Essence(String stkCode, String param)
	{
		return getResponseCommon(data_url.PUBLICOPINION_INTERACT_ESSENCE, stkCode, param);
	}
	
	// 1.9个股快讯
	public boolean Opinion_Stock_News(String stkCode, String param)
	{
		return getResponseCommon(data_url.PUBLICOPINION_STOCK_NEWS, stkCode, param);
	}
	
	// 2.1事件舆情
	public boolean Opinion_Share_Event(String stkCode, String param)
	{
		return getResponseCommon(data_url.PUBLICOPINION_STOCK_EVENT, stkCode, param);
	}
	
	// 2.1.2关注度
	public boolean Opinion_Share_Measurement(String stkCode, String param)
	{
		return getResponseCommon(data_url.PUBLICOPINION_STOCK_MEASUREMENT, stkCode, param);
	}
	
	// 2.1.3风险值
	public boolean Opinion_Share_Review(String stkCode, String param)
	{
		return getResponseCommon(data_url.PUBLICOPINION_STOCK_REVIEW, stkCode, param);
	}
	
	// 2.1.4警示值
	public boolean Opinion_Share_Rate(String stkCode, String param)
	{
		return getResponseCommon(data_url.PUBLICOPINION_STOCK_RATE, stkCode, param);
	}
	
	// 2.3主题
	public boolean Opinion_Ask_Question(String stkCode, String param)
	{
		return getResponseCommon(data_url.PUBLICOPINION_ASK_QUESTION_URL, stkCode, param);
	}
	
	// F10公司简介
	public boolean StockF10_CompanyIntroduction(String stkCode)
	{
		// The F10 methods that take no param pass null, which becomes an empty second slot.
		return getResponseCommon(data_url.F10_COMPANY_INRODUCTION, stkCode, null);
	}
	
	// F10财务指标
	public boolean StockF10_FinancialIndicators(String stkCode)
	{
		return getResponseCommon(data_url.F10_FINANCIAL_INDICATORS, stkCode, null);
	}
	
	// F10股本结构
	public boolean StockF10_EquityStructure(String stkCode)
	{
		return getResponseCommon(data_url.F10_EQUITY_STRUCTURE, stkCode, null);
	}
	
	// F10股东户数
	public boolean StockF10_ShareholdersNumber(String stkCode, String param)
	{
		return getResponseCommon(data_url.F10_SHAREHOLDERS_NUMBER, stkCode, param);
	}
	
	// F10十大股东
	public boolean StockF10_Top10Shareholders(String stkCode, String param)
	{
		return getResponseCommon(data_url.F10_TOP10_SHAREHOLDERS, stkCode, param);
	}
	
	// F10流通股东
	public boolean StockF10_CirculationShareholders(String stkCode, String param)
	{
		return getResponseCommon(data_url.F10_CIRCULATION_SHAREHOLDERS, stkCode, param);
	}
	
	// F10高管
	public boolean StockF10_Managers(String stkCode, String param)
	{
		return getResponseCommon(data_url.F10_MANAGERS, stkCode, param);
	}
	
	// F10公司章程
	public boolean StockF10_CompanyRegulations(String stkCode, String param)
	{
		return getResponseCommon(data_url.F10_COMPANY_REGULATIONS, stkCode, param);
	}
	
	//  ---------------------------------------
	// 1.1个股研报接口
	public boolean PublicOpinion_ReseachCompany(String stkCode, String param)
	{
		boolean ret = false;
		String urlParam;
		
		// Same logic as getResponseCommon, written out inline.
		if (isLogin() && (stkCode != null && stkCode.length() != 0))
		{
			if (param == null || param.length() == 0 )
			{
				urlParam = "";
			}
			else
			{
				urlParam = "?" + param;
			}
			String url = String.format(data_url.PUBLICOPINION_RESEARCH_COMPANY_URL, stkCode, urlParam);		
			ret = doRequest(url);
		}
		return ret;
	}
	
	// 1.1.1个股研报详情接口
	public boolean PublicOpinion_ReseachCompanyDetail(String stkCode, String id)
	{
		boolean ret = false;
		
		// The stock code and the id must both be non-empty. They fill the template's two slots in
		// that order, with no query string added.
		if (isLogin() && (stkCode != null && stkCode.length() != 0) &&
			(id != null && id.length() != 0))
		{
			String url = String.format(data_url.PUBLICOPINION_RESEARCH_COMPANY_DETAIL_URL, stkCode, id);
			ret = doRequest(url);
		}
		
		return ret;
	}

	// 1.2个股要闻接口
	public boolean PublicOpinion_ImportantnewsPic(String param)
	{
		boolean ret = false;
		String urlParam;
		
		// No stock code here: the template has a single slot for the optional query, and the
		// filled URL is recorded in mCurUrl.
		if (isLogin())
		{	
			if (param == null || param.length() == 0 )
				urlParam = "";
			else
				urlParam = "?" + param;
				
			mCurUrl = String.format(data_url.PUBLICOPINION_IMPORTANTNEWS_PIC_URL, urlParam);
			ret = doRequest(mCurUrl);
		}
		return ret;
	}
	
	// 快讯图片接口
	public boolean PublicOpinion_fastnewsPic(String param)
	{
		boolean ret = false;
		String urlParam;
		
		if (isLogin())
		{	
			if (param == null || param.length() == 0 )
				urlParam = "";
			else
				urlParam = "?" + param;
				
			mCurUrl = String.format(data_url.PUBLICOPINION_FASTNEWS_PIC_URL, urlParam);
			ret = doRequest(mCurUrl);
		}
		return ret;
	}
	
	// 1.3要闻接口
	public boolean PublicOpinion_Importantnews(String param)
	{
		boolean ret = false;
		String urlParam;
		
		if (isLogin())
		{	
			if (param == null || param.length() == 0 )
				urlParam = "";
			else
				urlParam = "?" + param;
			
			mCurUrl = String.format(data_url.PUBLICOPINION_IMPORTANTNEWS_URL, urlParam);
			ret = doRequest(mCurUrl);
		}
		return ret;
	}
	
	//要闻详情
	public boolean PublicOpinion_ImportantnewsDetail(String newsId)
	{
		boolean ret = false;
		if (isLogin())
		{
			// newsId is not checked; it goes straight into the template's single slot.
			mCurUrl = String.format(data_url.PUBLICOPINION_IMPORTANTNEWS_DETAIL_URL,newsId);
			ret = doRequest(mCurUrl);
		}
		return ret;
	}
	
	// 1.3.1要闻详情接口
	public boolean PublicOpinion_ImportantnewsPicDetail(String newsId)
	{
		boolean ret = false;
		if (isLogin())
		{
			mCurUrl = String.format(data_url.PUBLICOPINION_IMPORTANTNEWS_PIC_DETAIL_URL, newsId);
			ret = doRequest(mCurUrl);
		}
		return ret;
	}
	
	// 1.4个股快讯接口
	public boolean PublicOpinion_Fastnews(String stkCode, String param)
	{
		boolean ret = false;
		String urlParam;
		
		if (isLogin() && (stkCode != null && stkCode.length() != 0))
		{	
			if (param == null || param.length() == 0 )
				urlParam = "";
			else
				urlParam = "?" + param;
				
			String url = String.format(data_url.PUBLICOPINION_FASTNEWS_URL, stkCode, urlParam);
			ret = doRequest(url);
		}
		return ret;
	}
	
	// 1.5公告接口
	public boolean PublicOpinion_Announcement(String stkCode)
	{
		boolean ret = false;
		String urlParam;
		
		if (isLogin())
		{	
			// Despite its name, the value is used as the query string: "?" plus the value, or
			// nothing when it is null or empty. No stock code is required.
			if ( stkCode == null  || (stkCode != null && stkCode.length() == 0) )
				urlParam = "";
			else
				urlParam = "?" + stkCode;
				
			String url = String.format(data_url.PUBLICOPINION_ANNOUNCEMENT,urlParam);
			ret = doRequest(url);
		}
		return ret;
	}
	
	// 1.6快讯接口
	public boolean PublicOpinion_Kuaixun(String param)
	{
		// Charset for this non-signed request. Unlike the signed calls, no login check is made
		// here.
		String encode = "gb2312";
		if (param == null || param.length() == 0)
			param = "";
		// param is inserted as is, with no "?" added, unlike the signed list methods; the URL is
		// logged before sending.
		String url = String.format(data_url.PUBLICOPINION_KUAIXUN_URL, param);
		Log.d("p5w_app", url);
		return doRequestNew(url,encode);
	}
	
	// 1.7市场动态
	/**
	 * 市场动态列表
	 */
	public boolean PublicOpinion_Market(String param)
	{
		boolean ret = false;
		String urlParam;
		
		if (isLogin())
		{	
			if (param == null || param.length() == 0 )
				urlParam = "";
			else
				urlParam = "?" + param;
			
			// List request whose URL is kept in mCurUrl, so GetCurUrl can return it afterwards.
			mCurUrl = String.format(data_url.PUBLICOPINION_MARKET_URL, urlParam);
			ret = doRequest(mCurUrl);
		}
		return ret;
	}
	
	/*
	 * 市场动态详情
	 */
	public boolean PublicOpinion_MarketDetail(String url)
	{
		boolean ret = false;
		if (isLogin())
		{
			// Here url is not a full address but the value substituted into the detail template's
			// single slot.
			mCurUrl = String.format(
					data_url.PUBLICOPINION_MARKET_DETAIL_URL, url);
			ret = doRequest(mCurUrl);
		}
		return ret;
	}
	
	// 1.8p5w 观点接口
	public boolean PublicOpinion_P5wFinance(String param)
	{
		boolean ret = false;
		String urlParam;
		
		if (isLogin())
		{	
			if (param == null || param.length() == 0 )
				urlParam = "";
			else
				urlParam = "?" + param;
				
			// A fixed code string fills the first slot whatever the caller wants; only the query
			// part comes from param.
			String url = String.format(data_url.PUBLICOPINION_P5WFINANCE_URL, "000002", urlParam);
			ret = doRequest(url);
		}
		return ret;
	}
	
	// 1.8.1p5w 观点详情
	public boolean PublicOpinion_P5wFinanceDetail(String id)
	{
		boolean ret = false;
		
		if (isLogin())
		{
			// The same fixed code fills the first slot and id the second; id is not checked.
			String url = String.format(data_url.PUBLICOPINION_P5WFINANCE_DETAIL_URL, "000002", id);
			ret = doRequest(url);
		}
		return ret;
	}
	
	// 1.9个股资讯接口
	public boolean PublicOpinion_P5wnews(String stkCode, String param)
	{
		boolean ret = false;
		String urlParam;
		
		if (isLogin() && (stkCode != null && stkCode.length() != 0))
		{	
			if (param == null || param.length() == 0 )
				urlParam = "";
			else
				urlParam = "?" + param;
				
			String url = String.format(data_url.PUBLICOPINION_P5WNEWS_URL, stkCode, urlParam);
			ret = doRequest(url);
		}
		return ret;
	}
	
	// 1.9.1个股热点详情接口
	public boolean PublicOpinion_P5wnewsDetail(String stkCode, String id)
	{
		boolean ret = false;
		
		if (isLogin() && (stkCode != null && stkCode.length() != 0) &&
			(id != null && id.length() != 0))
		{
			String url = String.format(data_url.PUBLICOPINION_P5WNEWS_DETAIL_URL, stkCode, id);
			ret = doRequest(url);
		}
		return ret;
	}
	
	// 1.10市场分析详情接口
	public boolean PublicOpinion_NewsanalyzeDetail(String id)
	{
		boolean ret = false;
		
		if (isLogin())
		{
			// The fixed code fills the first slot and id the second; id is not checked for null or
			// emptiness.
			String url = String.format(data_url.PUBLICOPINION_NEWSANALYZE_DETAIL_URL, "000002", id);
			ret = doRequest(url);
		}
		return ret;
	}
		
	/**
	 * 理财资讯列表
	 */
	public boolean PublicOpinion_Money(String param)
	{
		boolean ret = false;
		String urlParam;
		
		if (isLogin())
		{	
			if (param == null || param.length() == 0 )
				urlParam = "";
			else
				urlParam = "?" + param;
			
			// Same single-slot pattern as the market list: an optional "?" query, recorded in
			// mCurUrl.
			mCurUrl = String.format(data_url.PUBLICOPINION_MONEY_URL, urlParam);
			ret = doRequest(mCurUrl);
		}
		return ret;
	}
	
	/*
	 * 理财资讯详情
	 */
	public boolean PublicOpinion_MoneyDetail(String url)
	{
		boolean ret = false;
		if (isLogin())
		{
			mCurUrl = String.format(
					data_url.PUBLICOPINION_MONEY_DETAIL_URL, url);
			ret = doRequest(mCurUrl);
		}
		return ret;
	}	
	
	//自选股
	//自选股热点
	public boolean SelfStocksNews(String param)
	{
		boolean ret = false;
		String urlParam;
		
		if (isLogin())
		{	
			if (param == null || param.length() == 0 )
				urlParam = "";
			else
				urlParam = "?" + param;
			
			// List request for the selected stocks; only the optional query varies, and the URL
			// goes into mCurUrl.
			mCurUrl = String.format(data_url.SELFSTOCKS_NEWS_URL, urlParam);
			ret = doRequest(mCurUrl);
		}
		return ret;
	}
	
	/*
	 * 自选股热点解析
	 */
	public boolean SelfStocksNewsDetails(String url)
	{
		boolean ret = false;
		String urlParam;
		if (isLogin())
		{
			// A non-empty value becomes a path segment: "123" gives "/123" in the single slot,
			// while null or empty gives an empty slot.
			if (url == null || url.length() == 0)
				urlParam = "";
			else
				urlParam = "/" + url;
			
			mCurUrl = String.format(
					data_url.SELFSTOCKS_NEWS_DETAIL_URL, urlParam);
			ret = doRequest(mCurUrl);
		}
		return ret;
	}
	
	/*
	 * 自选股公告
	 */
	public boolean SelfStocksAnnouncement(String param)
	{
		boolean ret = false;
		String urlParam;
		
		if (isLogin())
		{	
			if (param == null || param.length() == 0 )
				urlParam = "";
			else
				urlParam = "?" + param;
			
			// Same optional-query pattern as SelfStocksNews, on the announcement template.
			mCurUrl = String.format(data_url.SELFSTOCKS_ANNOUNCEMENT_URL, urlParam);
			ret = doRequest(mCurUrl);
		}
		return ret;
	}
	
	/*
	 * 自选股公告解析
	 */
	public boolean SelfStocksAnnouncementDetails(String url)
	{
		boolean ret = false;
		String urlParam;
		if (isLogin())
		{
			// Same "/" path-segment rule as SelfStocksNewsDetails.
			if (url == null || url.length() == 0)
				urlParam = "";
			else
				urlParam = "/" + url;
			
			mCurUrl = String.format(
					data_url.SELFSTOCKS_ANNOUNCEMENT_DETAIL_URL, urlParam);
			ret = doRequest(mCurUrl);
		}
		return ret;
	}
	
	/*
	 * 自选股研报
	 */
	public boolean SelfStocksResearch(String param)
	{
		boolean ret = false;
		String urlParam;
		
		if (isLogin())
		{	
			if (param == null || param.length() == 0 )
				urlParam = "";
			else
				urlParam = "?" + param;
			
			mCurUrl = String.format(data_url.SELFSTOCKS_RESEARCH_URL, urlParam);
			ret = doRequest(mCurUrl);
		}
		return ret;
	}
	/*
	 * 自选股新研报
	 */
	public boolean SelfStocksResearchNew(String param)
	{
		String urlParam;
		// No login check here. param is substituted without any "?" or "/" prefix, and the request
		// goes through the non-signed helper in UTF-8.
		if (param == null || param.length() == 0 )
			urlParam = "";
		else
			urlParam = param;
		
		mCurUrl = String.format(data_url.SELFSTOCKS_RESEARCH_NEW_URL, urlParam);
		return doRequestNew(mCurUrl,YANBAO_ENCODE);	
	}
	/*
	 * 自选股新研报详情
	 */
	public boolean SelfStocksResearchDetailsNew(String param)
	{ 
		String urlParam;
		if(param==null||param.length()==0)
		urlParam ="";
		else
		urlParam =param;
		// The parameter is the whole request URL, not a template value. It is stored in mCurUrl
		// and sent unchanged, and null becomes an empty URL.
		mCurUrl=urlParam;
		return  doRequestNew(mCurUrl,YANBAO_ENCODE);
	}
	/*
	 * 自选股研报解析
	 */
	public boolean SelfStocksResearchDetails(String url)
	{
		boolean ret = false;
		String urlParam;
		if (isLogin())
		{
			// Same "/" path-segment rule as the other detail methods, applied to the research
			// detail template.
			if (url == null || url.length() == 0)
				urlParam = "";
			else
				urlParam = "/" + url;
			
			mCurUrl = String.format(
					data_url.SELFSTOCKS_RESEARCH_DETAIL_URL, urlParam);
			ret = doRequest(mCurUrl);
		}
		return ret;
	}
	
	/*
	 * 自选股互动
	 */
	public boolean SelfStocksInteraction(String param)
	{
		boolean ret = false;
		String urlParam;
		
		if (isLogin())
		{	
			if (param == null || param.length() == 0 )
				urlParam = "";
			else
				urlParam = "?" + param;
			
			mCurUrl = String.format(data_url.SELFSTOCKS_INTERACTION_URL, urlParam);
			ret = doRequest(mCurUrl);
		}
		return ret;
	}
	
	/*
	 * 自选股互动详情
	 */
	public boolean SelfStocksInteractionDetails(String url)
	{
		boolean ret = false;
		String urlParam;
		if (isLogin())
		{
			// Same "/" path-segment rule, applied to the interaction detail template.
			if (url == null || url.length() == 0)
				urlParam = "";
			else
				urlParam = "/" + url;
			
			mCurUrl = String.format(
					data_url.SELFSTOCKS_INTERACTION_DETAIL_URL, urlParam);
			ret = doRequest(mCurUrl);
		}
		return ret;
	}
	/*****************************/
	
	// 综合情报接口
	public boolean PublicOpinion_NewsAnalyze(String stkCode, String param)
	{
		boolean ret = false;
		String urlParam;
		
		if (isLogin() && (stkCode != null && stkCode.length() != 0))
		{	
			if (param == null || param.length() == 0 )
				urlParam = "";
			else
				urlParam = "?" + param;
				
			// Stock-specific request with an optional query, the same as getResponseCommon but
			// written out inline.
			String url = String.format(data_url.PUBLICOPINION_NEWSANALYZE_URL, stkCode, urlParam);
			ret = doRequest(url);
		}
		return ret;
	}
	
	// 综合情报详情
	public boolean PublicOpinion_NewsAnalyzeDetail(String stkCode, String id)
	{
		boolean ret = false;
		
		if (isLogin() && (stkCode != null && stkCode.length() != 0) &&
			(id != null && id.length() != 0))
		{
			// The lookup uses the stock news detail template, with the stock code and the id as
			// its two slots.
			String url = String.format(data_url.PUBLICOPINION_STOCK_NEWS_DETAIL, stkCode, id);
			ret = doRequest(url);
		}
		
		return ret;
	}
	
	// 发送邮件
	public boolean PublicOpinion_SendEmail(String stkCode, String param)
	{
		boolean ret = false;
		
		if (isLogin() && (stkCode != null && stkCode.length() != 0))
		{
			// Only the stock code goes into the URL; param is sent as the POST body.
			String url = String.format(data_url.PUBLICOPINION_SEND_EMAIL_URL, stkCode);
			try
			{
				// A null param makes getBytes throw. The empty catch below swallows that and any
				// POST failure, leaving ret false.
				byte[] params = param.getBytes("UTF-8");
				ret = doPostRequest(url, params);
			}
			catch (Exception e)
			{
				
			}
		}
		
		return ret;
	}
	
	// 3.1提问与回复
	// 3.1.1 最新问答
	public boolean Interaction_NewQuestion(String param)
	{
		boolean ret = false;
		String urlParam;
		
		if (isLogin())
		{	
			if (param == null || param.length() == 0 )
				urlParam = "";
			else
				urlParam = "?" + param;
				
			// Single-slot template with the optional query; this URL is not recorded in mCurUrl.
			String url = String.format(data_url.INTERACTION_NEW_QUESTION_URL, urlParam);
			ret = doRequest(url);
		}
		return ret;
	}
	
	// 3.1.2 最新采纳
	public boolean Interaction_QuestionForSay(String param)
	{
		boolean ret = false;
		String urlParam;
		
		if (isLogin())
		{	
			if (param == null || param.length() == 0 )
				urlParam = "";
			else
				urlParam = "?" + param;
				
			String url = String.format(data_url.INTERACTION_QUESTIONFORSAY_URL, urlParam);
			ret = doRequest(url);
		}
		return ret;
	}
	
	// 3.1.3 最新回答
	public boolean Interaction_NewReply(String param)
	{
		boolean ret = false;
		String urlParam;
		
		if (isLogin())
		{	
			if (param == null || param.length() == 0 )
				urlParam = "";
			else
				urlParam = "?" + param;
				
			String url = String.format(data_url.INTERACTION_NEW_REPLY_URL, urlParam);
			ret = doRequest(url);
		}
		return ret;
	}
	
	// 3.2*互动易
	// 3.2.1互动最新
	public boolean Interaction_P5wInteraction(String param)
	{
		boolean ret = false;
		String urlParam;
		
		if (isLogin())
		{	
			if (param == null || param.length() == 0 )
				urlParam = "";
			else
				urlParam = "?" + param;
				
			// The fixed code fills the first slot here too, and param supplies the optional query.
			String url = String.format(data_url.INTERACTION_P5WINTERACTION_URL, "000002", urlParam);
			ret = doRequest(url);
		}
		return ret;
	}
	
	// 3.2.2互动最新详情
	public boolean Interaction_P5wInteractionDetail(String id)
	{
		boolean ret = false;
		if (isLogin())
		{
			String url = String.format(data_url.INTERACTION_P5WINTERACTION_DETAIL_URL, "000002", id);
			ret = doRequest(url);
		}
		return ret;
	}
	
	// 3.3互动易活动
	// 3.3.1任务活动列表
	public boolean Interaction_Events(String param)
	{
		boolean ret = false;
		String urlParam;
		
		if (isLogin())
		{	
			if (param == null || param.length() == 0 )
				urlParam = "";
			else
				urlParam = "?" + param;			
			String url = String.format(data_url.INTERACTION_EVENTS_URL, urlParam);
			ret = doRequest(url);
		}
		return ret;
	}
	// 3.3.2 任务活动排名列表
	public boolean Interaction_EventsDetails(String task_id, String param)
	{
		boolean ret = false;
		String urlParam;
		String urlParam1;
		if (isLogin())
		{
			// Two optional parts: task_id as a "/" path segment and param as a "?" query. Example:
			// task_id "7" and param "page=2" give the slots "/7" and "?page=2"; with both null,
			// both slots are empty.
			if (task_id == null || task_id.length() == 0)
					urlParam = "";
			else
					urlParam = "/" + task_id;

			if (param == null || param.length() == 0)
					urlParam1 = "";
			else
					urlParam1 = "?" + param;
			String url = String.format(data_url.INTERACTION_EVENTS_DETAILS_URL, urlParam, urlParam1);
			ret = doRequest(url);
		}
		return ret;
	}
	// 3.4活动排名列表
	public boolean Interaction_Rank(String type, String params) 
	{
		boolean ret = false;
		String urlParam;
		// type is required and goes raw into the first slot; params is the optional query.
		if (isLogin() && type != null && type.length() != 0) 
		{
			if (params == null || params.length() == 0)
				urlParam = "";
			else
				urlParam = "?" + params;
			
			String url = String.format(data_url.INTERACTION_RANK_URL, type,
					urlParam);
			ret = doRequest(url);
		}
		return ret;
	}
	
	// 3.x提问
	public boolean Interaction_Question(String param)
	{
		boolean ret = false;
		// Fixed endpoint with no placeholders. The non-empty param becomes the whole UTF-8 POST
		// body, and any exception leaves ret false.
		if (isLogin() && param != null && param.length() != 0)
		{
			String url = data_url.INTERACTION_QUESTION;
			try
			{
				byte[] params = param.getBytes("UTF-8");
				ret = doPostRequest(url, params);
			}
			catch (Exception e)
			{
				
			}
		}
		return ret;
	}

	//资讯--》研报--》热词详情
	public boolean Data_Stockwordbook(String param) //股票名称
	{
		boolean ret=false;
		String urlParam;
		if(isLogin())
		{
			if (param == null || param.length() == 0 )
				urlParam = "";
			else
				urlParam = "?" + param;
			
			// Single-slot template with an optional "?" query; the result is parsed into json as
			// usual.
			String url=String.format(data_url.STOCKWORDBOOK_URL, urlParam);
			ret=doRequest(url);
		}
		return ret;
	}
	/*
	 * 视频首关频道列表
	 */
	public boolean Video_Live(String param)
	{
		boolean ret = false;
		String urlParam;
		if (isLogin())
		{ 
			if (param == null || param.length() == 0 )
				urlParam = "";
			else
				urlParam = "?" + param;
			// The video list URLs in this group are all recorded in mCurUrl.
			mCurUrl = String.format(data_url.VIDEO_FORTUNEWORLD_LIVE_URL, urlParam);
			ret = doRequest(mCurUrl);
		}
		return ret;
	}
	/*
	 *本地视频列表
	 */
	public boolean Video_Livemore(String param)
	{
		boolean ret = false;
		String urlParam;
		if(isLogin())
		{
			if(param==null||param.length()==0)
				urlParam="";
			else
				urlParam="?"+param;
			mCurUrl=String.format(data_url.VIDEO_FORTUNEWORLD_LIVEMORE_URL, urlParam);
			ret = doRequest(mCurUrl);
		}
		return  ret;
	}
	/*
	 * 公开课列表
	 */
	public boolean Video_Stockopen(String param)
	{
		boolean ret = false;
		String urlParam;
		if(isLogin())
		{
			if(param==null||param.length()==0)
				urlParam="";
			else
				urlParam="?"+param;
			mCurUrl=String.format(data_url.VIDEO_FORTUNEWORLD_STOCKOPEN_URL, urlParam);
			ret = doRequest(mCurUrl);
		}
		return  ret;
	}
	/*					
	 * 专家追踪列表
	 */
	public boolean Video_Stocktrace(String param)
	{
		boolean ret = false;
		String urlParam;
		if(isLogin())
		{
			if(param==null||param.length()==0)
				urlParam="";
			else
				urlParam="?"+param;
			mCurUrl=String.format(data_url.VIDEO_FORTUNEWORLD_STOCKTRACE_URL, urlParam);
			ret = doRequest(mCurUrl);
		}
		return  ret;
	}
	
	// 获取当前的URL
	public String GetCurUrl()
	{
		// Returns the URL last stored by a method that records one. Methods that build a local url
		// leave it unchanged, so it may not match the most recent request.
		return mCurUrl;
	}
	
	/*
	 * * 资讯视频互动
	 */
	public boolean Video_Company(String param)
	{
		boolean ret = false;
		String urlParam;
		if (isLogin())
		{
			if (param == null || param.length() == 0)
				urlParam = "";
			else
				urlParam = "?" + param;
			mCurUrl = String.format(data_url.VIDEO_COMPANY_URL, urlParam);
			ret = doRequest(mCurUrl);
		}
		return ret;
	}

	
	// 视频的子栏目接口
	// 投资论坛接口
	public boolean Video_FortuneworldInvestforum(String param)
	{
		boolean ret = false;
		String urlParam;
		
		if (isLogin())
		{	
			if (param == null || param.length() == 0 )
				urlParam = "";
			else
				urlParam = "?" + param;
			
			// The video section methods from here on build a local url and do not update mCurUrl.
			String url = String.format(data_url.VIDEO_FORTUNEWORLD_INVESTFORUM_URL, urlParam);
			
			ret = doRequest(url);
		}
		
		return ret;
	}
	
	// 世界财经接口
	public boolean Video_FortuneworldWorldfinance(String param)
	{
		boolean ret = false;
		String urlParam;
		
		if (isLogin())
		{	
			if (param == null || param.length() == 0 )
				urlParam = "";
			else
				urlParam = "?" + param;
			
			String url = String.format(data_url.VIDEO_FORTUNEWORLD_WORLDFINANCE_URL, urlParam);
			
			ret = doRequest(url);
		}
		
		return ret;
	}
	
	// 个股点金接口
	public boolean Video_FortuneworldStockreport(String param)
	{
		boolean ret = false;
		String urlParam;
		
		if (isLogin())
		{	
			if (param == null || param.length() == 0 )
				urlParam = "";
			else
				urlParam = "?" + param;
			
			String url = String.format(data_url.VIDEO_FORTUNEWORLD_STOCKREPORT_URL, urlParam);
			
			ret = doRequest(url);
		}
		
		return ret;
	}
	
	// 今夜更精彩接口
	public boolean Video_FortuneworldTonightjob(String param)
	{
		boolean ret = false;
		String urlParam;
		
		if (isLogin())
		{	
			if (param == null || param.length() == 0 )
				urlParam = "";
			else
				urlParam = "?" + param;
			
			String url = String.format(data_url.VIDEO_FORTUNEWORLD_TONIGHTJOG_URL, urlParam);
			
			ret = doRequest(url);
		}
		
		return ret;
	}
	
	// 操盘雄鹰队栏目接口
	public boolean Video_FortuneworldCFXDL(String param)
	{
		boolean ret = false;
		String urlParam;
		
		if (isLogin())
		{	
			if (param == null || param.length() == 0 )
				urlParam = "";
			else
				urlParam = "?" + param;
			
			String url = String.format(data_url.VIDEO_FORTUNEWORLD_CFXDL_URL, urlParam);
			
			ret = doRequest(url);
		}
		
		return ret;
	}
	
	// 钻井深水港股接口
	public boolean Video_FortuneworldZJSSGS(String param)
	{
		boolean ret = false;
		String urlParam;
		
		if (isLogin())
		{	
			if (param == null || param.length() == 0 )
				urlParam = "";
			else
				urlParam = "?" + param;
			
			String url = String.format(data_url.VIDEO_FORTUNEWORLD_ZJSSGS_URL, urlParam);
			
			ret = doRequest(url);
		}
		
		return ret;
	}
	
	// YQYCWQZ栏目接口
	public boolean Video_FortuneworldYQYCWQZ(String param)
	{
		boolean ret = false;
		String urlParam;
		
		if (isLogin())
		{	
			if (param == null || param.length() == 0 )
				urlParam = "";
			else
				urlParam = "?" + param;
			
			String url = String.format(data_url.VIDEO_FORTUNEWORLD_YQYCWQZ_URL, urlParam);
			
			ret = doRequest(url);
		}
		
		return ret;
	}
	
	// YGJP栏目接口
	public boolean Video_FortuneworldYGJP(String param)
	{
		boolean ret = false;
		String urlParam;
		
		if (isLogin())
		{	
			if (param == null || param.length() == 0 )
				urlParam = "";
			else
				urlParam = "?" + param;
			
			String url = String.format(data_url.VIDEO_FORTUNEWORLD_YGJP_URL, urlParam);
			
			ret = doRequest(url);
		}
		
		return ret;
	}
	
	// 机构视点接口
	public boolean Video_FortuneworldReport(String param)
	{
		boolean ret = false;
		String urlParam;
		
		if (isLogin())
		{	
			if (param == null || param.length() == 0 )
				urlParam = "";
			else
				urlParam = "?" + param;
			
			String url = String.format(data_url.VIDEO_FORTUNEWORLD_REPORT_URL, urlParam);
			
			ret = doRequest(url);
		}
		
		return ret;
	}
	
	// 公告接口
	public boolean Announcement_Company(String stkCode, String param)
	{
		boolean ret = false;
		String urlParam;
		
		if (isLogin() && (stkCode != null && stkCode.length() != 0))
		{	
			if (param == null || param.length() == 0 )
				urlParam = "";
			else
				urlParam = "?" + param;
				
			// Stock-specific announcement request with the usual two slots: stock code, then the
			// optional query.
			String url = String.format(data_url.ANNOUNCEMENT_COMPANY_URL, stkCode, urlParam);
			ret = doRequest(url);
		}
		return ret;
	}
	
	public boolean Suggest(String param)
	{
		boolean ret = false;
		
		if (isLogin() && param != null && param.length() != 0)
		{
			String url = data_url.SUGGEST_URL;
			// Uses the platform default charset rather than the explicit UTF-8 of the other POST
			// methods, and has no catch around the call, unlike SendEmail and
			// Interaction_Question.
			byte[] params = param.getBytes();
			ret = doPostRequest(url, params);
		}
		
		return ret;
	}
	
	
	//IPO接口
	public NF_DataUrl getData_url()
	{
		return data_url;
	}
	      
	/**
	 * Replacing the templates affects every later call, since each method reads data_url at call
	 * time.
	 */
	public void setData_url(NF_DataUrl data_url)
	{
		this.data_url = data_url;
	}
	
	//获取发行信息
	public boolean getIPOEventDates()
	{
		boolean ret=false;
		if (!isLogin())
			return ret;
		
		// The fixed URL is sent without formatting, and the reply stays raw for getResponseData.
		String url=data_url.IPO_EVENTDATES;
		ret=doIPORequest(url);
		
		return ret;
	}
	//根据发行事件获取发行信息
	public boolean getIPOEventByDate(String date)
	{
		boolean ret = false;
		if (isLogin())
		{	
			// date fills the single slot unchecked. As with getIPOEventDates, the body is not
			// parsed into json.
			String url = String.format(data_url.IPO_EVENTDATE_DETAIL,date);
			ret = doIPORequest(url);
		}
		return ret;
		
	}
	//获取申购额度
	public boolean getIPOShengous()
	{
		boolean ret=false;
		return ret;
	}
	
	//获取申购新闻
	public boolean getIPONews()
	{
		boolean ret=false;
		return ret;
	}
	
	//获取当前IPO申购流程；
	public boolean getIPOShow()
	{
		boolean ret=false;
		return ret;
	}
	
	//获取某只新股请求流程
	public boolean getIPOStockProcess(String stockCode)
	{
		boolean ret=false;
		
		return ret;
	}
	
	//获取某只新股信息
	public boolean getIPOStockInfo(String stockCode)
	{
		boolean ret=false;
		return ret;
	}
	
	//获取某只新股公告
	public boolean getIPOGonggao(String stockCode)
	{
		boolean ret=false;
		return ret;
	}
	// ---------------------------------
}
