/*
 * WeekLayout under an opinion name, passing every constructor argument straight through and adding
 * nothing.
 */
package com.galbetor.layout;

import android.content.Context;

public class OpinionWeekLayout extends WeekLayout {

	public OpinionWeekLayout(Context context, String aStockCode, int aPage,
			int aScreenWidth) {
		super(context, aStockCode, aPage, aScreenWidth);
		
	}

}
