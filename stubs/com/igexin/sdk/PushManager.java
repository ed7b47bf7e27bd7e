// Stand-in for GeTui's PushManager: keeps the push switch and the bound alias in memory; no server.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

	private static final PushManager INSTANCE = new PushManager();

	private volatile boolean pushOn;
	private volatile String alias;

	public static PushManager getInstance() {
		return INSTANCE;
	}

	public void initialize(Context context) {
		pushOn = true;
	}

	public boolean bindAlias(Context context, String alias) {
		this.alias = alias;
		return true;
	}

	public void turnOffPush(Context context) {
		pushOn = false;
	}
}
