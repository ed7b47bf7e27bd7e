/*
 * Colours the status bar from a colour resource once tinting is enabled.
 * setStatusBarTintEnabled(true) must come before setStatusBarTintResource, or the call does
 * nothing.
 */
package com.raldaro.nlws.utils;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏着色 (SDK >= 21 时设置状态栏颜色)
 */
public class SystemBarTintManager {
	private final Activity activity;
	private boolean statusBarTintEnabled;

	public SystemBarTintManager(Activity activity) {
		this.activity = activity;
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		statusBarTintEnabled = enabled;
	}

	public void setStatusBarTintResource(int res) {
		// Below API 21 nothing happens. The translucent flag is cleared and system-bar drawing is
		// turned on because setStatusBarColor only takes effect with both.
		if (statusBarTintEnabled && Build.VERSION.SDK_INT >= 21) {
			Window window = activity.getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(activity.getResources().getColor(res));
		}
	}
}
