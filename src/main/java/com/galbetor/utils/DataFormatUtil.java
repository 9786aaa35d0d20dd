/*
 * Static helpers that turn floats, fixed-layout date-time strings and colour ints into display
 * text. Each one catches any exception and returns an empty string instead of throwing.
 */
package com.galbetor.utils;

import java.text.DecimalFormat;

public class DataFormatUtil {
	/**
	 * 浮点型变量类型转换为字符串类型固定型浮点变量(保留2位小数）
	 * @param patten 样式；num:需要转换的浮点变量
	 * @return 转换后的字符串
	 */
	public static String fomatFloat(String patten,float num){
		String value = "";
		DecimalFormat df = null;
		try {
			df = new DecimalFormat();
			// A null or empty pattern falls back to two decimals, so 3.14159f becomes "3.14" and
			// -2f becomes "-2.00".
			if(patten != null && !patten.equals("")){
				df.applyPattern(patten);
			}else{
				df.applyPattern("###0.00;-###0.00");
			}
			value = df.format(num);
		} catch (Exception e) {
		} 
		return value;
	}
	
	/**
	 * 日期格式转换方法
	 * @param d 原来的日期
	 * @return 转换后的日期
	 */
	public static String getFormatDate(String d){
		String 	value = "";
		try {
			// Month and day are read from fixed character positions 5–7 and 8–10. parseInt drops
			// leading zeros, so "03" and "07" give "3月7日". Short or non-numeric input throws and
			// yields "".
			String month = d.substring(5,7);
			String day = d.substring(8,10);
			StringBuffer sb = new StringBuffer();
			sb.append(Integer.parseInt(month));
			sb.append("月");
			sb.append(Integer.parseInt(day));
			sb.append("日");
			value = sb.toString();
		} catch (Exception e) {
		} 
		return value;
	}
	
	/**
	 * 日期格式转换方法(包括到分)
	 * @param d 原来的日期
	 * @return 转换后的日期
	 */
	public static String getFormatDateToMin(String d){
		String 	value = "";
		try {
			String month = d.substring(5,7);
			String day = d.substring(8,10);
			// Characters 11–16 are appended as text, so an hour and minute such as "09:05" keep
			// their zero padding.
			String hours = d.substring(11,16);
			StringBuffer sb = new StringBuffer();
			sb.append(Integer.parseInt(month));
			sb.append("月");
			sb.append(Integer.parseInt(day));
			sb.append("日");
			sb.append(hours);
			value = sb.toString();
		} catch (Exception e) {
		} 
		return value;
	}
	
	/**
	 * 整数型转换为Hex string型 格式为#%06X
	 */
	public static String formatInteger2HexString(int c){
		String result = "";
		try {
			// Masking with 0xFFFFFF drops the alpha byte, so the opaque red 0xFFFF0000 becomes
			// "#FF0000".
			result = String.format("#%06X", 0xFFFFFF & c);
		} catch (Exception e) {
		}
		return result;
	}
}
