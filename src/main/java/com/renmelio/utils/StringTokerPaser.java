/*
 * Splits and reformats appointment date and time strings. Each split helper tokenizes on one
 * delimiter and drops empty pieces. The start and end helpers reparse a full "yyyy-MM-dd HH:mm:ss"
 * timestamp into shorter patterns, which paserBookTime joins with a dash.
 */
package com.renmelio.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * 时间、日期字符串的拆分
 */
public class StringTokerPaser {

	// 按分隔符拆分，空段不算
	private static List<String> paser(String str, String delim) {
		List<String> list = new ArrayList<String>();
		// StringTokenizer never returns empty tokens, so "09:00--10:00" still gives two items and
		// an empty string gives an empty list.
		StringTokenizer st = new StringTokenizer(str, delim);
		while (st.hasMoreTokens()) {
			list.add(st.nextToken());
		}
		return list;
	}

	/**
	 * 按"-"拆分："09:00-10:00" -> [09:00, 10:00]；"2015-06-12" -> [2015, 06, 12]
	 */
	public static List<String> paserStringDate(String str) {
		return paser(str, "-");
	}

	/**
	 * 按空格拆分日期和时间："2015-06-12 09:00:00" -> [2015-06-12, 09:00:00]
	 */
	public static List<String> paserString(String str) {
		return paser(str, " ");
	}

	/**
	 * 按":"拆分时分秒："09:00:00" -> [09, 00, 00]
	 */
	public static List<String> paserStringTime(String str) {
		return paser(str, ":");
	}

	/**
	 * 按"年"拆分："2015年6月12日星期五 中国标准时间 …" -> [2015, 6月12日星期五 中国标准时间 …]
	 */
	public static List<String> paserStringYear(String str) {
		return paser(str, "年");
	}

	/**
	 * 按"中"拆分（去掉"中国标准时间"及以后）："6月12日星期五 中国标准时间 …" -> [6月12日星期五 , 国标准时间 …]
	 */
	public static List<String> paserStringZhong(String str) {
		return paser(str, "中");
	}

	/**
	 * 按"月"拆分："6月12日星期五" -> [6, 12日星期五]
	 */
	public static List<String> paserStringShou(String str) {
		return paser(str, "月");
	}

	/**
	 * 按"日"拆分："12日星期五" -> [12, 星期五]
	 */
	public static List<String> paserStringHou(String str) {
		return paser(str, "日");
	}

	/**
	 * 预约开始时间："2015-06-12 09:00:00" -> "2015-06-12 09:00"
	 */
	public static String paserStartTime(String startTime) {
		return reformat(startTime, "yyyy-MM-dd HH:mm");
	}

	/**
	 * 预约结束时间："2015-06-12 10:00:00" -> "10:00"
	 */
	public static String paserEndTime(String endTime) {
		return reformat(endTime, "HH:mm");
	}

	/**
	 * 预约时段："2015-06-12 09:00" + "10:00" -> "2015-06-12 09:00-10:00"
	 */
	public static String paserBookTime(String startTime, String endTime) {
		// Plain concatenation: nothing checks that the two parts share a day or that the end comes
		// after the start.
		return startTime + "-" + endTime;
	}

	// 把"yyyy-MM-dd HH:mm:ss"换成给定格式，解析不了的原样返回
	private static String reformat(String time, String pattern) {
		try {
			// DateFormat.parse reads from the start and ignores trailing text, so "2015-06-12
			// 09:00:00.0" still gives 09:00. Both formatters use the default time zone, so the
			// clock time passes through unchanged. New formatters on each call keep callers from
			// sharing one SimpleDateFormat, which is not thread-safe.
			return new SimpleDateFormat(pattern).format(new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss").parse(time));
		} catch (ParseException e) {
			// Input without seconds, such as "2015-06-12 09:00", fails the parse and comes back
			// unchanged, which already matches the start-time form.
			return time;
		}
	}
}
