// Stand-in for AChartEngine's GraphicalView, here drawing a doughnut chart: each category of the
// series is one ring (the first outermost), each value an arc in proportion to the category's
// total, coloured by the series renderer of the same index; labels outside the rings if shown.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import org.achartengine.model.MultipleCategorySeries;
import org.achartengine.renderer.DefaultRenderer;

public class GraphicalView extends View {

	private final MultipleCategorySeries mDataset;
	private final DefaultRenderer mRenderer;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();

	GraphicalView(Context context, MultipleCategorySeries dataset, DefaultRenderer renderer) {
		super(context);
		mDataset = dataset;
		mRenderer = renderer;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int n = mDataset.getCategoriesCount();
		if (n == 0 || mRenderer.getSeriesRendererCount() == 0)
			return;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		mPaint.setTextSize(mRenderer.getLabelsTextSize());
		// Room is left beside the rings for the longest label; the hole is half the radius.
		float room = 0;
		if (mRenderer.isShowLabels())
			for (int c = 0; c < n; c++)
				for (String title : mDataset.getTitles(c))
					room = Math.max(room, mPaint.measureText(title) + 24);
		float radius = Math.min(cx - room, cy - mPaint.getTextSize() - 12);
		radius = Math.max(radius, Math.min(cx, cy) / 3) * mRenderer.getScale();
		float thickness = radius / 2 / n;
		for (int c = 0; c < n; c++) {
			double[] values = mDataset.getValues(c);
			String[] titles = mDataset.getTitles(c);
			double total = 0;
			for (double v : values)
				total += v;
			if (total <= 0)
				continue;
			float r = radius - thickness * c - thickness / 2;
			mOval.set(cx - r, cy - r, cx + r, cy + r);
			float start = -90;
			for (int i = 0; i < values.length; i++) {
				float sweep = (float) (360 * values[i] / total);
				mPaint.setStyle(Paint.Style.STROKE);
				mPaint.setStrokeWidth(thickness);
				mPaint.setColor(mRenderer.getSeriesRendererAt(
						i % mRenderer.getSeriesRendererCount()).getColor());
				canvas.drawArc(mOval, start, sweep, false, mPaint);
				if (mRenderer.isShowLabels())
					drawLabel(canvas, titles[i], cx, cy, r + thickness / 2, start + sweep / 2);
				start += sweep;
			}
		}
	}

	/** A short line out from the arc's middle, then the title beside it. */
	private void drawLabel(Canvas canvas, String title, float cx, float cy, float r, float angle) {
		double a = Math.toRadians(angle);
		float cos = (float) Math.cos(a);
		float sin = (float) Math.sin(a);
		float x1 = cx + r * cos;
		float y1 = cy + r * sin;
		float x2 = cx + (r + 12) * cos;
		float y2 = cy + (r + 12) * sin;
		float x3 = x2 + (cos >= 0 ? 8 : -8);
		mPaint.setColor(mRenderer.getLabelsColor());
		mPaint.setStrokeWidth(1);
		canvas.drawLine(x1, y1, x2, y2, mPaint);
		canvas.drawLine(x2, y2, x3, y2, mPaint);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setTextAlign(cos >= 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
		canvas.drawText(title, x3 + (cos >= 0 ? 2 : -2), y2 + mPaint.getTextSize() / 3, mPaint);
	}
}
