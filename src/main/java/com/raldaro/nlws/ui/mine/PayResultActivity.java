/*
 * Shows the outcome of a recharge payment. It reads a PayResult from the intent extra "payResult",
 * takes the amount from the current RechargeActivity instance, and maps the result status string
 * to an icon, a message and a button label. The switch in initWidget relies on payResult and money
 * having been set in initData. The OK button and the back action follow one rule: for "9000" or
 * "8000" they finish the recharge and conversion screens and open the balance screen; any other
 * status just closes this screen.
 */
package com.raldaro.nlws.ui.mine;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldaro.nlws.R;
import com.raldaro.nlws.model.PayResult;
import com.raldaro.nlws.ui.BaseActivity;

import java.text.DecimalFormat;

public class PayResultActivity extends BaseActivity {
	
	private ImageView type_pic;
	
	private TextView bance;
	
	private TextView type_text;
	
	private Button btn_ok;
	
	/**-----全局变量-----*/
	private RechargeActivity rechargeActivity;
	private ConversionActivity conversionActivity;
	/**
	 * Stays 0 when no RechargeActivity instance exists, so the amount then shows as "0.00".
	 */
	private double money;
	private PayResult payResult;
	
	@Override
	public void setRootView() {
		setContentView(R.layout.pay_result);
		type_pic = (ImageView) findViewById(R.id.type_pic);
		bance = (TextView) findViewById(R.id.bance);
		type_text = (TextView) findViewById(R.id.type_text);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		mTvTitle.setText("充值结果");
		mImgMenu.setVisibility(View.GONE);
		super.onResume();
	}
	
	@Override
	public void initData() {
		rechargeActivity = RechargeActivity.getInstance();
		conversionActivity = ConversionActivity.getInstance();
		// This extra is required, because later code calls getResultStatus() on it without a null
		// check.
		payResult = (PayResult) getIntent().getSerializableExtra("payResult");
		if (rechargeActivity != null) {
			money = rechargeActivity.money;
		}
		super.initData();
	}
	
	@Override
	public void initWidget() {
		// A String switch compares with equals. An unlisted code falls to default and leaves the
		// icon and texts as the layout defines them.
		switch (payResult.getResultStatus()) {
		case "9000":
			type_pic.setImageResource(R.drawable.success);
			// The "0.00" pattern always prints two decimals; for example, 50.0 shows as "50.00"
			// and 0.5 as "0.50".
			final DecimalFormat df = new DecimalFormat("0.00");
			bance.setText(df.format(money));
			type_text.setText("充值成功");
			btn_ok.setText("确定");
			//充值成功后刷新余额
			MineMymoneyActivity.getInstance().initData();
			break;
		case "6001":
			type_pic.setImageResource(R.drawable.lose);
			final DecimalFormat df2 = new DecimalFormat("0.00");
			bance.setText(df2.format(money));
			type_text.setText("取消支付");
			btn_ok.setText("继续充值");
			break;
		case "8000":  //支付结果确认中
			type_pic.setImageResource(R.drawable.success);
			final DecimalFormat df3 = new DecimalFormat("0.00");
			bance.setText(df3.format(money));
			type_text.setText("正在处理中");
			btn_ok.setText("确定");
			break;
		case "6002":
			type_pic.setImageResource(R.drawable.lose);
			final DecimalFormat df4 = new DecimalFormat("0.00");
			bance.setText(df4.format(money));
			type_text.setText("网络连接出错");
			btn_ok.setText("继续充值");
			break;
		case "4000":
			type_pic.setImageResource(R.drawable.lose);
			final DecimalFormat df5 = new DecimalFormat("0.00");
			bance.setText(df5.format(money));
			type_text.setText("订单支付失败");
			btn_ok.setText("继续充值");
			break;
		default:
			break;
		}
		
		super.initWidget();
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.btn_ok:
			// Both a confirmed payment and a pending confirmation count as finished, so the flow
			// moves on to the balance screen.
			if (payResult.getResultStatus().equals("9000")
					|| payResult.getResultStatus().equals("8000")) {
				if (rechargeActivity != null) {
					rechargeActivity.finish();
				}
				if (conversionActivity != null) {
					conversionActivity.finish();
				}
				// 跳转到我的余额页面
				skipActivity(aty, MineMymoneyActivity.class);
			} else {
				// For cancel, network error or failure, only this screen closes and the screens
				// below stay in place, so the user can try again.
				finish();
			}
			break;

		default:
			break;
		}
	}
	@Override
	protected void onBackClick() {
		super.onBackClick();
		// Applies the same rule as the OK button, so leaving by back gives the same navigation as
		// confirming.
		if (payResult.getResultStatus().equals("9000")
				|| payResult.getResultStatus().equals("8000")) {		
			if (rechargeActivity != null) {
				rechargeActivity.finish();
			}
			if (conversionActivity != null) {
				conversionActivity.finish();
			}
			// 跳转到我的余额页面
			skipActivity(aty, MineMymoneyActivity.class);
		} else {
			finish();
		}
	}

}
