/*
 * Drives the settings, about, feedback, push, web page and failure paths of the app under
 * Robolectric against the harness backend. Tests log in or sign up through the harness, reach
 * screens from the Me tab through mainOnMeTab and open, then check views, toasts, started intents,
 * preferences stored under yuyuan and what the backend answers. PostingWebView is active only in
 * the web test, where it records the store page's post. failingServerShowsNetworkErrors points
 * http.proxyPort at a closed port to force failures and sets it back to the backend port before
 * its retry.
 */
package com.raldaro.nlws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.raldaro.nlws.bean.UserBean;
import com.raldaro.nlws.model.PushMessageResult;
import com.raldaro.nlws.ui.MainActivity;
import com.raldaro.nlws.ui.mine.MineAboutActivity;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.kymjs.kjframe.utils.FileUtils;
import org.kymjs.kjframe.utils.PreferenceHelper;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

public class SettingsAndPushTest extends AppHarness {

	/** ShadowWebView records loadUrl only; this also keeps what postUrl was given. */
	@Implements(WebView.class)
	public static class PostingWebView extends ShadowWebView {
		/**
		 * Both stay null until postUrl runs; the web test sets postedUrl back to null so it can
		 * tell a second post from the first.
		 */
		String postedUrl;
		byte[] postData;

		@Implementation
		protected void postUrl(String url, byte[] data) {
			postedUrl = url;
			postData = data;
		}
	}

	private Activity mainOnMeTab() {
		Activity main = launch(MainActivity.class);
		// Lets the main screen settle before the Me tab is clicked; no wait follows the tab click.
		waitFor(() -> true);
		main.findViewById(R.id.bottombar_mine).performClick();
		return main;
	}

	private Activity open(Activity from, int id) {
		from.findViewById(id).performClick();
		return follow(from);
	}

	private String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private void confirmDialog() {
		// Assumes a dialog is showing; with none, getLatestDialog gives null and this throws.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
	}

	private WebView webView(Activity a) {
		return ((PullToRefreshWebView) a.findViewById(R.id.pull_refresh_webview)).getRefreshableView();
	}

	@Test
	public void settingsKeepSwitchesClearCacheChangePasswordAndLogOut() throws Exception {
		UserBean me = logIn("13800000001", "pw1", 1, "Li");
		PreferenceHelper.write(app, "yuyuan", "tologin", true);
		// A 2048-byte file in the save folder should be reported as 2.00KB.
		Files.write(new File(FileUtils.getSaveFolder("yuyuan"), "cached.jpg").toPath(), new byte[2048]);
		Activity main = mainOnMeTab();
		Activity set = open(main, R.id.myset);
		assertEquals("2.00KB", text(set, R.id.tv_cache));

		// Voice and reminder are switched off and shake is left on; opening settings again shows
		// the saved states.
		set.findViewById(R.id.mVoiceTogBtn).performClick();
		set.findViewById(R.id.mReminderTogBtn).performClick();
		set = open(main, R.id.myset);
		assertFalse(((CompoundButton) set.findViewById(R.id.mVoiceTogBtn)).isChecked());
		assertTrue(((CompoundButton) set.findViewById(R.id.mShakeTogBtn)).isChecked());
		assertFalse(((CompoundButton) set.findViewById(R.id.mReminderTogBtn)).isChecked());

		set.findViewById(R.id.quick_manager).performClick();
		waitFor(() -> "清除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, set.findViewById(R.id.tv_cache).getVisibility());
		// Clearing empties the save folder and hides the size text.
		assertEquals(0, FileUtils.getSaveFolder("yuyuan").list().length);

		set.findViewById(R.id.change_password).performClick();
		Intent change = next(set);
		assertEquals("com.raldaro.nlws.ui.RegisterOrForgotPwdActivity", change.getComponent().getClassName());
		// The change-password screen is started with type 2.
		assertEquals(2, change.getIntExtra("type", 0));

		set.findViewById(R.id.logout).performClick();
		confirmDialog();
		Activity start = follow(set);
		assertEquals("com.raldaro.nlws.ui.StartActivity", start.getClass().getName());
		// Read with a default of true, so only a false that was actually written passes.
		assertFalse(PreferenceHelper.readBoolean(app, "yuyuan", "tologin", true));
		assertEquals(0, post(AppConfig.USERLOGIN, "userName", me.accountName, "pwd", "pw1").getJSONObject("result").getIntValue("ws_flag"));
		// Three seconds of main-looper time let the start screen's delayed step run before its
		// next start is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("com.raldaro.nlws.ui.GuideActivity", next(start).getComponent().getClassName());
	}

	@Test
	public void aboutChecksForUpdateDownloadsItAndShowsNewFeatures() throws Exception {
		logIn("13800000002", "pw2", 0, "Amy");
		Activity main = mainOnMeTab();
		Activity about = open(main, R.id.about);
		waitFor(() -> "当前为最新版本".equals(text(about, R.id.apptext)));
		assertEquals("遇·缘 v1.0", text(about, R.id.banben));
		// The upgrade row takes no clicks while the app is up to date.
		assertFalse(about.findViewById(R.id.versionupgrade).isClickable());

		// A newer version 1.1 makes the about page offer the upgrade.
		backend.setVersion("1.1", "http://app.example/download/yuyuan.apk");
		Activity newer = open(main, R.id.about);
		waitFor(() -> "你有新版本可用".equals(text(newer, R.id.apptext)));
		newer.findViewById(R.id.versionupgrade).performClick();
		waitFor(() -> "下载完成".equals(text(newer, R.id.apptext)));
		Intent install = next(newer);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals(new File(FileUtils.getSaveFolder("yuyuan"), "yuyuan.apk"), apk);
		// The check only needs the download path inside the saved file's bytes.
		assertTrue(new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8).contains("/download/yuyuan.apk"));

		Activity intro = open(newer, R.id.newfunction);
		assertEquals("com.raldaro.nlws.ui.NewIntroductionActivity", intro.getClass().getName());
		// The new-features page loads its fixed address into the web view.
		assertEquals("http://shop.vendor.example/banben/banben.php", shadowOf(webView(intro)).getLastLoadedUrl());
	}

