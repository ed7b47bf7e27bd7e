/*
 * Shows the result of a withdrawal request from intent extras: the amount, the account, the
 * expected arrival time and the server status. Status 0 shows success together with the arrival
 * time; statuses 1 to 4 show a failure message and hide the time; other values leave the layout
 * defaults. Leaving by back or OK refreshes the balance screen through
 * MineMymoneyActivity.getInstance() before finishing.
 */
package com.raldaro.nlws.ui.mine;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldaro.nlws.R;
import com.raldaro.nlws.ui.BaseActivity;

import org.kymjs.kjframe.ui.BindView;

/**
 * 我的——提现
 * 
 */
public class WithdrawResultActivity extends BaseActivity {
	public static final String TAG = WithdrawResultActivity.class
			.getSimpleName();

	@BindView(id = R.id.tv_ali)
	private TextView tv_ali;
	@BindView(id = R.id.tv_money)
	private TextView tv_money;
	@BindView(id = R.id.tv_time)
	private TextView tv_time;
	@BindView(id = R.id.type_text)
	private TextView type_text;
	@BindView(id = R.id.type_pic)
	private ImageView type_pic;
	
	@BindView(id = R.id.btn_ok , click = true)
	private Button btn_ok;
	/**
	 * 提现日期
	 */
	private String predicttime;
	private int status;
	private String money;
	private String mAli;// 支付宝账户
	@Override
	public void setRootView() {
		setContentView(R.layout.withdraw_result);
		predicttime = getIntent().getStringExtra("predicttime");

		// A missing status defaults to 0, which displays as success.
		status = getIntent().getIntExtra("status", 0);
		
		money = getIntent().getStringExtra("money");
		
		mAli = getIntent().getStringExtra("mAli");
	}

	@Override
	protected void onResume() {
		mTvTitle.setText("提现");
		mImgMenu.setVisibility(View.GONE);
		tv_money.setText(money);
		tv_ali.setText(mAli);
		tv_time.setText(predicttime);
		// Runs after tv_time's text is set, so its visibility decides whether the arrival time
		// shows.
		resultStatus();
		super.onResume();

	}

	private void resultStatus() {
		switch (status) {
		case 0:
			type_pic.setImageResource(R.drawable.success);
			type_text.setText("提现申请已经提交");
			tv_time.setVisibility(View.VISIBLE);
			break;
		case 1:
			type_pic.setImageResource(R.drawable.lose);
			type_text.setText("提现失败");
			tv_time.setVisibility(View.GONE);
			break;
		case 2:
			type_pic.setImageResource(R.drawable.lose);
			type_text.setText("提现不足3000元");
			tv_time.setVisibility(View.GONE);
			break;
		case 3:
			type_pic.setImageResource(R.drawable.lose);
			type_text.setText("余额不足");
			tv_time.setVisibility(View.GONE);
			break;
		case 4:
			type_pic.setImageResource(R.drawable.lose);
			type_text.setText("今天申请提现已达到3次");
			tv_time.setVisibility(View.GONE);
			break;
		default:
			break;

		}

	}

	@Override
	protected void onBackClick() {
		super.onBackClick();
		// MineMymoneyActivity.getInstance() must return an instance here, otherwise this call
		// throws before finish.
		MineMymoneyActivity.getInstance().initData();
		finish();
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.btn_ok:
			//刷新余额
			MineMymoneyActivity.getInstance().initData();
			finish();
			break;

		default:
			break;
		}
	}
	
	
}
