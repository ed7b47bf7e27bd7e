/*
 * Full-screen notice for a push message. The window flags let it appear over the lock screen, turn
 * the screen on and dismiss the keyguard. It shows the app icon, the app label and the desc extra.
 * Its button opens the matching order details, or the start screen when the invitation list is not
 * alive.
 */
package com.raldaro.nlws.ui;

import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldaro.nlws.R;
import com.raldaro.nlws.ui.fragment.InvitationFragment;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;

/**
 * 屏幕关闭时收到推送显示的全屏页面
 */
public class MessageActivity extends KJActivity {

	@BindView(id = R.id.app_icon)
	private ImageView app_icon;
	@BindView(id = R.id.app_title)
	private TextView app_title;
	@BindView(id = R.id.app_text)
	private TextView app_text;
	@BindView(id = R.id.toapp, click = true)
	private Button toapp;

	@Override
	public void setRootView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Added before setContentView, while the window is being set up.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		setContentView(R.layout.activity_message);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		app_icon.setImageDrawable(getApplicationInfo().loadIcon(getPackageManager()));
		app_title.setText(getApplicationInfo().loadLabel(getPackageManager()));
		app_text.setText(getIntent().getStringExtra("desc"));
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.toapp:
			toApp();
			break;
		}
	}

	/**
	 * 打开该邀请的详情；应用的主页不在时从启动页进入
	 */
	private void toApp() {
		Intent intent;
		// A null InvitationFragment instance means the main screen is not running, so the start
		// screen opens and the order extras are not forwarded.
		if (InvitationFragment.mInvitationFragment == null) {
			intent = new Intent(aty, StartActivity.class);
		} else {
			// A who value of 0, the default, opens the receiver's details; any other value opens
			// the sender's.
			if (getIntent().getIntExtra("who", 0) == 0) {// 收方
				intent = new Intent(aty, ReceiveOrderDetailsActivity.class);
			} else {// 发方
				intent = new Intent(aty, SendOrderDetailsActivity.class);
			}
			// type and orderId are forwarded, and each defaults to 0 when missing.
			intent.putExtra("type", getIntent().getIntExtra("type", 0));
			intent.putExtra("orderId", getIntent().getIntExtra("orderId", 0));
		}
		skipActivity(aty, intent);
	}

	/**
	 * Closes this screen without opening the app.
	 */
	public void onCloseClick(View v) {
		finish();
	}
}
