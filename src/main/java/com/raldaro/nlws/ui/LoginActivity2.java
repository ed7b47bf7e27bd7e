/*
 * Check-in by scanning a venue code. Tapping the image or address text starts an external scan
 * activity. A non-empty scan result is posted with the user id to the location endpoint. A valid
 * reply shows the venue, marks the user as checked in and opens MainActivity; a failed or
 * unreadable reply shows a toast and leaves this screen open.
 */
package com.raldaro.nlws.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.raldaro.nlws.AppConfig;
import com.raldaro.nlws.AppContext;
import com.raldaro.nlws.R;
import com.raldaro.nlws.model.CodeResult;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

/**
 * 扫码登录：扫场所的二维码进入大厅
 */
public class LoginActivity2 extends KJActivity {

	/**
	 * Request code that onActivityResult checks to recognise the scan result.
	 */
	private static final int REQUEST_SCAN = 1;

	@BindView(id = R.id.titlebar_back, click = true)
	private TextView titlebar_back;
	@BindView(id = R.id.iv_img, click = true)
	private ImageView iv_img;
	@BindView(id = R.id.tv_address, click = true)
	private TextView tv_address;

	@Override
	public void setRootView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login2);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.titlebar_back:
			finish();
			break;
		case R.id.iv_img:
		case R.id.tv_address:
			toScan();
			break;
		}
	}

	/**
	 * 交给扫码程序扫描
	 */
	private void toScan() {
		// Implicit scan action answered by any installed scanner app. If none is installed, the
		// exception below is caught and a toast is shown instead.
		Intent intent = new Intent("com.google.zxing.client.android.SCAN");
		try {
			startActivityForResult(intent, REQUEST_SCAN);
		} catch (ActivityNotFoundException e) {
			ViewInject.toast("未找到扫码程序");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other requests, a cancelled scan and missing data are ignored, and an empty code sends
		// nothing.
		if (requestCode == REQUEST_SCAN && resultCode == RESULT_OK && data != null) {
			String code = data.getStringExtra("SCAN_RESULT");
			if (!TextUtils.isEmpty(code)) {
				toCheckIn(code);
			}
		}
	}

	private void toCheckIn(String code) {
		// This class does not extend BaseActivity, so it builds its own client, also with
		// cacheTime 0.
		HttpConfig config = new HttpConfig();
		config.cacheTime = 0;
		KJHttp kjh = new KJHttp(config);
		HttpParams params = new HttpParams();
		params.put("myId", AppContext.getInstance().currentUserBean.userId);
		params.put("code", code);
		kjh.post(AppConfig.GETLOCATION, params, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				CodeResult mResult = null;
				try {
					// A parse failure leaves mResult null, so it gets the same failure toast as a
					// bad status or missing result.
					mResult = JSON.parseObject(t, CodeResult.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (mResult == null || mResult.getStatus() != 0 || mResult.getResult() == null) {
					ViewInject.toast("扫码登录失败");
					return;
				}
				CodeResult.Account venue = mResult.getResult();
				tv_address.setText(venue.getBarName() + "\n" + venue.getLocation());
				ViewInject.toast("欢迎来到" + venue.getBarName());
				// Sets the in-memory flag that LoginActivity tests to send the user to
				// MainActivity.
				AppContext.getInstance().currentUserBean.ws_flag = 1;
				// Replaces this screen with the main one.
				skipActivity(aty, MainActivity.class);
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				ViewInject.toast("网络不好");
			}
		});
	}
}
