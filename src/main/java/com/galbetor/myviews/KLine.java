/*
 * Candlestick chart view for integer-scaled price points. setData stores the data, picks the
 * number format and the price divisor, and requests a redraw. Each paint lays out the areas from
 * the view size, with a volume panel only in landscape. It then draws the white background and
 * grid, recomputes price and volume scales over the visible tail of the data, and draws the date
 * labels, candles, moving averages, price labels and, when active, a crosshair. Touches in
 * landscape set the crosshair column and price; paint and CalcScales share m_nPosStart and the
 * scale arrays.
 */
package com.galbetor.myviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.galbetor.activity.R;
import com.galbetor.base.AppInfo;
import com.cynetec.quote.command.KData;

import java.text.DecimalFormat;

public class KLine extends BaseControl {
	private KData m_KData = null;
	/**
	 * ARGB colours: HIGH for rising candles, LOW for falling ones, then one per moving-average
	 * line.
	 */
	final int HIGH_LINE_COLOR = (0xFF00CDD9);
	
	final int LOW_LINE_COLOR = (0xFFC94CC9);
	
	final int M5_LINE_COLOR = (0xFF00AF62);
	
	final int M10_LINE_COLOR = (0xFF0142FE);
	
	final int M20_LINE_COLOR = (0xFFF30000);
	
	final int SCALE_FONT_COLOR = (0xFFA5A5A5);
	
	/**
	 * Pixel padding inside the price area; the top and bottom scale values sit PriceGap in from
	 * its edges, in both drawKChart and setPriceTile.
	 */
	private int PriceGap = 10;
	int tempX;
	DecimalFormat df = new DecimalFormat("0.00");
	//这是后台数据的小数点位数
	private int m_nStockDecimalNum = 100;
	private int textHei = 0;
	private Paint drawLinePaint = new Paint();
	/**
	 * Y of the last touch, which sets the crosshair's horizontal line and price.
	 */
	private float m_fPostionY = 0;
	//横屏标志
	private boolean isLandFlag = false;
	//初始标志
	public boolean initFlag = false;
	//刻度宽度
	int scalesWid = 0;
	//刻度高度偏移
	private int offsetScaleY = 0;
	//k线图显示区域的起点
	private int m_nPosStart;
	/**
	 * Never reassigned, so it stays an empty rect at 0 and the price area begins at the view's
	 * top.
	 */
	private Rect m_rectPriceTitle = new Rect();
	/** 价格刻度. */
	private Rect m_rectPriceScales = new Rect();
	/** 价格曲线. */
	private Rect m_rectPrice = new Rect();
	/** 成交量. */
	private Rect m_rectVolumeScales = new Rect();
	
	private Rect m_rectVolume = new Rect();

	private Rect m_rectTime = new Rect();
	boolean isShowPlumb = false;
	
	private String[] titleOfPrice = new String[2];
	
	/** 五档价格刻度. */
	private int m_nPriceLineNum = 5;
	/** 数量刻度.*/
	private int m_nVolumeLineNum = 4;
	
	/**
	 * Price labels from highest at index 0 down to lowest at the last index; sized from
	 * m_nPriceLineNum, which must be declared first.
	 */
	private int[] ScalesOfPrice = new int[m_nPriceLineNum];
	
	/**
	 * Volume labels from the maximum at index 0 down to 0.
	 */
	private double[] ScalesOfVolume = new double[m_nVolumeLineNum];
	//k线宽度
	private int m_nKLineWidth = 5;
	private int lastWid = 0;
	/**
	 * Crosshair column counted from m_nPosStart.
	 */
	private int m_nPosPlumb;
	
	public int m_nHigh;
	public int m_nLow;
	
