/*
 * Horizontal scroll box for the column bar that classifies each scroll position and reports it to
 * one listener. onScrollChanged calls onTop at the left edge, onBottom when isScrollable finds no
 * hidden content to the right, and onScroll otherwise. It then also passes the raw offsets to
 * onAutoScroll.
 */
package com.galbetor.myviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * 栏目条的横向滚动框：滚到最左、中间、最右时通知监听（用来换右侧箭头图）。
 */
public class MyHorizontalScrollView1 extends HorizontalScrollView
{
	public interface OnScrollListener
	{
		public void onTop();

		public void onScroll();

		public void onBottom();

		public void onAutoScroll(int l, int t, int oldl, int oldt);
	}

	private OnScrollListener onScrollListener;

	public MyHorizontalScrollView1(Context context)
	{
		super(context);
	}

	public MyHorizontalScrollView1(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public MyHorizontalScrollView1(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	/** 框里的内容（栏目条） */
	public View getView()
	{
		return getChildAt(0);
	}

	public void setOnScrollListener(OnScrollListener onScrollListener)
	{
		this.onScrollListener = onScrollListener;
	}

	/** 右边是否还有没显示出来的栏目 */
	public boolean isScrollable()
	{
		View view = getView();
		if (view == null)
		{
			return false;
		}
		// For example, scrollX 200 in a 480 px box with 900 px of content gives 680 < 900, so more
		// columns lie to the right.
		return getScrollX() + getWidth() < view.getWidth();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListener == null)
		{
			return;
		}
		// The left edge is checked first, so content narrower than the box, at offset 0, reports
		// onTop and not onBottom.
		if (l <= 0)
		{
			onScrollListener.onTop();
		}
		else if (!isScrollable())
		{
			onScrollListener.onBottom();
		}
		else
		{
			onScrollListener.onScroll();
		}
		onScrollListener.onAutoScroll(l, t, oldl, oldt);
	}
}
