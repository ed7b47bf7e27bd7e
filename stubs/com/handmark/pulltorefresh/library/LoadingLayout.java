// Stand-in for Android-PullToRefresh's LoadingLayout: a header or footer shown only while a refresh runs.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

class LoadingLayout extends LinearLayout implements ILoadingLayout {

	private final TextView mText;
	private final TextView mSubText;

	LoadingLayout(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		mText = new TextView(context);
		mSubText = new TextView(context);
		mSubText.setVisibility(GONE);
		addView(mText);
		addView(mSubText);
		setVisibility(GONE);
	}

	void refreshing() {
		setVisibility(VISIBLE);
	}

	void reset() {
		setVisibility(GONE);
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		mSubText.setText(label);
		mSubText.setVisibility(TextUtils.isEmpty(label) ? GONE : VISIBLE);
	}

	@Override
	public void setPullLabel(CharSequence pullLabel) {
	}

	@Override
	public void setRefreshingLabel(CharSequence refreshingLabel) {
		mText.setText(refreshingLabel);
	}

	@Override
	public void setReleaseLabel(CharSequence releaseLabel) {
	}
}
