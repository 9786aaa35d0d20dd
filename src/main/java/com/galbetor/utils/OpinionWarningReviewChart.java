/*
 * A custom view that draws a compass-style dial for a warning value between 0 and 100. It paints a
 * scaled dial bitmap, a two-coloured needle from the centre to a point on a circle, a centre cap
 * bitmap, the value as text and a caption. The constructor picks a scale percentage, needle radius
 * and text offsets from AppInfo.mScreenType, scales both bitmaps and fixes the dial centre.
 * getPosition maps the value to the needle tip, and onDraw paints back to front. A value passed to
 * setWarning is used on the next draw, and getViewWidth and getViewHeight report the scaled dial
 * size.
 */
package com.galbetor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.galbetor.activity.R;
import com.galbetor.base.AppInfo;

import java.io.InputStream;

/**
 * 舆情预警指标
 */
public class OpinionWarningReviewChart extends View {
	/**
	 * Numerically the same as Math.PI.
	 */
	private static final double PI = 3.141592653589793d;
	/**
	 * Mutable holder for the needle tip that getPosition computes.
	 */
	class Point {
		public float x, y;
	}
	Context context;
	private Bitmap compass;
	private Bitmap arrow;
	private InputStream is;
	private float warning=0f;
	
	private int left = 0;
	private int top = 15;

	private int compassW;
	private int compassH;
	private int arrowW;
	private int arrowH;
	private float x0;
	private float y0;
	private float radius = 0f;
	
	/**
	 * Half the width of the needle's base in pixels, set to 4 dp in the constructor.
	 */
	private int mArrow_Diff=0;
	/**
	 * Vertical offsets from the dial's centre area for the caption and the value text, chosen per
	 * screen type.
	 */
	private int mText_Diff_Y=0;
	private int mWarning_Diff_Y=0;
	
	private int mTextColor;
	private int mArrowColor1;
	private int mArrowColor2;
	
	private String[] opinionGroups = null;
	
	public OpinionWarningReviewChart(Context context,float warning,int textcolor,
			int aScreenWidth) {
		super(context);
		this.context=context;
		this.warning=warning;
		
		mArrowColor1 = getResources().getColor(R.color.compass_arrow_color1);
		mArrowColor2 = getResources().getColor(R.color.compass_arrow_color2);

		mTextColor=textcolor;
		is = context.getResources().openRawResource(R.drawable.campass);
		compass = BitmapFactory.decodeStream(is);
		
		is = context.getResources().openRawResource(R.drawable.compass_center);
		arrow = BitmapFactory.decodeStream(is);
		
		mArrow_Diff=AppInfo.dip2px(context, 4);

		// aRatio is a percentage of each bitmap's decoded size, so 75 draws it at three quarters.
		int aRatio = 300/4;//75
		
		switch (AppInfo.mScreenType) {
		case AppInfo.SCREEN_SMALL:
			aRatio = 300/4;//75
			radius = AppInfo.dip2px(context, 35);
			
			mWarning_Diff_Y=AppInfo.dip2px(context, 45);
			mText_Diff_Y=AppInfo.dip2px(context, 53);
			break;
		case AppInfo.SCREEN_MEDIUM:
			aRatio = 300/4;//75
			radius = AppInfo.dip2px(context, 35);
			
			mWarning_Diff_Y=AppInfo.dip2px(context, 45);
			mText_Diff_Y=AppInfo.dip2px(context, 53);
			break;
		case AppInfo.SCREEN_LARGE:
			// Integer division makes 225/2 equal 112.
			aRatio = 225/2;//112
			radius = AppInfo.dip2px(context, 30);
			
			mWarning_Diff_Y=AppInfo.dip2px(context, 50);
			mText_Diff_Y=AppInfo.dip2px(context, 60);
			break;
		case AppInfo.SCREEN_BIGLARGE:
			aRatio = 100*2;//200
			// Here the radius is 80 raw pixels, while the other cases convert their radius from
			// dp.
			radius = 80;
			
			mWarning_Diff_Y=AppInfo.dip2px(context, 58);
			mText_Diff_Y=AppInfo.dip2px(context, 70);
			break;
		default:
			aRatio = 300/4;//75
			radius = AppInfo.dip2px(context, 35);
			
			mWarning_Diff_Y=AppInfo.dip2px(context, 45);
			mText_Diff_Y=AppInfo.dip2px(context, 53);
			break;
		}

		// Multiplying before dividing keeps integer precision: a 200 px wide dial at 75 becomes
		// 150 px.
		compassW = compass.getWidth()*aRatio/100;//対応解像度
		compassH = compass.getHeight()*aRatio/100;//対応解像度
		
		arrowW = arrow.getWidth()*aRatio/100;//対応解像度
		arrowH = arrow.getHeight()*aRatio/100;//対応解像度
		
		// The scaled copies replace the decoded bitmaps, and their sizes are what getViewWidth and
		// getViewHeight report.
		compass = Bitmap.createScaledBitmap(compass, compassW, compassH, true);// 根据屏幕密度对指南针大小进行缩放
		arrow = Bitmap.createScaledBitmap(arrow, arrowW, arrowH, true);
		
		// The dial centre is fixed once here and shared by getPosition and onDraw.
		x0 = left + compassW / 2;
		y0 = top + compassH / 2;
		
		opinionGroups = getResources().getStringArray(R.array.opinionmaingroups);
	}

