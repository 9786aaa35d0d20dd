/*
 * Static helpers: one reads a string from the application's manifest meta-data, and the other
 * splits comma-separated text into trimmed tags. logStringCache is a shared public string.
 */
package com.galbetor.push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class Utils {

	public static String logStringCache = "";

	/**
	 * 读取 AndroidManifest.xml 中 application 的 meta-data
	 */
	public static String getMetaValue(Context context, String metaKey) {
		String value = null;
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (ai.metaData != null) {
				// Gives null when the key is absent or not a string, and also when there is no
				// meta-data or the package lookup fails.
				value = ai.metaData.getString(metaKey);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * "a,b,c" 拆成标签列表，忽略空项
	 */
	public static List<String> getTagsList(String originalText) {
		List<String> tags = new ArrayList<String>();
		// For example, " a, ,b " splits into " a", " " and "b " and yields [a, b]. Empty text
		// gives an empty list.
		String[] items = originalText.split(",");
		for (int i = 0; i < items.length; i++) {
			String tag = items[i].trim();
			if (tag.length() > 0) {
				tags.add(tag);
			}
		}
		return tags;
	}
}