	public KLine(Context context, AttributeSet attrs) {
		super(context, attrs);
		float textSize = getResources().getDimension(R.dimen.MINCHART_SCALE_TEXT_SIZE);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Denser screens get 9-pixel candles, a 10-pixel slot.
		if (dm.density > 1.5){
			m_nKLineWidth = 9;
		}
		offsetScaleY = (int) (textSize/2);
		g.setTextSize(textSize);
		g.setAntiAlias(true);
		//是否需要重画矩形区域
		initFlag = false;
		// Width of the left label column, sized to fit an eight-character price.
		scalesWid = (int) g.measureText("10000.00");
		// Height of the date row and of the crosshair label boxes.
		textHei = (int) textSize + 10;
	}

	public int getM_nKLineWidth() {
		return m_nKLineWidth;
	}

	/**
	 * Portrait splits height minus textHei into 2 blocks, all of it for prices; landscape uses 3,
	 * giving prices two thirds and volume half the price height less 3. Height 400, textHei 30,
	 * landscape: price 246, date row 30, volume 120.
	 */
	private void initAreaRect() {
		int curHei = getHeight(); 
		int curWid = getWidth();
		// The visible point count depends on width, so a width other than lastWid marks the scales
		// stale.
		if (curWid != lastWid) {
			isCalc = true;
		}
		int blockCount = 3;
		if(!isLandFlag){
			blockCount = 2;
		}
		
		m_rectPriceScales.set(0, m_rectPriceTitle.bottom, scalesWid, (int) (m_rectPriceTitle.bottom + (curHei-textHei) *(2.0f/blockCount)));
		m_rectPrice.set(scalesWid + 1, m_rectPriceScales.top, curWid -1, m_rectPriceScales.top + m_rectPriceScales.height());
		m_rectTime.set(scalesWid + 1, m_rectPrice.bottom, curWid-1, m_rectPrice.bottom + textHei); 
		if(!isLandFlag){
			return;
		}
		m_rectVolumeScales.set(0, m_rectTime.bottom, scalesWid, m_rectTime.bottom + m_rectPriceScales.height()/2 -3);
		m_rectVolume.set(m_rectPrice.left, m_rectVolumeScales.top, curWid -1, m_rectVolumeScales.bottom);
	}
	
