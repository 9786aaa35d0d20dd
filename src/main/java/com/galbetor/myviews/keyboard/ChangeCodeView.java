/*
 * Draws a fixed-size on-screen keypad: each draw fills a gray rounded background, then lays out
 * one white rounded key per entry of the number layout, five rows of four, left to right and top
 * to bottom. Geometry comes from fixed fields, not from the view's measured size. The key labels
 * and the letter layout are held in fields but are not painted.
 */
package com.galbetor.myviews.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * 键盘类，自定义的键盘
 */
public class ChangeCodeView extends View
{
	/** 数字模式 */
	public final static byte MODE_NUM = 1;
	/** 大写、标点符号模式 */
	public final static byte MODE_UPPER_CASE = 2;
	/** 小写模式 */
	public final static byte MODE_LOWER_CASE = 3;

	/** 数字键盘布局 */
	private final String[][] INPUT_NUMBER_ARRAY =
	{
	{ "aaa", "1", "2", "3" },
	{ "bbb", "4", "5", "6" },
	{ "600", "7", "8", "9" },
	{ "000", "0", "*", "BACK" },
	{ "300", "ABC", "HHH", "OK" } };

	/** 大写、标点符号模式下字母、标点符号键盘布局 */
	private final String[][] INPUT_UPPER_CASE_ARRAY =
	{
	{ "A", "B", "C", "D", "E", "F", "G" },
	{ "H", "I", "J", "K", "L", "M", "N" },
	{ "O", "P", "Q", "R", "S", "T", "U" },
	{ "V", "W", "X", "Y", "Z", "*", "<-" } };

	/**
	 * 构造函数
	 */
	public ChangeCodeView(Context context)
	{
		super(context);
		// init() runs after the field initializers, so it sees ChangeCode_w as 400 and sets both
		// key widths to 400 / 4 + 1 = 101.
		init();
		// The paint must exist before the first onDraw; drawNum sets it to gray and then white, so
		// the red color set here is replaced at the start of every draw.
		paint = new Paint();
		paint.setColor(Color.RED);
		paint.setTextSize(FontSize);
		this.context = context;
	}

	private void init()
	{
		m_nCharWidth = ChangeCode_w / 4 + 1;
		m_nNumerWidth = ChangeCode_w / 4 + 1;

	}

	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		drawNum(canvas);
	}

	public Paint paint;
	int X_GAP = 5;
	int Y_GAP = 3;
	private int FontSize =14;

	// 确定大小
	private int ChangeCode_x =10;
	private int ChangeCode_y =10;
	private int ChangeCode_w =400;
	private int ChangeCode_h =600;
	private Context context;

	/** 键盘画出来 */
	private void drawNum(Canvas canvas)
	{
		int y = ChangeCode_y;
		// The text height is reset to a fixed 20 on every draw.
		m_nHeight = 20;

		paint.setColor(Color.GRAY);
		// 整个小键盘大小
		RectF rect = new RectF(ChangeCode_x, ChangeCode_y, ChangeCode_w, ChangeCode_h);
		// RectF takes left, top, right, bottom, so ChangeCode_w and ChangeCode_h act as the right
		// and bottom edges: the background spans 10..400 by 10..600, that is 390 by 590 pixels.
		canvas.drawRoundRect(rect, 2, 2, paint);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(60,30);
		Button UpButton = new Button(context);

		UpButton.setLayoutParams(params);
		// 键位起始位置
		int startX = ChangeCode_x + X_GAP;
		// Keys start one gap inside the background, so the first key's top-left corner is (15,
		// 13).
		int startY = ChangeCode_y + Y_GAP;
		// 每个键子大小
		int button_w = 80;
		int button_h = 60;

		// Each column steps x by 85 (gap plus width), giving lefts 15, 100, 185 and 270, with the
		// last right edge at 350; each row steps y by 63, giving tops 13, 76, 139, 202 and 265,
		// with the bottom at 325, so the grid fits inside the background.
		for (int i = 0; i < INPUT_NUMBER_ARRAY.length; i++)
		{
			for (int j = 0; j < INPUT_NUMBER_ARRAY[i].length; j++)
			{
				RectF tempRect = new RectF(startX, startY, startX + button_w, startY
						+ button_h);
				// The color is set again for each key because the same paint drew the gray
				// background.
				paint.setColor(Color.WHITE);
				canvas.drawRoundRect(tempRect, 5, 5, paint);

				startX += X_GAP + button_w;
			}
			// x is rewound to the row start before moving down one row.
			startX = ChangeCode_x + X_GAP;
			startY += Y_GAP + button_h;
		}
	}

	/**
	 * 根据字符串和字体大小计算字符串在画布上所占的宽度
	 * 
	 * @param paint
	 *            字体画笔
	 * @param fontSize
	 *            字体大小
	 * @param data
	 *            字符串数据
	 * @return 字符串在画布上所占的宽度
	 */
	private int getColumnWidth(Paint paint, float fontSize, String data)
	{
		// This changes the text size of the paint passed in as a side effect, and the measured
		// float width is truncated to an int.
		paint.setTextSize(fontSize);
		return (int) paint.measureText(data);
	}

	/** 数字键盘各个按键的宽度 */
	private int m_nNumerWidth;

	/** 当前输入法模式 */
	private byte m_bCurrentMode;

	/** 键盘的键数量 */
	private int m_nKeyCount;

	/** 密码模式 */
	private boolean m_bIfPassWord = false;

	/** 最大输入字符数量 */
	private int m_nMaxCount = 6;

	/** 按下的键ID */
	private int m_nKeyCodePre = -1;

	/** 文字高度 */
	private int m_nHeight;

	/** 字符键宽度 */
	private int m_nCharWidth;
}
