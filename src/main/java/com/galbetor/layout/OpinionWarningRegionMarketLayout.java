/*
 * Region comparison variant that hands context, stock code and page unchanged to MarketLayout.
 */
package com.galbetor.layout;

import android.content.Context;

/**
 * 舆情同一个地域下对比大盘
 */
public class OpinionWarningRegionMarketLayout extends MarketLayout {
	
	public OpinionWarningRegionMarketLayout(Context context, String aStockCode, int page) {
		super(context, aStockCode, page);
	}
}
