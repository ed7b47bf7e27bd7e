// Stand-in for KJFrame's PreferenceHelper: reads and writes SharedPreferences by file name.
package org.kymjs.kjframe.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {

	private static SharedPreferences prefs(Context context, String fileName) {
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	public static int readInt(Context context, String fileName, String key, int defValue) {
		return prefs(context, fileName).getInt(key, defValue);
	}

	public static boolean readBoolean(Context context, String fileName, String key, boolean defValue) {
		return prefs(context, fileName).getBoolean(key, defValue);
	}

	public static String readString(Context context, String fileName, String key, String defValue) {
		return prefs(context, fileName).getString(key, defValue);
	}

	public static void write(Context context, String fileName, String key, String value) {
		prefs(context, fileName).edit().putString(key, value).commit();
	}

	public static void write(Context context, String fileName, String key, boolean value) {
		prefs(context, fileName).edit().putBoolean(key, value).commit();
	}
}
