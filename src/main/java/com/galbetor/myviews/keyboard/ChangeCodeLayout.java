/*
 * On-screen keypad for typing stock codes, built in code as rows of TextView keys inside this
 * vertical layout. initKeys lays out the table for the current mode, either the number page or the
 * letter page. Each key's click goes to onKey, which edits the held text and then reports a key
 * code to the listener. Switching pages rebuilds all keys. setLinearLayout moves the keypad into a
 * host layout at the size given to the constructor, and getMessage returns the edited text.
 */
package com.galbetor.myviews.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbetor.base.AppOper;

/**
 * 查股票用的小键盘（数字页和字母页），按键结果通过 OnAction(8, 键码) 告诉页面：
 * 999 输入了字符，2 删除了一个字符，15 确定，5 隐藏，6 切换数字/字母，8 清空。
 */
public class ChangeCodeLayout extends LinearLayout
{
	/** 数字模式 */
	private final static byte MODE_NUM = 1;
	/** 字母模式 */
	private final static byte MODE_UPPER_CASE = 2;

	private final static int KEY_INPUT = 999;
	private final static int KEY_BACK = 2;
	private final static int KEY_OK = 15;
	private final static int KEY_HIDE = 5;
	private final static int KEY_MODE = 6;
	private final static int KEY_CLEAR = 8;

	/** 数字键盘布局 */
	private final String[][] INPUT_NUMBER_ARRAY =
	{
	{ "清空", "1", "2", "3" },
	{ "002", "4", "5", "6" },
	{ "600", "7", "8", "9" },
	{ "000", "0", "*", "BACK" },
	{ "300", "ABC", "隐藏", "OK" } };

	/** 字母键盘布局 */
	private final String[][] INPUT_UPPER_CASE_ARRAY =
	{
	{ "A", "B", "C", "D", "E", "F", "G" },
	{ "H", "I", "J", "K", "L", "M", "N" },
	{ "O", "P", "Q", "R", "S", "T", "U" },
	{ "V", "W", "X", "Y", "Z", "123", "<-" } };

	/** 最大输入字符数量 */
	private int m_nMaxCount = 6;

	/**
	 * Total keypad size in pixels; initKeys divides it among the keys, and setLinearLayout uses it
	 * as the layout size.
	 */
	private int m_nWidth;
	private int m_nHeight;
	/**
	 * Pixel gap between keys; half of it becomes the margin on each side of a key and the top and
	 * bottom padding.
	 */
	private int m_nGap;
	private byte m_bCurrentMode = MODE_NUM;
	/**
	 * Current text, cut to at most m_nMaxCount characters.
	 */
	private String m_strMessage = "";
	private AppOper m_listener;

	public ChangeCodeLayout(Context context, int width, int height, int gap)
	{
		super(context);
		m_nWidth = width;
		m_nHeight = height;
		m_nGap = gap;
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(Color.GRAY);
		setPadding(0, m_nGap / 2, 0, m_nGap / 2);
		initKeys();
	}

	public void setListener(AppOper listener)
	{
		m_listener = listener;
	}

	/** 把键盘放进页面上的 keyboard 布局 */
	public void setLinearLayout(LinearLayout layout)
	{
		// A view cannot be added to a second parent, so the keypad is first detached from any
		// earlier host.
		if (getParent() != null)
		{
			((LinearLayout) getParent()).removeView(this);
		}
		// The host is emptied so that the keypad is its only child.
		layout.removeAllViews();
		layout.addView(this, new LinearLayout.LayoutParams(m_nWidth, m_nHeight));
	}

	public void setShow(boolean show)
	{
		setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public String getMessage()
	{
		return m_strMessage;
	}

	public void setMessage(String message)
	{
		m_strMessage = message;
	}

	private void initKeys()
	{
		removeAllViews();
		String[][] keys = (m_bCurrentMode == MODE_NUM) ? INPUT_NUMBER_ARRAY : INPUT_UPPER_CASE_ARRAY;
		int rows = keys.length;
		// The column count comes from the first row, and every row in both tables has that length.
		int cols = keys[0].length;
		// For example, width 480 and gap 8 give (480 - 8*5) / 4 = 110 px per key on the 4-column
		// number page, and (480 - 8*8) / 7 = 59 px on the 7-column letter page.
		int keyW = (m_nWidth - m_nGap * (cols + 1)) / cols;
		int keyH = (m_nHeight - m_nGap * (rows + 1)) / rows;
		for (int i = 0; i < rows; i++)
		{
			LinearLayout row = new LinearLayout(getContext());
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER);
			for (int j = 0; j < cols; j++)
			{
				TextView key = new TextView(getContext());
				key.setText(keys[i][j]);
				key.setGravity(Gravity.CENTER);
				key.setTextColor(Color.BLACK);
				// Text is two fifths of the key height, at least 1 px, so a 100 px key gets 40 px
				// text.
				key.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(keyH * 2 / 5, 1));
				key.setBackgroundColor(isFunctionKey(keys[i][j]) ? Color.LTGRAY : Color.WHITE);
				// Copied to a final local so that each listener keeps its own label.
				final String label = keys[i][j];
				key.setOnClickListener(new OnClickListener() {
					public void onClick(View v)
					{
						onKey(label);
					}
				});
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(keyW, keyH);
				lp.setMargins(m_nGap / 2, m_nGap / 2, m_nGap / 2, m_nGap / 2);
				row.addView(key, lp);
			}
			addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	/** 功能键（其余的键都是输入字符的） */
	private boolean isFunctionKey(String label)
	{
		// Only these labels get the grey background; shortcuts such as 600 or 002 are input keys.
		return label.equals("清空") || label.equals("隐藏") || label.equals("OK") || label.equals("ABC")
				|| label.equals("123") || label.equals("BACK") || label.equals("<-");
	}

	private void onKey(String label)
	{
		int code;
		if (label.equals("清空"))
		{
			m_strMessage = "";
			code = KEY_CLEAR;
		}
		else if (label.equals("隐藏"))
		{
			code = KEY_HIDE;
		}
		else if (label.equals("OK"))
		{
			code = KEY_OK;
		}
		else if (label.equals("ABC") || label.equals("123"))
		{
			// ABC and 123 both toggle the mode, so pressing either switches to the other page, and
			// initKeys replaces every key view.
			m_bCurrentMode = (m_bCurrentMode == MODE_NUM) ? MODE_UPPER_CASE : MODE_NUM;
			initKeys();
			code = KEY_MODE;
		}
		else if (label.equals("BACK") || label.equals("<-"))
		{
			// Backspace on empty text leaves it empty but still reports KEY_BACK.
			if (m_strMessage.length() > 0)
			{
				m_strMessage = m_strMessage.substring(0, m_strMessage.length() - 1);
			}
			code = KEY_BACK;
		}
		else
		{
			// Multi-character keys are appended in full and the result is cut to the limit. With
			// the limit of 6, for example, 1234 plus 600 becomes 123460.
			m_strMessage = m_strMessage + label;
			if (m_strMessage.length() > m_nMaxCount)
			{
				m_strMessage = m_strMessage.substring(0, m_nMaxCount);
			}
			code = KEY_INPUT;
		}
		// The text is updated before this call, so getMessage already reflects the key.
		if (m_listener != null)
		{
			m_listener.OnAction(8, Integer.valueOf(code));
		}
	}
}