	public int getViewWidth(){
		return compassW;
	}

	public int getViewHeight(){
		return compassH;
	}
	
	public void setWarning(int w){
		warning=(float)w;
	}

	@Override
	public void onDraw(Canvas canvas) {
		Paint paint = new Paint();
		Paint paint1 = new Paint();
		
		canvas.drawBitmap(compass, left, top, paint);

		paint.setColor(mArrowColor1);// 画笔颜色
		paint.setStrokeWidth(5);// 画笔宽度
		paint.setAntiAlias(true);// 抗锯齿处理
		
		paint1.setColor(mArrowColor1);// 画笔颜色
		paint1.setStrokeWidth(5);// 画笔宽度
		paint1.setAntiAlias(true);// 抗锯齿处理
		
		Point p = getPosition(warning);
		
		//三角形的左边
	    Path path=new Path();
		// Each half of the needle is a path from a base corner through the centre to the tip. With
		// the paint's default fill style each path fills as a triangle, giving a left half in
		// colour 1 and a right half in colour 2.
		path.moveTo(x0-mArrow_Diff, y0);
		path.lineTo(x0, y0);
		path.lineTo(p.x, p.y);
		canvas.drawPath(path, paint);
		path.close();// 使这些点构成封闭的多边形
		
		//三角形的右边
		Path path1=new Path();
		paint1.setColor(mArrowColor2);// 画笔颜色
		path1.moveTo(x0, y0);
		path1.lineTo(x0+mArrow_Diff, y0);
		path1.lineTo(p.x, p.y);
		canvas.drawPath(path1, paint1);
		path1.close();// 使这些点构成封闭的多边形
		
		// The cap is drawn after the needle so it covers where the two halves meet at the centre.
		canvas.drawBitmap(arrow, left + compassW / 2-arrowW/2, top + compassH / 2-arrowH/2, paint);
		
		String txt="";
		int diff=0;
		// 0 shows "0" and 100 shows "100". Values in between get two decimals, so 37.456 shows
		// "37.46". Values outside 0..100 draw no text. diff, in dp, nudges the text horizontally.
		if (warning == 0) {
			txt = "0";
			diff=-7;
		}
		if (warning == 100) {
			txt = "100";
			diff=1;
		}
		if ((warning > 0) && (warning < 10)) {
			txt = DataFormatUtil.fomatFloat(null, warning);
			diff=5;
		}
		if ((warning >= 10) && (warning < 100)) {
			txt = DataFormatUtil.fomatFloat(null, warning);
			diff=5;
		}
		
		if ((warning < 0) || (warning > 100)) {
			txt = "";
		}
		
		paint.setColor(mTextColor);
		paint.setTextSize(AppInfo.dip2px(context, 12));// 文字大小
		
		// diff is converted from dp to pixels here. Its negative value for 0 moves that label to
		// the right.
		diff = AppInfo.dip2px(context, diff);
		// The text's x starts at the cap's left edge and its y sits mWarning_Diff_Y below the
		// cap's top.
		canvas.drawText(txt, left + compassW / 2 - arrowW/2-diff,top + compassH / 2-arrowH/2 +mWarning_Diff_Y, paint);
		
		//预警指标文字描述
		paint.setColor(Color.GRAY);
		paint.setTextSize(AppInfo.dip2px(context, 10));// 文字大小
		if(opinionGroups!=null){
			// The caption text is literal, but it is drawn only when the string array has loaded.
			canvas.drawText("舆情预警指标", left + compassW / 2 - AppInfo.dip2px(context, 30), top + compassH / 2 +mText_Diff_Y, paint);
		}
	}

	/**
	 * Maps warning onto a 240° sweep at 2.4° per unit (PI/75 radians). 0 sits 30° below horizontal
	 * on the left, 12.5 is straight left, 50 straight up, 87.5 straight right and 100 sits 30°
	 * below horizontal on the right. For 25 the angle from vertical is 60°, so the tip lands up
	 * and to the left. Values outside 0..100 put the tip at the centre, leaving no visible needle.
	 */
	private Point getPosition(float waring) {
		Point p = new Point();
		if ((0f <= warning) && (warning <= 12.5)) {
			p.x = (float) (x0 - radius * Math.sin(2*PI/6 + warning*PI/75));
			p.y = (float) (y0 + radius * Math.cos(2*PI/6 + warning*PI/75));
		} else if ((warning > 12.5) && (warning <= 50)) {
			p.x = (float) (x0 - radius * Math.sin((50-warning)*PI/75));
			p.y = (float) (y0 - radius * Math.cos((50-warning)*PI/75));
		} else if ((warning > 50) && (warning <= 87.5)) {
			p.x = (float) (x0 + radius * Math.sin((warning-50)*PI/75));
			p.y = (float) (y0 - radius * Math.cos((warning-50)*PI/75));
		} else if ((warning > 87.5) && (warning <= 100)) {
			p.x = (float) (x0 + radius * Math.sin(2*PI/6 + (100-warning)*PI/75));
			p.y = (float) (y0 + radius * Math.cos(2*PI/6 + (100-warning)*PI/75));
		} else {
			p.x = x0;
			p.y = y0;
		}
		return p;
	}
	
}