	@Test
	public void updateOfferedOnTheMeTabOffersARetryWhenItFailsAndIsNotFetchedAgainOnReturn() {
		logIn("13800000008", "pw8", 1, "Li");
		// A download address that fails here, so the retry text appears.
		backend.setVersion("1.1", "http://app.example/control/yuyuan.apk");
		Activity main = mainOnMeTab();
		// The Me tab shows the update offer in a dialog on its own, and confirming it starts the
		// about page.
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		confirmDialog();
		ActivityController<MineAboutActivity> screen = Robolectric.buildActivity(MineAboutActivity.class, next(main)).setup();
		Activity about = screen.get();
		waitFor(() -> "下载失败,点击重新下载".equals(text(about, R.id.apptext)));
		assertTrue(about.findViewById(R.id.versionupgrade).isClickable());
		// After the screen is stopped and restarted it shows the offer text again.
		screen.pause().stop().restart().resume();
		waitFor(() -> "你有新版本可用".equals(text(about, R.id.apptext)));
	}

	@Test
	public void feedbackRefusesEmptyTextAndSends() {
		logIn("13800000003", "pw3", 1, "Li");
		Activity feedback = open(mainOnMeTab(), R.id.feedback);
		EditText problem = (EditText) feedback.findViewById(R.id.problem_description);
		EditText contact = (EditText) feedback.findViewById(R.id.contact_information);
		contact.setText("li@example.com");
		feedback.findViewById(R.id.submit).performClick();
		// Empty problem text is refused before any request, so no wait is needed for the toast.
		assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());

