// Stand-in for AChartEngine's ChartFactory: builds the doughnut chart view.
package org.achartengine;

import android.content.Context;

import org.achartengine.model.MultipleCategorySeries;
import org.achartengine.renderer.DefaultRenderer;

public class ChartFactory {

	public static final GraphicalView getDoughnutChartView(Context context,
			MultipleCategorySeries dataset, DefaultRenderer renderer) {
		return new GraphicalView(context, dataset, renderer);
	}
}
