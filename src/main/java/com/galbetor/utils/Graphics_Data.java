/*
 * Helpers for chart series held as a list of float arrays. They find the extremes, rescale every
 * value in place to the range 0..KD, copy a series, and render numbers as short strings with 千, 万
 * or 亿 units. FindMin and FindMax give the bounds that Conversion takes. copyData gives separate
 * arrays, so Conversion, which overwrites its input, can work on a copy while the source stays
 * intact.
 */
package com.galbetor.utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

//图形数据处理类
public class Graphics_Data {

	/**
	 * 在所传进来的数据中获取数据中的最小值
	 */
	public static float FindMin(List<float[]> ls) {
		// Seeding with the first element means the list and its first array must both be
		// non-empty, or this throws.
		float min = ls.get(0)[0];
		for (int i = 0; i < ls.size(); i++) {
			float[] reaData = ls.get(i);
			for (int j = 0; j < reaData.length; j++) {
				if (reaData[j] < min) {
					min = reaData[j];
				}
			}
		}
		return min;
	}

	/**
	 * 在所传进来的数据中查找数据中的最大值
	 */
	public static float FindMax(List<float[]> ls) {
		float max = ls.get(0)[0];
		for (int i = 0; i < ls.size(); i++) {
			float[] reaData = ls.get(i);
			for (int j = 0; j < reaData.length; j++) {
				if (reaData[j] > max) {
					max = reaData[j];
				}
			}
		}
		return max;
	}

	/**
	 * Returns false without touching the data when max equals min, so the division below never
	 * uses a zero range.
	 */
	public static boolean Conversion(List<float[]> ls, float max, float min,
			int KD) {
		float xiShu = max - min;
		if (xiShu == 0) {
			return false;
		}
		// Worked example: with min 10, max 30 and KD 200, the factor is 10, so a value of 25
		// becomes 150 and 30 becomes 200.
		xiShu = KD / xiShu;
		for (int i = 0; i < ls.size(); i++) {
			float[] reData = ls.get(i);
			for (int j = 0; j < reData.length; j++) {
				// The arrays are overwritten in place, so callers that need the raw values should
				// pass a copy.
				reData[j] = (reData[j] - min) * xiShu;
			}
		}
		return true;
	}

	/*
	 * 返回数值 str格式 精度为 0.000
	 */
	public static String ShuZiJieDuan(double date) {
		// Thresholds run from most negative to largest. Values from -10000 up to 1000 print as-is
		// with three decimals, so 5000 gives "5.000千" and 25000 gives "2.500万". Everything from
		// 100000000 up is divided into 亿.
		String SZstr = "";
		DecimalFormat df = new DecimalFormat("0.000");
		if (date < -100000000) {
			SZstr = df.format(date / 100000000) + "亿";
		} else if (date < -100000000) {
			SZstr = df.format(date / 10000000) + "万";
		} else if (date < -1000000) {
			SZstr = df.format(date / 10000) + "万";
		} else if (date < -100000) {
			SZstr = df.format(date / 10000) + "万";
		} else if (date < -10000) {
			SZstr = df.format(date / 1000) + "千 ";
		} else if (date < 1000) {
			SZstr = df.format(date);
		} else if (date < 10000) {
			SZstr = df.format(date / 1000) + "千";
		} else if (date < 100000) {
			SZstr = df.format(date / 10000) + "万";
		} else if (date < 1000000) {
			SZstr = df.format(date / 10000) + "万";
		} else if (date < 100000000) {
			SZstr = df.format(date / 10000) + "万";
		} else
			SZstr = df.format(date / 100000000) + "亿";
		return SZstr;
	}

	/*
	 * 返回数值 str格式 整型 精度 1
	 */
	public static String ShuZiJieDuan1(double date) {
		// Same thresholds as above, but rounded to whole numbers, so 36000 gives "4万".
		String SZstr = "";
		DecimalFormat df = new DecimalFormat("0");
		if (date < -100000000) {
			SZstr = df.format(date / 100000000) + "亿";
		} else if (date < -100000000) {
			SZstr = df.format(date / 10000000) + "万";
		} else if (date < -1000000) {
			SZstr = df.format(date / 10000) + "万";
		} else if (date < -100000) {
			SZstr = df.format(date / 10000) + "万";
		} else if (date < -10000) {
			SZstr = df.format(date / 1000) + "千 ";
		} else if (date < 1000) {
			SZstr = df.format(date);
		} else if (date < 10000) {
			SZstr = df.format(date / 1000) + "千";
		} else if (date < 100000) {
			SZstr = df.format(date / 10000) + "万";
		} else if (date < 1000000) {
			SZstr = df.format(date / 10000) + "万";
		} else if (date < 100000000) {
			SZstr = df.format(date / 10000) + "万";
		} else
			SZstr = df.format(date / 100000000) + "亿";
		return SZstr;
	}

	public static List<float[]> copyData(List<float[]> ls) {
		List<float[]> newData = new ArrayList<float[]>();
		for (int i = 0; i < ls.size(); i++) {
			float[] oriD = ls.get(i);
			// Each array is copied element by element, so the result shares no arrays with the
			// input.
			float[] newD = new float[ls.get(i).length];
			for (int j = 0; j < oriD.length; j++) {
				newD[j] = oriD[j];
			}
			newData.add(newD);
		}
		return newData;
	}

}