		problem.setText("The hall is slow");
		feedback.findViewById(R.id.submit).performClick();
		waitFor(() -> "谢谢您的反馈，我们会尽快做出回应！".equals(ShadowToast.getTextOfLatestToast()));
		// Both fields are cleared after a successful send.
		assertEquals("", problem.getText().toString());
		assertEquals("", contact.getText().toString());
	}

	@Test
	public void pushRefreshesInvitationsNotifiesAndWithScreenOffOpensDetails() {
		UserBean me = logIn("13800000004", "pw4", 0, "Amy");
		int bob = signUp("13800000005", "pw5", 1, "Bob");
		backend.setBalance("13800000005", 100);
		Activity main = launch(MainActivity.class);
		TextView received = (TextView) main.findViewById(R.id.rb_receive_invitation);
		waitFor(() -> "收到邀请".equals(received.getText().toString()));
		// Bob invites me for 10, and my first pending order gives the id that the push refers to.
		post(AppConfig.INVITE, "myId", "" + bob, "userId", "" + me.userId, "number", "10");
		int orderId = post(AppConfig.USERACCEPTINVITATION, "myId", "" + me.userId).getJSONArray("result").getJSONObject(0).getIntValue("orderId");

		// The activity manager is made to report the main screen as the top task when the push is
		// handled.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, MainActivity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		PushMessageResult push = new PushMessageResult();
		push.type = 1;
		push.orderId = orderId;
		push.who = 0;
		push.desc = "Bob invites you";
		// The payload is the push bean as JSON bytes, sent with action 10001 in the broadcast.
		Intent broadcast = new Intent("com.igexin.sdk.action.com.raldaro.nlws").putExtra("action", 10001)
				.putExtra("payload", JSON.toJSONString(push).getBytes(StandardCharsets.UTF_8));
		app.sendBroadcast(broadcast);
		// The count in the tab label rises to 1.
		waitFor(() -> "收到邀请(1)".equals(received.getText().toString()));

		// With the screen not interactive, the same push posts a notification and sets the unread
		// badge.
		shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
		app.sendBroadcast(broadcast);
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
		assertEquals("1", text(main, R.id.tv_unread_message));
		Notification n = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("Bob invites you", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// The next activity started from the application is the message screen, launched here by
		// hand.
		Activity message = launch(shadowOf(app).getNextStartedActivity());
		assertEquals("com.raldaro.nlws.ui.MessageActivity", message.getClass().getName());
		assertEquals("Bob invites you", text(message, R.id.app_text));
		Activity details = open(message, R.id.toapp);
		assertEquals("com.raldaro.nlws.ui.ReceiveOrderDetailsActivity", details.getClass().getName());
		waitFor(() -> "Bob的红包".equals(text(details, R.id.tv_item_invitation_name)));
	}

	@Test
	@Config(shadows = PostingWebView.class)
	public void webPagesShowTheAgreementAndPostTheShopLogin() {
		Activity start = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		// Three seconds pass so the start screen can move on before the register button is used.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Activity register = open(follow(start), R.id.btn_register);
		Activity agreement = open(register, R.id.text_agreement);
		assertEquals("用户协议", text(agreement, R.id.titlebar_text_title));
		assertEquals("http://shop.example/banben/agreement.php", shadowOf(webView(agreement)).getLastLoadedUrl());
		agreement.findViewById(R.id.empty_layout).performClick();
		// Clicking the empty layout reloads the agreement page once.
		assertEquals(1, shadowOf(webView(agreement)).getReloadInvocations());

		UserBean me = logIn("13800000006", "pw6", 1, "Li");
		Activity store = open(launch(MainActivity.class), R.id.iv_hall_titlebar_img_back);
		assertEquals("众乐商城", text(store, R.id.titlebar_text_title));
		PostingWebView web = Shadow.extract(webView(store));
		assertEquals("http://shop.example/mobile/user2.php", web.postedUrl);
		// The post body carries the account and the user id as form fields.
		assertEquals("username=13800000006&uid=" + me.userId, new String(web.postData, StandardCharsets.UTF_8));
		web.postedUrl = null;
		// postedUrl was cleared, so the reload has to post again for the check below to pass.
		store.findViewById(R.id.empty_layout).performClick();
		assertEquals("http://shop.example/mobile/user2.php", web.postedUrl);
	}

	@Test
	public void failingServerShowsNetworkErrors() throws Exception {
		logIn("13800000007", "pw7", 0, "Amy");
		PreferenceHelper.write(app, "yuyuan", "tologin", true);
		int closed;
		// Binding port 0 and closing the socket leaves a port with nothing listening, so every
		// request fails.
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		System.setProperty("http.proxyPort", String.valueOf(closed));
		MainActivity main = (MainActivity) launch(MainActivity.class);
		View hall = main.getSupportFragmentManager().findFragmentByTag("hall").getView();
		View empty = hall.findViewById(R.id.empty_layout);
		TextView error = (TextView) empty.findViewById(R.id.tv_error_layout);
		waitFor(() -> "网络出错了，点击屏幕重新加载".equals(error.getText().toString()));

		main.findViewById(R.id.bottombar_mine).performClick();
		Activity set = open(main, R.id.myset);
		set.findViewById(R.id.logout).performClick();
		confirmDialog();
		waitFor(() -> "退出失败".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(set).getNextStartedActivity());
		// A failed logout keeps the session flag and starts no screen.
		assertTrue(PreferenceHelper.readBoolean(app, "yuyuan", "tologin", false));

		System.setProperty("http.proxyPort", String.valueOf(backend.getPort()));
		// With the port set back, clicking the empty layout retries, the layout hides, and the
		// hall shows Amy.
		empty.performClick();
		waitFor(() -> empty.getVisibility() == View.GONE);
		assertEquals("Amy", text(main, R.id.tv_halluser1_name));
	}
}
