// Stand-in for KJFrame's KJActivity: a support FragmentActivity running setRootView, @BindView injection, initData, initWidget.
package org.kymjs.kjframe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import org.kymjs.kjframe.ui.AnnotateUtil;
import org.kymjs.kjframe.ui.KJActivityStack;

public abstract class KJActivity extends FragmentActivity implements View.OnClickListener {

	public Activity aty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		aty = this;
		KJActivityStack.create().addActivity(this);
		super.onCreate(savedInstanceState);
		setRootView();
		AnnotateUtil.initBindView(this, getWindow().getDecorView());
		initData();
		initWidget();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		KJActivityStack.create().removeActivity(this);
	}

	public abstract void setRootView();

	public void initData() {
	}

	public void initWidget() {
	}

	public void widgetClick(View v) {
	}

	@Override
	public void onClick(View v) {
		widgetClick(v);
	}

	public void showActivity(Activity aty, Class<?> cls) {
		Intent intent = new Intent();
		intent.setClass(aty, cls);
		aty.startActivity(intent);
	}

	public void showActivity(Activity aty, Intent it) {
		aty.startActivity(it);
	}

	public void showActivity(Activity aty, Class<?> cls, Bundle extras) {
		Intent intent = new Intent();
		intent.setClass(aty, cls);
		intent.putExtras(extras);
		aty.startActivity(intent);
	}

	public void skipActivity(Activity aty, Class<?> cls) {
		showActivity(aty, cls);
		aty.finish();
	}

	public void skipActivity(Activity aty, Intent it) {
		showActivity(aty, it);
		aty.finish();
	}

	public void skipActivity(Activity aty, Class<?> cls, Bundle extras) {
		showActivity(aty, cls, extras);
		aty.finish();
	}
}
