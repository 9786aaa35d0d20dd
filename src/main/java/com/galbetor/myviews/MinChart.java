/*
 * Draws an intraday minute chart as a custom view: a price grid with the price and average-price
 * lines, fixed session time labels, price and percentage scales on both sides, and, in landscape
 * only, a volume bar panel plus a touch crosshair. setData stores a MinData and calls CalcScales,
 * which builds a price range centred on the previous close and flags the pixel points as stale.
 * paint then lays out the area rectangles, rebuilds the point arrays if flagged, and draws the
 * frame, lines, scales and crosshair in that order. Touches in landscape move the crosshair and
 * fill the three title strings that drawTitle shows.
 */
package com.galbetor.myviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.galbetor.activity.R;
import com.galbetor.base.AppInfo;
import com.cynetec.quote.command.MinData;

import java.text.DecimalFormat;

/*******************************************************************************
 * 
 * *@Function description: Min Chart View
 ******************************************************************************/
public class MinChart extends BaseControl {

	/**
	 * Price formatter for scale and crosshair labels; CalcScales replaces it with AppInfo.df3 for
	 * three-decimal instruments and AppInfo.df2 otherwise.
	 */
	DecimalFormat df = new DecimalFormat();
	/**
	 * Formats percentage labels with exactly two decimals, e.g. 0.015 * 100 gives "1.50".
	 */
	DecimalFormat dfPrecent = new DecimalFormat("0.00");
	final int LINE_COLOR_Price = -13912833;
	final int LINE_COLOR_Avg = -3584823;
	/**
	 * Volume bars use this color when the minute's price is at or above the one before it, and
	 * LINE_COLOR_Vol2 when it is lower.
	 */
	final int LINE_COLOR_Vol = -3584823;
	final int LINE_COLOR_Vol2 = -16724519;
	Paint drawLinePaint = new Paint();
	/**
	 * Only ever set to false in this code, so paint re-runs initAreaRect on every frame and the
	 * layout follows size changes.
	 */
	boolean initFlag = false;
	/**
	 * Widths of the left price-label column and the right percentage column, measured from sample
	 * strings in the constructor.
	 */
	int scalesWid = 0;
	int scalesRight = 0;

	private Rect m_rectPriceScales = new Rect();
	private Rect m_rectPrice = new Rect();
	private Rect m_rectVolumeScales = new Rect();
	private Rect m_rectVolume = new Rect();
	private Rect m_rectTime = new Rect();
	private int m_nPriceLineNum = 5;
	private int m_nVolumeLineNum = 4;
	/**
	 * Index 0 holds the top (highest) scale, the middle index holds the previous close and the
	 * last index holds the bottom. The percent array holds each level's change from the previous
	 * close.
	 */
	private float ScalesOfPrice[] = new float[m_nPriceLineNum];
	private float ScalesOfPricePrecent[] = new float[m_nPriceLineNum];
	/**
	 * Volume scale values from the top down; index 0 is the largest and sets the vertical scale of
	 * the bars.
	 */
	private int ScalesOfVolume[] = new int[m_nVolumeLineNum];
	private String titleOfPrice[] = new String[3]; // Record the title content
													// at the pop -up
													// position

	public int MAX_NUM = 240; // Max points
	boolean isShowPlumb = false; // At the last click whether the mouse drag
									// position
	private int m_nPosPlumb = 239; // At the last click the mouse to drag the
									// position relative in the top left corner
									// of the left side of the price compared
	private float m_fPostionY = 0;
	/**
	 * Stroke width for the data lines, set from screen density in the constructor; drawMinChart
	 * restores width 1 afterwards.
	 */
	private float lineWid = 2;
	/**
	 * When true the layout adds a volume panel, and touch input drives the crosshair; in portrait,
	 * touches are not consumed.
	 */
	private boolean isLandFlag = false;
	private int top = 0;

	/**
	 * Set when the data scales or the view width change; creatPointXY clears it after rebuilding
	 * the pixel arrays.
	 */
	private boolean isCalcPointXY = false;
	private MinData m_MinData;

