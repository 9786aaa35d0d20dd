/*
 * Adds nothing to WeekLayout and passes all four constructor arguments straight through.
 */
package com.galbetor.layout;

import android.content.Context;

public class AttentionWeekLayout extends WeekLayout {
	public AttentionWeekLayout(Context context, String aStockCode, int page, int width) {
		super(context, aStockCode, page, width);
	}

}
