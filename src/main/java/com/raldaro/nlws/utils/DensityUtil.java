/*
 * Converts dp to pixels by passing the call straight to the kjframe DensityUtils.
 */
package com.raldaro.nlws.utils;

import android.content.Context;

import org.kymjs.kjframe.utils.DensityUtils;

public class DensityUtil {

	public static int dip2px(Context context, float dpValue) {
		return DensityUtils.dip2px(context, dpValue);
	}
}
