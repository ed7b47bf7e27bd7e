// Stand-in for the old Aliyun OSS SDK's OSSLog: upload logging, off until enableLog().
package com.alibaba.sdk.android.oss.util;

import android.util.Log;

public class OSSLog {

	private static volatile boolean enabled;

	public static void enableLog() {
		enabled = true;
	}

	public static void logD(String msg) {
		if (enabled) {
			Log.d("OSS", msg);
		}
	}
}
