/*
 * Lays its children side by side, each at the group's full size, and shows one at a time by
 * scrolling its own content to mCurScreen times the width. onInterceptTouchEvent decides whether a
 * horizontal drag belongs to the layout. onTouchEvent then follows the finger and, on release,
 * picks a screen by fling speed or by the nearer half. snapToScreen animates with a Scroller
 * driven by a per-frame runnable, while setToScreen jumps at once. Both clamp the index and tell
 * the listener only when the screen actually changes, and the two touch methods share the down
 * point and drag flag.
 */
package com.galbetor.utils;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.galbetor.base.AppOper;

/**
 * 左右并排的多屏布局，手指左右滑动或调用 setToScreen/snapToScreen 换屏，换屏后通知 ViewChangedListener。
 */
public class ClassicScrollLayout extends ViewGroup
{
	public interface ViewChangedListener
	{
		public void viewChanged(int preScreen, int newScreen);
	}

	/**
	 * Measured in pixels per second, since the velocity is computed over 1000 ms; a faster release
	 * moves one screen however short the drag.
	 */
	private static final int SNAP_VELOCITY = 600;

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mCurScreen = 0;
	private int mTouchSlop;
	private float mLastMotionX;
	private float mDownX;
	private float mDownY;
	private boolean mIsBeingDragged = false;
	private boolean mNoDeal = false;
	private ViewChangedListener mListener;

	private Rect mNoDealRect = new Rect();

	private RectF mBtnRect;
	/**
	 * -1 matches no page, so taps are ignored until setBtnRect is called.
	 */
	private int mBtnPage = -1;
	private AppOper mBtnListener;

	public ClassicScrollLayout(Context context)
	{
		super(context);
		init(context);
	}

	public ClassicScrollLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	private void init(Context context)
	{
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setListener(ViewChangedListener listener)
	{
		mListener = listener;
	}

	/** 这块区域里的左右滑动不用来换屏（交给里面的控件）；空区域表示不限制 */
	public void setNoDealRect(Rect rect)
	{
		mNoDealRect = rect;
	}

	/** 第 page 屏上点中 rect 时回调 OnAction(100, page) */
	public void setBtnRect(RectF rect, int page, AppOper listener)
	{
		mBtnRect = rect;
		mBtnPage = page;
		mBtnListener = listener;
	}

	public int getCurScreen()
	{
		return mCurScreen;
	}

	/** 直接换到第 whichScreen 屏，没有动画 */
	public void setToScreen(int whichScreen)
	{
		// Clamps to 0..childCount-1; with no children, min gives -1 and max lifts it to 0.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		if (!mScroller.isFinished())
		{
			mScroller.abortAnimation();
		}
		int preScreen = mCurScreen;
		mCurScreen = whichScreen;
		scrollTo(whichScreen * getWidth(), 0);
		if (preScreen != whichScreen && mListener != null)
		{
			mListener.viewChanged(preScreen, whichScreen);
		}
	}

	/** 滑动到第 whichScreen 屏 */
	public void snapToScreen(int whichScreen)
	{
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		// For example, width 480, scrollX 300 and target screen 1 give a delta of 180, which the
		// next lines animate over 360 ms.
		int delta = whichScreen * getWidth() - getScrollX();
		if (delta != 0)
		{
			mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
			// Removing first keeps a single chain of frame callbacks when a snap starts during
			// another.
			removeCallbacks(mScrollRunnable);
			postOnAnimation(mScrollRunnable);
		}
		int preScreen = mCurScreen;
		mCurScreen = whichScreen;
		if (preScreen != whichScreen && mListener != null)
		{
			mListener.viewChanged(preScreen, whichScreen);
		}
	}

	// 每一帧按 Scroller 的位置移动一次，直到滑到位
	private Runnable mScrollRunnable = new Runnable() {
		public void run()
		{
			// Returns false once the animation ends or is aborted, which stops the reposting.
			if (mScroller.computeScrollOffset())
			{
				scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
				postOnAnimation(this);
			}
		}
	};

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++)
		{
			getChildAt(i).measure(width, height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		int width = r - l;
		int childLeft = 0;
		for (int i = 0; i < getChildCount(); i++)
		{
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE)
			{
				child.layout(childLeft, 0, childLeft + width, b - t);
				childLeft += width;
			}
		}
		// Re-aligns to the current screen after a size change, but not while a snap runs, since
		// that would make the page jump.
		if (mScroller.isFinished())
		{
			scrollTo(mCurScreen * width, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		float x = ev.getX();
		float y = ev.getY();
		switch (ev.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			mDownX = x;
			mDownY = y;
			mLastMotionX = x;
			mNoDeal = !mNoDealRect.isEmpty() && mNoDealRect.contains((int) x, (int) y);
			// Touching during a snap takes the gesture at once, so the moving page can be caught.
			mIsBeingDragged = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mNoDeal && !mIsBeingDragged)
			{
				float dx = Math.abs(x - mDownX);
				// Needs more horizontal than vertical travel past the slop, which leaves vertical
				// scrolls to the children.
				if (dx > mTouchSlop && dx > Math.abs(y - mDownY))
				{
					mIsBeingDragged = true;
					mLastMotionX = x;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (mVelocityTracker == null)
		{
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished())
			{
				mScroller.abortAnimation();
			}
			mDownX = x;
			mDownY = y;
			mLastMotionX = x;
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Unlike during interception, vertical travel and mNoDealRect are not checked here.
			if (!mIsBeingDragged && Math.abs(x - mDownX) > mTouchSlop)
			{
				mIsBeingDragged = true;
				mLastMotionX = x;
			}
			if (mIsBeingDragged)
			{
				// A finger moving left gives a positive delta and scrolls toward later screens;
				// the result is clamped between the first and the last screen.
				int deltaX = (int) (mLastMotionX - x);
				mLastMotionX = x;
				int maxX = (getChildCount() - 1) * getWidth();
				int newX = Math.max(0, Math.min(getScrollX() + deltaX, maxX));
				scrollTo(newX, 0);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mIsBeingDragged)
			{
				mVelocityTracker.computeCurrentVelocity(1000);
				int velocityX = (int) mVelocityTracker.getXVelocity();
				// Positive velocity is a rightward fling and goes back one screen; the index
				// checks stop the move at either end.
				if (velocityX > SNAP_VELOCITY && mCurScreen > 0)
				{
					snapToScreen(mCurScreen - 1);
				}
				else if (velocityX < -SNAP_VELOCITY && mCurScreen < getChildCount() - 1)
				{
					snapToScreen(mCurScreen + 1);
				}
				else
				{
					int width = getWidth();
					// Rounds to the nearest screen: with width 480, scrollX 250 gives
					// (250+240)/480 = 1, and scrollX 230 gives 0.
					snapToScreen((getScrollX() + width / 2) / width);
				}
			}
			else if (mBtnListener != null && mBtnRect != null && mCurScreen == mBtnPage
					&& mBtnRect.contains(x, y))
			{
				// Handles a tap with no drag on page mBtnPage; x and y are in view coordinates,
				// not offset by the scroll.
				mBtnListener.OnAction(100, Integer.valueOf(mBtnPage));
			}
			mIsBeingDragged = false;
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mIsBeingDragged)
			{
				int width = getWidth();
				snapToScreen((getScrollX() + width / 2) / width);
			}
			mIsBeingDragged = false;
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			break;
		}
		// Always returns true, so MOVE and UP keep arriving after DOWN.
		return true;
	}
}
