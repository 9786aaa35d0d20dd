// Stand-in for Baidu push's PushManager. There is no push server: each call is answered at once
// by a broadcast to the app's push receiver (action RECEIVE, extra "method": bind, set_tags,
// del_tags or list_tags), which FrontiaPushMessageReceiver turns into the callback. The ids made
// at the first bind and the app's tags are kept in SharedPreferences.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

public class PushManager {

	private static final String PREFS = "push_stand_in";

	/**
	 * The stub ignores loginType and apiKey is only echoed back as app_id; the real PushManager
	 * uses them to register with Baidu's server.
	 */
	public static void startWork(Context context, int loginType, String apiKey) {
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		if (!sp.contains("user_id")) {
			Random random = new Random();
			sp.edit().putString("user_id", String.valueOf(Math.abs(random.nextLong())))
					.putString("channel_id", String.valueOf(Math.abs(random.nextLong())))
					.commit();
		}
		Intent intent = result(context, "bind");
		intent.putExtra("app_id", apiKey);
		intent.putExtra("user_id", sp.getString("user_id", null));
		intent.putExtra("channel_id", sp.getString("channel_id", null));
		context.sendBroadcast(intent);
	}

	public static void setTags(Context context, List<String> tags) {
		Set<String> kept = getTags(context);
		kept.addAll(tags);
		saveTags(context, kept);
		// Every tag is reported as set and error_code is always 0 in this stub, unlike the real
		// service, which can report failed tags and error codes.
		Intent intent = result(context, "set_tags");
		intent.putStringArrayListExtra("success_tags", new ArrayList<String>(tags));
		intent.putStringArrayListExtra("fail_tags", new ArrayList<String>());
		context.sendBroadcast(intent);
	}

	public static void delTags(Context context, List<String> tags) {
		Set<String> kept = getTags(context);
		kept.removeAll(tags);
		saveTags(context, kept);
		Intent intent = result(context, "del_tags");
		intent.putStringArrayListExtra("success_tags", new ArrayList<String>(tags));
		intent.putStringArrayListExtra("fail_tags", new ArrayList<String>());
		context.sendBroadcast(intent);
	}

	public static void listTags(Context context) {
		Intent intent = result(context, "list_tags");
		intent.putStringArrayListExtra("tags", new ArrayList<String>(getTags(context)));
		context.sendBroadcast(intent);
	}

	private static Set<String> getTags(Context context) {
		return new TreeSet<String>(context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
				.getStringSet("tags", new HashSet<String>()));
	}

	private static void saveTags(Context context, Set<String> tags) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putStringSet("tags", tags).commit();
	}

	private static Intent result(Context context, String method) {
		Intent intent = new Intent("com.baidu.android.pushservice.action.RECEIVE");
		intent.setPackage(context.getPackageName());
		intent.putExtra("method", method);
		intent.putExtra("error_code", 0);
		intent.putExtra("request_id", String.valueOf(System.currentTimeMillis()));
		return intent;
	}
}
