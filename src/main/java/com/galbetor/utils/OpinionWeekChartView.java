/*
 * Custom Android View that draws a seven-column weekly line chart at fixed pixel coordinates.
 * Callers add bar series, line series and x-axis label arrays first. onDraw then calls drawAxis,
 * which draws the frame, the 0–100 left labels and the grid, scales copies of the series through
 * Graphics_Data and writes the column labels. drawLines then plots each scaled line series as
 * connected circle marks. drawLines reads the converted lists that drawAxis fills, so the axis
 * pass must run first. Each mark's text label comes from the same index of the first bar series,
 * not from the line value.
 */
package com.galbetor.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class OpinionWeekChartView extends View {
	
	/**
	 * The seven 52-pixel columns run from this x to 30 + 7 × 52 = 394, just short of
	 * RIGHT_AXIS_X_POS.
	 */
	public static final int LEFT_AXIS_X_POS = 30;
	public static final int LEFT_AXIS_TXT_POS = 0;
	/**
	 * Used as the top y of both vertical axes and of the plot area; with LEFT_AXIS_LENGTH it gives
	 * a plot height of 300 − 80 = 220 pixels.
	 */
	public static final int HORIZON_AXIS_Y_POS = 80;
	public static final int LEFT_AXIS_FREDS = 4; //占比
	/**
	 * Used as the bottom y coordinate of the axes and of the 0 gridline, so it is a position
	 * rather than a length.
	 */
	public static final int LEFT_AXIS_LENGTH = 300; //高度
	/**
	 * Left-axis labels are right-aligned at this x, which leaves 10 pixels before the axis line.
	 */
	public static final int Left_AXIS_TEXT = 20;//左坐标X
	
	public static final int RIGHT_AXIS_X_POS = 400;
	/**
	 * In rank mode drawAxis rounds the right-axis maximum against this step count, and drawLines
	 * also uses it as the number of points per line series.
	 */
	public static final int RIGHTT_AXIS_FREDS = 7; //基准数
	public static final int RIGHT_AXIS_LENGTH = 300; //高度
	public static final int Right_AXIS_TEXT = 830;//右坐标X
	
	public static final int BarDefaultWidth = 88;//宽度
	
	// Bar Settings
	public int Transparent = Color.argb(0, 0x0B, 0x0B, 0x0);
	public int BAR1_BLUE1 = Color.argb(255, 0x01, 0x61, 0xB8);
	public int BAR1_BLUE = Color.argb(255, 0x01, 0x61, 0xB8);
	public int BAR2_RED = Color.argb(255, 0xBE, 0x01, 0x1D);
	public int BAR3_GREEN = Color.argb(255, 0x02, 0xBA, 0x02);
	public int BAR1_YELLW = Color.argb(255, 0xE8, 0xBE, 0x02);
	
	// Line Settings
	public int LINE3_COLOR = Color.argb(255, 0x01, 0x61, 0xB8);
	public int LINE1_COLOR = Color.argb(255, 0xBE, 0x01, 0x1D);
	public int LINE2_COLOR = Color.argb(255, 0x02, 0xBA, 0x02);
	public int LINE4_COLOR = Color.argb(255, 0xE8, 0xBE, 0x02);
	public int LINE5_COLOR = Color.argb(255, 0xFF, 0x84, 0x0);
	public int LINE6_COLOR = Color.argb(255, 0xE6, 0xE6, 0xE6);
	
	public static final int[] BAR_INDEXES = new int[]{1, 5, 9, 13, 17};
	
	public static final int BAR_SERIES_ONE = 0;
	public static final int BAR_SERIES_TWO = 1;
	public static final int BAR_SERIES_THREE = 2;
	
	public static final int MARK_RECT = 0;
	public static final int MARK_CROSS = 1;
	public static final int MARK_CIRCLE = 2;
	
	public static final int BAR_NUM= 7;
	/**
	 * drawChart only draws bar series when this is 1.
	 */
	private int flag=1;
	
	
	
	private boolean mLeftAxisInverse = false;
	private boolean mRightAxisInverse = false;
	DecimalFormat mLeftAxisDecimalFormat = null;
	DecimalFormat mRightAxisDecimalFormat = null;
	/**
	 * True selects the whole-number right-axis format and the "+1, round up by 7" maximum in
	 * drawAxis.
	 */
	boolean mRightAxisRankType = true;
	private boolean mLeftAutoScale = false;
	private boolean mRightAutoScale = false;
	private int mBarDrawingWidth = BarDefaultWidth;
	
	/**
	 * 左边查分图的构造
	 * @param context
	 * @param flag
	 * @param page
	 */
	public OpinionWeekChartView(Context context,  int flag ,int page) {
		super(context);
		// drawLines uses mPage to pick the line colour: 6 gives LINE2_COLOR and any other value
		// gives LINE5_COLOR.
		mPage=page;
		this.flag=flag;
		paint = new Paint();
		paint.setAntiAlias(true);
		mLeftAxisDecimalFormat = new DecimalFormat("0.0");
		// With rank type on, this also sets the right-axis format to whole numbers.
		setRightAxisRankType(true);
	}
	
	private int mPage;
	private Paint paint;
	
	/**
	 * 左坐标是否 反转
	 * @return
	 */
	public boolean isLeftAxisInverse() {
		return mLeftAxisInverse;
	}

	public void setLeftAxisInverse(boolean LeftAxisInverse) {
		this.mLeftAxisInverse = LeftAxisInverse;
	}
	
	public boolean isRightAxisInverse() {
		return mRightAxisInverse;
	}

	public void setRightAxisInverse(boolean RightAxisInverse) {
		this.mRightAxisInverse = RightAxisInverse;
	}
	
	public void setLeftAxisDecimalFormat(DecimalFormat LeftAxisDecimalFormat) {
		this.mLeftAxisDecimalFormat = LeftAxisDecimalFormat;
	}
	
	public void setRightAxisDecimalFormat(DecimalFormat RightAxisDecimalFormat) {
		this.mRightAxisDecimalFormat = RightAxisDecimalFormat;
	}
	
	/**
	 * Replaces any format given earlier through setRightAxisDecimalFormat, so call this before
	 * setting a custom format.
	 */
	public void setRightAxisRankType(boolean RightAxisRankType) {
		this.mRightAxisRankType = RightAxisRankType;
		if(mRightAxisRankType)
			this.mRightAxisDecimalFormat = new DecimalFormat("0");
		else
			this.mRightAxisDecimalFormat = new DecimalFormat("0.00");
	}
	
	public void setLeftAutoScale(boolean AutoScale) {
		this.mLeftAutoScale = AutoScale;
	}
	
	public void setRightAutoScale(boolean AutoScale) {
		this.mRightAutoScale = AutoScale;
	}

	public int getBarDrawingWidth() {
		return mBarDrawingWidth;
	}

	public void setBarDrawingWidth(int BarDrawingWidth) {
		this.mBarDrawingWidth = BarDrawingWidth;
	}
	
	/**
	 * mBarsData and mBarsDataOffsets are parallel lists, and mConvertedBarsData is rebuilt from
	 * them on every drawAxis pass.
	 */
	List<float[]> mBarsData;
	List<Integer> mBarsDataOffsets;
	List<float[]> mConvertedBarsData;
	
	/**
	 * 添加条形图数据(include ThreeBar ,TwoBar and OneBar)
	 * @param data
	 */
	public void addBarData(float[] data) {
		addBarData(data, 0);
	}
	
	/**
	 * 添加条形图数据(include ThreeBar ,TwoBar and OneBar)
	 * @param data	条形图高度数据
	 * @param offset	条形图偏移量
	 */
	public void addBarData(float[] data, int offset) {
		if(mBarsData == null)
			mBarsData = new ArrayList<float[]>();
		if(mBarsDataOffsets == null)
			mBarsDataOffsets = new ArrayList<Integer>();
		
		// Each series and its offset are stored at the same index, and drawChart reads them back
		// by that shared index.
		mBarsData.add(data);
		mBarsDataOffsets.add(offset);
	}
	
	public void clearBarsData() {
		if(mBarsData != null)
			mBarsData.clear();
		if(mBarsDataOffsets != null)
			mBarsDataOffsets.clear();
	}
	
	List<float[]> mLinesData;
	List<float[]> mConvertedLinesData;
	List<Integer> mLinesDataOffsets;
	/**
	 * Only the first array is read, and drawAxis needs at least seven entries in it.
	 */
	List<String[]> mXValues ;//保存x轴数据
	
	public void addLineData(float[] data) {
		addLineData(data, 0);
	}
	public void addXValues(String[] data){
		if(mXValues==null){
			mXValues= new ArrayList<String[]>();
		}
		mXValues.add(data);
	}
	public void addLineData(float[] data, int offset) {
		if(mLinesData == null)
			mLinesData = new ArrayList<float[]>();
		if(mLinesDataOffsets == null)
			mLinesDataOffsets = new ArrayList<Integer>();
		
		mLinesData.add(data);
		mLinesDataOffsets.add(offset);
	}
	
	public void clearLinesData() {
		if(mLinesData != null)
			mLinesData.clear();
		if(mLinesDataOffsets != null)
			mLinesDataOffsets.clear();
	}

	/**
	 * drawAxis must run before drawLines because it fills mConvertedLinesData.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		//绘图 x ,y 坐标
		drawAxis(canvas); 
		//绘制拆线
		drawLines(canvas);
	}
	
	public void drawAxis(Canvas canvas){
		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(0.5f);
		//绘制y坐标
		int  left_x=LEFT_AXIS_X_POS;
		int  right_x= RIGHT_AXIS_X_POS;
		// Both vertical axes span y = 80 to y = 300.
		canvas.drawLine(left_x, HORIZON_AXIS_Y_POS, left_x, LEFT_AXIS_LENGTH, paint);
		canvas.drawLine(right_x, HORIZON_AXIS_Y_POS, right_x, RIGHT_AXIS_LENGTH, paint);
		// 左坐标轴 ,得到bar数据
		float max;
		if(mBarsData == null)
			Log.e("chart_app", "mBarsData 没数据喔。。。");
		else{
			int y_grid=55;
			max = Graphics_Data.FindMax(mBarsData);
			float min = 0;
			if(mLeftAutoScale)
				min = Graphics_Data.FindMin(mBarsData);// min===最小值
			// Pads the maximum by 10% of the range. For example, max 80 and min 0 give 88.
			max = (float) (max + (max - min) * 0.1);
			if(mLeftAutoScale){
				min = (float) (min - (max - min) * 0.1);
			}
			int  y=LEFT_AXIS_LENGTH;
			String preTxt = "";
			String txt ="";
			// Draws five labels, 0, 25, 50, 75 and 100, at y = 300, 245, 190, 135 and 80. Four
			// steps of 55 make 220, so the top label meets the axis top.
			for ( int  i=0;i<=4;i++){
				// 画坐标文字占比，显示文字
				int tmp=(100*i/4)+LEFT_AXIS_TXT_POS;;
				txt=String.valueOf(tmp);
				if(preTxt.equals("") || !preTxt.equals(txt)) {
					Paint p = new Paint();
					p.setAntiAlias(true);
					p.setColor(Color.BLACK);
					p.setStrokeWidth(0.5f);
					p.setTextAlign(Paint.Align.RIGHT);
					canvas.drawText(txt, Left_AXIS_TEXT,y, p);
				}
				preTxt=txt;
				// Each horizontal gridline runs from the left axis to the right axis.
				canvas.drawLine(left_x, y, right_x, y, paint);
				if ( 0 == i || 2 == i){
					 Paint p = new Paint();
					 p.setColor(LINE6_COLOR);
				}
				y-=y_grid;
				
			}
			
			//转换
			mConvertedBarsData = Graphics_Data.copyData(mBarsData);			
			// 220 matches the plot height between y = 80 and y = 300.
			Graphics_Data.Conversion(mConvertedBarsData, max, min, 220);
		}
		//得到line数据
		if(mLinesData == null)
			Log.e("chart_app", "mLinesData 没数据喔。。。");
		else{		
			 max = Graphics_Data.FindMax(mLinesData);
			float min = 0;
			if(this.mRightAutoScale)
				min = Graphics_Data.FindMin(mLinesData);
			if(mRightAxisRankType)
				max += 1;
			 else
				max = (float) (max + (max - min) * 0.1);
			 if(mRightAxisRankType)
				{
					min = 0;
					int nRightFreds = (int)(max - min);
					if(nRightFreds > RIGHTT_AXIS_FREDS){
						// Rounds up to the next multiple of 7 above nRightFreds. For example, 10
						// gives 10 + 7 − 3 = 14, and an exact 14 gives 21.
						max = nRightFreds + RIGHTT_AXIS_FREDS - nRightFreds % RIGHTT_AXIS_FREDS;
						nRightFreds = RIGHTT_AXIS_FREDS;
					}
					Log.i("chart_app", "max : " + max + " min : " + min + " nRightFreds :" + nRightFreds );
				}else{
					if(this.mRightAutoScale)
						min = (float)(min - (max - min) * 0.1);
				}
			
			//转换
			mConvertedLinesData = Graphics_Data.copyData(mLinesData);
			// Line series are scaled against a fixed 100-to-0 range over 220 pixels, so they share
			// the left axis's 0–100 labels.
			Graphics_Data.Conversion(mConvertedLinesData, 100, 0, 220);
		}
		//绘制 x轴和固定坐标
     	
		//表格 x line
		int  x_grid=52;
		// Draws the six interior column lines at x = 82, 134 … 342, each ending at y = 299 just
		// above the baseline.
		for(int i=1;i<7;i++){
			int start_x = x_grid*i+LEFT_AXIS_X_POS;
			 canvas.drawLine(start_x, HORIZON_AXIS_Y_POS, start_x,HORIZON_AXIS_Y_POS+219, paint);
		}
		
		//坐标轴X:文字
		for(int i=0;i<7;i++){
			// Each label starts 30 pixels into its column. For example, column 0 gives x = 60, and
			// column 6 gives x = 372.
			int start_x=(x_grid*i)+LEFT_AXIS_X_POS+30;
			// Throws if addXValues was never called or the first array has fewer than seven
			// entries.
			String txt = mXValues.get(0)[i];
			Paint p = new Paint();
			p.setAntiAlias(true);
			p.setColor(Color.BLACK);
			p.setStrokeWidth(0.5f);
			p.setTextAlign(Paint.Align.LEFT);
			
			canvas.drawText(txt, start_x, 320, p);
		}
	}
	
	/**
	 * pts holds count x,y pairs interleaved as x0, y0, x1, y1 …, and sz is the half-size of the
	 * mark.
	 */
	public void drawMark( Canvas canvas, Paint paint, int markShape, int[] pts, int count, int sz) {
		switch( markShape ) {
		case MARK_RECT:
			for ( int i = 0; i < count; ++i ) {
				int s = i * 2;
				canvas.drawRect(pts[s] - sz, pts[s+1] - sz, pts[s] + sz, pts[s+1] + sz, paint);
			}
			break;
		case MARK_CROSS:
			for ( int i = 0; i < count; ++i ) {
				int s = i * 2;
				drawCross(pts[s], pts[s+1], sz, canvas, paint);
			}
			break;
		case MARK_CIRCLE:
			for ( int i = 0; i < count; ++i ) {
				int s = i * 2;
				drawCircle(pts[s], pts[s+1], sz, canvas, paint);
				// The label shows the raw value at this mark index in the first bar series,
				// formatted with two decimals.
				double tmp=mBarsData.get(0)[i];
				DecimalFormat df = new DecimalFormat("0.00");
				String txt = df.format(tmp);
				// The values 0 and 100 are shown without decimals.
				if ( 0 == tmp){
					txt="0";
				}
				if ( 100 == tmp){
					txt="100";
				}
				Paint p = new Paint();
				p.setAntiAlias(true);
				p.setColor(Color.BLACK);
				p.setStrokeWidth(0.5f);
				p.setTextAlign(Paint.Align.CENTER);
				int y=pts[s+1];
				// A label goes 10 pixels above the point when the next point is lower on screen or
				// the point sits on the y = 300 baseline. Otherwise it goes 15 pixels below.
				if ( i < count - 1){
					if(pts[s+3] >y ){
						y=y-10;
					}else if(LEFT_AXIS_LENGTH == y){
						y=y-10;
					}else{
						y=y+15;
					}
				}else if( i == count - 1) {	//最后一个
					// The last point compares against the previous point's y instead, so a
					// single-point call would read index −1 and throw.
					if(pts[s-1] >y )
						y=y-10;
					else if(LEFT_AXIS_LENGTH == y){
						y=y-10;
					}else{
						y=y+15;
					}
				}
				canvas.drawText(txt, pts[s],y, p);
			}
			break;
		}
	}

	public void drawCircle( int x, int y, int sz, Canvas canvas , Paint paint) {
		float pts[] = { x, y };  
		 // The radius is always 5, whatever sz is passed.
		 canvas.drawCircle(pts[0],pts[1],5,paint);  
	}

	public void drawCross( int x, int y, int sz, Canvas canvas , Paint paint) {
		// Builds two segments that form a plus sign, each 2 × sz long and centred on (x, y).
		float[] pts = new float[] {
				x, y-sz, x, y+sz,
				x-sz, y, x+sz, y
		};
		canvas.drawLines(pts, 0, 8, paint);
	}

	private void drawBarSeries( Canvas canvas, Paint paint, int idSeries, float[] Shu, int offset) {
	}
	protected void drawChart(Canvas canvas) {
		if(mConvertedBarsData == null)
			Log.e("chart_app", "mLinesData mConvertedBarsData is null..");
		else if ( flag == 1){// 3 bars
			for(int idSeries = 0; idSeries < mConvertedBarsData.size()&& idSeries < 3; idSeries++)//绘制条形图
			{
				// Series 0 is drawn blue, series 1 green and series 2 red. Only the first three
				// series are drawn.
				paint.setColor( idSeries == BAR_SERIES_ONE ? BAR1_BLUE : ( idSeries == BAR_SERIES_TWO ? BAR3_GREEN : BAR2_RED));
				drawBarSeries(canvas, paint, idSeries, mConvertedBarsData.get(idSeries), mBarsDataOffsets.get(idSeries));
			}
		}
	}
	/**
	 * Uses mConvertedLinesData, which drawAxis fills, while null-checking mLinesData.
	 */
	protected void drawLines(Canvas canvas) {
		paint.setStrokeWidth(2.0f);
		if(mLinesData == null){
			Log.e("chart_app", "mConvertedLinesData is null..");
		}
		else{
			for(int idSeries = 0; idSeries < mConvertedLinesData.size() && idSeries < 3; idSeries++)//绘制line图
			{
				if(mPage == 6){
					paint.setColor(LINE2_COLOR);
				}else {
					paint.setColor(LINE5_COLOR);
				}
				 // Every series is drawn as RIGHTT_AXIS_FREDS = 7 points, so each converted array
				 // needs at least seven values.
				 drawMarkedLine(canvas, paint,  mConvertedLinesData.get(idSeries), RIGHTT_AXIS_FREDS,  mLinesDataOffsets.get(idSeries), MARK_CIRCLE);
				
			}
		}
	}
	
	private void drawMarkedLine( Canvas canvas, Paint paint, float[] height, int count, int offset, int ptShape) {
		// With count 7 and offset 0, the series gets 6 segments and 7 marks. With offset 2, it
		// gets 4 segments and 5 marks, starting at column 2.
		int linePts_count = count - 1 - offset;
		int marks_count = count - offset;
		float[] pts = new float[linePts_count * 4];
		int[] marks = new int[marks_count * 2];
		int x_grid=52;
		for ( int i = offset; i < count; ++i ) {
			int ln_s = (i - offset) * 4;
			int pt_s = (i - offset) * 2;
			// Centres each point in its column. For example, i = 0 gives 0 + 26 + 30 = 56, and i =
			// 6 gives 368.
			float x = (i) * x_grid + 26+LEFT_AXIS_X_POS;
			// Normally y = 300 − height, so a converted height of 110 lands on the y = 190
			// gridline. When inverted, heights grow downward from y = 80.
			float y = mRightAxisInverse ? (height[i] + HORIZON_AXIS_Y_POS) : (LEFT_AXIS_LENGTH - height[i]);
			marks[pt_s+0] = (int)x;
			marks[pt_s+1] = (int)y;
			// The last point only gets a mark, because it has no following point to connect to.
			if(i < count - 1) {	//最后一个
				pts[ln_s+0] = x;
				pts[ln_s+1] = y;
				float x_e = (i + 1) * x_grid + 26+LEFT_AXIS_X_POS;
				float y_e = mRightAxisInverse ? (height[i+1] + HORIZON_AXIS_Y_POS) : (LEFT_AXIS_LENGTH - height[i+1]);
				pts[ln_s+2] = x_e;
				pts[ln_s+3] = y_e;
			}
		}
		// drawLines takes 4 floats per segment, x0, y0, x1, y1, so the count is linePts_count × 4.
		canvas.drawLines(pts, 0, linePts_count*4, paint);
		
		drawMark(canvas, paint, ptShape, marks, marks_count, 5);
	}
}
