/*
 * Shows the current user's invitation code, which is just the user id as text, and offers to share
 * it as plain text through the system chooser.
 */
package com.raldaro.nlws.ui.mine;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.raldaro.nlws.AppContext;
import com.raldaro.nlws.R;
import com.raldaro.nlws.ui.BaseActivity;

import org.kymjs.kjframe.ui.BindView;

/**
 * 惊喜：我的邀请码
 */
public class MineSurpriseActivity extends BaseActivity {

	@BindView(id = R.id.invitation_code)
	private TextView invitation_code;
	@BindView(click = true, id = R.id.to_message)
	private Button to_message;

	private String code;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_surprise);
		// The code is read once, when the layout is set, so that initData can fill the text view
		// from it.
		code = AppContext.getInstance().currentUserBean.userId + "";
	}

	@Override
	protected void onResume() {
		super.onResume();
		mTvTitle.setText("惊喜");
		mImgMenu.setVisibility(View.GONE);
	}

	@Override
	public void initData() {
		invitation_code.setText(code);
		super.initData();
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		if (v.getId() == R.id.to_message) {
			// ACTION_SEND with text/plain lets any app that accepts plain text receive the
			// message, and createChooser makes the user pick an app each time.
			Intent mIntent = new Intent(Intent.ACTION_SEND);
			mIntent.setType("text/plain");
			mIntent.putExtra(Intent.EXTRA_TEXT, "我在用" + getString(R.string.app_name)
					+ ",注册时请填写我的邀请码:" + code);
			startActivity(Intent.createChooser(mIntent, "分享邀请码"));
		}
	}

	@Override
	protected void onBackClick() {
		super.onBackClick();
		finish();
	}
}
