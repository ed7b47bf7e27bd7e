/*
 * Login form. toLogin rejects an empty account or password, shows a progress dialog and calls
 * AppContext.doLogin with loginHandler. The handler closes the dialog and reads the result code.
 * On 0 it saves the credentials and moves on to the main screen or the scan check-in screen. On 1
 * to 5 it shows the message from the reply. The forgot-password link opens
 * RegisterOrForgotPwdActivity with type FORGOTPWD.
 */
package com.raldaro.nlws.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.raldaro.nlws.AppContext;
import com.raldaro.nlws.R;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.PreferenceHelper;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * 登录页
 */
public class LoginActivity extends BaseActivity {

	@BindView(id = R.id.account)
	private EditText mAccount;
	@BindView(id = R.id.login_et_pwd)
	private EditText mPwd;
	@BindView(id = R.id.btn_login, click = true)
	private Button mBtnLogin;
	@BindView(id = R.id.forgotpassword, click = true)
	private TextView mForgotPwd;

	/**
	 * Kept in fields so loginHandler can save the exact values that were sent once the login
	 * succeeds.
	 */
	private String phone;
	private String password;
	private ProgressDialog progressDialog;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_login);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		// 修改密码后带回的账号密码
		String mPhone = getIntent().getStringExtra("phone");
		// Either extra may be absent; only the ones present are filled in.
		String mPassword = getIntent().getStringExtra("pwd");
		if (mPhone != null) {
			mAccount.setText(mPhone);
		}
		if (mPassword != null) {
			mPwd.setText(mPassword);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mTvTitle.setText("登录");
		mImgMenu.setVisibility(View.GONE);
	}

	@Override
	protected void onBackClick() {
		super.onBackClick();
		finish();
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.btn_login:
			toLogin();
			break;
		case R.id.forgotpassword:
			Intent intent = new Intent(aty, RegisterOrForgotPwdActivity.class);
			intent.putExtra("type", RegisterOrForgotPwdActivity.FORGOTPWD);
			showActivity(aty, intent);
			break;
		}
	}

	private void toLogin() {
		phone = mAccount.getText().toString().trim();
		password = mPwd.getText().toString().trim();
		if (StringUtils.isEmpty(phone)) {
			ViewInject.toast(getString(R.string.account_not_empty));
			return;
		}
		if (StringUtils.isEmpty(password)) {
			ViewInject.toast(getString(R.string.password_not_empty));
			return;
		}
		// Shown before the request; loginHandler dismisses it first thing, so a message is
		// expected only after toLogin has run.
		progressDialog = ProgressDialog.show(aty, null, "登录中…");
		AppContext.getInstance().doLogin(phone, password, loginHandler);
	}

	Handler loginHandler = new Handler() {
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			Bundle bundle = msg.getData();
			switch (msg.what) {
			case 0:// 0成功
				// Saves phone, password and a tologin flag in the yuyuan preferences.
				PreferenceHelper.write(aty, "yuyuan", "phone", phone);
				PreferenceHelper.write(aty, "yuyuan", "pwd", password);
				PreferenceHelper.write(aty, "yuyuan", "tologin", true);
				Intent intent;
				// A ws_flag of 1 means the user is already checked in, so MainActivity opens.
				// Otherwise LoginActivity2 opens to scan a venue code, and the phone is passed
				// along.
				if (AppContext.getInstance().currentUserBean.ws_flag == 1) {
					intent = new Intent(aty, MainActivity.class);
				} else {
					intent = new Intent(aty, LoginActivity2.class);
					intent.putExtra("phone", phone);
				}
				// Replaces this screen, so back does not return to the form.
				skipActivity(aty, intent);
				break;
			// Codes 1 to 5 show the desc text from the bundle. Any other code only closes the
			// progress dialog.
			case 1:// 1失败
			case 2:
			case 3:
			case 4:
			case 5:
				ViewInject.toast(bundle.getString("desc"));
				break;
			}
			super.handleMessage(msg);
		}
	};
}
