/*
 * Lists the current user's income records in a pull-to-refresh list and lets the user clear them
 * all. preInit sets up the HTTP client, title bar listeners and refresh labels, and then initData
 * sends the first request. Each load reply goes through processData, which fills or updates the
 * adapter and switches the EmptyLayout between loading, error, no-data and hidden. Pulling down
 * and tapping the error layout both rerun initData; the title menu asks for confirmation and then
 * posts a delete request.
 */
package com.raldaro.nlws.ui.mine;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldaro.nlws.AppContext;
import com.raldaro.nlws.R;
import com.raldaro.nlws.adapter.MessageNoticeAdapter;
import com.raldaro.nlws.model.MessageNoticeResult;
import com.raldaro.nlws.model.StringResult;
import com.raldaro.nlws.ui.widget.AlertDialog;
import com.raldaro.nlws.ui.widget.EmptyLayout;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.SystemTool;

public class ParticularsBalanceActivity extends Activity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	private PullToRefreshListView mPullToRefreshLayout;
	private MessageNoticeAdapter messageNoticeAdapter;
	public String TAG;
	private EmptyLayout mEmptyLayout;
	public KJHttp kjh;
	private ListView refreshableView;
	private ProgressDialog progressDialog;
	private TextView tv_menu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_messagenotice);
		// preInit must run before initData, because the request uses kjh and the callbacks touch
		// mPullToRefreshLayout and mEmptyLayout, which are set there.
		preInit();
		initData();
		super.onCreate(savedInstanceState);
	}

	private void preInit() {
		HttpConfig config = new HttpConfig();
		// This class extends Activity directly, so it builds its own client here, with cacheTime
		// set to 0.
		config.cacheTime = 0;
		kjh = new KJHttp(config);
		TAG = this.getClass().getSimpleName();
		mEmptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);
		// Starts in the loading state; processData or onFailure replaces it later.
		mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
		mEmptyLayout.setOnClickListener(this);
		mPullToRefreshLayout = (PullToRefreshListView) findViewById(R.id.plv_messagenotice);
		// Only the pull-down loading layout is labelled, matching onPullDownToRefresh as the only
		// refresh that does any work.
		mPullToRefreshLayout.getLoadingLayoutProxy(true, false)
				.setLastUpdatedLabel(
						"上次刷新时间:"
								+ SystemTool.getDataTime("yyyy-MM-dd HH:mm:ss"));
		mPullToRefreshLayout.getLoadingLayoutProxy(true, false).setPullLabel(
				"下拉以刷新");
		mPullToRefreshLayout.getLoadingLayoutProxy(true, false)
				.setRefreshingLabel("正在刷新");
		mPullToRefreshLayout.getLoadingLayoutProxy(true, false)
				.setReleaseLabel("放开以刷新");
		tv_menu = (TextView) findViewById(R.id.titlebar_img_menu);
		tv_menu.setOnClickListener(this);
		mPullToRefreshLayout.setOnRefreshListener(this);
		ImageView iv_back = (ImageView) findViewById(R.id.titlebar_img_back);
		iv_back.setOnClickListener(this);
		refreshableView = mPullToRefreshLayout.getRefreshableView();
	}

	private void initData() {
		HttpParams mParams = new HttpParams();
		mParams.put("myId", AppContext.getInstance().currentUserBean.userId);
		kjh.post("http://server.example/control/getUserIncome.php",
				mParams, new HttpCallBack() {
					@Override
					public void onPreStart() {
						super.onPreStart();
					}

					@Override
					public void onSuccess(String t) {
						Log.i(TAG, t);
						// The refresh spinner is stopped before parsing, so it ends even when the
						// reply is malformed.
						mPullToRefreshLayout.onRefreshComplete();
						processData(t);
						super.onSuccess(t);
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						mPullToRefreshLayout.onRefreshComplete();
						mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
						super.onFailure(errorNo, strMsg);
					}
				});
	}

	/**
	 * date is the raw JSON reply. A parse error and a null result both show the data-error toast
	 * and the error view, and return before any status check.
	 */
	protected void processData(String date) {
		MessageNoticeResult messageNoticeResult;
		try {
			messageNoticeResult = JSON.parseObject(date,
					MessageNoticeResult.class);

		} catch (Exception e) {
			Toast.makeText(getApplication(), "服务器数据异常", Toast.LENGTH_SHORT)
					.show();
			mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
			e.printStackTrace();
			return;
		}
		if (messageNoticeResult == null) {
			Toast.makeText(getApplication(), "服务器数据异常", Toast.LENGTH_SHORT)
					.show();
			mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
			return;
		}
		// Status 0 fills the list and then falls into the final else, which hides the empty
		// layout. Status 1 shows the error view, 2 shows the no-data view, and any other value
		// also hides the layout without touching the list.
		if (messageNoticeResult.getStatus() == 0) {
			initView(messageNoticeResult.result);
		}

		if (messageNoticeResult.getStatus() == 1) {
			mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
		} else if (messageNoticeResult.getStatus() == 2) {
			mEmptyLayout.setErrorType(EmptyLayout.NODATA);
		} else {
			mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
		}
	}

	private void initView(List<MessageNoticeResult.MessageNotice> result) {
		// The first reply creates the adapter; later replies swap its data in place, so the list
		// keeps one adapter across refreshes.
		if (messageNoticeAdapter == null) {
			messageNoticeAdapter = new MessageNoticeAdapter(
					getApplicationContext(), result);
			refreshableView.setAdapter(messageNoticeAdapter);
		} else {
			messageNoticeAdapter.setData(result);
			messageNoticeAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_img_back:
			this.finish();
			break;
		case R.id.titlebar_img_menu:
			new AlertDialog(ParticularsBalanceActivity.this)
					.builder()
					.setTitle("提示")
					.setMsg("确定清空所有消息?")
					.setPositiveButton("确认", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							HttpParams mParams = new HttpParams();
							mParams.put("myId",
									AppContext.getInstance().currentUserBean.userId);
							kjh.post("http://server.example/control/delUserIncome.php",
									mParams, new HttpCallBack() {

										@Override
										public void onPreStart() {
											// The dialog is created in onPreStart, so both
											// onSuccess and onFailure can dismiss it.
											progressDialog = ProgressDialog
													.show(ParticularsBalanceActivity.this,
															null, "请稍后……");
											super.onPreStart();
										}

										@Override
										public void onSuccess(String t) {
											StringResult stringResult;
											try {
												stringResult = JSON.parseObject(
														t, StringResult.class);
											} catch (Exception e) {
												Toast.makeText(getApplication(),
														"服务器数据异常",
														Toast.LENGTH_SHORT)
														.show();
												e.printStackTrace();
												progressDialog.dismiss();
												return;
											}
											if (stringResult == null) {
												ViewInject.toast(ParticularsBalanceActivity.this, "清空失败");
											} else if (stringResult.getStatus() == 0) {
												mEmptyLayout
														.setErrorType(EmptyLayout.NODATA);
												ViewInject.toast(ParticularsBalanceActivity.this, "清空成功");
												if (messageNoticeAdapter != null) {
													messageNoticeAdapter
															.setData(new ArrayList<MessageNoticeResult.MessageNotice>());
													messageNoticeAdapter
															.notifyDataSetChanged();
												}
											} else if (stringResult.getStatus() == 1) {
												ViewInject.toast(ParticularsBalanceActivity.this, "清空失败");
											}
											progressDialog.dismiss();
											super.onSuccess(t);
										}

										@Override
										public void onFailure(int errorNo,
												String strMsg) {
											ViewInject.toast(ParticularsBalanceActivity.this, "清空失败");
											progressDialog.dismiss();
											super.onFailure(errorNo, strMsg);
										}
									});
						}
					})
					.setNegativeButton("取消", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					}).show();
			break;
		case R.id.empty_layout:
			// Tapping the error view resets it to loading and retries the same request.
			mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
			initData();
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The last-updated label is refreshed before each reload.
		mPullToRefreshLayout.getLoadingLayoutProxy(true, false)
				.setLastUpdatedLabel(
						"上次刷新时间:"
								+ SystemTool.getDataTime("yyyy-MM-dd HH:mm:ss"));
		initData();
	}

	/**
	 * Pulling up has no action here.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}
}
