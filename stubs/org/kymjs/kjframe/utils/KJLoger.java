// Stand-in for KJFrame's KJLoger: debug logging.
package org.kymjs.kjframe.utils;

import android.util.Log;

public class KJLoger {

	private static final String TAG = "debug";

	public static void debug(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void debug(String msg, Object... args) {
		StringBuilder sb = new StringBuilder(String.valueOf(msg));
		for (Object arg : args) {
			sb.append(' ').append(arg);
		}
		Log.d(TAG, sb.toString());
	}
}
