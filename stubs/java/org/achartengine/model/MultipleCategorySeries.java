// Stand-in for AChartEngine's MultipleCategorySeries: categories, each a list of titled values.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class MultipleCategorySeries {

	private final List<String[]> mTitles = new ArrayList<String[]>();
	private final List<double[]> mValues = new ArrayList<double[]>();

	public MultipleCategorySeries(String title) {
		// The chart draws no title.
	}

	public void add(String[] titles, double[] values) {
		mTitles.add(titles);
		mValues.add(values);
	}

	public int getCategoriesCount() {
		return mValues.size();
	}

	public String[] getTitles(int category) {
		return mTitles.get(category);
	}

	public double[] getValues(int category) {
		return mValues.get(category);
	}
}
