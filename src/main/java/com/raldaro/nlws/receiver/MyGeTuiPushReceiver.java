/*
 * Dispatches push broadcasts on their int action extra. For 10001 it decodes the byte payload into
 * a PushMessageResult with fastjson, and for types 1 and 2 it opens MessageActivity when the
 * screen is off; type 1 also refreshes InvitationFragment's static instance when it is non-null.
 * For 10002 it binds the current user's id from AppContext as the push alias.
 */
package com.raldaro.nlws.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.igexin.sdk.PushManager;
import com.raldaro.nlws.AppContext;
import com.raldaro.nlws.model.PushMessageResult;
import com.raldaro.nlws.ui.MessageActivity;
import com.raldaro.nlws.ui.fragment.InvitationFragment;

/**
 * 接收个推推送的广播：处理透传消息，获取ClientID后绑定别名
 */
public class MyGeTuiPushReceiver extends BroadcastReceiver {
	


	@Override
	public void onReceive(Context context, Intent intent) {

		Bundle bundle = intent.getExtras();
		Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));
		switch (bundle.getInt("action")) {

		case 10001:
			// 获取透传数据
			byte[] payload = bundle.getByteArray("payload");
			
			if (payload != null) {
				// Decodes with the platform default charset.
				String data = new String(payload);
				
				Log.e("MyGeTuiPushReceiver", data);

				PushMessageResult mResult = null;
				// A parse failure shows a toast and returns, so no type dispatch runs.
				try {
					mResult = JSON.parseObject(data, PushMessageResult.class);

				} catch (Exception e) {
					Toast.makeText(AppContext.getInstance(), "服务器数据异常", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
					return;
				}

				try {
					// Types other than 1 and 2 are ignored, and any exception from the popup or
					// refresh is only printed.
					switch (mResult.type) {
					case 1:      // 屏幕关闭或者是锁屏，点击推送消息的时候做的弹窗
						showScreenMessage(context, mResult);
						// 有新消息，如果InvitationFragment存在，刷新该页面
						if (InvitationFragment.mInvitationFragment != null) {
							InvitationFragment.mInvitationFragment.upDateView(mResult, false);
						}
						break;
					case 2:      // 屏幕关闭或者是锁屏，点击推送消息的时候做的弹窗
						showScreenMessage(context, mResult);
						break;
					default:
						break;

					}
				} catch (Exception e) {

					e.printStackTrace();
				}

			}
			break;

		case 10002:
			// 获取ClientID(CID)
			PushManager.getInstance().bindAlias(AppContext.getInstance(), AppContext.getInstance().currentUserBean.userId+"");
			break;
		default:
			break;
		}
	}

	/**
	 * 屏幕关闭的时候显示一个全屏页面
	 * 
	 * @param mResult
	 */
	private void showScreenMessage(Context context, PushMessageResult mResult) {

		PowerManager pm = (PowerManager) context
				.getSystemService(Context.POWER_SERVICE);
		boolean isScreenOn = pm.isScreenOn();
		// Nothing is shown while the screen is on.
		if (!isScreenOn) {
		Intent intent = new Intent(context, MessageActivity.class);
		// The type extra is always 1, whatever the push type was.
		intent.putExtra("type", 1);
		intent.putExtra("orderId", mResult.orderId);
		intent.putExtra("who", mResult.who);
		intent.putExtra("desc", mResult.desc);
		// Needed because the activity is started from a receiver's Context rather than from an
		// Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		}
		
	}

}
