/*
 * Industry comparison variant that hands context, stock code and page unchanged to MarketLayout.
 */
package com.galbetor.layout;

import android.content.Context;

/**
 * 舆情同一个行业下对比大盘
 */
public class OpinionWarningIndustryMarketLayout extends MarketLayout {
	
	public OpinionWarningIndustryMarketLayout(Context context, String aStockCode, int page) {
		super(context, aStockCode, page);
	}
}
