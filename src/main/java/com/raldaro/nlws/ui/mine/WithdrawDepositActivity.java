/*
 * Collects a withdrawal request (account, account name, amount and login password), checks it
 * locally, posts it to the server and passes the outcome to WithdrawResultActivity. onResume
 * computes predicttime as the current time plus one day and puts an input filter on the amount
 * field. widgetClick copies the fields into the et* members, which inputCheck reads, so that copy
 * must come first. The server status goes on unchanged in a Bundle together with the entered
 * values.
 */
package com.raldaro.nlws.ui.mine;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.raldaro.nlws.R;
import com.raldaro.nlws.bean.UserBean;
import com.raldaro.nlws.model.BaseResult;
import com.raldaro.nlws.model.RatioResult;
import com.raldaro.nlws.ui.BaseActivity;
import com.raldaro.nlws.utils.EditInputFilter;

import java.util.Calendar;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.PreferenceHelper;

/**
 * 我的——提现
 * 
 */
public class WithdrawDepositActivity extends BaseActivity {
	public static final String TAG = WithdrawDepositActivity.class
			.getSimpleName();

	@BindView(id = R.id.et_ali)
	private EditText et_ali;
	@BindView(id = R.id.et_aliname)
	private EditText et_aliname;
	@BindView(id = R.id.et_money)
	private EditText et_money;
	@BindView(id = R.id.et_pwd)
	private EditText et_pwd;
	@BindView(click = true, id = R.id.btn_ok)
	private Button btn_ok;

	private String etAli;// 支付宝账户
	private String etMoney;// 提现金额
	private String etAliname;// 支付宝名字
	/**
	 * Recomputed on every onResume, so it reflects when the screen was last shown, not when the
	 * request was submitted.
	 */
	private String predicttime;// 提现日期

	private ProgressDialog progressDialog;
	private UserBean user;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_withdraw_deposit);
		user = appContext.currentUserBean;
	}

	@Override
	protected void onResume() {
		mTvTitle.setText("提现");
		mImgMenu.setVisibility(View.GONE);
		// 预计到账日期格式设置
		Calendar c = Calendar.getInstance();
		// Calendar carries the overflow, so the last day of a month rolls into day 1 of the next.
		c.add(Calendar.DATE, 1);
		int year = c.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, hence the +1.
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DAY_OF_MONTH);
		int houre = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		int seconed = c.get(Calendar.SECOND);
		// 提现金额设置
		InputFilter[] filter = { new EditInputFilter() };
		et_money.setFilters(filter);

		// Parts are not zero-padded; 9:05:07 becomes "9:5:7".
		predicttime = year +"-" + month + "-" + day +" "+ houre + ":"
				+ minute + ":" + seconed;
		super.onResume();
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
		case R.id.btn_ok:
			etAli = et_ali.getText().toString().trim();
			etMoney = et_money.getText().toString().trim();
			etAliname = et_aliname.getText().toString().trim();
			// The et* fields must be filled before inputCheck runs, because it reads them.
			if (inputCheck()) {
				HttpParams params = new HttpParams();
				params.put("userId", user.userId);
				params.put("number", etMoney);
				params.put("apply", etAli);
				params.put("name", etAliname);
				
				// onPreStart shows the dialog, and both onSuccess and onFailure dismiss it.
				kjh.post("http://server.example/control/yytixian.php", params,new HttpCallBack() {

					@Override
					public void onPreStart() {
						progressDialog = ProgressDialog.show(aty, null,"请稍后……");
						super.onPreStart();
					}
					@Override
					public void onSuccess(String t) {
						try {
							progressDialog.dismiss();

							// 返回的状态
							BaseResult result = JSON.parseObject(
									t, RatioResult.class);
							// The reply is parsed as RatioResult, but only getStatus() from
							// BaseResult is used.
							Bundle bundle = new Bundle();
							// 提现预计到账日期
							bundle.putString("predicttime", predicttime);
							bundle.putInt("status", result.getStatus());
							// 提现的金额
							bundle.putString("money", etMoney);
							bundle.putString("mAli", etAli);
							bundle.putString("name", etAliname);
							// The Bundle keys here must match the ones WithdrawResultActivity
							// reads.
							skipActivity(aty, WithdrawResultActivity.class,bundle);
						} catch (Exception e) {
							// Any parse error shows the failure toast and keeps the user on this
							// screen.
							ViewInject.toast("提现失败");
							e.printStackTrace();
						}
						super.onSuccess(t);
					}
					
					@Override
					public void onFailure(int errorNo, String strMsg) {
						ViewInject.toast("提现失败");
						progressDialog.dismiss();
						super.onFailure(errorNo, strMsg);
					}
				});
			}
			break;

		default:
			break;
		}
	}

	// 输入判断
	private boolean inputCheck() {
		// Checks run in order and only the first failure shows a toast; the result is true only
		// when all pass. The amount pattern accepts "12", "12.", "12.5" and ".5" and rejects
		// "1.2.3", so parseDouble later gets valid input. The 3000 minimum rejects "2999.99". The
		// password must match the one kept in shared preferences.
		boolean isOk = false;

		String pwd = PreferenceHelper.readString(aty, "yuyuan", "pwd", "");
		String etPwd = et_pwd.getText().toString().trim();

		// check
		if (TextUtils.isEmpty(etAli)) {
			ViewInject.toast(aty, "请输入转入账户");
		} else if (!etMoney.matches("\\d+\\.?\\d*|\\.\\d+")) {
			ViewInject.toast(aty, "请输入提现金额");
		} else if (TextUtils.isEmpty(etAliname)) {
			ViewInject.toast(aty, "请输入支付宝名称");
		} else if (Double.parseDouble(etMoney) < 3000) {
			ViewInject.toast(aty, "提现金额不足3000元");
		} else if (!pwd.equals(etPwd)) {
			ViewInject.toast(aty, "登录密码错误");
		} else {
			isOk = true;
		}
		return isOk;
	}
}
