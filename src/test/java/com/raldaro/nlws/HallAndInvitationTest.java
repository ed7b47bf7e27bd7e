/*
 * Drives the hall screen, a user's detail pages and the invitation screens end to end against the
 * backend. Each test first seeds users, venue check-ins, balances and invitations with direct form
 * posts, then logs the device in and works MainActivity and the activities it starts by clicks.
 * Results are checked through view texts, toasts, dialogs and balances read back from the backend.
 * Because the app's HTTP answers arrive on background threads, nearly every check goes through
 * waitFor or toast, which poll until the expected state appears or fail after ten seconds. The
 * tests that play both sides of an invitation switch the logged-in account with as before opening
 * the other side's screens.
 */
package com.raldaro.nlws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.raldaro.nlws.ui.MainActivity;
import com.sun.net.httpserver.HttpServer;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The hall, another user's profile, the invitations tab and an invitation's details. */
public class HallAndInvitationTest extends AppHarness {

	/**
	 * Phone numbers double as user names at sign-up, and every account shares the one password.
	 */
	private static final String PWD = "secret1", ME = "13800000001", ANN = "13800000002", BOB = "13800000003", CAT = "13800000004";

	/** Another user, checked in at the venue "v1". */
	private int user(String phone, int sex, String name) {
		// The venue is added before the check-in post below, since that post names the venue by
		// its code.
		backend.addVenue("v1", "Bar", "Street 1");
		int id = signUp(phone, PWD, sex, name);
		post(AppConfig.GETLOCATION, "myId", "" + id, "code", "v1");
		return id;
	}

	private int me() {
		// Registers ME as male with the nickname "Me", checks in, logs the device in and returns
		// the backend's id for that account.
		return logIn(ME, PWD, 1, "Me").userId;
	}

