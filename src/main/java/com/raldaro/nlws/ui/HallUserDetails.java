/*
 * Shows another user's profile, fetched from the server for the userId extra. initWidget starts
 * loadUser, and processUser fills the views from the reply. The empty layout shows the loading or
 * error state, and tapping it retries. The tag extra decides which actions appear. The buttons
 * send a "qiubo", open an invite dialog that posts an amount, or open HallUserDetailsMore from the
 * menu. Every request sends the logged-in user's id as myId.
 */
package com.raldaro.nlws.ui;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.raldaro.nlws.AppConfig;
import com.raldaro.nlws.AppContext;
import com.raldaro.nlws.R;
import com.raldaro.nlws.adapter.HallUserDetailsPhotosAdapter;
import com.raldaro.nlws.model.BaseResult;
import com.raldaro.nlws.model.UserDetailsResult;
import com.raldaro.nlws.ui.widget.EmptyLayout;
import com.raldaro.nlws.utils.Utils;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * 大厅里的用户详情
 */
public class HallUserDetails extends BaseActivity {

	@BindView(id = R.id.empty_layout)
	private EmptyLayout mEmptyLayout;
	@BindView(id = R.id.vp_hall_userdetails)
	private ViewPager vp_hall_userdetails;
	@BindView(id = R.id.iv_userdetails_head)
	private ImageView iv_userdetails_head;
	@BindView(id = R.id.tv_userdetails_nickname)
	private TextView tv_userdetails_nickname;
	@BindView(id = R.id.tv_userdetails_age_female)
	private TextView tv_userdetails_age_female;
	@BindView(id = R.id.tv_userdetails_age_male)
	private TextView tv_userdetails_age_male;
	@BindView(id = R.id.tv_userdetails_makefriend_xuanyan)
	private TextView tv_userdetails_makefriend_xuanyan;
	@BindView(id = R.id.tv_userdetails_uid)
	private TextView tv_userdetails_uid;
	@BindView(id = R.id.tv_userdetails_birthday)
	private TextView tv_userdetails_birthday;
	@BindView(id = R.id.tv_userdetails_constellation)
	private TextView tv_userdetails_constellation;
	@BindView(id = R.id.tv_userdetails_sexual_orientation)
	private TextView tv_userdetails_sexual_orientation;
	@BindView(id = R.id.ll_userdetails_bottom)
	private LinearLayout ll_userdetails_bottom;
	@BindView(click = true, id = R.id.btn_userdetails_qiubo)
	private Button btn_userdetails_qiubo;
	@BindView(click = true, id = R.id.btn_userdetails_invite)
	private Button btn_userdetails_invite;

