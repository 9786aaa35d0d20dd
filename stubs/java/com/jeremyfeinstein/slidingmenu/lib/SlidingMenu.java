// Stand-in for the SlidingMenu library's SlidingMenu: a host view that keeps a menu (behind) under
// the content (above) and slides the content right to show the menu, by toggle/showContent or by a
// swipe that starts at the content's left margin.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int TOUCHMODE_MARGIN = 0;

	private final FrameLayout mBehind;
	private final FrameLayout mAbove;
	private boolean mSlidingEnabled = true;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	private int mShadowWidth;
	private Drawable mShadowDrawable;
	private int mBehindOffset;
	private float mBehindScrollScale;
	private float mFadeDegree;
	private boolean mMenuShowing;
	private final Paint mFadePaint = new Paint();

	private final int mTouchSlop;
	private final int mMargin;
	private boolean mCanDrag;
	private boolean mDragging;
	private float mDownX;
	private float mDownY;
	private float mStartOffset;

	public SlidingMenu(Context context) {
		super(context);
		mBehind = new FrameLayout(context);
		mAbove = new FrameLayout(context);
		// The content hides the menu while it slides, so it gets the window's background.
		TypedArray a = context.getTheme().obtainStyledAttributes(
				new int[] { android.R.attr.windowBackground });
		mAbove.setBackgroundDrawable(a.getDrawable(0));
		a.recycle();
		mBehind.setVisibility(View.INVISIBLE);
		addView(mBehind);
		addView(mAbove);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mMargin = (int) (48 * getResources().getDisplayMetrics().density);
	}

	public void setContent(View view) {
		mAbove.addView(view);
	}

	public void setMenu(View view) {
		mBehind.addView(view);
	}

	public void setMode(int mode) {
		// Only LEFT is used: the menu lies at the left.
	}

	public void setSlidingEnabled(boolean b) {
		mSlidingEnabled = b;
	}

	public void setTouchModeAbove(int i) {
		mTouchModeAbove = i;
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		mShadowDrawable = getResources().getDrawable(resId);
		invalidate();
	}

	public void setBehindOffsetRes(int resID) {
		mBehindOffset = getResources().getDimensionPixelSize(resID);
		// The menu keeps to the part the opened content leaves free.
		mBehind.setPadding(0, 0, mBehindOffset, 0);
		setOffset(mMenuShowing ? getMenuWidth() : 0);
	}

	public void setBehindScrollScale(float f) {
		mBehindScrollScale = f;
	}

	public void setFadeDegree(float f) {
		mFadeDegree = f;
	}

	public void toggle() {
		setMenuShowing(!mMenuShowing);
	}

	public void showContent() {
		setMenuShowing(false);
	}

	private void setMenuShowing(boolean show) {
		mMenuShowing = show;
		setOffset(show ? getMenuWidth() : 0);
	}

	private int getMenuWidth() {
		return getWidth() - mBehindOffset;
	}

	/** Moves the content x pixels right; the menu follows by the behind scroll scale. */
	private void setOffset(float x) {
		mAbove.setTranslationX(x);
		mBehind.setTranslationX((x - getMenuWidth()) * mBehindScrollScale);
		mBehind.setVisibility(x > 0 ? View.VISIBLE : View.INVISIBLE);
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		setOffset(mMenuShowing ? getMenuWidth() : 0);
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		boolean r = super.drawChild(canvas, child, drawingTime);
		float x = mAbove.getTranslationX();
		if (child == mBehind && mFadeDegree > 0 && getMenuWidth() > 0) {
			// The menu darkens as the content covers it.
			float closed = 1 - x / getMenuWidth();
			mFadePaint.setColor(Color.argb((int) (255 * mFadeDegree * closed), 0, 0, 0));
			canvas.drawRect(0, 0, x, getHeight(), mFadePaint);
		}
		if (child == mAbove && mShadowDrawable != null && x > 0) {
			mShadowDrawable.setBounds((int) x - mShadowWidth, 0, (int) x, getHeight());
			mShadowDrawable.draw(canvas);
		}
		return r;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mStartOffset = mAbove.getTranslationX();
			mDragging = false;
			if (mMenuShowing)
				mCanDrag = mSlidingEnabled && mDownX >= mStartOffset;
			else
				mCanDrag = mSlidingEnabled && mTouchModeAbove == TOUCHMODE_MARGIN
						&& mDownX <= mMargin;
			// While the menu shows, the content's visible edge takes no clicks: a tap closes it.
			return mCanDrag && mMenuShowing;
		case MotionEvent.ACTION_MOVE:
			return startDrag(ev);
		}
		return false;
	}

	private boolean startDrag(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		if (mCanDrag && !mDragging && Math.abs(dx) > mTouchSlop
				&& Math.abs(dx) > Math.abs(ev.getY() - mDownY))
			mDragging = true;
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			return mCanDrag;
		case MotionEvent.ACTION_MOVE:
			if (startDrag(ev)) {
				float x = mStartOffset + ev.getX() - mDownX;
				setOffset(Math.max(0, Math.min(getMenuWidth(), x)));
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mDragging)
				setMenuShowing(mAbove.getTranslationX() > getMenuWidth() / 2);
			else if (mMenuShowing)
				showContent();
			mCanDrag = false;
			mDragging = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mDragging)
				setMenuShowing(mMenuShowing);
			mCanDrag = false;
			mDragging = false;
			break;
		}
		return true;
	}
}
