/*
 * Activity base that wires a shared title bar. It looks up the title, back and menu views and
 * sends their clicks to overridable hooks. Each instance gets its own HTTP client and references
 * to the app context and activity stack.
 */
package com.raldaro.nlws.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldaro.nlws.AppContext;
import com.raldaro.nlws.R;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.ui.KJActivityStack;

/**
 * @desc 带标题栏(titlebar_main)的Activity基类
 */
public abstract class BaseActivity extends KJActivity {

	protected final String TAG = getClass().getSimpleName();

	public TextView mTvTitle;

	public ImageView mImgMenu;

	/**
	 * Each activity creates its own client, with cacheTime set to 0.
	 */
	public KJHttp kjh = createHttp();

	protected AppContext appContext = AppContext.getInstance();

	protected KJActivityStack activityStack = KJActivityStack.create();

	private static KJHttp createHttp() {
		HttpConfig config = new HttpConfig();
		config.cacheTime = 0;
		return new KJHttp(config);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The views are found in onStart, so mTvTitle and mImgMenu are null until then. Subclasses
		// set them in onResume, which runs after onStart.
		initTitleBar();
	}

	private void initTitleBar() {
		mTvTitle = (TextView) findViewById(R.id.titlebar_text_title);
		mImgMenu = (ImageView) findViewById(R.id.titlebar_img_menu);
		View back = findViewById(R.id.titlebar_img_back);
		// The checks let layouts that have no back or menu view still use this base.
		if (back != null) {
			back.setOnClickListener(this);
		}
		if (mImgMenu != null) {
			mImgMenu.setOnClickListener(this);
		}
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.titlebar_img_back:
			onBackClick();
			break;
		case R.id.titlebar_img_menu:
			onMenuClick();
			break;
		default:
			break;
		}
	}

	/**
	 * Does nothing by default; subclasses override it, often to call finish.
	 */
	protected void onBackClick() {
	}

	protected void onMenuClick() {
	}
}