	/**
	 * Pixel coordinates per minute for the average price, the price and the top of the volume bar.
	 * They are indexed by the absolute point index, not by screen column.
	 */
	private int[][] apxy;
	private int[][] pxy;
	private int[][] vxy;
	private int[] volColors;

	/**
	 * Pushes the topmost price label down by a quarter of the text size so it is not clipped at
	 * the top edge.
	 */
	private int offsetScaleY = 0;

	int lastWid = 0;
	float tempX = 0;
	float tempY = 0;
	boolean moveFlag = false;
	int tempIndex = -1;
	/**
	 * Text size plus 10 pixels of padding; this is the height of the time strip and of the
	 * crosshair label boxes.
	 */
	private int textHei;

	public MinChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		float textSize = getResources().getDimension(R.dimen.MINCHART_SCALE_TEXT_SIZE);
		lineWid = 1.34f * context.getResources().getDisplayMetrics().density;
		g.setTextSize(textSize);
		// A quarter of the text size, e.g. 40 px text gives an offset of 10 px.
		offsetScaleY = (int) (textSize / 4f);
		initFlag = false;
		scalesWid = (int) g.measureText("10000.00");
		scalesRight = (int) g.measureText("-10.00%");
		textHei = (int) textSize + 10;
		top = 0;
		isShowPlumb = false;
	}

	/**
	 * Splits the view into rectangles, and flags the points for rebuilding when the width differs
	 * from the last layout.
	 */
	private void initAreaRect() {
		int curHei = this.getHeight();
		int curWid = this.getWidth();

		if (curWid != lastWid) {
			isCalcPointXY = true;
		}
		lastWid = curWid;

		if (isLandFlag) {
			top = 5;
			// In landscape the price area gets two thirds of the height left after the time strip
			// and top margin. For example, height 400, textHei 30, top 5: (400-30-5)/3*2 = 242, so
			// the price scale runs from 6 to 248.
			m_rectPriceScales.set(0, top + 1, scalesWid, top + 1 + (curHei - textHei - top) / 3 * 2);
			m_rectPrice.set(scalesWid + 1, m_rectPriceScales.top, curWid - scalesRight,
					top + m_rectPriceScales.height());

			m_rectTime.set(scalesWid + 1, m_rectPrice.bottom, curWid - scalesRight, m_rectPrice.bottom + textHei);

			// The volume panel sits under the time strip and is half as tall as the price scale,
			// 121 px in the example above.
			m_rectVolumeScales.set(0, m_rectTime.bottom, scalesWid, m_rectTime.bottom + m_rectPriceScales.height() / 2);
			m_rectVolume.set(m_rectPrice.left, m_rectVolumeScales.top, curWid - scalesRight, m_rectVolumeScales.top
					+ m_rectVolumeScales.height());
		} else {
			// In portrait the price area takes all the remaining height, and the volume rectangles
			// are not set here.
			top = 10;
			m_rectPriceScales.set(0, top + 1, scalesWid, top + (curHei - textHei - top));
			m_rectPrice.set(scalesWid + 1, top + 1, curWid - 1, top + m_rectPriceScales.height());
			m_rectTime.set(m_rectPrice.left, m_rectPrice.bottom, curWid, m_rectPrice.bottom + textHei);
		}
	}

	@Override
	public void paint(Canvas canvas) {
		if (!initFlag) {
			initAreaRect();
		}

		// Drawing errors are printed and swallowed, so a bad frame leaves a partly drawn view
		// instead of crashing.
		try {
			g.setColor(Color.WHITE);
			g.setStyle(Style.FILL);
			canvas.drawRect(0, 0, this.getWidth(), this.getHeight(), g);

			drawFrame(canvas);

			// Recalculate the position of the blue line
			if (isCalcPointXY) {
				creatPointXY();
			}

			// Draw the minutes of data
			drawMinChart(canvas);

			// Price scale
			drawScalesOfPrice(canvas);

			// Draw the crosshair and its labels
			if (isShowPlumb) {
				drawTitle(canvas);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void drawTitle(Canvas canvas) {
		if (m_MinData == null)
			return;

		// Current bracket lines position relative to the top left corner of
		// the diagram of the Y-axis relative to the position
		int tempx = m_rectPrice.left + 1 + (m_rectPrice.width() - 2) * m_nPosPlumb / MAX_NUM;
		drawLinePaint.setStyle(Style.FILL);
		drawLinePaint.setColor(0xFF383838);
		// Box widths come from the label text plus 3 px; the time box is sized from a sample
		// "10:30".
		float tempWidTime = g.measureText("10:30") + 3;// Time length
		float tempWid = g.measureText(titleOfPrice[1]) + 3;// Price length
		float tempWidP = g.measureText(titleOfPrice[2]) + 3;// Percentage length

		// Dark boxes are filled first: the price box ends at the left column's edge, the
		// percentage box starts at the price area's right edge, and the time box sits at the top
		// beside the vertical line.
		canvas.drawRect(scalesWid - tempWid, m_fPostionY, scalesWid, m_fPostionY + textHei, drawLinePaint);
		canvas.drawRect(m_rectPrice.right, m_fPostionY, m_rectPrice.right + tempWidP, m_fPostionY + textHei,
				drawLinePaint);
		canvas.drawRect(tempx, m_rectPrice.top, tempx + tempWidTime, m_rectPrice.top + textHei, drawLinePaint);

		drawLinePaint.setStyle(Style.STROKE);
		drawLinePaint.setColor(Color.BLACK);
		drawLinePaint.setAntiAlias(false);
		canvas.drawLine(tempx, m_rectPrice.top, tempx, m_rectPrice.bottom, drawLinePaint);
		canvas.drawLine(m_rectPrice.left, m_fPostionY, m_rectPrice.right, m_fPostionY, drawLinePaint);

		// White label text is drawn over the boxes just filled.
		g.setColor(Color.WHITE);
		g.setTextAlign(Align.LEFT);
		canvas.drawText(titleOfPrice[0], tempx + 1, m_rectPrice.top + g.getTextSize(), g);
		canvas.drawText(titleOfPrice[2], m_rectPrice.right + 1, m_fPostionY + g.getTextSize(), g);

		g.setTextAlign(Align.RIGHT);
		canvas.drawText(titleOfPrice[1], m_rectPrice.left - 1, m_fPostionY + g.getTextSize(), g);

	}

	/**
	 * Turns an HHMM integer into a clock string, e.g. 930 gives "9:30" and 1305 gives "13:05".
	 */
	private String getScaleMinStr(int iTime) {
		int hour = iTime / 100;
		int min = iTime % 100;
		if (min < 10)
			return hour + ":0" + min;
		else
			return hour + ":" + min;
	}

	// Draw the frame and time
	private void drawFrame(Canvas canvas) {
		drawLinePaint.setAntiAlias(false);
		drawLinePaint.setStyle(Style.STROKE);
		drawLinePaint.setColor(0xFF959595);
		canvas.drawRect(m_rectPrice, drawLinePaint);
		// Solid lines at half height and at each quarter of the width; the calls below add lines
		// at the quarter heights and odd eighths of the width.
		canvas.drawLine(m_rectPrice.left, m_rectPrice.top + m_rectPrice.height() / 2, m_rectPrice.right,
				m_rectPrice.top + m_rectPrice.height() / 2, drawLinePaint);
		canvas.drawLine(m_rectPrice.left + m_rectPrice.width() / 4, m_rectPrice.top, m_rectPrice.left
				+ m_rectPrice.width() / 4, m_rectPrice.bottom, drawLinePaint);
		canvas.drawLine(m_rectPrice.left + m_rectPrice.width() / 2, m_rectPrice.top, m_rectPrice.left
				+ m_rectPrice.width() / 2, m_rectPrice.bottom, drawLinePaint);
		canvas.drawLine(m_rectPrice.left + m_rectPrice.width() / 4 * 3, m_rectPrice.top, m_rectPrice.left
				+ m_rectPrice.width() / 4 * 3, m_rectPrice.bottom, drawLinePaint);

		drawPointRowLine(canvas, drawLinePaint, m_rectPrice.left, m_rectPrice.top + m_rectPrice.height() / 4,
				m_rectPrice.width());
		drawPointRowLine(canvas, drawLinePaint, m_rectPrice.left, m_rectPrice.top + m_rectPrice.height() / 4 * 3,
				m_rectPrice.width());
		drawPointColLine(canvas, drawLinePaint, m_rectPrice.left + m_rectPrice.width() / 8, m_rectPrice.top,
				m_rectPrice.height());
		drawPointColLine(canvas, drawLinePaint, m_rectPrice.left + m_rectPrice.width() / 8 * 3, m_rectPrice.top,
				m_rectPrice.height());
		drawPointColLine(canvas, drawLinePaint, m_rectPrice.left + m_rectPrice.width() / 8 * 5, m_rectPrice.top,
				m_rectPrice.height());
		drawPointColLine(canvas, drawLinePaint, m_rectPrice.left + m_rectPrice.width() / 8 * 7, m_rectPrice.top,
				m_rectPrice.height());

		// The volume grid gets a border, two row lines at thirds and three vertical lines at
		// quarters, only when the panel is laid out.
		if (isLandFlag) {
			canvas.drawRect(m_rectVolume, drawLinePaint);

			drawPointRowLine(canvas, drawLinePaint, m_rectVolume.left, m_rectVolume.top + m_rectVolume.height() / 3,
					m_rectVolume.width());
			drawPointRowLine(canvas, drawLinePaint, m_rectVolume.left, m_rectVolume.top + m_rectVolume.height() / 3 * 2,
					m_rectVolume.width());
			canvas.drawLine(m_rectVolume.left + m_rectVolume.width() / 4, m_rectVolume.top, m_rectVolume.left
					+ m_rectVolume.width() / 4, m_rectVolume.bottom, drawLinePaint);
			canvas.drawLine(m_rectVolume.left + m_rectVolume.width() / 2, m_rectVolume.top, m_rectVolume.left
					+ m_rectVolume.width() / 2, m_rectVolume.bottom, drawLinePaint);
			canvas.drawLine(m_rectVolume.left + m_rectVolume.width() / 4 * 3, m_rectVolume.top, m_rectVolume.left
					+ m_rectVolume.width() / 4 * 3, m_rectVolume.bottom, drawLinePaint);
		}

		// Draw time
		g.setAntiAlias(true);
		g.setColor(Color.BLACK);
		g.setTextAlign(Align.LEFT);
		// Subtracting the negative font ascent puts the baseline one text height below the strip
		// top. The first and last labels are edge-aligned, and the middle three are centred on the
		// quarter lines.
		canvas.drawText("9:30", m_rectTime.left + 1, m_rectTime.top - g.getFontMetricsInt().ascent + 1, g);
		g.setTextAlign(Align.CENTER);
		canvas.drawText("10:30", m_rectTime.left + m_rectTime.width() / 4, m_rectTime.top - g.getFontMetricsInt().ascent + 1, g);
		canvas.drawText("11:30/13:00", m_rectTime.left + m_rectTime.width() / 2, m_rectTime.top - g.getFontMetricsInt().ascent + 1, g);
		canvas.drawText("14:00", m_rectTime.left + m_rectTime.width() / 4 * 3, m_rectTime.top - g.getFontMetricsInt().ascent + 1, g);
		g.setTextAlign(Align.RIGHT);
		canvas.drawText("15:00", m_rectTime.right - 1, m_rectTime.top - g.getFontMetricsInt().ascent + 1, g);
	}

	/**
	 * Set the position of the effective points
	 */
	private synchronized void creatPointXY() {
		// Without data there is nothing to place, so the flag is cleared to avoid rebuilding on
		// every frame.
		if (m_MinData == null) {
			isCalcPointXY = false;
			return;
		}

		int nLen = m_MinData.minPointsLen;
		float priceSpan = ScalesOfPrice[0] - ScalesOfPrice[m_nPriceLineNum - 1]; // Range
		float maxPrice = ScalesOfPrice[0]; // Maximum price
		int iPos = 0;
		// Only the newest MAX_NUM points fit; with 300 points, iPos is 60 and point 60 lands at
		// the left edge.
		if (nLen > MAX_NUM)
			iPos = nLen - MAX_NUM;
		int high = m_rectPrice.height() - 2;
		int width = m_rectPrice.width() - 2;
		int left = m_rectPrice.left + 1;
		int top = m_rectPrice.top + 1;

		// The arrays are sized from the first data's minPoints length and reused afterwards, so
		// later data must not index past that length.
		if (apxy == null) {
			apxy = new int[m_MinData.minPoints.length][2];
			pxy = new int[m_MinData.minPoints.length][2];
			vxy = new int[m_MinData.minPoints.length][2];
			volColors = new int[m_MinData.minPoints.length];
		}

		// Pixels per price unit, with y measured down from the top scale. For example, scales
		// 10.20 to 9.80 with 200 px give 500 px per unit, so 10.00 maps to top + 100.
		double tempD = (high / priceSpan);
		double tempDVol = (double) (m_rectVolume.height()) / ScalesOfVolume[0]; // Volume

		if (nLen == 1) {
			// Only one point
			int x0 = left;
			int y0;

			// A zero average means none is available; that entry keeps its previous coordinates.
			if (m_MinData.minPoints[iPos].m_fAvgPrice != 0) {
				y0 = top + (int) (tempD * (maxPrice - m_MinData.minPoints[iPos].m_fAvgPrice));
				apxy[0][0] = x0;
				apxy[0][1] = y0;
			}

			y0 = top + (int) (tempD * (maxPrice - m_MinData.minPoints[iPos].m_fCurPrice));
			pxy[0][0] = x0;
			pxy[0][1] = y0;

			y0 = m_rectVolume.top - 1;
			vxy[0][0] = x0;
			vxy[0][1] = y0;
			// With a single point, the bar color compares its price with the previous close held
			// in the middle scale.
			volColors[0] = m_MinData.minPoints[iPos].m_fCurPrice >= ScalesOfPrice[m_nPriceLineNum / 2] ? LINE_COLOR_Vol : LINE_COLOR_Vol2;

		} else {
			// Dividing by MAX_NUM - 1 puts the first slot at the left edge and slot 239 at the
			// right edge. For example, width 478 gives 2 px per minute.
			double tempD_x = (double) width / (MAX_NUM - 1);

			for (int i = iPos; i < nLen; i++) {
				// Coordinates of the average price and the current price
				int x0 = left + (int) ((i - iPos) * tempD_x);
				int y0;
				if (m_MinData.minPoints[i].m_fAvgPrice != 0) {
					y0 = top + (int) (tempD * (maxPrice - m_MinData.minPoints[i].m_fAvgPrice));
					apxy[i][0] = x0;
					apxy[i][1] = y0;
				}
				y0 = top + (int) (tempD * (maxPrice - m_MinData.minPoints[i].m_fCurPrice));
				pxy[i][0] = x0;
				pxy[i][1] = y0;

				// Determine the color Volume
				if (i == iPos) {
					volColors[i] = m_MinData.minPoints[iPos].m_fCurPrice >= ScalesOfPrice[m_nPriceLineNum / 2] ? LINE_COLOR_Vol : LINE_COLOR_Vol2;
				} else {
					// Each bar after the first is colored by comparing the price with the previous
					// minute's price; ties count as up.
					volColors[i] = m_MinData.minPoints[i].m_fCurPrice >= m_MinData.minPoints[i - 1].m_fCurPrice ? LINE_COLOR_Vol
							: LINE_COLOR_Vol2;
				}

				// Bars grow upward from one pixel above the panel bottom, scaled so that
				// ScalesOfVolume[0] fills the panel height.
				y0 = m_rectVolume.bottom - 1 - (int) (m_MinData.minPoints[i].m_nVol * tempDVol);
				vxy[i][0] = x0;
				vxy[i][1] = y0;
			}
		}

		isCalcPointXY = false;
	}

	/** Draw the price, average price and volume lines */
	private void drawMinChart(Canvas canvas) {
		if (m_MinData == null)
			return;

		int nLen = m_MinData.minPointsLen;
		int iPos = 0;
		if (nLen > MAX_NUM)
			iPos = nLen - MAX_NUM;

		// All data lines use the density-based width; it is reset to 1 at the end because
		// drawFrame does not set a width.
		drawLinePaint.setStrokeWidth(lineWid);
		int volBottom = m_rectVolume.bottom;

		// A lone point is drawn as a 2 px horizontal stub, since there is no next point to join it
		// to.
		if (nLen == 1) {
			drawLinePaint.setColor(LINE_COLOR_Avg);
			if (m_MinData.minPoints[0].m_fAvgPrice != 0)
				canvas.drawLine(apxy[0][0], apxy[0][1], apxy[0][0] + 2, apxy[0][1], drawLinePaint);
			drawLinePaint.setColor(LINE_COLOR_Price);
			try {
				canvas.drawLine(pxy[0][0], pxy[0][1], pxy[0][0] + 2, pxy[0][1], drawLinePaint);
			} catch (Exception e) {
			}

			if (isLandFlag) {
				drawLinePaint.setColor(volColors[0]);
				try {
					canvas.drawLine(vxy[0][0], vxy[0][1], vxy[0][0], volBottom, drawLinePaint);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			// Each pass joins point i to point i + 1. The average segment is skipped when point i
			// has no average.
			for (int i = iPos; i < nLen - 1; i++) {
				// Average price
				drawLinePaint.setColor(LINE_COLOR_Avg);
				if (m_MinData.minPoints[i].m_fAvgPrice != 0)
					canvas.drawLine(apxy[i][0], apxy[i][1], apxy[i + 1][0], apxy[i + 1][1], drawLinePaint);

				// Price
				drawLinePaint.setColor(LINE_COLOR_Price);
				try {
					canvas.drawLine(pxy[i][0], pxy[i][1], pxy[i + 1][0], pxy[i + 1][1], drawLinePaint);
				} catch (Exception e) {
				}

				// Volume
				if (isLandFlag) {
					drawLinePaint.setColor(volColors[i]);
					try {
						canvas.drawLine(vxy[i][0], vxy[i][1], vxy[i][0], volBottom, drawLinePaint);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// The loop stops one short, so the newest minute's volume bar is drawn here.
			if (isLandFlag && nLen > 1) {
				drawLinePaint.setColor(volColors[nLen - 1]);
				canvas.drawLine(vxy[nLen - 1][0], vxy[nLen - 1][1], vxy[nLen - 1][0], volBottom, drawLinePaint);
			}
		}

		drawLinePaint.setStrokeWidth(1);

	}

	/**
	 * Calculate the maximum minimum price of each class and the maximum number
	 * The maximum or minimum price based on the maximum range of the selected
	 * value
	 */
	public void CalcScales() {
		try {
			if (m_MinData == null)
				return;

			// Set before any early return, so the points are rebuilt on the next paint.
			isCalcPointXY = true;
			// Starts at 2 so the volume maximum is never 0.
			long MaxVolume = 2;
			int a_dataLen = m_MinData.minPointsLen;

			float PrevClose = m_MinData.singlePriceInfo.m_fPreClosePrice;
			// Without a previous close, the first minute's price becomes the centre; with no
			// points either, the old scales are kept.
			if (PrevClose == 0) {
				if (a_dataLen > 0)
					PrevClose = m_MinData.minPoints[0].m_fCurPrice;
				else
					return;
			}

			float MaxPrice = 0;
			float MinPrice = 0;
			
			// Minimum range around the previous close: one price tick
			float tempM = 0.01f;
			if(m_MinData.singlePriceInfo.DecimalNum == 3){
				tempM = 0.001f;
				df = AppInfo.df3;
			}else
				df = AppInfo.df2;
			
			MaxPrice = PrevClose + tempM;
			MinPrice = PrevClose - tempM;

			int iPos = 0;
			if (a_dataLen > MAX_NUM)
				iPos = a_dataLen - MAX_NUM;

			// The average counts toward the minimum only when positive, since 0 marks a missing
			// average.
			for (int i = iPos; i < a_dataLen; i++) {
				MaxPrice = Math.max(m_MinData.minPoints[i].m_fCurPrice, MaxPrice);
				MaxPrice = Math.max(m_MinData.minPoints[i].m_fAvgPrice, MaxPrice);
				MinPrice = Math.min(m_MinData.minPoints[i].m_fCurPrice, MinPrice);
				if (m_MinData.minPoints[i].m_fAvgPrice > 0)
					MinPrice = Math.min(m_MinData.minPoints[i].m_fAvgPrice, MinPrice);
				MaxVolume = Math.max(m_MinData.minPoints[i].m_nVol, MaxVolume);
			}

			// The larger deviation is used on both sides, so the previous close stays exactly in
			// the middle. For example, close 10.00, high 10.30 and low 9.90 give 0.30, so the
			// scales are 10.30, 10.15, 10.00, 9.85 and 9.70.
			float MaxPoor = 0;
			if ((MaxPrice - PrevClose) > (PrevClose - MinPrice))
				MaxPoor = MaxPrice - PrevClose;
			else
				MaxPoor = PrevClose - MinPrice;

			// Calculate the price line
			int i = m_nPriceLineNum / 2;

			ScalesOfPrice[0] = PrevClose + MaxPoor;
			ScalesOfPrice[i] = PrevClose;
			ScalesOfPrice[m_nPriceLineNum - 1] = PrevClose - MaxPoor;

			// Percent levels are fractions of the previous close, e.g. (10.30 - 10.00) / 10.00 =
			// 0.03.
			ScalesOfPricePrecent[0] = (ScalesOfPrice[0] - PrevClose) / PrevClose;
			ScalesOfPricePrecent[i] = 0;
			ScalesOfPricePrecent[m_nPriceLineNum - 1] = (ScalesOfPrice[m_nPriceLineNum - 1] - PrevClose) / PrevClose;

			for (i = 1; i < m_nPriceLineNum / 2; i++) {
				ScalesOfPrice[i] = ScalesOfPrice[0] - i * MaxPoor / (m_nPriceLineNum / 2);
				ScalesOfPricePrecent[i] = (ScalesOfPrice[i] - PrevClose) / PrevClose;
			}
			for (i = 1; i < m_nPriceLineNum / 2; i++) {
				int j = i + m_nPriceLineNum / 2;
				ScalesOfPrice[j] = ScalesOfPrice[m_nPriceLineNum / 2] - i * MaxPoor / (m_nPriceLineNum / 2);
				ScalesOfPricePrecent[j] = (ScalesOfPrice[j] - PrevClose) / PrevClose;
			}

			// Calculate the solution Volume
			double dVol = MaxVolume / 4.0;
			for (i = 0; i < m_nVolumeLineNum; i++) {
				ScalesOfVolume[i] = (int) dVol * (4 - i);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Calculate the position of the Y axis line draw the price of the Y axis
	 * corresponding to the price picture does not currently have, NULL will not
	 * Draw
	 */
	private void drawScalesOfPrice(Canvas canvas) {
		if (m_MinData == null)
			return;

		// Benchmark price
		int x0 = m_rectPriceScales.right;
		int x1 = m_rectPrice.right + 1;
		int nh = (int) g.getTextSize();
		// Starting half a text height above the top line centres each label's text on its grid
		// line.
		int y0 = m_rectPriceScales.top - nh / 2 - 1;

		// Spacing between price levels, e.g. 240 px over 4 gaps gives 60 px.
		double linehD = (double) m_rectPriceScales.height() / (m_nPriceLineNum - 1);

		for (int i = 0; i < m_nPriceLineNum; i++) {
			int offset = 0;
			if(i == 0)
				offset = offsetScaleY;
			
			// Each label's color depends on its level versus the middle (previous-close) level, as
			// decided by AppInfo.getUpDownColor.
			int nColor = AppInfo.getUpDownColor(ScalesOfPrice[i], ScalesOfPrice[m_nPriceLineNum / 2]);
			g.setColor(nColor);
			g.setTextAlign(Align.RIGHT);
			canvas.drawText(df.format(ScalesOfPrice[i]), x0, y0 + g.getTextSize() + (int) (i * linehD) + offset, g);

			g.setTextAlign(Align.LEFT);
			// Percentages are left-aligned just past the price area's right edge and do not get
			// the top-label offset.
			canvas.drawText(dfPrecent.format(ScalesOfPricePrecent[i] * 100) + "%", x1, y0 + g.getTextSize() + (int) (i * linehD), g);
		}
	}

	// Set the information supplied
	public void setData(MinData minData) {
		// CalcScales must run before the repaint so the new scales and the stale-points flag are
		// in place when paint rebuilds coordinates.
		m_MinData = minData;
		CalcScales();
		this.repaint();
	}

	/** Monitoring screen touch events */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false in portrait leaves the touch unhandled.
		if (!isLandFlag) {
			return false;
		}

		// Gets the touched event coordinates
		float x = event.getX();
		float y = event.getY();

		// onPenDown reports true whenever data exists, so the superclass only sees touches while
		// there is no data.
		if (onPenDown(x, y)) {
			this.repaint();
			return true;
		} else {
			return super.onTouchEvent(event);
		}
	}

	/** On the screen pen events */
	private boolean onPenDown(float x, float y) {
		if (m_MinData == null)
			return false;

		// A touch outside the price area hides the crosshair and still counts as handled.
		if (!m_rectPrice.contains((int) x, (int) y)) {
			isShowPlumb = false;
			return true;
		}

		int nLen = m_MinData.minPointsLen;
		int iPos = 0;
		if (nLen > MAX_NUM) {
			iPos = nLen - MAX_NUM;
		}

		m_fPostionY = y;
		int left = m_rectPrice.left;
		float tempW = (float) m_rectPrice.width() / MAX_NUM;
		// The screen column is found by dividing by the per-slot width, e.g. width 480 gives 2 px,
		// so x - left = 100 is column 50. Columns past the last point snap to it.
		m_nPosPlumb = (int) ((x - left) / tempW);

		if (m_nPosPlumb >= nLen - 1)
			m_nPosPlumb = nLen - 1;

		isShowPlumb = true;
		// Adding iPos turns the screen column into the absolute point index that setPriceTile
		// reads.
		setPriceTile(iPos + m_nPosPlumb);

		return true;
	}

	private void setPriceTile(int m_nPosPlumb) {
		// title time
		try {
			titleOfPrice[0] = getCurTimeStr(m_MinData.minPoints[m_nPosPlumb].m_nMinuteNum);
			// The price is read from the touch height by linear interpolation. For example, scales
			// 10.30 to 9.70 over 240 px with the touch 120 px down give 10.00.
			float price = ScalesOfPrice[0] - (m_fPostionY - m_rectPrice.top)
					* ((ScalesOfPrice[0] - ScalesOfPrice[m_nPriceLineNum - 1]) / m_rectPrice.height());
			titleOfPrice[1] = df.format(price);
			// The percentage is computed against the previous close and formatted with the price
			// formatter, not dfPrecent.
			titleOfPrice[2] = df.format(((price - m_MinData.singlePriceInfo.m_fPreClosePrice) / m_MinData.singlePriceInfo.m_fPreClosePrice) * 100) + "%";
		} catch (Exception e) {

		}
	}

	/**
	 * Turns a count of minutes since midnight into a clock string, e.g. 570 gives "9:30".
	 */
	private String getCurTimeStr(int time) {
		int nHour = time / 60;
		int nMin = time % 60;
		if (nMin >= 60) {
			nHour++;
			nMin -= 60;
		}

		if (nMin < 10) {
			return nHour + ":0" + nMin;
		} else {
			return nHour + ":" + nMin;
		}
	}

	// Drop the current data
	public void clearData() {
		// Later draws return early without data; the point arrays stay allocated.
		m_MinData = null;
	}

	public void setViewLand(boolean landFlag) {
		isLandFlag = landFlag;
		// Clearing initFlag makes the next paint lay out the rectangles for the new orientation.
		initFlag = false;
	}
}
