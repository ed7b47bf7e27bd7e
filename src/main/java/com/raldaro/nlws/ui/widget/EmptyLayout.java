/*
 * Overlay that shows one of several image-and-text states or hides itself. It is already visible
 * in the loading state as soon as it is inflated.
 */
package com.raldaro.nlws.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldaro.nlws.R;

/**
 * 加载中/出错/无数据时盖在内容上的页面
 * setErrorType: 1 网络错误, 2 加载中, 3 无数据, 4 隐藏, 6 无邀请
 */
public class EmptyLayout extends LinearLayout {

	public static final int NETWORK_ERROR = 1;
	public static final int NETWORK_LOADING = 2;
	public static final int NODATA = 3;
	public static final int HIDE_LAYOUT = 4;
	public static final int NO_INVITATION = 6;

	private ImageView img;
	private TextView tv;

	public EmptyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_error_layout, this, true);
		img = (ImageView) findViewById(R.id.img_error_layout);
		tv = (TextView) findViewById(R.id.tv_error_layout);
		setErrorType(NETWORK_LOADING);
	}

	public void setErrorType(int type) {
		// Visibility is set first, so any state brings the overlay back, even after a hide;
		// HIDE_LAYOUT then turns it off again.
		setVisibility(VISIBLE);
		switch (type) {
		case NETWORK_ERROR:
			img.setImageResource(R.drawable.page_icon_network);
			tv.setText("网络出错了，点击屏幕重新加载");
			break;
		case NETWORK_LOADING:
			img.setImageResource(R.drawable.loading);
			tv.setText("加载中…");
			break;
		case NODATA:
			img.setImageResource(R.drawable.page_icon_empty);
			tv.setText("暂无数据");
			break;
		case NO_INVITATION:
			img.setImageResource(R.drawable.page_icon_empty);
			tv.setText("暂无邀请");
			break;
		case HIDE_LAYOUT:
			dismiss();
			break;
		// An unknown type, such as 5, makes the layout visible but keeps whatever image and text
		// it showed before.
		default:
			break;
		}
	}

	public void dismiss() {
		setVisibility(GONE);
	}
}