	/** Logs this device in as that user, as the other side of an invitation. */
	private void as(String phone) {
		// The -1 start value marks that no message has arrived yet. Unlike logIn, this waits for
		// what to be exactly 0, so any other login result runs into waitFor's ten-second timeout.
		int[] what = { -1 };
		app.doLogin(phone, PWD, new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				what[0] = msg.what;
			}
		});
		waitFor(() -> what[0] == 0);
	}

	private void invite(int from, int to, int number) {
		// Fails the test at once unless the backend answers status 0, so later steps never run on
		// an invitation that was not created.
		assertEquals(0, post(AppConfig.INVITE, "myId", "" + from, "userId", "" + to, "number", "" + number).getIntValue("status"));
	}

	private double money(int id) {
		// The balance endpoint is built from HOST by hand, and kCoin is read as a double so the
		// callers can compare it with a tolerance.
		return post(AppConfig.HOST + "getMyMoney.php", "myId", "" + id).getJSONObject("result").getDoubleValue("kCoin");
	}

	private void settle() {
		// Runs the main-looper tasks due within 100 ms of virtual time, so list rows are laid out
		// before getChildAt reads them.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private void toast(String expected) {
		// Polls until the latest toast has exactly this text.
		waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
		// The reset keeps a later call from matching a toast left over from an earlier step with
		// the same text.
		ShadowToast.reset();
	}

	/** Clicks a button of the latest dialog (the app's AlertDialog: btn_pos / btn_neg). */
	private void dialogClick(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	private void tap(AdapterView<?> list, int position) {
		settle();
		// The position is passed as the item id as well.
		list.performItemClick(list.getChildAt(position), position, position);
	}

	/** The invitations tab's list ("receive" or "send"), after switching to the tab. */
	private ListView invitations(Activity main, String tag) {
		// The invitations fragment is found by its tag only after the bottom-bar click. Only the
		// "send" list needs its radio button clicked.
		main.findViewById(R.id.bottombar_message).performClick();
		Fragment tab = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("invitation");
		if (tag.equals("send")) {
			tab.getView().findViewById(R.id.rb_send_invitation).performClick();
		}
		View root = tab.getChildFragmentManager().findFragmentByTag(tag).getView();
		ListView list = ((PullToRefreshListView) root.findViewById(R.id.pull_lv_invitation)).getRefreshableView();
		// Waits for more than one adapter item because the tests read invitation rows from child
		// index 1 upward, never from index 0.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		settle();
		return list;
	}

	@Test
	public void hallShowsTheVenueFiltersRefreshesAndPages() {
		backend.setNotices("Happy hour", "Live band");
		int ann = user(ANN, 0, "Ann");
		int bob = user(BOB, 1, "Bob");
		// Bob's wink gives Ann the only popularity in the hall, so she fills the top slot and her
		// label ends in ":1".
		post(AppConfig.PRESENTQIUBO, "myId", "" + bob, "userId", "" + ann);
		me();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		Activity main = controller.get();
		waitFor(() -> text(main, R.id.tv_halluser1_name).equals("Ann"));
		assertEquals("\u4eba\u6c14:1", text(main, R.id.tv_halluser1_popularity));
		assertEquals(View.VISIBLE, main.findViewById(R.id.iv_halluser_popwoman).getVisibility());
		AdapterView<?> grid = main.findViewById(R.id.gv1_hallfragment);
		assertEquals(2, grid.getAdapter().getCount());
		settle();
		assertEquals("Bob", text(grid.getChildAt(0), R.id.tv_halluser_name));
		TextView notice = main.findViewById(R.id.tv_hallnotify);
		waitFor(() -> notice.getVisibility() == View.VISIBLE);
		// The two notices are joined with four spaces in a single text view.
		assertEquals("Happy hour    Live band", notice.getText().toString());

		main.findViewById(R.id.iv_hall_titlebar_text_title).performClick();
		// The filter list lives in the popup window opened by the title click.
		ListView filter = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.top_window);
		// Filter entry 0 leaves Bob in the top slot, sets the title shown below and cuts the grid
		// to one item.
		tap(filter, 0);
		waitFor(() -> text(main, R.id.tv_halluser1_name).equals("Bob"));
		assertEquals("\u5927\u5385(\u7537\u6027)", text(main, R.id.iv_hall_titlebar_text_title));
		assertEquals(1, grid.getAdapter().getCount());

		// Ann's wink makes Dan the most popular, but only the pull-to-refresh below brings him
		// into the top slot.
		int dan = user("13800000005", 1, "Dan");
		post(AppConfig.PRESENTQIUBO, "myId", "" + ann, "userId", "" + dan);
		PullToRefreshScrollView pull = main.findViewById(R.id.psv_hall);
		pull.setRefreshing();
		toast("\u5237\u65b0\u5b8c\u6bd5");
		assertEquals("Dan", text(main, R.id.tv_halluser1_name));

		settle();
		ScrollView scroll = pull.getRefreshableView();
		// Scrolling far past the end asks for a further page. With nothing more, the toast appears
		// and the empty layout is shown.
		scroll.scrollTo(0, 100000);
		toast("\u5f53\u524d\u672a\u53d1\u73b0\u7528\u6237");
		View empty = main.findViewById(R.id.empty_layout);
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals("暂无数据", text(empty, R.id.tv_error_layout));

		// A fresh refresh hides the empty layout again. The two scrolls after it ask for another
		// page from the top.
		pull.setRefreshing();
		toast("\u5237\u65b0\u5b8c\u6bd5");
		assertEquals(View.GONE, empty.getVisibility());
		scroll.scrollTo(0, 0);
		scroll.scrollTo(0, 100000);
		toast("\u5f53\u524d\u672a\u53d1\u73b0\u7528\u6237");
		main.findViewById(R.id.iv_hall_titlebar_text_title).performClick();
		// Filter entry 2 brings the grid back to three items and hides the empty layout.
		tap(filter, 2);
		waitFor(() -> empty.getVisibility() == View.GONE);
		assertEquals(3, grid.getAdapter().getCount());

		pull.setRefreshing();
		// A refresh is still running when the activity is destroyed. The test then requires the
		// pull view's header, child 0, to end up hidden.
		controller.pause().stop().destroy();
		View header = pull.getChildAt(0);
		waitFor(() -> header.getVisibility() == View.GONE);
	}

	@Test
	public void profileFromAHallCellWinksInvitesHidesAndReports() {
		int ann = user(ANN, 0, "Ann");
		// The signature and the two images seeded here are what the detail page shows: the
		// declaration text and a two-page pager.
		post(AppConfig.MODIFYUSERINFO, "myId", "" + ann, "sign", "Hello there", "birthday", "1995-05-05");
		post(AppConfig.ADDIMAGE, "myId", "" + ann, "image", AppConfig.OSS_IMG_BACKUP + "a.png");
		post(AppConfig.ADDIMAGE, "myId", "" + ann, "image", AppConfig.OSS_IMG_BACKUP + "b.png");
		int me = me();
		post(AppConfig.PRESENTQIUBO, "myId", "" + ann, "userId", "" + me);
		// Ann is hidden from me in these settings, so the checkbox on the "more" page must start
		// checked.
		post(AppConfig.HALLUSERDETAILSSETUSER, "myId", "" + me, "userId", "" + ann, "heNotSeeMe", "1", "meNotSeeHe", "0");
		// The starting balance is 50, so the 20 invitation below leaves 30.
		backend.setBalance(ME, 50);
		Activity main = launch(MainActivity.class);
		AdapterView<?> grid = main.findViewById(R.id.gv1_hallfragment);
		waitFor(() -> grid.getAdapter() != null);
		tap(grid, 0);
		Activity details = follow(main);
		waitFor(() -> text(details, R.id.tv_userdetails_nickname).equals("Ann"));
		assertEquals("Hello there", text(details, R.id.tv_userdetails_makefriend_xuanyan));
		assertEquals(2, ((ViewPager) details.findViewById(R.id.vp_hall_userdetails)).getAdapter().getCount());

		details.findViewById(R.id.btn_userdetails_qiubo).performClick();
		toast("送秋波成功");
		// The details query from the backend confirms the wink from the detail page raised Ann's
		// charm to 1.
		JSONObject seen = post(AppConfig.HALLUSERDETAILS, "myId", "" + me, "userId", "" + ann).getJSONObject("result");
		assertEquals(1, seen.getIntValue("charm"));

		details.findViewById(R.id.btn_userdetails_invite).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.drop_edit)).setText("20");
		dialog.findViewById(R.id.btn_invite_commit).performClick();
		toast("邀请成功,请等待TA的回应");
		assertEquals(30, money(me), 0.001);

		details.findViewById(R.id.titlebar_img_menu).performClick();
		Activity more = follow(details);
		CompoundButton heNotSeeMe = more.findViewById(R.id.cb_userdetails_more_heNotSeeMe);
		waitFor(heNotSeeMe::isChecked);
		// The same report is sent twice. The first gets the success toast; the second, on the same
		// day, gets a refusal toast.
		for (String expected : new String[] { "举报成功", "今天已举报过该用户!" }) {
			more.findViewById(R.id.ll_userdetailsmore_report).performClick();
			Activity report = follow(more);
			report.findViewById(R.id.rb_report_cheat).performClick();
			report.findViewById(R.id.tv_report_commit).performClick();
			toast(expected);
		}
		// The setting is only confirmed after the page is left by its back button: the poll waits
		// until the backend stores meNotSeeHe as 1.
		more.findViewById(R.id.cb_userdetails_more_meNotSeeHe).performClick();
		more.findViewById(R.id.titlebar_img_back).performClick();
		assertTrue(more.isFinishing());
		waitFor(() -> post(AppConfig.HALLUSERDETAILSGETMYTOUSERSET, "myId", "" + me, "userId", "" + ann)
				.getJSONObject("result").getIntValue("meNotSeeHe") == 1);
		details.findViewById(R.id.titlebar_img_menu).performClick();
		Activity again = follow(details);
		CompoundButton shown = again.findViewById(R.id.cb_userdetails_more_heNotSeeMe);
		waitFor(shown::isChecked);
		// Unchecking and leaving with the system back key must also save, which the poll below
		// confirms as heNotSeeMe 0.
		shown.performClick();
		again.onBackPressed();
		assertTrue(again.isFinishing());
		waitFor(() -> post(AppConfig.HALLUSERDETAILSGETMYTOUSERSET, "myId", "" + me, "userId", "" + ann)
				.getJSONObject("result").getIntValue("heNotSeeMe") == 0);
	}

	@Test
	public void invitingIsRefusedWithoutAnAmountOverTheBalanceAndWhileDating() {
		int ann = user(ANN, 0, "Ann");
		int bob = user(BOB, 1, "Bob");
		int me = me();
		// A balance of 10 makes the 20 attempt fail, while the later attempt of 5 fits the balance
		// and is refused for another reason.
		backend.setBalance(ME, 10);
		Activity main = launch(MainActivity.class);
		waitFor(() -> text(main, R.id.tv_halluser1_name).equals("Ann"));
		main.findViewById(R.id.iv_halluser1).performClick();
		Activity details = follow(main);
		waitFor(() -> text(details, R.id.tv_userdetails_nickname).equals("Ann"));
		details.findViewById(R.id.btn_userdetails_invite).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText amount = dialog.findViewById(R.id.drop_edit);
		View send = dialog.findViewById(R.id.btn_invite_commit);
		// Sending with the amount field empty gives its own toast before any balance check.
		send.performClick();
		toast("请输入红包金额");
		amount.setText("20");
		send.performClick();
		toast("亲,您的余额不够用哦,请及时充值");

		backend.setBalance(BOB, 5);
		// Bob's invitation to Ann, accepted with flag 0, puts Ann in a date, which is why the
		// affordable invitation below is refused.
		invite(bob, ann, 5);
		int order = post(AppConfig.USERACCEPTINVITATION, "myId", "" + ann).getJSONArray("result").getJSONObject(0).getIntValue("orderId");
		post(AppConfig.ISACCEPTINVITATION, "orderId", "" + order, "flag", "0");
		amount.setText("5");
		send.performClick();
		toast("TA或者您正在约会中");
		// The refused invitation must leave the balance at 10, and the sent-invitations query for
		// me must answer status 2.
		assertEquals(10, money(me), 0.001);
		assertEquals(2, post(AppConfig.USERSENDINVITATION, "myId", "" + me).getIntValue("status"));
	}

	@Test
	public void invitationsTabCountsUnreadAndRemovesAnEndedInvitation() {
		int ann = user(ANN, 0, "Ann");
		int cat = user(CAT, 0, "Cat");
		int bob = user(BOB, 1, "Bob");
		int me = me();
		backend.setBalance(ANN, 50);
		backend.setBalance(CAT, 50);
		backend.setBalance(ME, 50);
		// Two received invitations and one sent set up both lists. Cat's is created after Ann's.
		invite(ann, me, 10);
		invite(cat, me, 12);
		invite(me, bob, 8);
		// Entry 0 is taken as Cat's order, matching the list below, where Cat's row comes before
		// Ann's.
		int catOrder = post(AppConfig.USERACCEPTINVITATION, "myId", "" + me).getJSONArray("result").getJSONObject(0).getIntValue("orderId");
		post(AppConfig.ISACCEPTINVITATION, "orderId", "" + catOrder, "flag", "4");
		Activity main = launch(MainActivity.class);
		ListView received = invitations(main, "receive");
		// The count in the receive tab's label and the unread badge both show 2 for the two
		// received invitations.
		assertEquals("收到邀请(2)", text(main, R.id.rb_receive_invitation));
		assertEquals("发出邀请", text(main, R.id.rb_send_invitation));
		assertEquals(View.VISIBLE, main.findViewById(R.id.tv_unread_message).getVisibility());
		assertEquals("2", text(main, R.id.tv_unread_message));
		View catRow = received.getChildAt(1), annRow = received.getChildAt(2);
		assertEquals("Cat", text(catRow, R.id.tv_item_invitation_name));
		assertEquals("已拒绝TA的邀请", text(catRow, R.id.tv_item_invitation_fyzt));
		assertEquals("Ann", text(annRow, R.id.tv_item_invitation_name));
		assertEquals("等待您确认", text(annRow, R.id.tv_item_invitation_fyzt));
		assertEquals("1", text(annRow, R.id.tv_item_invitation_unread));

		// Long-pressing Ann's row opens no dialog, while Cat's row, set to flag 4, offers
		// deletion.
		annRow.performLongClick();
		assertNull(ShadowDialog.getLatestDialog());
		catRow.performLongClick();
		dialogClick(R.id.btn_pos);
		// After Cat's invitation is deleted, the count of 2 is the leading item plus Ann's row,
		// now at child 1.
		waitFor(() -> received.getAdapter().getCount() == 2);
		settle();
		assertEquals("Ann", text(received.getChildAt(1), R.id.tv_item_invitation_name));

		ListView sent = invitations(main, "send");
		assertEquals("Bob", text(sent.getChildAt(1), R.id.tv_item_invitation_name));
		assertEquals("等待TA确认", text(sent.getChildAt(1), R.id.tv_item_invitation_fyzt));
	}

	@Test
	public void acceptedAndMetInvitationPaysTheReceiver() {
		int ann = user(ANN, 0, "Ann");
		int me = me();
		backend.setBalance(ANN, 50);
		invite(ann, me, 20);
		Activity main = launch(MainActivity.class);
		tap(invitations(main, "receive"), 1);
		Activity received = follow(main);
		waitFor(() -> text(received, R.id.tv_item_invitation_name).equals("Ann的红包"));
		assertEquals("20.00元", text(received, R.id.tv_item_invitation_number));
		ListView history = received.findViewById(R.id.lv_receiveorderdetails);
		assertEquals(1, history.getAdapter().getCount());
		// Opening the invitation's details clears the unread badge on the main screen.
		waitFor(() -> main.findViewById(R.id.tv_unread_message).getVisibility() == View.GONE);

		received.findViewById(R.id.btn_receiveorderdetails_jsxh).performClick();
		dialogClick(R.id.btn_pos);
		toast("接受邀请成功");
		// Accepting adds a second history entry and swaps the accept button for its disabled twin.
		waitFor(() -> history.getAdapter().getCount() == 2);
		assertEquals(View.GONE, received.findViewById(R.id.btn_receiveorderdetails_jsxh).getVisibility());
		assertEquals(View.VISIBLE, received.findViewById(R.id.btn_receiveorderdetails_jsxh_unable).getVisibility());

		// The device now logs in as Ann to confirm the meeting from the sender's side.
		as(ANN);
		Activity annMain = launch(MainActivity.class);
		tap(invitations(annMain, "send"), 1);
		Activity sent = follow(annMain);
		View met = sent.findViewById(R.id.btn_sendorderdetails_yfy);
		waitFor(() -> met.getVisibility() == View.VISIBLE);
		met.performClick();
		dialogClick(R.id.btn_pos);
		toast("确认赴约成功");
		ListView annHistory = sent.findViewById(R.id.lv_sendorderdetails);
		waitFor(() -> annHistory.getAdapter().getCount() == 3);
		// Selecting the third entry scrolls it into view, so the last visible child holds the
		// newest history line.
		annHistory.setSelection(2);
		settle();
		assertEquals("Ann确认TA已赴约,红包转入TA的账户", text(annHistory.getChildAt(annHistory.getChildCount() - 1), R.id.tv_desc1_sendorderdetails));
		assertEquals(20, money(me), 0.001);
		assertEquals(30, money(ann), 0.001);
	}

	@Test
	public void invitedOverThenGoneThereButNotMetRefundsTheSender() {
		int ann = user(ANN, 0, "Ann");
		int me = me();
		backend.setBalance(ANN, 50);
		invite(ann, me, 20);
		Activity main = launch(MainActivity.class);
		tap(invitations(main, "receive"), 1);
		Activity received = follow(main);
		View accept = received.findViewById(R.id.btn_receiveorderdetails_jsxh);
		waitFor(() -> accept.getVisibility() == View.VISIBLE);
		accept.performClick();
		// The negative button of the accept dialog still accepts. The test then polls Ann's sent
		// list until the order's flag reads 7.
		dialogClick(R.id.btn_neg);
		toast("接受邀请成功");
		waitFor(() -> accept.getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, received.findViewById(R.id.btn_receiveorderdetails_jsxh_unable).getVisibility());
		waitFor(() -> post(AppConfig.USERSENDINVITATION, "myId", "" + ann).getJSONArray("result").getJSONObject(0).getIntValue("flag") == 7);

		as(ANN);
		Activity annMain = launch(MainActivity.class);
		tap(invitations(annMain, "send"), 1);
		Activity sent = follow(annMain);
		View goThere = sent.findViewById(R.id.btn_sendorderdetails_gotothere);
		waitFor(() -> goThere.getVisibility() == View.VISIBLE);
		goThere.performClick();
		dialogClick(R.id.btn_pos);
		// After choosing to go there, the not-met button appears. Confirming it returns Ann's 20,
		// so her balance is back to 50 and mine stays 0.
		toast("亲,请您到TA的位置赴约吧.");
		View notMet = sent.findViewById(R.id.btn_sendorderdetails_wfy);
		waitFor(() -> notMet.getVisibility() == View.VISIBLE);
		notMet.performClick();
		dialogClick(R.id.btn_pos);
		toast("确认未赴约成功.");
		assertEquals(50, money(ann), 0.001);
		assertEquals(0, money(me), 0.001);
	}

	@Test
	public void invitedOverButNotGoingRefundsTheSenderAndEmptyAnswersShowAnError() throws Exception {
		int ann = user(ANN, 0, "Ann");
		int me = me();
		backend.setBalance(ANN, 50);
		invite(ann, me, 20);
		int order = post(AppConfig.USERACCEPTINVITATION, "myId", "" + me).getJSONArray("result").getJSONObject(0).getIntValue("orderId");
		// Flag 7 is set directly here, the same flag the previous test reached through the
		// negative button.
		post(AppConfig.ISACCEPTINVITATION, "orderId", "" + order, "flag", "7");
		as(ANN);
		Activity main = launch(MainActivity.class);
		tap(invitations(main, "send"), 1);
		Activity sent = follow(main);
		View notGoing = sent.findViewById(R.id.btn_sendorderdetails_nogotothere);
		waitFor(() -> notGoing.getVisibility() == View.VISIBLE);
		notGoing.performClick();
		dialogClick(R.id.btn_pos);
		waitFor(() -> notGoing.getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, sent.findViewById(R.id.btn_sendorderdetails_yfy_unable).getVisibility());
		// Declining to go refunds Ann in full.
		assertEquals(50, money(ann), 0.001);

		// The proxy port now points at a server that sends empty bodies, until the next test's
		// setup sets it again.
		HttpServer blank = emptyAnswers();
		try {
			// Reopening the details screen with the same intent gets an empty answer, which must
			// produce the error toast.
			launch(sent.getIntent());
			toast("服务器数据异常");
			Fragment tab = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("invitation");
			View list = tab.getChildFragmentManager().findFragmentByTag("send").getView();
			// Clicking the send list's empty layout reloads it, and the empty answer turns its
			// text into the error message checked here.
			list.findViewById(R.id.empty_layout).performClick();
			waitFor(() -> "网络出错了，点击屏幕重新加载".equals(text(list, R.id.tv_error_layout)));
		} finally {
			blank.stop(0);
		}
	}

	@Test
	public void stepsTheInvitationsStateNoLongerAllowsAreRefused() {
		int ann = user(ANN, 0, "Ann");
		int cat = user(CAT, 0, "Cat");
		int bob = user(BOB, 1, "Bob");
		int me = me();
		backend.setBalance(ANN, 50);
		backend.setBalance(CAT, 50);
		backend.setBalance(ME, 50);
		invite(ann, me, 10);
		invite(cat, me, 10);
		Activity main = launch(MainActivity.class);
		ListView list = invitations(main, "receive");
		// Tapping Ann's row, position 2, twice opens two detail screens for the same order, the
		// second of them stale.
		tap(list, 2);
		Activity first = follow(main);
		tap(list, 2);
		Activity stale = follow(main);
		waitFor(() -> stale.findViewById(R.id.btn_receiveorderdetails_jjxh).getVisibility() == View.VISIBLE);

		// Refusing on the first screen refunds Ann's 10. Accepting the same order on the stale
		// screen then gets the expired toast.
		first.findViewById(R.id.btn_receiveorderdetails_jjxh).performClick();
		dialogClick(R.id.btn_pos);
		toast("拒绝邀请成功");
		assertEquals(50, money(ann), 0.001);
		stale.findViewById(R.id.btn_receiveorderdetails_jsxh).performClick();
		dialogClick(R.id.btn_pos);
		toast("订单已过期");

		// Bob's flag 0 on my invitation puts me in a date, so accepting Cat's invitation below is
		// refused.
		invite(me, bob, 5);
		int order = post(AppConfig.USERACCEPTINVITATION, "myId", "" + bob).getJSONArray("result").getJSONObject(0).getIntValue("orderId");
		post(AppConfig.ISACCEPTINVITATION, "orderId", "" + order, "flag", "0");
		tap(list, 1);
		Activity fromCat = follow(main);
		View accept = fromCat.findViewById(R.id.btn_receiveorderdetails_jsxh);
		waitFor(() -> accept.getVisibility() == View.VISIBLE);
		accept.performClick();
		dialogClick(R.id.btn_pos);
		toast("您正处于约会中哦,暂时不能进行该操作");
		// Cat's 10 stays deducted, since her invitation is neither accepted nor refunded.
		assertEquals(40, money(cat), 0.001);
	}
}
