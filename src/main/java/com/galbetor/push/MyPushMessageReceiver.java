/*
 * Receives push SDK callbacks. Binding stores the assigned user id in a static field, and
 * passthrough, tag and unbind callbacks mostly just log; listing tags also deletes every listed
 * tag. A clicked notification has its JSON custom content read for a jump url, a share url, a type
 * code and a stock code. The type code is translated to a category label through a fixed map, and
 * updateContent builds a Bundle from these values and starts WaitActivity. An unknown type code,
 * or an empty stock code on any type other than headlines, ends without launching anything.
 */
package com.galbetor.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.android.pushservice.PushManager;
import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.galbetor.activity.StocksDetailsActivity;
import com.galbetor.activity.WaitActivity;
import com.galbetor.base.RecordStoreManager;
import com.galbetor.base.Stock;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPushMessageReceiver extends FrontiaPushMessageReceiver
{

	/** TAG to Log */
	public static final String TAG = MyPushMessageReceiver.class
			.getSimpleName();

	/** user_id 要用的 */
	public static String user_id;

	/**
	 * Maps the numeric type codes sent under key3 to category labels. updateContent branches on
	 * these labels, so a code absent here yields null and suppresses the launch.
	 */
	private HashMap<String, String> pushtypemap = new HashMap<String, String>();

	public MyPushMessageReceiver()
	{
		pushtypemap.put("1001","自选股-行情"); 
		pushtypemap.put("1002","自选股-互动");  
		pushtypemap.put("1003","自选股-新闻");    
		pushtypemap.put("1004","自选股-公告");    
		pushtypemap.put("1005","自选股-研报");
		pushtypemap.put("1101","个股-点评");    
		pushtypemap.put("1102","个股-互动");    
		pushtypemap.put("1103","个股-提问");    
		pushtypemap.put("1104","个股-新闻");    
		pushtypemap.put("1105","个股-公告");    
		pushtypemap.put("1106","个股-提问");    
		pushtypemap.put("1107","个股-研报");    
		pushtypemap.put("1108","个股-事件");    
		pushtypemap.put("1109","个股-盈测");   
		pushtypemap.put("1110","个股-评级"); 
		pushtypemap.put("1111","个股-调研");
		pushtypemap.put("2001","资讯-要闻"); 
		pushtypemap.put("2002","资讯-公司"); 
		pushtypemap.put("2003","资讯-市场"); 
		pushtypemap.put("2004","资讯-理财");
	}

	/**
	 * 调用PushManager.startWork后，sdk将对push
	 * server发起绑定请求，这个过程是异步的。绑定请求的结果通过onBind返回。
	 * 
	 * @param context
	 *            BroadcastReceiver的执行Context
	 * @param errorCode
	 *            绑定接口返回值，0 - 成功
	 * @param appid
	 *            应用id。errorCode非0时为null
	 * @param userId
	 *            应用user id。errorCode非0时为null
	 * @param channelId
	 *            应用channel id。errorCode非0时为null
	 * @param requestId
	 *            向服务端发起的请求id。在追查问题时有用；
	 * @return none
	 */
	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId)
	{
		// The field is static, so other code can read the last bound id; per the callback's
		// contract it is null when errorCode is non-zero.
		user_id = userId;
		String responseString = "onBind errorCode=" + errorCode + " appid="
				+ appid + " userId=" + userId + " channelId=" + channelId
				+ " requestId=" + requestId;
		Log.d(TAG, responseString);
	}

	/**
	 * 接收透传消息的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param message
	 *            推送的消息
	 * @param customContentString
	 *            自定义内容,为空或者json字符串
	 */
	@Override
	public void onMessage(Context context, String message,
			String customContentString)
	{
		String messageString = "receive message:" + message;

		Log.d(TAG, messageString);
	}

	/**
	 * 接收通知点击的函数。 注：推送通知被用户点击前，应用无法通过接口获取通知的内容。
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            推送的通知的标题
	 * @param description
	 *            推送的通知的描述
	 * @param customContentString
	 *            自定义内容，为空或者json字符串
	 */
	@Override
	public void onNotificationClicked(Context context, String title,
			String description, String customContentString)
	{
		String notifyString = "通知点击 title=\"" + title + "\" description=\""
				+ description + "\" customContent=" + customContentString;

		Log.d(TAG, notifyString);

		// The defaults are empty strings, so updateContent can call contains and equals on them
		// even when a key is absent from the custom content.
		String jumpurl = "";
		String shareUrl = "";
		String push_type = "";
		String code = "";
		// 自定义内容获取方式，键对应通知推送时自定义内容中设置的键
		if (!TextUtils.isEmpty(customContentString)) {
			try {
				// On a JSONException the values already read are kept, and the click still reaches
				// updateContent.
				JSONObject customJson = new JSONObject(customContentString);
				if (!customJson.isNull("jumpurl")) {
					jumpurl = customJson.getString("jumpurl");
				}
				if (!customJson.isNull("key4")) {
					shareUrl = customJson.getString("key4");
				}
				if (!customJson.isNull("key3")) {
					push_type = customJson.getString("key3");
					// Replaces the raw code with its label, e.g. "2001" becomes "资讯-要闻"; an
					// unmapped code becomes null.
					push_type = pushtypemap.get(push_type);
				}
				if (!customJson.isNull("key1")) {
					code = customJson.getString("key1");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		updateContent(context, title, code, jumpurl, shareUrl, push_type);
	}

	/**
	 * setTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示某些tag已经设置成功；非0表示所有tag的设置均失败。
	 * @param sucessTags
	 *            设置成功的tag
	 * @param failTags
	 *            设置失败的tag
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onSetTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId)
	{
		String responseString = "onSetTags errorCode=" + errorCode
				+ " sucessTags=" + sucessTags + " failTags=" + failTags
				+ " requestId=" + requestId;

		Log.d(TAG, responseString);
	}

	/**
	 * delTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示某些tag已经删除成功；非0表示所有tag均删除失败。
	 * @param sucessTags
	 *            成功删除的tag
	 * @param failTags
	 *            删除失败的tag
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onDelTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId)
	{
		String responseString = "onDelTags errorCode=" + errorCode
				+ " sucessTags=" + sucessTags + " failTags=" + failTags
				+ " requestId=" + requestId;

		Log.d(TAG, responseString);
	}

	/**
	 * listTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示列举tag成功；非0表示失败。
	 * @param tags
	 *            当前应用设置的所有tag。
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
			String requestId)
	{
		String responseString = "onListTags errorCode=" + errorCode + " tags="
				+ tags;

		Log.d(TAG, responseString);
		// Every listed tag is sent for deletion, so a list callback clears all of the app's tags;
		// the result arrives in onDelTags.
		if (tags != null)
			PushManager.delTags(context, tags);
	}

	/**
	 * PushManager.stopWork() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示从云推送解绑定成功；非0表示失败。
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onUnbind(Context context, int errorCode, String requestId)
	{
		String responseString = "onUnbind errorCode=" + errorCode
				+ " requestId = " + requestId;
		Log.d(TAG, responseString);
	}

	private void updateContent(Context context, String title, String stkCode, String jumpurl, String shareUrl, String push_type)
	{
		Log.d(TAG, "updateContent");
		String logText = "" + Utils.logStringCache;


		Intent intent = new Intent();
		Bundle mBundle = new Bundle();
		// Keeps only the text after the first '=', e.g. "page?id=123" is stored as "123"; a value
		// without '=' is stored unchanged. shareUrl gets the same treatment below.
		mBundle.putString("jumpurl",
				jumpurl != null && jumpurl.contains("=") ? jumpurl.substring(jumpurl.indexOf("=") + 1): jumpurl);
		mBundle.putString("shareUrl",
				shareUrl.contains("=") ? shareUrl.substring(shareUrl.indexOf("=") + 1) : shareUrl);
		mBundle.putBoolean("isFromNotification", true);
		mBundle.putString("infoTitle", title);
		mBundle.putString("pushtype", push_type);
		//------------------- 判断是要闻还是个股信息  -----------------
		if(push_type == null || push_type == "") {
			return;
		}
		else {
			// Only the three stock types below set selcetindex (20003, 20005, 20004). Headlines
			// set only a title, and every other type gets an empty title.
			if(push_type.equals("资讯-要闻")) { //-------------------------------------------- 要闻
				mBundle.putString("activityTitle", "要闻");
			}
			else if(push_type.equals("个股-新闻")) {
				//------------------------------- 自选股新闻
				mBundle.putInt("selcetindex", 20003);  //---当前选中标签---
				mBundle.putString("activityTitle", "自选股新闻");
			}
			else if(push_type.equals("个股-研报")) {
				//------------------------------- 自选股研报
				mBundle.putInt("selcetindex", 20005);  //---当前选中标签---
				mBundle.putString("activityTitle", "自选股研报");
			}
			else if(push_type.equals("个股-公告")) {
				//------------------------------- 自选股公告
				mBundle.putInt("selcetindex", 20004);  //---当前选中标签---
				mBundle.putString("activityTitle", "自选股公告");
			}
			else {
				mBundle.putString("activityTitle", "");			
			}
			
			
			mBundle.putBoolean("havePriceFlag", false);
			// An empty stock code is allowed only for headlines; any other type without a code
			// returns here, before the launch.
			if("".equals(stkCode) && push_type.equals("资讯-要闻")) {
				mBundle.putString("activityTitle", "要闻"); //-------------------------------------------- 要闻
			}
			else if("".equals(stkCode)) {
				return;   //----NOT 要闻
			}
			else {
				//---- 个股新闻/研报、公告
				mBundle.putString("stockCode", stkCode);
			}
			
			
			// The records are read even for headlines, although the stock-code block below is then
			// skipped.
			Vector<Stock> mStocks = RecordStoreManager.getInstance().getAllReadRecord();
			
			//---- 个股新闻/研报、公告
			if (stkCode != null && !stkCode.isEmpty()) {         
		        //---------- 切换到沪深 -------
		        if(stkCode.substring(0, 1).equals("6")) {
		        	// Reached when the code's first character is "6", e.g. "600000"; any other
		        	// first character, e.g. "000001", takes the "sz" branch.
		        	mBundle.putString("stockMarket", "sh");
		        }
		        else {
		        	mBundle.putString("stockMarket", "sz");
		        }
		        
		        
		        // Looks up the display name among the stored read records. A record counts only
		        // when its code matches and StocksDetailsActivity.initStkCode returns false for
		        // it, and a later match overwrites an earlier one. With no match, stockName stays
		        // unset.
		        for (int i = 0 ; i < mStocks.size(); i++){
		    		String code =  mStocks.get(i).getStockCode();
		    		String stkMarketid = mStocks.get(i).getMarketID();
		            boolean isInitStkCode = StocksDetailsActivity.initStkCode(code, stkMarketid);
		    		if(code.equals(stkCode) && isInitStkCode == false) {
		    			//---- 取股票名称
		    			String stkName =  mStocks.get(i).getStockName();
		    			mBundle.putString("stockName", stkName);
		    		}
		    	}
		    }	 
		}	
		
		intent.putExtras(mBundle);
		// NEW_TASK is needed because the activity is started from the application context rather
		// than from an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(context.getApplicationContext(), WaitActivity.class);
		context.getApplicationContext().startActivity(intent);
	}
}
