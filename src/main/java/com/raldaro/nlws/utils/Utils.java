/*
 * Static helpers that turn integer sex codes into display labels, decode a raw resource into a
 * low-memory bitmap, and measure a view at its preferred size.
 */
package com.raldaro.nlws.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

public class Utils {

	public static String isSex(int sex) {

		String gender = "";
		switch (sex) {
		case 0:
			gender = "不公开";
			break;
		case 1:
			gender = "女";
			break;
		case 2:
			gender = "男";
			break;
		case 3:
			gender = "双性";
			break;
		// Codes other than 0 to 3 get the same label as 1.
		default:
			gender = "女";
			break;
		}
		return (gender);
	}

	public static String isSex1(int sex) {
		String gender = "";
		switch (sex) {
		case 0:
			gender = "不公开";
			break;
		case 1:
			gender = "异性";
			break;
		case 2:
			gender = "同性";
			break;
		case 3:
			gender = "双性";
			break;
		default:
			gender = "异性";
			break;
		}
		return (gender);
	}

	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 stores 2 bytes per pixel instead of 4 and has no alpha channel.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		// 获取资源图片
		InputStream is = context.getResources().openRawResource(resId);
		Bitmap bitmapObject = BitmapFactory.decodeStream(is, null, opt);
		// A failed close is only printed; the bitmap, or null if decoding failed, is still
		// returned.
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmapObject;
	}

	/**
	 * Measure the view and its content to determine the measured width and the measured height
	 */
	public static void measureView(View v) {
		if (v != null) {
			// UNSPECIFIED with size 0 lets the view report whatever size it wants.
			int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			v.measure(w, h);
		}
	}
}
