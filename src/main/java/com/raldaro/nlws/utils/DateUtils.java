/*
 * Converts date strings from one fixed pattern to another and formats the current time, all with
 * Locale.CHINA.
 */
package com.raldaro.nlws.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	private static final String DATE = "yyyy-MM-dd";
	private static final String DATETIME = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 日期("yyyy-MM-dd")转换成 format 格式
	 */
	public static String getStringByFormat1(String date, String format) {
		return reformat(date, DATE, format);
	}

	/**
	 * 时间("yyyy-MM-dd HH:mm:ss")转换成 format 格式
	 */
	public static String getStringByFormat(String dateTime, String format) {
		return reformat(dateTime, DATETIME, format);
	}

	public static String getNowDateShort(String format) {
		return new SimpleDateFormat(format, Locale.CHINA).format(new Date());
	}

	/**
	 * Empty or null input gives an empty string. Input that does not match the source pattern
	 * comes back unchanged, so callers never get null or a parse exception.
	 */
	private static String reformat(String text, String from, String to) {
		if (TextUtils.isEmpty(text)) {
			return "";
		}
		try {
			Date date = new SimpleDateFormat(from, Locale.CHINA).parse(text);
			return new SimpleDateFormat(to, Locale.CHINA).format(date);
		} catch (ParseException e) {
			return text;
		}
	}
}
