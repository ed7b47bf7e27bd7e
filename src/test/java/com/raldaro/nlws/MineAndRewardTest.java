/*
 * Drives the reward, Me tab, profile, wallet and surprise screens under Robolectric against the
 * harness backend, checking both what the views show and what the backend reports afterwards.
 * Every test starts with main(), which logs in as the PHONE user and sets the shared field me;
 * later steps read me.userId from it. The helpers other and publish seed more users and reward
 * orders straight over post, without the UI. The small view helpers find views, set text, click
 * and read rows, and the waits go through waitFor with a condition so later asserts see finished
 * work.
 */
package com.raldaro.nlws;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldaro.nlws.bean.UserBean;
import com.raldaro.nlws.ui.AllRewardActivity;
import com.raldaro.nlws.ui.MainActivity;
import com.raldaro.nlws.ui.mine.EditTextActivity;
import com.raldaro.nlws.ui.mine.MineDetialActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.Test;
import org.kymjs.kjframe.utils.PreferenceHelper;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Reward invitations, the Me tab, my profile, the wallet and the surprise page. */
public class MineAndRewardTest extends AppHarness {

	/**
	 * The logged-in user's account; backend.setBalance is keyed by it, and the Me tab is expected
	 * to show it after the account prefix.
	 */
	private static final String PHONE = "13800000001";
	/** A 7 x 5 picture. */
	private static final byte[] PNG = Base64.getDecoder()
			.decode("iVBORw0KGgoAAAANSUhEUgAAAAcAAAAFCAIAAAAG+GGPAAAAEklEQVR4nGP4z8CAibAIUUUUAKEvIt57lX2fAAAAAElFTkSuQmCC");

	/**
	 * Set only by main(), so myInfo and any use of me.userId need main() to have run first.
	 */
	private UserBean me;

	/**
	 * Logs in before launching, so the main screen starts with that session; the returned bean is
	 * kept in me.
	 */
	private Activity main() {
		me = logIn(PHONE, "pw1", 1, "Tom");
		return launch(MainActivity.class);
	}

	/** Another user checked in at the venue, with an avatar and 100 in the wallet. */
	private int other(String phone, int sex, String name) {
		int id = signUp(phone, "pw", sex, name);
		// Posts the code, so the new user is set up like the logged-in one before any reward is
		// published for them.
		post(AppConfig.GETLOCATION, "myId", "" + id, "code", "v1");
		post(AppConfig.MODIFYIMAGE, "myId", "" + id, "image", "http://media-bucket.example/yyUploads/" + id + ".png");
		// The 100 is what the later money checks start from: Bob publishing 20 leaves 80, and Amy
		// publishing 30 leaves 70.
		backend.setBalance(phone, 100);
		return id;
	}

	private void publish(int userId, int sex, int personNum, int number) {
		// number is taken from the publisher's balance, and status 0 is required, so a refused
		// publish fails the test here rather than later.
		assertEquals(0, post(AppConfig.SENDALLINVITATION, "myId", "" + userId, "sex", "" + sex, "personNum", "" + personNum,
				"number", "" + number).getIntValue("status"));
	}

	/** Opens the Me tab and follows the row with this id. */
	private Activity mineRow(Activity main, int row) {
		click(main, R.id.bottombar_mine);
		click(main, row);
		// follow is called only after the row click, and the screen it returns is the one the row
		// opened.
		return follow(main);
	}

