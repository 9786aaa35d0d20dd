/*
 * A plain MarketLayout subclass that forwards context, stock code and page unchanged.
 */
package com.galbetor.layout;

import android.content.Context;

public class OpinionAttentionMarketLayout extends MarketLayout
{

	public OpinionAttentionMarketLayout(Context context,String aStockCode, int page) {

		super(context, aStockCode, page);
	}

}
