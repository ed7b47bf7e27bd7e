/*
 * Entry screen with two buttons. Login opens LoginActivity. Register opens
 * RegisterOrForgotPwdActivity with type REGISTER, the same screen that LoginActivity opens with
 * FORGOTPWD.
 */
package com.raldaro.nlws.ui;

import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.raldaro.nlws.R;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;

/**
 * 引导页：登录或注册
 */
public class GuideActivity extends KJActivity {

	@BindView(id = R.id.btn_login, click = true)
	private Button mBtnLogin;
	@BindView(id = R.id.btn_register, click = true)
	private Button mBtnRegister;

	@Override
	public void setRootView() {
		// Must come before setContentView, which the platform requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_index);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.btn_login:
			showActivity(aty, LoginActivity.class);
			break;
		case R.id.btn_register:
			Intent intent = new Intent(aty, RegisterOrForgotPwdActivity.class);
			intent.putExtra("type", RegisterOrForgotPwdActivity.REGISTER);
			showActivity(aty, intent);
			break;
		}
	}
}