	private String userId;
	/**
	 * 0, the default, shows everything. 1 hides the bottom buttons and the menu icon. 2 hides only
	 * the invite button.
	 */
	private int tag;
	/**
	 * Null until a successful load; showInviteDialog does nothing while it is null.
	 */
	private UserDetailsResult.Result mUser;
	/**
	 * A new dialog is built on each show. The cancel and commit click cases use it, and those
	 * clicks can only come from its own buttons.
	 */
	private Dialog inviteDialog;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_halluserdetails);
		userId = getIntent().getStringExtra("userId");
		tag = getIntent().getIntExtra("tag", 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Done here because BaseActivity binds the title views in onStart.
		mTvTitle.setText("详细资料");
		mImgMenu.setImageResource(R.drawable.icon_more_nor);
		mImgMenu.setVisibility(tag == 1 ? View.GONE : View.VISIBLE);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		// The photo pager is made as tall as the screen is wide.
		vp_hall_userdetails.getLayoutParams().height = AppContext.screenW;
		if (tag == 1) {
			ll_userdetails_bottom.setVisibility(View.GONE);
		} else if (tag == 2) {
			btn_userdetails_invite.setVisibility(View.GONE);
		}
		// Makes the error state tappable; widgetClick then calls loadUser again.
		mEmptyLayout.setOnClickListener(this);
		loadUser();
	}

	private void loadUser() {
		mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
		HttpParams params = new HttpParams();
		// Requires a logged-in user, since currentUserBean is read directly.
		params.put("myId", AppContext.getInstance().currentUserBean.userId);
		params.put("userId", userId);
		kjh.post(AppConfig.HALLUSERDETAILS, params, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				processUser(t);
				super.onSuccess(t);
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
				super.onFailure(errorNo, strMsg);
			}
		});
	}

	/**
	 * A parse failure, a non-zero status or a missing result each show a toast and the error state
	 * and leave mUser unchanged. Otherwise the views are filled and the empty layout is dismissed.
	 */
	protected void processUser(String t) {
		UserDetailsResult mResult;
		try {
			mResult = JSON.parseObject(t, UserDetailsResult.class);
		} catch (Exception e) {
			ViewInject.toast(aty, "服务器数据异常");
			mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
			return;
		}
		if (mResult.getStatus() != 0 || mResult.result == null) {
			ViewInject.toast(aty, "获取失败");
			mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
			return;
		}
		mUser = mResult.result;
		vp_hall_userdetails.setAdapter(new HallUserDetailsPhotosAdapter(aty, mUser.photos, null));
		// The pager is hidden when the user has no photos.
		vp_hall_userdetails.setVisibility(mUser.photos.isEmpty() ? View.GONE : View.VISIBLE);
		AppContext.getImageLoaderInstance().displayImage(mUser.image, iv_userdetails_head);
		tv_userdetails_nickname.setText(mUser.nickName);
		// Sex 0 shows the age in the female-styled view; any other value uses the male-styled one.
		// Only one of the two is visible.
		if (mUser.sex == 0) {
			tv_userdetails_age_female.setVisibility(View.VISIBLE);
			tv_userdetails_age_male.setVisibility(View.GONE);
			tv_userdetails_age_female.setText(mUser.age + "");
		} else {
			tv_userdetails_age_male.setVisibility(View.VISIBLE);
			tv_userdetails_age_female.setVisibility(View.GONE);
			tv_userdetails_age_male.setText(mUser.age + "");
		}
		// A null sign is shown as an empty string.
		tv_userdetails_makefriend_xuanyan.setText(mUser.sign == null ? "" : mUser.sign);
		tv_userdetails_uid.setText(mUser.userId);
		tv_userdetails_birthday.setText(mUser.birthday);
		tv_userdetails_constellation.setText(mUser.constellation);
		tv_userdetails_sexual_orientation.setText(Utils.isSex1(mUser.sexualOrientation));
		mEmptyLayout.dismiss();
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.empty_layout:
			loadUser();
			break;
		case R.id.btn_userdetails_qiubo:
			sendQiubo();
			break;
		case R.id.btn_userdetails_invite:
			showInviteDialog();
			break;
		// Reachable only from the invite dialog, because showInviteDialog sets this activity as
		// the listener of its buttons.
		case R.id.btn_invite_cancel:
			inviteDialog.dismiss();
			break;
		case R.id.btn_invite_commit:
			// An empty amount shows a prompt and sends nothing; otherwise the trimmed text is sent
			// as entered.
			String number = ((EditText) inviteDialog.findViewById(R.id.drop_edit)).getText().toString().trim();
			if (StringUtils.isEmpty(number)) {
				ViewInject.toast(aty, "请输入红包金额");
			} else {
				invite(number);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onMenuClick() {
		super.onMenuClick();
		Intent mIntent = new Intent(aty, HallUserDetailsMore.class);
		// The id goes under the extra key userID, with a capital ID, unlike the userId key this
		// screen reads.
		mIntent.putExtra("userID", userId);
		startActivity(mIntent);
	}

	@Override
	protected void onBackClick() {
		super.onBackClick();
		finish();
	}

	/**
	 * Status 0 gives the success toast, and any other status or a network failure gives the
	 * failure toast. A body that cannot be parsed gives a separate server-data toast.
	 */
	private void sendQiubo() {
		HttpParams params = new HttpParams();
		params.put("myId", AppContext.getInstance().currentUserBean.userId);
		params.put("userId", userId);
		kjh.post(AppConfig.PRESENTQIUBO, params, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				BaseResult mResult;
				try {
					mResult = JSON.parseObject(t, BaseResult.class);
				} catch (Exception e) {
					ViewInject.toast(aty, "服务器数据异常");
					return;
				}
				ViewInject.toast(aty, mResult.getStatus() == 0 ? "送秋波成功" : "送秋波失败");
				super.onSuccess(t);
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				ViewInject.toast(aty, "送秋波失败");
				super.onFailure(errorNo, strMsg);
			}
		});
	}

	/**
	 * Needs the loaded nickname for the dialog text, so it waits until mUser is set.
	 */
	private void showInviteDialog() {
		if (mUser == null) {
			return;
		}
		inviteDialog = new Dialog(aty, R.style.gt_dialog);
		inviteDialog.setContentView(R.layout.layout_dialog_invite);
		((TextView) inviteDialog.findViewById(R.id.tv_dialog_invite_desc)).setText("给" + mUser.nickName + "发个红包,邀请TA");
		inviteDialog.findViewById(R.id.btn_invite_cancel).setOnClickListener(this);
		inviteDialog.findViewById(R.id.btn_invite_commit).setOnClickListener(this);
		inviteDialog.show();
	}

	/**
	 * Posts the amount entered in the dialog. Status 0 confirms and closes the dialog. Status 3
	 * reports a low balance, status 8 reports that one side is already on a date, and anything
	 * else reports failure.
	 */
	private void invite(String number) {
		HttpParams params = new HttpParams();
		params.put("myId", AppContext.getInstance().currentUserBean.userId);
		params.put("userId", userId);
		params.put("number", number);
		kjh.post(AppConfig.INVITE, params, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				BaseResult mResult;
				try {
					mResult = JSON.parseObject(t, BaseResult.class);
				} catch (Exception e) {
					ViewInject.toast(aty, "服务器数据异常");
					return;
				}
				if (mResult.getStatus() == 0) {
					ViewInject.toast(aty, "邀请成功,请等待TA的回应");
					// The dialog closes only on success, so after any other result the amount can
					// be edited and sent again.
					inviteDialog.dismiss();
				} else if (mResult.getStatus() == 3) {
					ViewInject.toast(aty, "亲,您的余额不够用哦,请及时充值");
				} else if (mResult.getStatus() == 8) {
					ViewInject.toast(aty, "TA或者您正在约会中");
				} else {
					ViewInject.toast(aty, "邀请失败");
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				ViewInject.toast(aty, "邀请失败");
				super.onFailure(errorNo, strMsg);
			}
		});
	}
}
