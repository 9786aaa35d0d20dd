/*
 * A ListView with a pull-to-refresh header and a "more" footer, both built in code. doPull runs a
 * four-state machine from touch moves made while the first row is visible. showHeader turns each
 * state into header text and a top padding that reveals or hides the header. Clicking the footer
 * raises the page counter and sends it to the AppOper listener. The footer stays busy until
 * RefreshMoreDataButton or ShowMoreDataButton is called, and a refresh stays shown until
 * onRefreshComplete or changeHeaderViewByState. A touch listener given to setOnTouchListener sees
 * events before the list and can take a gesture away from it.
 */
package com.galbetor.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galbetor.base.AppOper;

/**
 * 下拉刷新列表：顶部一个刷新头（不可选），底部一个“更多”按钮。
 * 点击“更多”时通过 AppOper.OnAction(0, 页号) 请求下一页，页号由列表自己数，setAdapter 时从第 1 页重新开始。
 */
public class MyListView extends ListView
{
	public interface OnRefreshListener
	{
		public void onRefresh();
	}

	private final static int DONE = 0;
	private final static int PULL_To_REFRESH = 1;
	private final static int RELEASE_To_REFRESH = 2;
	private final static int REFRESHING = 3;
	// 手指移动距离与刷新头露出高度之比
	private final static int RATIO = 2;

	private LinearLayout headView;
	private TextView arrowTextView;
	private TextView tipsTextview;
	private TextView lastUpdatedTextView;
	private ProgressBar headProgressBar;
	/**
	 * The header height measured in the DONE state; the pull thresholds compare against it.
	 */
	private int headContentHeight;

	private LinearLayout footView;
	private TextView moreTextView;
	private ProgressBar footProgressBar;
	/**
	 * Blocks repeated footer clicks until RefreshMoreDataButton clears it.
	 */
	private boolean isLoadingMore = false;
	/**
	 * The page last requested; it starts at 1, so the first footer click asks for page 2.
	 */
	private int mPage = 1;

	private int state = DONE;
	private boolean isRecored = false;
	private int startY;

	private OnRefreshListener refreshListener;
	private AppOper mListener;
	private OnTouchListener mTouchListener;

	public MyListView(Context context)
	{
		super(context);
		init(context);
	}

	public MyListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	private void init(Context context)
	{
		headView = new LinearLayout(context);
		headView.setOrientation(LinearLayout.HORIZONTAL);
		headView.setGravity(Gravity.CENTER);
		arrowTextView = new TextView(context);
		arrowTextView.setTextSize(20);
		arrowTextView.setTextColor(Color.GRAY);
		headProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		headProgressBar.setVisibility(View.GONE);
		LinearLayout textLayout = new LinearLayout(context);
		textLayout.setOrientation(LinearLayout.VERTICAL);
		textLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		textLayout.setPadding(20, 10, 0, 10);
		tipsTextview = new TextView(context);
		tipsTextview.setTextSize(15);
		tipsTextview.setTextColor(Color.DKGRAY);
		lastUpdatedTextView = new TextView(context);
		lastUpdatedTextView.setTextSize(12);
		lastUpdatedTextView.setTextColor(Color.GRAY);
		textLayout.addView(tipsTextview);
		textLayout.addView(lastUpdatedTextView);
		headView.addView(arrowTextView);
		headView.addView(headProgressBar);
		headView.addView(textLayout);
		headView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Added as not selectable, so the header is never a clickable row; it sits at position 0,
		// which the getFirstVisiblePosition checks rely on.
		addHeaderView(headView, null, false);

		footView = new LinearLayout(context);
		footView.setOrientation(LinearLayout.HORIZONTAL);
		footView.setGravity(Gravity.CENTER);
		footView.setPadding(0, 15, 0, 15);
		footProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		footProgressBar.setVisibility(View.GONE);
		moreTextView = new TextView(context);
		moreTextView.setTextSize(15);
		moreTextView.setTextColor(Color.DKGRAY);
		moreTextView.setPadding(10, 0, 0, 0);
		footView.addView(footProgressBar);
		footView.addView(moreTextView);
		footView.setOnClickListener(new OnClickListener() {
			public void onClick(View v)
			{
				if (!isLoadingMore)
				{
					isLoadingMore = true;
					moreTextView.setText("正在加载...");
					footProgressBar.setVisibility(View.VISIBLE);
					mPage++;
					if (mListener != null)
					{
						mListener.OnAction(0, Integer.valueOf(mPage));
					}
				}
			}
		});
		// Sets the footer's idle text, then puts the header into DONE, which measures
		// headContentHeight before any pull.
		RefreshMoreDataButton();
		changeHeaderViewByState();
	}

	public void setonRefreshListener(OnRefreshListener refreshListener)
	{
		this.refreshListener = refreshListener;
	}

	public void setListener(AppOper listener)
	{
		mListener = listener;
	}

	/** 新的数据从第一页数起 */
	@Override
	public void setAdapter(ListAdapter adapter)
	{
		mPage = 1;
		super.setAdapter(adapter);
	}

	/**
	 * 列表自己也要处理触摸（滚动、点行、下拉），所以触摸监听只是先看一遍事件；
	 * 它吃掉按下以外的事件时（如左右滑动换栏目）列表取消这次触摸。
	 */
	@Override
	public void setOnTouchListener(OnTouchListener l)
	{
		// Stored rather than registered with View, so the listener sees only what
		// onInterceptTouchEvent and onTouchEvent pass to it.
		mTouchListener = l;
	}