	private void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// waitFor is given a condition that is already true, so it is called only for its side
		// effects: work the click posted gets a chance to run before the next step.
		waitFor(() -> true);
	}

	private void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		// Searches the activity's own window only, so views inside a dialog are not found here;
		// choose searches dialogs instead.
		return text(a.getWindow().getDecorView(), id);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static View withText(View v, String text) {
		// Depth-first search that returns the first TextView with exactly this text, buttons
		// included since they are TextViews; null when nothing matches, which choose treats as not
		// ready yet.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = withText(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Clicks the item or button with this text in the dialog on top. */
	private void choose(String text) {
		// A one-slot array lets the lambda hand back the found view, since a lambda cannot assign
		// a local.
		View[] item = new View[1];
		// The latest dialog is looked up on every poll, so a dialog shown after an earlier one is
		// searched.
		waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& (item[0] = withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text)) != null);
		item[0].performClick();
		waitFor(() -> true);
	}

	private void toast(String text) {
		waitFor(() -> ShadowToast.showedToast(text));
	}

	/** Waits for the activity to start one for a result. */
	private IntentForResult request(Activity from) {
		IntentForResult[] r = new IntentForResult[1];
		// Each call takes the next queued start, and starts made without a result carry a negative
		// request code, so such entries are skipped past and only a real for-result start is
		// returned.
		waitFor(() -> (r[0] = shadowOf(from).getNextStartedActivityForResult()) != null && r[0].requestCode >= 0);
		return r[0];
	}

	/** The list of a pull-to-refresh view, its number of rows and a row drawn by its adapter (after the header). */
	private static ListView list(View root, int id) {
		// getRefreshableView unwraps the pull-to-refresh wrapper to the ListView inside it.
		return ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
	}

	private static int rows(ListView list) {
		// The adapter counts the header too, so a count of 3 means 2 data rows; no adapter yet
		// counts as 0.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - 1;
	}

	private static View row(ListView list, int position) {
		// position + 1 skips the header, and a null convertView makes the adapter build a new view
		// that is not the one attached to the list.
		return list.getAdapter().getView(position + 1, null, list);
	}

	private View tab(Activity all, String tag) {
		// A tag with no fragment gives null and this line throws.
		return ((FragmentActivity) all).getSupportFragmentManager().findFragmentByTag(tag).getView();
	}

	private JSONObject myInfo() {
		return post(AppConfig.GETMYINFO, "myId", "" + me.userId).getJSONObject("result");
	}

	private double money(int userId) {
		// Reads the backend's own figure, so a change shown only on screen cannot pass a money
		// check.
		return post(AppConfig.HOST + "getMyMoney.php", "myId", "" + userId).getJSONObject("result").getDoubleValue("kCoin");
	}

	private static byte[] get(String url) throws Exception {
		// Fetches the stored copy of an upload by its URL, for comparison with the bytes that were
		// picked.
		return new URL(url).openStream().readAllBytes();
	}

	@Test
	public void rewardsArePublishedAnsweredChosenAndCancelled() {
		Activity main = main();
		int bob = other("13800000002", 1, "Bob");
		int amy = other("13800000003", 0, "Amy");
		publish(bob, 2, 1, 20);
		publish(amy, 2, 1, 30);
		click(main, R.id.iv_hall_titlebar_img_menu);
		Activity all = follow(main);
		ListView others = list(tab(all, "myEnlistFragment"), R.id.pull_lv_allreward_invitation);
		waitFor(() -> rows(others) == 2);
		// Amy published last and is expected at the top, with Bob at position 1.
		assertEquals("Amy", text(row(others, 0), R.id.tv_name_myenlist));
		// Applying to Bob's row should switch that row to its ongoing button.
		row(others, 1).findViewById(R.id.btn_enlist_myenlist).performClick();
		toast("应征成功");
		waitFor(() -> row(others, 1).findViewById(R.id.btn_enlist_myenlist_ongoing).getVisibility() == View.VISIBLE);
		// Ignoring Amy's row removes it and leaves Bob alone at position 0.
		row(others, 0).findViewById(R.id.btn_ignore_myenlist).performClick();
		toast("忽略成功");
		waitFor(() -> rows(others) == 1 && "Bob".equals(text(row(others, 0), R.id.tv_name_myenlist)));

		// Publishing from the screen needs an avatar and enough balance, as rewardRefusals shows;
		// 100 less the 40 offered leaves 60.
		backend.setBalance(PHONE, 100);
		post(AppConfig.MODIFYIMAGE, "myId", "" + me.userId, "image", "http://media-bucket.example/yyUploads/me.png");
		click(all, R.id.titlebar_img_menu);
		Activity publish = follow(all);
		click(publish, R.id.ll_target_publish_invitation);
		choose("全场女性");
		type(publish, R.id.et_personnum_publish_invitation, "1");
		type(publish, R.id.et_flowernum_publish_invitation, "40");
		click(publish, R.id.btn_commit_publish_invitation);
		choose("确认");
		// Confirming in the dialog finishes the publish screen.
		assertTrue(publish.isFinishing());
		assertEquals(60, money(me.userId), 0);

		// My only order so far, so entry 0 holds its id.
		int order = post(AppConfig.GETMYALLINVITATION, "myId", "" + me.userId).getJSONArray("result").getJSONObject(0).getIntValue("orderId");
		post(AppConfig.JOINALLINVITATION, "myId", "" + amy, "orderId", "" + order);
		click(all, R.id.rb_myinvitation_allreward);
		View mine = tab(all, "myInvitationFragment");
		// Clicking the empty layout makes the tab load again, so Amy's application is picked up.
		mine.findViewById(R.id.empty_layout).performClick();
		ListView mineList = list(mine, R.id.pull_lv_allreward_invitation);
		waitFor(() -> rows(mineList) == 1);
		assertEquals("已有1人应征", text(row(mineList, 0), R.id.tv_hasnumber_myinvitation));
		row(mineList, 0).findViewById(R.id.btn_details_myinvitation).performClick();
		// The details screen is started for a result, so it is launched by hand from the captured
		// intent and its result is fed back at the end.
		IntentForResult details = request(all);
		Activity info = launch(details.intent);
		ListView persons = list(info.getWindow().getDecorView(), R.id.pull_lv_myinvitationinfo);
		waitFor(() -> rows(persons) == 1);
		assertEquals("Amy", text(row(persons, 0), R.id.tv_item_myinvitationinfo_name));
		TextView choose = (TextView) row(persons, 0).findViewById(R.id.btn_item_myinvitationinfo_choose);
		choose.performClick();
		toast("选择成功");
		assertEquals("已选择", choose.getText().toString());
		// Amy had 100, spent 30 on her own reward and gains the 40 offered: 70 + 40 = 110.
		assertEquals(110, money(amy), 0);

		click(info, R.id.titlebar_img_menu);
		choose("确认");
		toast("撤销成功");
		assertTrue(info.isFinishing());
		// Hands the finished screen's result code back to the list screen, which makes the list
		// reload and show the empty text.
		shadowOf(all).receiveResult(details.intent, shadowOf(info).getResultCode(), null);
		waitFor(() -> "暂无数据".equals(text(mine, R.id.tv_error_layout)));
		// Status 2 is what these list endpoints give when nothing is listed, as also checked after
		// refused publishing and after clearing records.
		assertEquals(2, post(AppConfig.GETMYALLINVITATION, "myId", "" + me.userId).getIntValue("status"));
	}

	@Test
	public void rewardRefusals() throws Exception {
		Activity main = main();
		int bob = other("13800000002", 1, "Bob");
		int amy = other("13800000003", 0, "Amy");
		publish(bob, 2, 1, 20);
		click(main, R.id.iv_hall_titlebar_img_menu);
		// turned: the screen is made anew from its saved state
		Activity all = Robolectric.buildActivity(AllRewardActivity.class, next(main)).setup().recreate().get();
		// Exactly two children are expected after recreate; fragments added a second time from the
		// saved state would raise the count.
		assertEquals(2, ((ViewGroup) all.findViewById(R.id.fl_allreward)).getChildCount());
		ListView others = list(tab(all, "myEnlistFragment"), R.id.pull_lv_allreward_invitation);
		waitFor(() -> rows(others) == 1);
		View apply = row(others, 0).findViewById(R.id.btn_enlist_myenlist);
		// Two taps on the same button: each shows its own toast, one for the accepted application
		// and one for the refused one.
		apply.performClick();
		apply.performClick();
		toast("应征成功");
		toast("应征失败");
		// While the empty-answer server runs, the reload gets data it cannot use; stopping it and
		// setting the proxy port back sends later requests to the backend again.
		HttpServer blank = emptyAnswers();
		tab(all, "myEnlistFragment").findViewById(R.id.empty_layout).performClick();
		toast("服务器数据异常");
		blank.stop(0);
		System.setProperty("http.proxyPort", "" + backend.getPort());

		click(all, R.id.titlebar_img_menu);
		Activity publish = follow(all);
		type(publish, R.id.et_personnum_publish_invitation, "1");
		type(publish, R.id.et_flowernum_publish_invitation, "40");
		// My account has no avatar yet, so the first try is refused and the profile screen is
		// started.
		click(publish, R.id.btn_commit_publish_invitation);
		toast("亲,请先上传图像,完善个人信息吧");
		assertEquals(MineDetialActivity.class.getName(), next(publish).getComponent().getClassName());
		post(AppConfig.MODIFYIMAGE, "myId", "" + me.userId, "image", "http://media-bucket.example/yyUploads/me.png");
		// With an avatar but not enough balance, the second try is refused too.
		click(publish, R.id.btn_commit_publish_invitation);
		toast("亲,您的余额不够用哦,请及时充值");
		// Neither refusal left an order behind.
		assertEquals(2, post(AppConfig.GETMYALLINVITATION, "myId", "" + me.userId).getIntValue("status"));

		// A balance of 40 pays exactly for a reward of 40 with one place.
		backend.setBalance(PHONE, 40);
		publish(me.userId, 2, 1, 40);
		int order = post(AppConfig.GETMYALLINVITATION, "myId", "" + me.userId).getJSONArray("result").getJSONObject(0).getIntValue("orderId");
		post(AppConfig.JOINALLINVITATION, "myId", "" + amy, "orderId", "" + order);
		// Two applicants compete for the single place.
		post(AppConfig.JOINALLINVITATION, "myId", "" + bob, "orderId", "" + order);
		click(all, R.id.rb_myinvitation_allreward);
		View mine = tab(all, "myInvitationFragment");
		mine.findViewById(R.id.empty_layout).performClick();
		ListView mineList = list(mine, R.id.pull_lv_allreward_invitation);
		waitFor(() -> rows(mineList) == 1);
		row(mineList, 0).findViewById(R.id.btn_details_myinvitation).performClick();
		Activity info = launch(request(all).intent);
		ListView persons = list(info.getWindow().getDecorView(), R.id.pull_lv_myinvitationinfo);
		waitFor(() -> rows(persons) == 2);
		// Bob's row is built before anyone is chosen, so it can be handed back later as a recycled
		// view.
		View bobRow = row(persons, 1);
		row(persons, 0).findViewById(R.id.btn_item_myinvitationinfo_choose).performClick();
		toast("选择成功");
		// Adapter position 1 is Amy (after the header); building her row on Bob's old view checks
		// that a recycled view shows the chosen state and keeps nothing of Bob's.
		View amyAgain = persons.getAdapter().getView(1, bobRow, persons);
		assertEquals("已选择", text(amyAgain, R.id.btn_item_myinvitationinfo_choose));
		// performClick returns false when no listener is set, so a chosen row no longer takes
		// clicks.
		assertFalse(amyAgain.findViewById(R.id.btn_item_myinvitationinfo_choose).performClick());
		row(persons, 1).findViewById(R.id.btn_item_myinvitationinfo_choose).performClick();
		// Choosing Bob is refused once the one place is taken; Bob keeps 100 - 20 = 80.
		toast("人数已满");
		assertEquals(80, money(bob), 0);
	}

	@Test
	public void meTabShowsMeAndScanAgainLeavesTheVenue() {
		Activity main = main();
		click(main, R.id.bottombar_mine);
		assertEquals("Tom", text(main, R.id.nickName));
		assertEquals("账号:" + PHONE, text(main, R.id.accountName));
		// Scanning again asks for confirmation, then opens the login screen, and the backend shows
		// ws_flag cleared to 0.
		click(main, R.id.tosaoma);
		choose("确认");
		assertEquals("com.raldaro.nlws.ui.LoginActivity2", next(main).getComponent().getClassName());
		assertEquals(0, myInfo().getIntValue("ws_flag"));
	}

	/** Types the value, leaves the app and comes back before saving. */
	private void edit(Activity detail, int row, String value) {
		click(detail, row);
		IntentForResult req = request(detail);
		// Built by hand instead of launched, so the test can drive its lifecycle.
		ActivityController<EditTextActivity> screen = Robolectric.buildActivity(EditTextActivity.class, req.intent).setup();
		Activity edit = screen.get();
		type(edit, R.id.edittext, value);
		screen.pause().stop().restart().resume();
		click(edit, R.id.titlebar_img_menu);
		assertTrue(edit.isFinishing());
		// The activities are not linked, so the edit screen's result code and intent are passed
		// back to the profile screen by hand.
		shadowOf(detail).receiveResult(req.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
	}

	@Test
	public void profileFieldsAreSavedAndShown() {
		Activity detail = mineRow(main(), R.id.userLayout);
		edit(detail, R.id.rusername, "Jerry");
		waitFor(() -> "Jerry".equals(text(detail, R.id.username)));
		edit(detail, R.id.rusersign, "Hello all");
		waitFor(() -> "Hello all".equals(text(detail, R.id.usersign)));
		click(detail, R.id.rusersex);
		choose("女");
		waitFor(() -> "女".equals(text(detail, R.id.usersex)));
		click(detail, R.id.rusersexual);
		choose("同性");
		waitFor(() -> "同性".equals(text(detail, R.id.sexual_preference)));
		click(detail, R.id.ruserbirthday);
		Dialog calendar = ShadowDialog.getLatestDialog();
		((DatePicker) calendar.findViewById(R.id.datePicker)).updateDate(1995, 4, 20);
		calendar.findViewById(R.id.item_popupwindows_save).performClick();
		waitFor(() -> "1995-05-20".equals(text(detail, R.id.birthday)));
		JSONObject info = myInfo();
		assertEquals("Jerry", info.getString("nickName"));
		assertEquals("Hello all", info.getString("sign"));
		// The chosen sex and orientation are stored as codes 0 and 2.
		assertEquals(0, info.getIntValue("sex"));
		assertEquals(2, info.getIntValue("sexualOrientation"));
		assertEquals("1995-05-20", info.getString("birthday"));
	}

	/** Answers the gallery pick and then the crop, whose output file holds these bytes. */
	private void pick(Activity detail, byte[] bytes) throws Exception {
		choose("相册");
		IntentForResult album = request(detail);
		// The gallery gets a content URI as its answer; the crop request that follows names an
		// output file, and the bytes are written there before the crop result arrives, so the app
		// reads them as the cropped picture.
		assertEquals(Intent.ACTION_PICK, album.intent.getAction());
		shadowOf(detail).receiveResult(album.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		IntentForResult crop = request(detail);
		Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.write(new File(out.getPath()).toPath(), bytes);
		shadowOf(detail).receiveResult(crop.intent, Activity.RESULT_OK, null);
	}

	@Test
	public void avatarAndWallPhotoAreUploadedShownAndDeleted() throws Exception {
		Activity main = main();
		Activity detail = mineRow(main, R.id.userLayout);
		click(detail, R.id.userimage);
		pick(detail, PNG);
		// The upload runs in the background, so the test waits until the backend holds an image
		// URL before fetching it.
		waitFor(() -> !myInfo().getString("image").isEmpty());
		assertArrayEquals(PNG, get(myInfo().getString("image")));
		ImageView avatar = (ImageView) main.findViewById(R.id.userimage);
		// A bitmap 7 wide shows that the main screen's avatar now holds the uploaded picture.
		waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 7);

		click(detail, R.id.addimage);
		// Any bytes do for the wall photo, since only the stored copy is compared with them.
		byte[] wall = "wall photo".getBytes(StandardCharsets.UTF_8);
		pick(detail, wall);
		waitFor(() -> "1/8".equals(text(detail, R.id.photo_wall)));
		assertArrayEquals(wall, get(myInfo().getJSONArray("photos").getJSONObject(0).getString("image")));
		((ViewGroup) detail.findViewById(R.id.llayout_photo_wall)).getChildAt(0).performClick();
		Activity photo = follow(detail);
		click(photo, R.id.photo_bt_del);
		toast("删除成功");
		assertTrue(photo.isFinishing());
		assertTrue(myInfo().getJSONArray("photos").isEmpty());
	}

	@Test
	public void walletShowsBalanceWithdrawsAndClearsRecords() {
		Activity main = main();
		backend.setBalance(PHONE, 5000);
		// The stored pwd is what the withdraw screen checks the typed password against, as the
		// wrong-password case in the next test shows.
		PreferenceHelper.write(app, "yuyuan", "pwd", "pw1");
		Activity wallet = mineRow(main, R.id.mymoney);
		// The balance is shown with one decimal and a unit.
		waitFor(() -> "5000.0 元".equals(text(wallet, R.id.balance)));
		assertEquals("0 秋波", text(wallet, R.id.leer));
		click(wallet, R.id.store);
		Activity withdraw = follow(wallet);
		type(withdraw, R.id.et_ali, "tom@example.com");
		type(withdraw, R.id.et_aliname, "Tom");
		type(withdraw, R.id.et_money, "3000");
		type(withdraw, R.id.et_pwd, "pw1");
		click(withdraw, R.id.btn_ok);
		Activity result = follow(withdraw);
		assertEquals("提现申请已经提交", text(result, R.id.type_text));
		assertTrue(text(result, R.id.tv_time).matches("\\d{4}-\\d+-\\d+ \\d+:\\d+:\\d+"));
		click(result, R.id.btn_ok);
		// 5000 less the 3000 withdrawn is 2000.
		waitFor(() -> "2000.0 元".equals(text(wallet, R.id.balance)));

		click(wallet, R.id.income_detail);
		Activity records = follow(wallet);
		ListView list = list(records.getWindow().getDecorView(), R.id.plv_messagenotice);
		waitFor(() -> rows(list) == 1);
		// The one record names where the money went, with the account that was typed.
		assertEquals("提现到支付宝 tom@example.com", text(row(list, 0), R.id.tv_item_messagenotice_content));
		click(records, R.id.titlebar_img_menu);
		choose("确认");
		toast("清空成功");
		assertEquals("暂无数据", text(records, R.id.tv_error_layout));
		// Clearing also empties the backend's list, which then answers with status 2.
		assertEquals(2, post(AppConfig.GETUSERINCOME, "myId", "" + me.userId).getIntValue("status"));
	}

	@Test
	public void rechargeIsNotPaidByAlipayNorWeChat() {
		Activity main = main();
		backend.setBalance(PHONE, 100);
		Activity wallet = mineRow(main, R.id.mymoney);
		click(wallet, R.id.recharge);
		Activity conversion = follow(wallet);
		click(conversion, R.id.btn_ok);
		toast("请输入你想充值的金额");
		// A lone dot is not an amount, so nothing is started.
		type(conversion, R.id.edittext, ".");
		click(conversion, R.id.btn_ok);
		assertNull(shadowOf(conversion).getNextStartedActivity());
		type(conversion, R.id.edittext, "50");
		click(conversion, R.id.btn_ok);
		Activity recharge = follow(conversion);
		// The 50 typed shows as 50.0 on the recharge screen and as 50.00 on both result screens.
		assertEquals("50.0元", text(recharge, R.id.bance));
		click(recharge, R.id.alipay);
		Activity alipay = follow(recharge);
		assertEquals("取消支付", text(alipay, R.id.type_text));
		assertEquals("50.00", text(alipay, R.id.bance));
		click(alipay, R.id.btn_ok);
		assertTrue(alipay.isFinishing());
		click(recharge, R.id.wxpay);
		Activity wechat = follow(recharge);
		assertEquals("支付取消", text(wechat, R.id.type_text));
		assertEquals("50.00", text(wechat, R.id.bance));
		click(wechat, R.id.btn_ok);
		assertTrue(wechat.isFinishing());
		// Neither payment went through, so the balance is still 100.
		assertEquals(100, money(me.userId), 0);
	}

	@Test
	public void withdrawalsUnderTheMinimumOrOverTheBalanceAreRefusedAndLeaveNoRecord() throws Exception {
		Activity main = main();
		backend.setBalance(PHONE, 3500);
		PreferenceHelper.write(app, "yuyuan", "pwd", "pw1");
		Activity wallet = mineRow(main, R.id.mymoney);
		click(wallet, R.id.store);
		Activity withdraw = follow(wallet);
		type(withdraw, R.id.et_ali, "tom@example.com");
		type(withdraw, R.id.et_aliname, "Tom");
		type(withdraw, R.id.et_money, "2999");
		type(withdraw, R.id.et_pwd, "pw1");
		click(withdraw, R.id.btn_ok);
		// 2999 is one under the 3000 minimum.
		toast("提现金额不足3000元");
		type(withdraw, R.id.et_money, ".");
		click(withdraw, R.id.btn_ok);
		toast("请输入提现金额");
		type(withdraw, R.id.et_money, "3000");
		type(withdraw, R.id.et_pwd, "pw2");
		click(withdraw, R.id.btn_ok);
		// A wrong password is refused on the spot, with no result screen.
		toast("登录密码错误");
		assertNull(shadowOf(withdraw).getNextStartedActivity());
		type(withdraw, R.id.et_pwd, "pw1");
		// A port that was bound and then closed has nothing listening, so the withdraw request
		// fails to connect.
		try (ServerSocket s = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", "" + s.getLocalPort());
		}
		click(withdraw, R.id.btn_ok);
		toast("提现失败");
		// The progress dialog is dismissed on failure too.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		System.setProperty("http.proxyPort", "" + backend.getPort());
		// the 3 selected and a 4 typed over it
		Editable amount = ((EditText) withdraw.findViewById(R.id.et_money)).getText();
		amount.replace(0, 1, "4");
		assertEquals("4000", amount.toString());
		click(withdraw, R.id.btn_ok);
		Activity result = follow(withdraw);
		// 4000 is over the 3500 balance, so the request is refused and the balance is left as it
		// was.
		assertEquals("余额不足", text(result, R.id.type_text));
		assertEquals(3500, money(me.userId), 0);
		click(wallet, R.id.income_detail);
		Activity records = follow(wallet);
		// The refused withdrawal left no record.
		waitFor(() -> "暂无数据".equals(text(records, R.id.tv_error_layout)));

		HttpServer blank = emptyAnswers();
		click(records, R.id.empty_layout);
		toast("服务器数据异常");
		// With empty answers the list falls back to the network error text, and clearing fails as
		// well.
		assertEquals("网络出错了，点击屏幕重新加载", text(records, R.id.tv_error_layout));
		click(records, R.id.titlebar_img_menu);
		choose("确认");
		toast("清空失败");
		blank.stop(0);
	}

	@Test
	public void surpriseSharesMyInvitationCode() {
		Activity surprise = mineRow(main(), R.id.surprise);
		// The invitation code is the user id.
		assertEquals("" + me.userId, text(surprise, R.id.invitation_code));
		click(surprise, R.id.to_message);
		// Sharing goes through a chooser that wraps an ACTION_SEND whose text ends with a colon
		// and the id.
		Intent chooser = shadowOf(surprise).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(":" + me.userId));
	}
}
