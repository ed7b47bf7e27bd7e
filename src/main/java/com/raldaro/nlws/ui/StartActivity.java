/*
 * Splash screen that plays an animation over a full-screen image and then routes the user. When
 * the animation starts it reads the saved "tologin" flag; when it ends, a false flag goes to
 * GuideActivity, while a true flag shows a progress dialog and logs in with the saved phone and
 * password through AppContext.doLogin. The login result arrives as a Message on loginHandler,
 * which dismisses the dialog, saves or clears the stored credentials depending on msg.what, and
 * moves to the next screen.
 */
package com.raldaro.nlws.ui;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.raldaro.nlws.AppContext;
import com.raldaro.nlws.R;
import com.raldaro.nlws.utils.SystemBarTintManager;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.PreferenceHelper;

public class StartActivity extends KJActivity {

	private String password;
	private String phone;
	private ProgressDialog progressDialog;
	private boolean isLogin;

	@Override
	public void setRootView() {
		// FLAG_TRANSLUCENT_STATUS exists only from API 19, so the status bar is tinted only on
		// those versions.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.transparent);
		}
		ImageView image = new ImageView(aty);
		image.setImageResource(R.drawable.app_start);
		Animation anim = AnimationUtils.loadAnimation(aty, R.anim.splash_start);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// Read at the start so the value is ready when onAnimationEnd decides the route.
				isLogin = PreferenceHelper.readBoolean(aty,"yuyuan", "tologin", false);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (!isLogin) {
					skipActivity(aty, GuideActivity.class);
				} else {
					// The dialog created here is the one loginHandler dismisses first.
					progressDialog = ProgressDialog.show(aty, null, "登录中…");
					phone = PreferenceHelper.readString(aty, "yuyuan", "phone", "");
					password = PreferenceHelper.readString(aty, "yuyuan", "pwd", "");
					AppContext.getInstance().doLogin(phone, password,loginHandler);
				}
			}
		});
		image.setAnimation(anim);
		setContentView(image);
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			// Sets or clears only the translucent-status bit, leaving the other window flags
			// untouched.
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	public static String TAG = "nlws";

	Handler loginHandler = new Handler() {
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			Bundle bundle = msg.getData();
			switch (msg.what) {
			case 0:// 0成功
				PreferenceHelper.write(aty, "yuyuan", "phone", phone);
				PreferenceHelper.write(aty, "yuyuan", "pwd", password);
				Intent intent;
				// ws_flag 1 goes to MainActivity; any other value goes to LoginActivity2, which is
				// given the phone.
				if (AppContext.getInstance().currentUserBean.ws_flag==1) {
					intent = new Intent(aty, MainActivity.class);
				}else {
					intent = new Intent(aty, LoginActivity2.class);
					intent.putExtra("phone", phone);
				}
				skipActivity(aty, intent);
				break;
			case 1:// 1失败
			case 2:
			case 3:
				String desc = bundle.getString("desc");
				ViewInject.toast(desc);
				// Codes 1 to 3 clear the auto-login flag and the stored password, so the next
				// start shows the guide; codes 4 and 5 keep them, so the next start tries again.
				PreferenceHelper.write(aty, "yuyuan", "tologin", false);
				PreferenceHelper.write(aty, "yuyuan", "pwd", "");
				skipActivity(aty, GuideActivity.class);
				break;
			case 4:
			case 5:
				desc = bundle.getString("desc");
				ViewInject.toast(desc);
				skipActivity(aty, GuideActivity.class);
				break;
			}
			// Any other what value only dismisses the dialog.
			super.handleMessage(msg);
		}
	};
}
