/*
 * Shows the current user's account balance and a second count, fetched from the server when the
 * screen initializes, and routes taps to income details, recharge and withdrawal screens.
 * setRootView captures the user's id and account name and publishes this instance through a static
 * field. initData sends that id and fills the two TextViews from the reply.
 */
package com.raldaro.nlws.ui.mine;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.raldaro.nlws.AppContext;
import com.raldaro.nlws.R;
import com.raldaro.nlws.bean.UserBean;
import com.raldaro.nlws.model.AccountResult;
import com.raldaro.nlws.ui.BaseActivity;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.KJLoger;

/**
 * 我的账户
 */
@SuppressLint("ShowToast")
public class MineMymoneyActivity extends BaseActivity {

	@BindView(id = R.id.leer)
	private TextView mLeer;

	@BindView(id = R.id.balance)
	private TextView mBalance;
	private int uid;
	private String phone;
	
	@BindView(id = R.id.income_detail)
	private TextView mincome_detail;
	
	@BindView(id = R.id.faq)
	private TextView mFaq;

	private UserBean user;
	private ProgressDialog progressDialog;

	public static final String TAG = MineMymoneyActivity.class
			.getSimpleName();
	/**
	 * Set in setRootView, so getInstance returns the most recently created instance, or null
	 * before any has been created.
	 */
	private static MineMymoneyActivity singleton;
	
	public static MineMymoneyActivity getInstance()
	{
		return singleton;
	}
	
	@Override
	public void setRootView() {
		setContentView(R.layout.activity_mymoney);
		user = appContext.currentUserBean;
		phone = AppContext.getInstance().currentUserBean.accountName;
		uid = AppContext.getInstance().currentUserBean.userId;
		singleton = this;
	}

	@Override
	public void initData() {
		super.initData();
		progressDialog = ProgressDialog.show(aty, null, "请稍后……");
		HttpParams params = new HttpParams();
		// Only the user id is sent; one reply carries both amounts shown on this screen.
		params.put("myId", uid);// 课币数量、秋波数量
		kjh.post("http://server.example/control/getMyMoney.php", params, new HttpCallBack() {

			@SuppressLint("ShowToast")
			@Override
			public void onSuccess(String t) {
				AccountResult accountResult;
				try {
					accountResult = JSON.parseObject(t,
							AccountResult.class);
					if (accountResult.getStatus() == 0) {
						AccountResult.Account account = accountResult.result;
						// If result is missing, the label is just the unit suffix; for example, a
						// null account gives " 元" rather than a number.
						mBalance.setText(
								(account != null ? account.kCoin : "") + " 元");
						mLeer.setText((account != null ? account.systemCharm
								: "") + " 秋波");
					} else {
						ViewInject.toast(aty, "获取失败");
					}
				} catch (Exception e) {
					ViewInject.toast(aty, "服务器数据异常");
					e.printStackTrace();
				}
				// Reached after both a good and an unparseable reply, because the catch block does
				// not return.
				progressDialog.dismiss();
			}

			@SuppressLint("ShowToast")
			@Override
			public void onFailure(int errorNo, String strMsg) {
				KJLoger.debug(TAG + "====>" + strMsg);
				progressDialog.dismiss();
			}
		});
	}

	@Override
	protected void onResume() {
		mTvTitle.setText("我的账户");
		mImgMenu.setVisibility(View.GONE);
		super.onResume();
	}

	@Override
	protected void onBackClick() {
		super.onBackClick();
		finish();
	}

	/**
	 * Takes a View so it can act as a click handler and dispatches on the view id; the recharge
	 * case opens ConversionActivity with resultType 2.
	 */
	public void onBtnClick(View v) {
		switch (v.getId()) {
		case R.id.income_detail:
			showActivity(aty, ParticularsBalanceActivity.class);
			break;
		case R.id.recharge:
			Intent rechargeIntent = new Intent(aty, ConversionActivity.class);		
			rechargeIntent.putExtra("resultType", 2);
			showActivity(aty, rechargeIntent);
			break;
		case R.id.store:
			showActivity(aty, WithdrawDepositActivity.class);
			break;
		case R.id.faq:
			// The FAQ entry only shows a toast and opens nothing.
			ViewInject.toast(aty, "筹划中");
			break;
		}
	}
}
