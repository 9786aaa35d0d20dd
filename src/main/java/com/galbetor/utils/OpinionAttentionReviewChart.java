/*
 * A custom view that draws a thermometer-style gauge for an attention value on a 0–100 scale. It
 * paints a thermometer bitmap, a grey bar that shortens as the value rises, the value as text, a
 * five-tick scale labelled 100 down to 0, four level descriptions in their level colours, and a
 * caption. The value is fixed at construction, and resources are loaded in the constructor and
 * field initialisers, so onDraw only paints.
 */
package com.galbetor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.galbetor.activity.R;

import java.io.InputStream;

/**
 * 舆情关注度
 */
public class OpinionAttentionReviewChart extends View {
	private Bitmap temperature;
	private InputStream is;
	
	/**
	 * Four steps of 60 add up to whole_length (240), so the five ticks span exactly the range the
	 * grey bar can cover.
	 */
	private static final int pacing = 60;// 两个坐标点之间的间距
	private static final int kd_lenth = 10;// 每个格子的长度
	private static final int whole_length = 240;
	private static final int left = 50;// 左边边界
	private static final int top = 20;// 上边边界
	
	// 舆情关注度评价分级
	private final int color1=getResources().getColor(R.color.opinionattention_1);
	private final int color2=getResources().getColor(R.color.opinionattention_2);
	private final int color3=getResources().getColor(R.color.opinionattention_3);
	private final int color4=getResources().getColor(R.color.opinionattention_4);
	/**
	 * These initialisers call getResources, which works because field initialisers run after the
	 * View super-constructor has received the context. onDraw reads decs[0] to decs[3], so the
	 * array needs at least four entries.
	 */
	private final String[] decs=getResources().getStringArray(R.array.opinionattentionlevel);
	private String[] opinionGroups = null;
	
	private float attention=0f;
	public OpinionAttentionReviewChart(Context context,float attention) {
		super(context);
		this.attention=attention;
		is = context.getResources().openRawResource(R.drawable.temperature);
		temperature = BitmapFactory.decodeStream(is);
		opinionGroups = getResources().getStringArray(R.array.opinionmaingroups);
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		Paint paint = new Paint();
		canvas.drawBitmap(temperature, left, top, paint);
		
		paint.setColor(Color.GRAY);// 画笔颜色
		paint.setAntiAlias(true);// 抗锯齿处理
		// The grey rectangle covers the bar from the top down over the part above the value. With
		// attention 75, len is 240×25/100 = 60, so it spans top+8 to top+68.
		float len = (whole_length * (100 - attention))/100;// 填充的颜色(高度)
		Rect rect = new Rect(left + 23, top + 8, left + 52, (int) len + top + 8);
		canvas.drawRect(rect, paint);
		
		paint.setColor(Color.RED);// 画笔颜色
		paint.setStrokeWidth(2);// 画笔宽度
		paint.setTextSize(18);// 文字大小
		String txt="";
		// Values strictly between 0 and 100 get two decimals from fomatFloat's default pattern, so
		// 42.5 shows as "42.50". The end values show as "0" or "100".
		if (attention != 0 && attention != 100) {
			txt = DataFormatUtil.fomatFloat(null, attention);
		} else {
			txt = "" + (int) attention;
		}
		// Shifting the text left 3 px per character roughly centres it, so "42.50" moves 15 px.
		int adjust = txt.length()*3;
		canvas.drawText(txt, left + 30-adjust , 302, paint);
		
		// 刻度渲染
		paint.setColor(Color.BLACK);
		paint.setTextSize(20);
		// Ticks sit at top+8 plus multiples of pacing, matching the grey bar's range. The 75 tick
		// at top+68 is where the bar ends for attention 75.
		canvas.drawLine(left + 20, top + 8, left + 10, top + 8, paint);
		canvas.drawLine(left + 20, top + 8 + pacing, left + 10, top + 8 + pacing, paint);
		canvas.drawLine(left + 20, top + 8 + pacing * 2, left + 10, top + 8 + pacing * 2, paint);
		canvas.drawLine(left + 20, top + 8 + pacing * 3, left + 10, top + 8 + pacing * 3, paint);
		canvas.drawLine(left + 20, top + 8 + pacing * 4, left + 10, top + 8 + pacing * 4, paint);

		// Labels are drawn 7 px below their ticks because drawText places the baseline, not the
		// top, at the given y.
		canvas.drawText("100", left - 25, top + 15, paint);
		canvas.drawText("75", left - 20, top + 15 + pacing, paint);
		canvas.drawText("50", left - 20, top + 15 + pacing * 2, paint);
		canvas.drawText("25", left - 20, top + 15 + pacing * 3, paint);
		canvas.drawText("0", left - 15, top + 15 + pacing * 4, paint);
		
		//渲染舆情关注度描述
		paint.setColor(color4);
		// The highest level (decs[3], color4) is drawn at the top and the lowest at the bottom,
		// following the scale from 100 down to 0.
		canvas.drawText(decs[3], left + 70, top + 40, paint);
		paint.setColor(color3);
		canvas.drawText(decs[2], left + 70, top + 100, paint);
		paint.setColor(color2);
		canvas.drawText(decs[1], left + 70, top + 160, paint);
		paint.setColor(color1);
		canvas.drawText(decs[0], left + 70, top + 220, paint);
		
		if(opinionGroups!=null){
			paint.setColor(Color.GRAY);
			paint.setTextSize(16);
			// Only the second entry of opinionmaingroups is used, drawn 80 px below the end of the
			// scale.
			canvas.drawText(opinionGroups[1], left - 5, top + whole_length + 80, paint);
		}
	}
}
