// Stand-in for AChartEngine's DefaultRenderer: the settings the doughnut view draws with.
package org.achartengine.renderer;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class DefaultRenderer {

	private boolean mShowLabels = true;
	private float mLabelsTextSize = 10;
	private int mLabelsColor = Color.LTGRAY;
	private float mScale = 1;
	private final List<SimpleSeriesRenderer> mRenderers = new ArrayList<SimpleSeriesRenderer>();

	public void setShowLegend(boolean showLegend) {
		// The view draws no legend.
	}

	public void setShowLabels(boolean showLabels) {
		mShowLabels = showLabels;
	}

	public boolean isShowLabels() {
		return mShowLabels;
	}

	public void setLabelsTextSize(float textSize) {
		mLabelsTextSize = textSize;
	}

	public float getLabelsTextSize() {
		return mLabelsTextSize;
	}

	public void setLabelsColor(int color) {
		mLabelsColor = color;
	}

	public int getLabelsColor() {
		return mLabelsColor;
	}

	public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
		mRenderers.add(renderer);
	}

	public SimpleSeriesRenderer getSeriesRendererAt(int index) {
		return mRenderers.get(index);
	}

	public int getSeriesRendererCount() {
		return mRenderers.size();
	}

	public void setZoomEnabled(boolean enabled) {
		// The view neither zooms nor pans.
	}

	public void setPanEnabled(boolean enabled) {
		// The view neither zooms nor pans.
	}

	public void setApplyBackgroundColor(boolean apply) {
		// No background colour is ever set, so the view stays transparent.
	}

	public void setScale(float scale) {
		mScale = scale;
	}

	public float getScale() {
		return mScale;
	}
}
