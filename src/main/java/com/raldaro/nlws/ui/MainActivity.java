/*
 * Main screen with three tabs (hall, invitations and mine) switched by the bottom radio group. All
 * three fragments are added once and then shown or hidden, so each keeps its state. initData
 * starts the push SDK and fetches the hall notice. showNotice makes the notice visible only while
 * the hall tab is current and text has loaded. updateView sets the unread-invitation badge, and
 * the static mMainActivity lets other code reach this instance.
 */
package com.raldaro.nlws.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.igexin.sdk.PushManager;
import com.raldaro.nlws.AppConfig;
import com.raldaro.nlws.AppContext;
import com.raldaro.nlws.R;
import com.raldaro.nlws.model.GongGaoResult;
import com.raldaro.nlws.ui.fragment.HallFragment;
import com.raldaro.nlws.ui.fragment.InvitationFragment;
import com.raldaro.nlws.ui.fragment.MineFragment;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;

/**
 * 主页：大厅、邀请、我
 */
public class MainActivity extends KJActivity implements RadioGroup.OnCheckedChangeListener {

	/**
	 * Set in setRootView, so it always holds the most recently created main screen.
	 */
	public static MainActivity mMainActivity;

	@BindView(id = R.id.bottombar_group)
	private RadioGroup mBottomBar;
	@BindView(id = R.id.iv_unread_message)
	private ImageView iv_unread_message;
	@BindView(id = R.id.tv_unread_message)
	private TextView tv_unread_message;
	@BindView(id = R.id.tv_hallnotify)
	private TextView tv_hallnotify;

	private HallFragment hallFragment;
	private InvitationFragment invitationFragment;
	private MineFragment mineFragment;
	private Fragment currentFragment;
	private FragmentManager supportFragmentManager;

	@Override
	public void setRootView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mMainActivity = this;
		setContentView(R.layout.activity_main);
	}

	@Override
	public void initData() {
		super.initData();
		// Initialised with the application context rather than this activity.
		PushManager.getInstance().initialize(getApplicationContext());
		loadNotice();
	}

	@Override
	public void initWidget() {
		super.initWidget();
		hallFragment = new HallFragment();
		invitationFragment = new InvitationFragment();
		mineFragment = new MineFragment();
		// A single transaction adds all three fragments and leaves only the hall one visible.
		supportFragmentManager = getSupportFragmentManager();
		// 三个页面一开始全部添加，只显示大厅
		supportFragmentManager.beginTransaction()
				.add(R.id.main_content, hallFragment, "hall")
				.add(R.id.main_content, invitationFragment, "invitation")
				.add(R.id.main_content, mineFragment, "mine")
				.hide(invitationFragment).hide(mineFragment)
				.show(hallFragment).commit();
		// Must match the fragment shown above, because switchFragment hides currentFragment.
		currentFragment = hallFragment;
		// The hall button is checked before the listener is attached, so this first check does not
		// call switchFragment.
		mBottomBar.check(R.id.bottombar_hall);
		mBottomBar.setOnCheckedChangeListener(this);
		// Starts with the badge hidden.
		updateView(0);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.bottombar_hall:
			switchFragment(hallFragment);
			break;
		case R.id.bottombar_message:
			switchFragment(invitationFragment);
			break;
		case R.id.bottombar_mine:
			switchFragment(mineFragment);
			break;
		}
	}

	private void switchFragment(Fragment mFragment) {
		// Choosing the current tab again runs no transaction, but the notice is still updated.
		if (mFragment != currentFragment) {
			supportFragmentManager.beginTransaction().show(mFragment).hide(currentFragment)
					.commit();
			currentFragment = mFragment;
		}
		// Runs after every switch, so the notice appears only on the hall tab.
		showNotice();
	}

	/**
	 * 邀请标签上显示未读邀请总数
	 */
	public void updateView(int unReadSum) {
		// A count above zero shows the number and the badge icon; zero or a negative value hides
		// both.
		if (unReadSum > 0) {
			tv_unread_message.setText(unReadSum + "");
			tv_unread_message.setVisibility(View.VISIBLE);
			iv_unread_message.setVisibility(View.VISIBLE);
		} else {
			tv_unread_message.setVisibility(View.GONE);
			iv_unread_message.setVisibility(View.GONE);
		}
	}

	/**
	 * 大厅公告
	 */
	private void loadNotice() {
		HttpConfig config = new HttpConfig();
		config.cacheTime = 0;
		KJHttp kjh = new KJHttp(config);
		HttpParams params = new HttpParams();
		params.put("myId", AppContext.getInstance().currentUserBean.userId);
		kjh.post(AppConfig.GONGGAO, params, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				GongGaoResult mResult = null;
				try {
					mResult = JSON.parseObject(t, GongGaoResult.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (mResult != null && mResult.getStatus() == 0 && mResult.result != null) {
					// Notices are joined with four spaces, so ["a","b"] becomes "a    b".
					tv_hallnotify.setText(TextUtils.join("    ", mResult.result));
					// Shown at once if the hall tab is current; otherwise the next switch to the
					// hall shows it.
					showNotice();
				}
			}
		});
	}

	private void showNotice() {
		// Empty text, before the notice loads or after a failed load, keeps the view hidden.
		if (currentFragment == hallFragment && !TextUtils.isEmpty(tv_hallnotify.getText())) {
			tv_hallnotify.setVisibility(View.VISIBLE);
			// Selecting the TextView is what allows a marquee to scroll.
			tv_hallnotify.setSelected(true);
		} else {
			tv_hallnotify.setVisibility(View.GONE);
		}
	}
}