	public void paint(Canvas canvas) {
		// Shares its lock with CalcScales and getDataCount, so scales are not recomputed mid-draw.
		synchronized (this) {
			// initFlag is only set false here, so the layout is rebuilt on each paint unless a
			// caller sets it.
			if(!initFlag){
				initAreaRect();
			}
			try {
				// 画背景色
				g.setColor(0xFFFFFFFF);
				g.setStyle(Style.FILL);

				width = getWidth();
				height = getHeight();
				canvas.drawRect(0, 0, getWidth(), getHeight(), g);

				drawFrame(canvas);
				
				if(isCalc){
					CalcScales();
				}
				// 画数据
				if (m_KData != null && m_KData.kPointsLen > 0) {
					// 为防止在分析线画线时候数据更新，二次计算刻度信息
					CalcScales();
					// Last visible index; 100 points with 50 slots gives start 50, end 99. It is
					// clamped to the point count.
					int end = m_nPosStart + getLineNum() - 1;
					if (end > getDataCount()) {
						end = getDataCount();
					}
					g.setColor(SCALE_FONT_COLOR);
					g.setTextAlign(Paint.Align.LEFT);
					// Start date goes left and end date right in the date row; subtracting the
					// ascent puts the text top just below the chart.
					canvas.drawText("" + m_KData.m_KPoints[m_nPosStart].m_nDate, m_rectTime.left + 1, m_rectTime.top - g.getFontMetricsInt().ascent + 1, g);
					g.setTextAlign(Paint.Align.RIGHT);
					canvas.drawText("" + m_KData.m_KPoints[end].m_nDate, m_rectTime.right - 1, m_rectTime.top - g.getFontMetricsInt().ascent + 1, g);
					if(m_KData.m_KPoints.length > 0){
						try {
							drawKChart(canvas);
							drawScalesOfPrice(canvas);
							if (isShowPlumb) {
								drawTitle(canvas);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	int height = -1;  
	int width = -1;
	
	/**
	 * Grid lines sit at a quarter, half and three quarters of the price height, plus two reference
	 * lines PriceGap inside the edges where the top and bottom labels fall. Landscape adds the
	 * volume box split into thirds.
	 */
	private void drawFrame(Canvas canvas) {
		drawLinePaint.setAntiAlias(false);
		drawLinePaint.setStyle(Style.STROKE);
		drawLinePaint.setColor(0xFF959595);
		//K线
		canvas.drawRect(m_rectPrice, drawLinePaint);
		//中间分割线 横线
		canvas.drawLine(m_rectPrice.left, m_rectPriceTitle.bottom+m_rectPrice.height() / 4, m_rectPrice.right, m_rectPriceTitle.bottom + m_rectPrice.height() / 4, drawLinePaint);
		canvas.drawLine(m_rectPrice.left, m_rectPriceTitle.bottom+m_rectPrice.height() / 2, m_rectPrice.right, m_rectPriceTitle.bottom + m_rectPrice.height() / 2, drawLinePaint);
		canvas.drawLine(m_rectPrice.left, m_rectPriceTitle.bottom+m_rectPrice.height() / 4 * 3, m_rectPrice.right, m_rectPriceTitle.bottom + m_rectPrice.height() / 4 * 3, drawLinePaint);

		//上下参考线
		canvas.drawLine(m_rectPrice.left, m_rectPrice.top + PriceGap, m_rectPrice.right, m_rectPrice.top + PriceGap, drawLinePaint);
		canvas.drawLine(m_rectPrice.left, m_rectPrice.bottom - PriceGap, m_rectPrice.right, m_rectPrice.bottom - PriceGap, drawLinePaint);

		if(!isLandFlag){
			return;
		}
        //量线
		canvas.drawRect(m_rectVolume, drawLinePaint);
		//量线上分割线，横线
		canvas.drawLine(m_rectVolume.left,m_rectVolume.top+m_rectVolume.height() / 3,m_rectVolume.right,m_rectVolume.top+m_rectVolume.height() / 3, drawLinePaint);
		canvas.drawLine(m_rectVolume.left,m_rectVolume.top+m_rectVolume.height() / 3*2,m_rectVolume.right,m_rectVolume.top+m_rectVolume.height() / 3*2, drawLinePaint);
	}

	/**
	 * DecimalNum 3 selects the three-place format and any other value the two-place one; the
	 * divisor becomes 10^DecimalNum, e.g. 2 gives 100.
	 */
	public void setData(KData kData) {
		m_KData = kData;
		if(m_KData != null && m_KData.singlePriceInfo != null ){
			if(m_KData.singlePriceInfo.DecimalNum == 3){
				df = AppInfo.df3;
			}else{
				df = AppInfo.df2;
			}
			m_nStockDecimalNum = (int)Math.pow(10, m_KData.singlePriceInfo.DecimalNum);
		}
		isCalc = true;
		repaint();
	}

	/**
	 * Portrait ignores touches; in landscape, down, move and up are all treated as a pen position.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
        if(!isLandFlag){
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		if (onPenDown(x, y)) {
			repaint();
			return true;
		} else {
			return super.onTouchEvent(event);
		}
	}

	/**
	 * A touch outside the price area hides the crosshair and still counts as handled, so the view
	 * redraws. Inside, the column is (x - left) / slot: slot 6 and x - left = 40 give column 6,
	 * clamped so start + column is the last index at most. It returns false only with no data.
	 */
	private boolean onPenDown(float x, float y) {
		if (!m_rectPrice.contains((int) x, (int) y)) {
			isShowPlumb = false;
			return true;
		}
		if (m_KData == null){
			return false;	
		}
		int ww = (m_nKLineWidth + 1);
		m_fPostionY = y;
		m_nPosPlumb = (int) ((x - m_rectPrice.left) / ww);
		int nCount = m_KData.m_KPoints.length;
		if (m_nPosPlumb + m_nPosStart >= (nCount-1)) {
			m_nPosPlumb = nCount - 1 - m_nPosStart;
		}
		isShowPlumb = true;
		setPriceTile(m_nPosPlumb);
		return true;
	}

	/**
	 * 设置十字线处的日期和价格标题
	 */
	private void setPriceTile(int m_nPosPlumb) {
		// Errors such as an index past the data are printed and the previous titles kept.
		try{
			titleOfPrice[0] = "" + m_KData.m_KPoints[m_nPosStart + m_nPosPlumb].m_nDate;
			// Interpolates linearly from the top scale at the upper reference line to the bottom
			// scale at the lower one, PriceGap inside the rect, as drawKChart places the candles.
			float a_price = ScalesOfPrice[0] - (m_fPostionY - m_rectPrice.top - PriceGap) * ( (float) (ScalesOfPrice[0] - ScalesOfPrice[m_nPriceLineNum -1]) / (m_rectPrice.height() - 2 * PriceGap));
			// Scales 2000 and 1000, height 220, PriceGap 10: a touch 60 px below the top gives
			// 2000 - 50 * 1000 / 200 = 1750, shown as 17.50.
			titleOfPrice[1] = df.format(a_price / m_nStockDecimalNum);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * tempx is the centre of the crosshair column. In the right half of the chart the date box
	 * gets a negative width, so it extends left, and its text is right-aligned. The price label
	 * sits in a dark box ending at the label column's right edge, at the touch height.
	 */
	private void drawTitle(Canvas canvas){
		if (null != m_KData) {
			float tempWidTime = 0;
			float tempWid = 0;
			int tempx = m_rectPrice.left + 1 + m_nPosPlumb * (m_nKLineWidth+1) + (m_nKLineWidth + 1) / 2;
			drawLinePaint.setStyle(Style.FILL);
			drawLinePaint.setColor(0xFF383838);
			// An eight-digit sample string sizes the date box.
			tempWidTime = g.measureText("20130526") + 3;
			tempWid = g.measureText(titleOfPrice[1]) + 3;
			if (tempx > m_rectPrice.left + m_rectPrice.width() / 2)
			{
				tempWidTime *= -1;					//放在左边
			}
			//绘刻度值矩形框
			canvas.drawRect(scalesWid-tempWid, m_fPostionY, scalesWid, m_fPostionY + textHei, drawLinePaint);
			//绘时间矩形框
			canvas.drawRect(tempx, m_rectPrice.top, tempx + tempWidTime, m_rectPrice.top + textHei, drawLinePaint);
			drawLinePaint.setStyle(Style.STROKE);
			drawLinePaint.setColor(0xFF000000);
			drawLinePaint.setAntiAlias(false);
			canvas.drawLine(tempx, m_rectPrice.top, tempx, m_rectPrice.bottom, drawLinePaint);
			canvas.drawLine(m_rectPrice.left, m_fPostionY, m_rectPrice.right, m_fPostionY, drawLinePaint);
			g.setColor(0xFFFFFFFF);			
			if (tempx > m_rectPrice.left + m_rectPrice.width()/2)
			{
				g.setTextAlign(Paint.Align.RIGHT);
			}
			else
			{
				g.setTextAlign(Paint.Align.LEFT);
			}	
			canvas.drawText(titleOfPrice[0], tempx+1, m_rectPrice.top + g.getTextSize(), g);
			g.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(titleOfPrice[1], m_rectPrice.left - 1, m_fPostionY + g.getTextSize(), g);
		}
	}
	
	/**
	 * Price p maps to y = top + (MaxPrice - p) * nPriceHeight / MM: MaxPrice 2000, MinPrice 1000,
	 * height 200 put 1500 at top + 100. Each candle draws a wick at its slot centre, a body, an
	 * optional volume bar and moving-average segments toward the next point.
	 */
	private void drawKChart(Canvas canvas) {
		if (null != m_KData) {
			int nCount = m_KData.m_KPoints.length;
			if (nCount > 0) {
				int MaxPrice = ScalesOfPrice[0];
				int MinPrice = ScalesOfPrice[m_nPriceLineNum -1];
				int MM = MaxPrice - MinPrice;
				int nPriceHeight = m_rectPrice.height() - 2 * PriceGap;
				int left = m_rectPrice.left + 1;
				int top = m_rectPrice.top + PriceGap;
				int x0 = 0;
				int y0 = 0;
				int y1 = 0;
				int x1 = 0;
				// w is half a slot, so x0 is the slot centre where the wick and average lines sit.
				int w = (m_nKLineWidth+1) / 2;
				int ww = (m_nKLineWidth+1);
				
				int h = 0;
				
				// Stops after the visible slots when more data follows.
				if (m_nPosStart + getLineNum() < getDataCount())
				{
					nCount = m_nPosStart + getLineNum();
				}

				double tempD = ((double) nPriceHeight / MM);
			    double MaxVol = ScalesOfVolume[0];
				// Pixels per volume unit; a bar runs from the volume bottom up to top + (MaxVol -
				// vol) * tempV.
				double tempV = m_rectVolume.height() / MaxVol;
				int tempLow = 0;
				int tempHight = 0;
				for (int i = m_nPosStart; i < nCount; i++)
				{
					x0 = (i - m_nPosStart) * ww + left + w;
				    tempHight = (MaxPrice - m_KData.m_KPoints[i].m_nHighPrice );
					y0 = top + (int) (tempHight * tempD);
				    tempLow = (MaxPrice - m_KData.m_KPoints[i].m_nLowPrice);
					y1 = top + (int) (tempLow * tempD);
					// Previous close is the prior point's current price; the first point uses its
					// own.
					int nPreColse =0;
					if(i>0){
						nPreColse =  m_KData.m_KPoints[i-1].m_nCurPrice;
					}else{
						nPreColse = m_KData.m_KPoints[i].m_nCurPrice;
					}
					
					//上涨的情况
					if(m_KData.m_KPoints[i].m_nCurPrice >=m_KData.m_KPoints[i].m_nOpenPrice&&(m_KData.m_KPoints[i].m_nCurPrice >= nPreColse 
							|| m_KData.m_KPoints[i].m_nCurPrice != m_KData.m_KPoints[i].m_nOpenPrice)){
						drawLinePaint.setAntiAlias(false);
						drawLinePaint.setStyle(Style.STROKE);
						drawLinePaint.setColor(HIGH_LINE_COLOR);
						canvas.drawLine(x0, y0, x0, y1, drawLinePaint);
						// The rising body runs from the close at its top down to the open; a zero
						// height becomes a horizontal line.
						y0 = top + (int) ((MaxPrice - m_KData.m_KPoints[i].m_nCurPrice) * tempD);
						h = top + (int) ((MaxPrice - m_KData.m_KPoints[i].m_nOpenPrice) * tempD)- y0;
						x1 = (i - m_nPosStart) * ww + left + 1;
						drawLinePaint.setColor(HIGH_LINE_COLOR);
						if(h==0){
							canvas.drawLine(x1, y0, x1+m_nKLineWidth, y0, drawLinePaint);
						}else{
							// The body is filled, then outlined in the same colour.
							drawLinePaint.setStyle(Style.FILL);
							canvas.drawRect(x1, y0, x1 + m_nKLineWidth -1, y0 + h, drawLinePaint);
							drawLinePaint.setStyle(Style.STROKE);
							drawLinePaint.setColor(HIGH_LINE_COLOR);
							canvas.drawRect(x1, y0, x1 + m_nKLineWidth -1, y0 + h, drawLinePaint);
						}
						
						if(isLandFlag){
							y0 = m_rectVolume.bottom;
							y1 = m_rectVolume.top + (int) ((MaxVol - m_KData.m_KPoints[i].m_dVol) * tempV);
						    drawLinePaint.setStyle(Style.FILL);
							canvas.drawRect(x1, y0, x1 + m_nKLineWidth -1, y1, drawLinePaint);
						}
						
						
					}else{   //下跌或十字线的情况
					
						drawLinePaint.setColor(LOW_LINE_COLOR);
						canvas.drawLine(x0, y0, x0, y1, drawLinePaint);
						y0 = top + (int) ((MaxPrice - m_KData.m_KPoints[i].m_nOpenPrice) * tempD);
						h = top + (int) ((MaxPrice - m_KData.m_KPoints[i].m_nCurPrice) * tempD)- y0;
						x1 = (i - m_nPosStart) * ww + left + 1;
						
						if(h==0){
							canvas.drawLine(x1, y0, x1+m_nKLineWidth, y0, drawLinePaint);
						}else{
							drawLinePaint.setStyle(Style.FILL);
							canvas.drawRect(x1, y0, x1 + m_nKLineWidth, y0 + h, drawLinePaint);
							drawLinePaint.setStyle(Style.STROKE);
						}
						
						if(isLandFlag){
							y0 = m_rectVolume.bottom;
							y1 = m_rectVolume.top + (int) ((MaxVol - m_KData.m_KPoints[i].m_dVol) * tempV);
							drawLinePaint.setStyle(Style.FILL);
							canvas.drawRect(x1, y0, x1 + m_nKLineWidth -1, y1, drawLinePaint);
						}
					}
					// x0 plus one slot is the next candle's centre, where each average segment
					// ends.
					x1 = x0 +m_nKLineWidth +1;
					//移动平均线的绘制
					
					drawLinePaint.setAntiAlias(true);
					// A segment joins point i to i + 1 only when this point's average is positive
					// and the point is not the last drawn.
					if (m_KData.m_KPoints[i].m_nM5Price > 0 && (i < nCount-1))
					{
						y0 = top+(int)((MaxPrice - m_KData.m_KPoints[i].m_nM5Price)*tempD);
						y1 = top+(int)((MaxPrice - m_KData.m_KPoints[i + 1].m_nM5Price) * tempD);
						drawLinePaint.setColor(M5_LINE_COLOR);
						canvas.drawLine(x0, y0, x1, y1, drawLinePaint);
					}
					if (m_KData.m_KPoints[i].m_nM10Price > 0 && (i < nCount-1) )
					{
						y0 = top+(int)((MaxPrice - m_KData.m_KPoints[i].m_nM10Price) * tempD);
						y1 = top+(int)((MaxPrice - m_KData.m_KPoints[i + 1].m_nM10Price) * tempD);
						drawLinePaint.setColor(M10_LINE_COLOR);
						canvas.drawLine(x0, y0, x1, y1, drawLinePaint);
					}
					if (m_KData.m_KPoints[i].m_nM20Price > 0 && (i < nCount-1))
					{
						y0 = top+(int)((MaxPrice - m_KData.m_KPoints[i].m_nM20Price) * tempD);
						y1 = top+(int)((MaxPrice - m_KData.m_KPoints[i + 1].m_nM20Price) * tempD);
						drawLinePaint.setColor(M20_LINE_COLOR);
						canvas.drawLine(x0, y0, x1, y1, drawLinePaint);
					}
					drawLinePaint.setAntiAlias(false);
				}
			}
		}
	}

	//这是价格的刻度
	private void drawScalesOfPrice(Canvas canvas) {
		if (null != m_KData) {
			g.setColor(SCALE_FONT_COLOR);
			g.setTextAlign(Paint.Align.RIGHT);
			// Integer division before the float: height 246 gives 61 per step, not 61.5.
			float tempH = m_rectPriceScales.height() / (m_nPriceLineNum -1);
			int offsetY = 0;
			for (int i = 0; i < m_nPriceLineNum; i++)	{
				//绘刻度值
				if(i!=0){
					offsetY = (int) g.getTextSize()/4;
				}else{
					// The top label is pushed down by half the text size plus PriceGap + 2 to line
					// up with the upper reference line.
					offsetY = offsetScaleY+PriceGap+2;		//上面的刻度稍下移
					
				}
				canvas.drawText(df.format((float) ScalesOfPrice[i] / m_nStockDecimalNum), m_rectPriceScales.right, m_rectPriceScales.top + i * tempH + offsetY , g);
			}
			if(isLandFlag){
				tempH = m_rectVolume.height() / (m_nVolumeLineNum -1);

				offsetY = 5;		//上面的刻度稍下移
				// Only the first three of four volume labels are drawn, so the 0 label is skipped.
				for (int i = 0; i < (m_nVolumeLineNum -1); i++) {
					//绘刻度值
					canvas.drawText(AppInfo.doubleToStringVol(ScalesOfVolume[i]), m_rectVolume.left, m_rectVolume.top + i * tempH + offsetY, g);
				}
			}
		}
	}

	private boolean isCalc = false;
	/**
	 * 计算价格和成交量的刻度值
	 */
	public synchronized void  CalcScales() {
		if (m_KData != null && m_KData.kPointsLen > 0) {
			isCalc = false;
			m_nPosStart = m_KData.m_KPoints.length - getLineNum();
			double MaxVolume = 0;
			int MaxPrice = 0;
			int nCount = m_KData.kPointsLen;
			int MinPrice = m_KData.m_KPoints[m_nPosStart].m_nHighPrice;
			int mm = 0;
			MaxPrice = MinPrice;
			for (int i = m_nPosStart; i < nCount; i++) {
				MaxPrice = Math.max(MaxPrice,m_KData.m_KPoints[i].m_nHighPrice);			
				MaxPrice = Math.max(MaxPrice,m_KData.m_KPoints[i].m_nM5Price);
				MaxPrice = Math.max(MaxPrice,m_KData.m_KPoints[i].m_nM10Price);
				MaxPrice = Math.max(MaxPrice,m_KData.m_KPoints[i].m_nM20Price);
				if (m_KData.m_KPoints[i].m_nLowPrice > 0) {
					MinPrice = Math.min(MinPrice, m_KData.m_KPoints[i].m_nLowPrice);
				}
				if (m_KData.m_KPoints[i].m_nM5Price > 0) {
					MinPrice = Math.min(MinPrice, m_KData.m_KPoints[i].m_nM5Price);
				}
				if (m_KData.m_KPoints[i].m_nM10Price > 0) {
					MinPrice = Math.min(MinPrice, m_KData.m_KPoints[i].m_nM10Price);
				}
				if (m_KData.m_KPoints[i].m_nM20Price > 0) {
					MinPrice = Math.min(MinPrice, m_KData.m_KPoints[i].m_nM20Price);
				}
				MaxVolume = Math.max(MaxVolume,m_KData.m_KPoints[i].m_dVol);
			}
			mm = MaxPrice - MinPrice;
			//右侧刻度计算
			int nPriceCount = m_nPriceLineNum -1;
			for (int i = nPriceCount; i >= 0; i--) {
				ScalesOfPrice[nPriceCount-i] = mm * i / nPriceCount + MinPrice;
			}
			int nVolumeCount = m_nVolumeLineNum -1;
			for (int j = nVolumeCount; j >= 0; j--) {
				ScalesOfVolume[nVolumeCount-j] = j * MaxVolume / nVolumeCount;
			}
		}
	}
	
	/**
	 * Slots that fit the price width, e.g. 300 / 6 = 50, capped at kPointsLen; m_KData must not be
	 * null here.
	 */
	public int getLineNum() {
		int  lines = m_rectPrice.width() / (m_nKLineWidth + 1);
		//当数据点不够的时候，显示区域内就显示所有的点
		if (lines > m_KData.kPointsLen) {
                lines = m_KData.kPointsLen;
		}
		return  lines;
	}
	
	
	public synchronized int  getDataCount() {
		if (m_KData != null && null != m_KData.m_KPoints) {
			return m_KData.m_KPoints.length;
		} else {
			return 0;
		}
	}
	
	/**
	 * Drops the data and crosshair; the next paint draws only background and frame.
	 */
	public void clearKlineData(){
		m_nPosStart = 0;
		m_KData = null;
		isShowPlumb = false;
		repaint();
	}
    //横屏标志
	public void setLandFalg(boolean isLand) {
		isLandFlag = isLand;
	}
	
}
