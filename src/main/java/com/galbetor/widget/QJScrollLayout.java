/*
 * A screen-paging layout that adds nothing to ClassicScrollLayout and only passes its constructors
 * through.
 */
package com.galbetor.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.galbetor.utils.ClassicScrollLayout;

/**
 * 自选股页用的多屏布局，与 ClassicScrollLayout 相同。
 */
public class QJScrollLayout extends ClassicScrollLayout
{
	public QJScrollLayout(Context context)
	{
		super(context);
	}

	public QJScrollLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
