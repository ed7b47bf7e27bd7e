// Stand-in for KJFrame's HttpCallBack: request callbacks (results arrive on the main thread).
package org.kymjs.kjframe.http;

import java.nio.charset.StandardCharsets;
import java.util.Map;

public abstract class HttpCallBack {

	public void onPreStart() {
	}

	public void onSuccess(Map<String, String> headers, byte[] t) {
		onSuccess(t);
	}

	public void onSuccess(byte[] t) {
		if (t != null) {
			onSuccess(new String(t, StandardCharsets.UTF_8));
		}
	}

	public void onSuccess(String t) {
	}

	public void onFailure(int errorNo, String strMsg) {
	}

	public void onLoading(long count, long current) {
	}
}
