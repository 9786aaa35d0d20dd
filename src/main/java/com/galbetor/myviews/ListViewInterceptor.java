/*
 * ListView that lets the user reorder rows by long-pressing and dragging. On a press over a row,
 * dispatchTouchEvent arms a delayed mStartDrag, and cancels it if the finger moves past the touch
 * slop or lifts. When it fires, startDrag snapshots the row into a bitmap, and from then on
 * touches go to the drag code instead of the list. dispatchDraw paints the snapshot under the
 * finger. Lifting or cancelling ends the drag through stopDrag, which reports the move to the
 * DropListener.
 */
package com.galbetor.myviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * 可拖动排序的列表：长按一行后拖到新位置松手，回调 DropListener.drop(原位置, 新位置)。
 */
public class ListViewInterceptor extends ListView
{
	public interface DropListener
	{
		public void drop(int from, int to);
	}

	private DropListener mDropListener;
	private int mTouchSlop;
	private int mDownX;
	private int mDownY;
	private int mDownPos = INVALID_POSITION;
	private boolean mDragging = false;
	private int mDragPos;
	private int mDragY;
	/**
	 * Distance from the row's top to the press point, kept so that the snapshot stays under the
	 * same spot of the finger.
	 */
	private int mDragOffset;
	private Bitmap mDragBitmap;
	private Paint mDragPaint = new Paint();

	private Runnable mStartDrag = new Runnable() {
		public void run()
		{
			startDrag();
		}
	};

	public ListViewInterceptor(Context context)
	{
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public ListViewInterceptor(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setDropListener(DropListener listener)
	{
		mDropListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		// While dragging, events are consumed here and never reach the ListView, so it neither
		// scrolls by touch nor clicks rows.
		if (mDragging)
		{
			switch (ev.getAction())
			{
			case MotionEvent.ACTION_MOVE:
				mDragY = y;
				// 拖到上下边缘时列表跟着滚
				int edge = getHeight() / 6;
				if (y < edge)
				{
					scrollListBy(-edge / 4);
				}
				else if (y > getHeight() - edge)
				{
					scrollListBy(edge / 4);
				}
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				stopDrag(targetPosition(y));
				break;
			case MotionEvent.ACTION_CANCEL:
				// A cancel drops the row back on its own position, which stopDrag treats as no
				// move.
				stopDrag(mDragPos);
				break;
			}
			return true;
		}
		switch (ev.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			mDownX = x;
			mDownY = y;
			mDownPos = pointToPosition(x, y);
			if (mDownPos != INVALID_POSITION)
			{
				// The long-press delay means a plain tap or scroll still behaves as normal.
				postDelayed(mStartDrag, ViewConfiguration.getLongPressTimeout());
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(x - mDownX) > mTouchSlop || Math.abs(y - mDownY) > mTouchSlop)
			{
				removeCallbacks(mStartDrag);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(mStartDrag);
			break;
		}
		// Outside a drag, events still reach the ListView for normal scrolling and clicks.
		return super.dispatchTouchEvent(ev);
	}

	private void startDrag()
	{
		// The child index is the adapter position minus the first visible one. If the row has
		// scrolled out of view since the press, this is null and no drag starts.
		View row = getChildAt(mDownPos - getFirstVisiblePosition());
		if (row == null || row.getWidth() == 0 || row.getHeight() == 0)
		{
			return;
		}
		mDragging = true;
		mDragPos = mDownPos;
		mDragY = mDownY;
		mDragOffset = mDownY - row.getTop();
		mDragBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
		row.draw(new Canvas(mDragBitmap));
		// Alpha 180 of 255 draws the snapshot partly transparent.
		mDragPaint.setAlpha(180);
		// 行里的按下状态等都取消，后面的触摸由拖动处理
		long now = android.os.SystemClock.uptimeMillis();
		MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, mDownX, mDownY, 0);
		// The cancel is sent to super directly, skipping this class's override, so the list drops
		// the press state of the row and stops tracking the gesture.
		super.dispatchTouchEvent(cancel);
		cancel.recycle();
		invalidate();
	}

	private int targetPosition(int y)
	{
		// Clamped into the view so that a release above or below the list still maps to a row.
		y = Math.max(0, Math.min(y, getHeight() - 1));
		int pos = pointToPosition(getWidth() / 2, y);
		if (pos == INVALID_POSITION)
		{
			// A point on no row, such as the empty space below the last row, counts as the last
			// position.
			pos = getCount() - 1;
		}
		return pos;
	}

	private void stopDrag(int to)
	{
		mDragging = false;
		if (mDragBitmap != null)
		{
			mDragBitmap.recycle();
			mDragBitmap = null;
		}
		invalidate();
		// This class never reorders any data, so the listener must move the item and refresh the
		// adapter; there is no call when the target equals the start.
		if (mDropListener != null && to != INVALID_POSITION && to != mDragPos)
		{
			mDropListener.drop(mDragPos, to);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		super.dispatchDraw(canvas);
		if (mDragging && mDragBitmap != null)
		{
			// Drawn at x 0 after the children, so it appears on top of the rows.
			canvas.drawBitmap(mDragBitmap, 0, mDragY - mDragOffset, mDragPaint);
		}
	}
}