	/** 按在可点的行上（如头图）时按下到不了 onTouchEvent，所以按下在这里先给触摸监听看，它才认得出整个手势 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		if (mTouchListener != null && ev.getAction() == MotionEvent.ACTION_DOWN)
		{
			mTouchListener.onTouch(this, ev);
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		boolean consumed = false;
		if (mTouchListener != null)
		{
			// The listener's answer for DOWN is ignored, so it can only take over from a later
			// event.
			consumed = event.getAction() != MotionEvent.ACTION_DOWN
					&& mTouchListener.onTouch(this, event);
		}
		// Runs even when the event was consumed, so a consumed UP ends the pull without starting a
		// refresh.
		doPull(event, consumed);
		if (consumed)
		{
			// The list gets a copy marked as CANCEL, so it ends its own scroll or row press; the
			// original event is left untouched.
			MotionEvent cancel = MotionEvent.obtain(event);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
			return true;
		}
		return super.onTouchEvent(event);
	}

	private void doPull(MotionEvent event, boolean cancel)
	{
		int y = (int) event.getY();
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			isRecored = false;
			// A pull is tracked only when it starts at the top, with the header at position 0.
			if (getFirstVisiblePosition() == 0)
			{
				isRecored = true;
				startY = y;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// 按下可能被别的监听吃掉，这时从第一次移动开始算
			if (!isRecored && getFirstVisiblePosition() == 0)
			{
				isRecored = true;
				startY = y;
			}
			if (state != REFRESHING && isRecored)
			{
				// Uses half the finger travel: with a 60 px header, a 140 px drag gives dist 70 >
				// 60, so RELEASE_To_REFRESH, while 100 px gives 50, so PULL_To_REFRESH.
				int dist = (y - startY) / RATIO;
				if (dist > headContentHeight)
				{
					state = RELEASE_To_REFRESH;
				}
				else if (dist > 0)
				{
					state = PULL_To_REFRESH;
				}
				else
				{
					state = DONE;
				}
				showHeader();
				if (state != DONE)
				{
					// Shows dist + 1 pixels of header, because the visible height is
					// headContentHeight plus this top padding.
					headView.setPadding(0, 1 + dist - headContentHeight, 0, 0);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Only a real UP that the touch listener did not consume starts a refresh.
			if (state == RELEASE_To_REFRESH && !cancel && event.getAction() == MotionEvent.ACTION_UP)
			{
				state = REFRESHING;
				showHeader();
				onRefresh();
			}
			else if (state != REFRESHING)
			{
				state = DONE;
				showHeader();
			}
			isRecored = false;
			break;
		}
	}

	private void onRefresh()
	{
		if (refreshListener != null)
		{
			refreshListener.onRefresh();
		}
	}

	/** 显示“正在刷新...”并刷新 */
	public void ReflashData()
	{
		state = REFRESHING;
		showHeader();
		// Scrolls up so the expanded header can be seen.
		if (getFirstVisiblePosition() != 0)
		{
			smoothScrollToPosition(0);
		}
		onRefresh();
	}

	/** 刷新完成，刷新头收回，记下更新时间 */
	public void onRefreshComplete(String label)
	{
		lastUpdatedTextView.setText(label);
		changeHeaderViewByState();
	}

	/** 刷新头收回（刷新失败时也用） */
	public void changeHeaderViewByState()
	{
		state = DONE;
		showHeader();
	}

	private void showHeader()
	{
		switch (state)
		{
		case RELEASE_To_REFRESH:
			arrowTextView.setVisibility(View.VISIBLE);
			arrowTextView.setText("↑");
			headProgressBar.setVisibility(View.GONE);
			tipsTextview.setText("松开刷新");
			break;
		case PULL_To_REFRESH:
			arrowTextView.setVisibility(View.VISIBLE);
			arrowTextView.setText("↓");
			headProgressBar.setVisibility(View.GONE);
			tipsTextview.setText("下拉刷新");
			break;
		case REFRESHING:
			// Zero padding shows the full header while refreshing.
			headView.setPadding(0, 0, 0, 0);
			arrowTextView.setVisibility(View.GONE);
			headProgressBar.setVisibility(View.VISIBLE);
			tipsTextview.setText("正在刷新...");
			break;
		case DONE:
			arrowTextView.setVisibility(View.VISIBLE);
			arrowTextView.setText("↓");
			headProgressBar.setVisibility(View.GONE);
			tipsTextview.setText("下拉刷新");
			// 按现在的文字量出刷新头的高度，藏到列表上面只留 1 像素（高度为 0 的头滚回顶部时列表不再把它排出来）
			headView.setPadding(0, 0, 0, 0);
			headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			headContentHeight = headView.getMeasuredHeight();
			headView.setPadding(0, 1 - headContentHeight, 0, 0);
			break;
		}
	}

	/** 加上“更多”按钮 */
	public void ShowMoreDataButton()
	{
		// Any footer counts, so if another footer view is present this adds nothing, and the
		// footer is never added twice.
		if (getFooterViewsCount() == 0)
		{
			RefreshMoreDataButton();
			addFooterView(footView, null, false);
		}
	}

	/** 去掉“更多”按钮 */
	public void HideMoreDataButton()
	{
		if (getFooterViewsCount() > 0)
		{
			removeFooterView(footView);
		}
	}

	/** “更多”按钮从“正在加载...”回到“更多” */
	public void RefreshMoreDataButton()
	{
		isLoadingMore = false;
		moreTextView.setText("更多");
		footProgressBar.setVisibility(View.GONE);
	}
}
