/*
 * Robolectric tests that drive the sign-up, login, password reset and venue scan screens by
 * clicking and typing. They then check toasts, the next started activity, shared preferences and
 * the server's own answers. Helpers from AppHarness start activities, wait for conditions, post
 * straight to server endpoints and create accounts or venues on the test backend. Each test starts
 * from the launcher activity, and SMS codes are read from the "yuyuan" preferences.
 */
package com.raldaro.nlws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.raldaro.nlws.ui.AddPwdActivity;
import com.raldaro.nlws.ui.LoadWebActivity;
import com.raldaro.nlws.ui.LoginActivity;
import com.raldaro.nlws.ui.LoginActivity2;
import com.raldaro.nlws.ui.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppHarness {

	private Activity guide() {
		Activity start = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		// Advances the main looper clock by three seconds after launch, before following on to the
		// next activity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return follow(start);
	}

	private Activity click(Activity a, int id) {
		a.findViewById(id).performClick();
		return a;
	}

	private void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private SharedPreferences prefs() {
		return app.getSharedPreferences("yuyuan", 0);
	}

	private String code() {
		return prefs().getString("code", "");
	}

	private void toast(String text) {
		// Waits until the latest toast has exactly this text; an earlier toast with other text
		// from the same screen does not satisfy it.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Asks for an SMS code once the button's 60 s count-down allows it. */
	private void sms(Activity a, String phone) {
		// Idling 61 seconds lets any earlier count-down end, so the assertion fails if the send
		// button is still locked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertTrue(a.findViewById(R.id.message).isClickable());
		type(a, R.id.account, phone);
		click(a, R.id.message);
	}

	private Activity loginScreen(String phone, String pwd) {
		Activity login = follow(click(guide(), R.id.btn_login));
		type(login, R.id.account, phone);
		type(login, R.id.login_et_pwd, pwd);
		return click(login, R.id.btn_login);
	}

	private JSONObject serverLogin(String phone, String pwd) {
		return post(AppConfig.USERLOGIN, "userName", phone, "pwd", pwd);
	}

	@Test
	public void registerWithSmsCodeAndProfileThenScan() {
		Activity reg = follow(click(guide(), R.id.btn_register));
		sms(reg, "13800000001");
		// The SMS code is taken from preferences, not from any message.
		waitFor(() -> !code().isEmpty());
		// The agreement link must open LoadWebActivity titled 用户协议, while the register screen
		// stays in use for the rest of the flow.
		Activity agreement = launch(next(click(reg, R.id.text_agreement)));
		assertEquals(LoadWebActivity.class, agreement.getClass());
		assertEquals("用户协议", text(agreement, R.id.titlebar_text_title));
		type(reg, R.id.register_et_code, code());
		type(reg, R.id.invite_code, "F00D");
		Activity pwd = follow(click(reg, R.id.btn_register));
		type(pwd, R.id.pwd1, "secret1");
		type(pwd, R.id.pwd2, "secret1");
		Activity profile = follow(click(pwd, R.id.btn_save));
		type(profile, R.id.account, "Lily");
		click(profile, R.id.female);
		click(profile, R.id.user_age);
		Dialog calendar = ShadowDialog.getLatestDialog();
		((DatePicker) calendar.findViewById(R.id.datePicker)).updateDate(1995, 4, 6);
		calendar.findViewById(R.id.item_popupwindows_save).performClick();
		assertEquals("1995-05-06", text(profile, R.id.user_age));
		assertEquals(LoginActivity2.class.getName(), next(click(profile, R.id.btn_ok)).getComponent().getClassName());
		JSONObject me = serverLogin("13800000001", "secret1").getJSONObject("result");
		assertEquals("Lily", me.getString("nickName"));
		// Choosing the female button is expected to give sex 0 on the server.
		assertEquals(0, me.getIntValue("sex"));
		assertEquals("1995-05-06", me.getString("birthday"));
	}

	@Test
	public void registerRefusesBadOrTakenPhoneWrongCodeAndBadPasswords() {
		signUp("13800000002", "secret1", 1, "Tom");
		Activity reg = follow(click(guide(), R.id.btn_register));
		// Ten digits fail the length check, a number starting with 2 gets the format-or-taken
		// toast, and an already registered number gets its own toast.
		sms(reg, "1380000000");
		toast("请输入11位手机号码");
		sms(reg, "23800000000");
		toast("手机号不正确或者手机号已经注册");
		sms(reg, "13800000002");
		toast("手机号已经注册");
		type(reg, R.id.account, "13800000003");
		click(reg, R.id.btn_register);
		// Registering before any code was sent for this number is refused.
		toast("请先获取验证码!");
		sms(reg, "13800000003");
		waitFor(() -> !code().isEmpty());
		// Appending a digit gives a code that is sure to differ from the real one.
		type(reg, R.id.register_et_code, code() + "1");
		click(reg, R.id.btn_register);
		toast("验证码输入错误!");
		type(reg, R.id.register_et_code, code());
		// A correct code typed under a different number is refused as if no code had been sent, so
		// a code is tied to the phone it was sent to.
		type(reg, R.id.account, "13800000009");
		click(reg, R.id.btn_register);
		toast("请先获取验证码!");
		assertNull(shadowOf(reg).getNextStartedActivity());
		type(reg, R.id.account, "13800000003");
		Activity pwd = follow(click(reg, R.id.btn_register));
		// The password screen is tried with an empty pair, then a 5-character pair below the 6-16
		// range, then a 6-character pair that does not match, each with its own toast.
		click(pwd, R.id.btn_save);
		toast("密码不能为空");
		type(pwd, R.id.pwd1, "12345");
		type(pwd, R.id.pwd2, "12345");
		click(pwd, R.id.btn_save);
		toast("请输入6-16位密码");
		type(pwd, R.id.pwd2, "123456");
		type(pwd, R.id.pwd1, "654321");
		click(pwd, R.id.btn_save);
		toast("两次输入的密码不一致");
		assertNull(shadowOf(pwd).getNextStartedActivity());
		// Status 3 for this phone after all the refusals is taken to show that none of them
		// created an account.
		assertEquals(3, serverLogin("13800000003", "654321").getIntValue("status"));
	}

	@Test
	public void logInCheckedInUserOpensMain() {
		int id = signUp("13800000004", "secret1", 1, "Tom");
		backend.addVenue("v1", "Bar", "Street 1");
		// Checking in at a venue before logging in makes login go straight to MainActivity; in the
		// scan test, with no check-in, LoginActivity2 opens instead.
		post(AppConfig.GETLOCATION, "myId", "" + id, "code", "v1");
		Activity login = loginScreen("13800000004", "secret1");
		assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
		// A successful login is expected to store the tologin flag and the password in
		// preferences.
		assertTrue(prefs().getBoolean("tologin", false));
		assertEquals("secret1", prefs().getString("pwd", ""));
	}

	@Test
	public void logInRefusesEmptyFieldsUnknownUserAndWrongPassword() {
		Activity login = loginScreen("", "");
		toast("账号不能为空");
		type(login, R.id.account, "13800000005");
		click(login, R.id.btn_login);
		toast("密码不能为空");
		type(login, R.id.login_et_pwd, "secret1");
		click(login, R.id.btn_login);
		toast("不存在该用户");
		// Creating the account after the unknown-user attempt changes the answer on the same
		// screen to a wrong-password toast.
		signUp("13800000005", "other12", 0, "Amy");
		click(login, R.id.btn_login);
		toast("密码错误");
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	/**
	 * Keeps the SMS code that the last forgot() used, so a test can try it a second time.
	 */
	private String usedCode;

	/** Guide -> LoginActivity -> forgot password with the SMS code -> AddPwdActivity -> the LoginActivity it opens. */
	private Activity forgot(String phone, String pwd) {
		Activity login = follow(click(guide(), R.id.btn_login));
		Activity forgot = follow(click(login, R.id.forgotpassword));
		assertEquals("忘记密码", text(forgot, R.id.titlebar_text_title));
		sms(forgot, phone);
		waitFor(() -> !code().isEmpty());
		type(forgot, R.id.register_et_code, usedCode = code());
		Activity add = follow(click(forgot, R.id.btn_register));
		assertEquals(AddPwdActivity.class, add.getClass());
		type(add, R.id.pwd1, pwd);
		type(add, R.id.pwd2, pwd);
		Activity again = follow(click(add, R.id.btn_save));
		assertEquals(LoginActivity.class, again.getClass());
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		return again;
	}

	@Test
	public void forgotPasswordChangesItAndRefillsLogin() {
		signUp("13800000006", "oldpwd1", 1, "Tom");
		Activity again = forgot("13800000006", "newpwd1");
		assertEquals("13800000006", text(again, R.id.account));
		assertEquals("newpwd1", text(again, R.id.login_et_pwd));
		assertEquals(0, serverLogin("13800000006", "newpwd1").getIntValue("status"));
		// The new password logs in with status 0, and the old one now gets status 2.
		assertEquals(2, serverLogin("13800000006", "oldpwd1").getIntValue("status"));
		Activity retry = follow(click(again, R.id.forgotpassword));
		type(retry, R.id.account, "13800000006");
		// A code already used for a reset is refused as though none had been sent.
		type(retry, R.id.register_et_code, usedCode);
		click(retry, R.id.btn_register);
		toast("请先获取验证码!");
		assertNull(shadowOf(retry).getNextStartedActivity());
	}

	@Test
	public void changingPasswordLogsOutTheStoredUser() {
		int id = logIn("13800000008", "oldpwd1", 0, "Amy").userId;
		forgot("13800000008", "newpwd1");
		// After the reset, the stored user's ws_flag on the server is expected to be 0.
		assertEquals(0, post(AppConfig.GETMYINFO, "myId", "" + id).getJSONObject("result").getIntValue("ws_flag"));
	}

	@Test
	public void scanRefusesUnknownCodeThenChecksIn() {
		signUp("13800000007", "secret1", 0, "Amy");
		backend.addVenue("v2", "Blue Bar", "Road 2");
		Activity scan = follow(loginScreen("13800000007", "secret1"));
		assertEquals(LoginActivity2.class, scan.getClass());
		click(scan, R.id.iv_img);
		Intent ask = shadowOf(scan).getNextStartedActivity();
		assertEquals("com.google.zxing.client.android.SCAN", ask.getAction());
		// An unknown scan result gives a failure toast and opens nothing; a known venue code then
		// opens MainActivity, greets the venue by name and sets ws_flag to 1.
		shadowOf(scan).receiveResult(ask, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "nope"));
		toast("扫码登录失败");
		assertNull(shadowOf(scan).getNextStartedActivity());
		click(scan, R.id.tv_address);
		ask = shadowOf(scan).getNextStartedActivity();
		shadowOf(scan).receiveResult(ask, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "v2"));
		assertEquals(MainActivity.class.getName(), next(scan).getComponent().getClassName());
		assertEquals("欢迎来到Blue Bar", ShadowToast.getTextOfLatestToast());
		assertEquals(1, serverLogin("13800000007", "secret1").getJSONObject("result").getIntValue("ws_flag"));
	}
}
