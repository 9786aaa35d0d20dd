/*
 * Custom view base whose onDraw hands the canvas to an overridable paint method, with repaint
 * requesting a redraw through postInvalidate. It holds one shared Paint and an AppOper listener
 * for subclasses. Its helpers draw dotted lines as one-pixel segments spaced four pixels apart.
 */
package com.galbetor.myviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.galbetor.base.AppOper;

public class BaseControl extends View {
	public Paint g = null;

	public final int TOUCH_OFFSET = 30;
	
	public AppOper appOper;

	public BaseControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		g = new Paint();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Subclasses draw by overriding paint, not onDraw.
		paint(canvas);
	}

	public void paint(Canvas canvas) {

	}

	public void repaint() {
		// postInvalidate may be called from any thread; the redraw then runs on the UI thread.
		postInvalidate();
	}

	public void setListener(AppOper appOper) {
		this.appOper = appOper;
	}

	private Handler repaintHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message received, whatever its content, only triggers a redraw.
			postInvalidate();
		}
	};

	/**
	 * 画竖虚线
	 * 
	 * @param canvas
	 * @param tempP
	 * @param x
	 *            起点在屏幕中的横坐标
	 * @param y
	 *            起点在屏幕中的初始纵坐标
	 * @param h
	 *            虚线高度
	 */
	public void drawPointColLine(Canvas canvas, Paint tempP, int x, int y, int h) {
		for (int i = y; i < y + h; i++) {
			// Only coordinates with i % 4 == 1 get a segment, so y=0, h=10 draws at 1, 5 and 9;
			// the dots stay at fixed screen positions whatever the start.
			if (i % 4 == 1) {
				canvas.drawLine(x, i, x, (i + 1), tempP);
			}
		}
	}

	/**
	 * 画横虚线
	 * 
	 * @param canvas
	 * @param tempP
	 * @param x
	 *            起点在屏幕中的初始横坐标
	 * @param y
	 *            起点在屏幕中的纵坐标
	 * @param w
	 *            虚线宽度
	 */
	public void drawPointRowLine(Canvas canvas, Paint tempP, int x, int y, int w) {
		for (int i = x; i < x + w; i++) {
			if (i % 4 == 1) {
				canvas.drawLine(i, y, i + 1, y, tempP);
			}
		}
	}
}
