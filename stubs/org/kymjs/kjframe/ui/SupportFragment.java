// Stand-in for KJFrame's SupportFragment: a support Fragment running inflaterView, @BindView injection, initData, initWidget.
package org.kymjs.kjframe.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class SupportFragment extends Fragment implements View.OnClickListener {

	protected abstract View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflaterView(inflater, container, savedInstanceState);
		AnnotateUtil.initBindView(this, root);
		initData();
		initWidget(root);
		return root;
	}

	protected void initData() {
	}

	protected void initWidget(View parentView) {
	}

	protected void widgetClick(View v) {
	}

	protected void onChange() {
	}

	@Override
	public void onClick(View v) {
		widgetClick(v);
	}

	public Context getContext() {
		return getActivity();
	}
}
