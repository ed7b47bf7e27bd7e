// Stand-in for the old WeChat SDK's WXAPIFactory: a WeChat whose pay answers reach <package>.wxapi.WXPayEntryActivity as not paid (-2) unless setPaidForTest(true).
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

	private static final String EXTRA_COMMAND_TYPE = "wxapi_command_type";
	private static final int PAY_SUPPORTED_SDK_INT = 570425345;

	private static volatile boolean paid;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new WXApi(context);
	}

	public static void setPaidForTest(boolean isPaid) {
		paid = isPaid;
	}

	private static class WXApi implements IWXAPI {

		private final Context context;

		WXApi(Context context) {
			this.context = context;
		}

		@Override
		public boolean registerApp(String appId) {
			return true;
		}

		@Override
		public int getWXAppSupportAPI() {
			return PAY_SUPPORTED_SDK_INT;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (!(req instanceof PayReq)) {
				return false;
			}
			PayResp resp = new PayResp();
			Intent intent = new Intent();
			intent.setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
			intent.putExtra(EXTRA_COMMAND_TYPE, resp.getType());
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || intent.getIntExtra(EXTRA_COMMAND_TYPE, 0) != 5) {
				return false;
			}
			PayResp resp = new PayResp();
			resp.errCode = paid ? 0 : -2;
			handler.onResp(resp);
			return true;
		}
	}
}
