/*
 * Helpers for server calls and dates. A version check and a logout both report back through a
 * Handler by message code; the rest give the installed version name and split a date-time string
 * into its date and time parts.
 */
package com.raldaro.nlws.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.raldaro.nlws.AppConfig;
import com.raldaro.nlws.model.BaseResult;
import com.raldaro.nlws.model.StringResult;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.utils.PreferenceHelper;

public class AppUtils {

	/**
	 * 检查新版本: handler 收到 0(有新版本, Bundle 中 appUrl 为下载地址), 1(已是最新版本), 2(请求失败)
	 */
	public void checkUpdate(Activity aty, final Handler handler) {
		HttpConfig config = new HttpConfig();
		config.cacheTime = 0;
		KJHttp kjh = new KJHttp(config);
		HttpParams params = new HttpParams();
		// The installed versionName is sent, or an empty string if the package lookup fails.
		params.put("version", getCurrentVersion(aty));
		kjh.post(AppConfig.VERSIONUPDATE, params, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				Message msg = Message.obtain();
				try {
					StringResult result = JSON.parseObject(t, StringResult.class);
					// A download link is reported only when status is 0 and result is non-empty.
					// Any other answer means no update, and any exception while parsing or reading
					// the reply becomes code 2, the same as a failed request.
					if (result.getStatus() == 0 && !TextUtils.isEmpty(result.getResult())) {
						msg.what = 0;
						Bundle bundle = new Bundle();
						bundle.putString("appUrl", result.getResult());
						msg.setData(bundle);
					} else {
						msg.what = 1;
					}
				} catch (Exception e) {
					msg.what = 2;
				}
				handler.sendMessage(msg);
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				handler.sendEmptyMessage(2);
			}
		});
	}

	public String getCurrentVersion(Activity aty) {
		try {
			return aty.getPackageManager().getPackageInfo(aty.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * 退出当前账号: handler 收到 0 为成功, 1 为失败
	 */
	public static void quitUser(int userId, KJHttp kjh, final Activity aty, final Handler handler) {
		HttpParams params = new HttpParams();
		params.put("myId", userId);
		kjh.post(AppConfig.OUTUSERACCOUNT, params, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				try {
					BaseResult result = JSON.parseObject(t, BaseResult.class);
					if (result.getStatus() == 0) {
						// Only a status-0 reply clears the stored "tologin" flag and sends 0; the
						// return stops the failure message from following it. Any other status, or
						// a parse exception, falls through to 1.
						PreferenceHelper.write(aty, AppConfig.saveFolder, "tologin", false);
						handler.sendEmptyMessage(0);
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(1);
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				handler.sendEmptyMessage(1);
			}
		});
	}

	/**
	 * "yyyy-MM-dd HH:mm:ss" 拆成 [日期, 时间]
	 */
	public static List<String> formatDateTime(String nowTime) {
		// Empty or null input gives null rather than an empty list; otherwise the list always has
		// two entries, and 14:07:09 becomes 14:07 in the second. Text that does not parse comes
		// back unchanged in both entries.
		if (TextUtils.isEmpty(nowTime)) {
			return null;
		}
		List<String> dates = new ArrayList<String>();
		dates.add(DateUtils.getStringByFormat(nowTime, "yyyy-MM-dd"));
		dates.add(DateUtils.getStringByFormat(nowTime, "HH:mm"));
		return dates;
	}
}
