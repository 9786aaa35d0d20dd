/*
 * Hands its context, stock code and page unchanged to MarketLayout and adds nothing else.
 */
package com.galbetor.layout;

import android.content.Context;

/**
 * 舆情大盘
 */
public class OpinionMarketLayout extends MarketLayout {
	
	public OpinionMarketLayout(Context context, String aStockCode, int page) {
		super(context, aStockCode, page);
	}
}
