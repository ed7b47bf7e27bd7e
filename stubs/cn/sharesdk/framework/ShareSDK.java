// Stand-in for ShareSDK: the app only initialises it and shares nothing, so initSDK does nothing.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}
}
