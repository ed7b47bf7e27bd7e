/*
 * Shows the people who answered one of the current user's posted rewards and lets the user
 * withdraw that reward. The order id comes in through the intent when the root view is set, and
 * both network calls send it along with the user id. An EmptyLayout covers the list while loading,
 * on error or when there is no data, and tapping it retries. Pulling down reloads the same list.
 */
package com.raldaro.nlws.ui;

import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldaro.nlws.AppConfig;
import com.raldaro.nlws.AppContext;
import com.raldaro.nlws.R;
import com.raldaro.nlws.adapter.MyInvitationInfoAdapter;
import com.raldaro.nlws.model.BaseResult;
import com.raldaro.nlws.model.MyInvitationInfoResult;
import com.raldaro.nlws.ui.widget.AlertDialog;
import com.raldaro.nlws.ui.widget.EmptyLayout;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

/**
 * 我发布的悬赏---》应征的人
 */
public class MyInvitationInfo extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView> {

	@BindView(id = R.id.pull_lv_myinvitationinfo)
	private PullToRefreshListView mRefreshLayout;
	@BindView(id = R.id.empty_layout)
	private EmptyLayout mEmptyLayout;

	private int orderID;
	private MyInvitationInfoAdapter mAdapter;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_myinvitationinfo);
		// A missing "orderID" extra leaves 0, and 0 is then sent as orderId in both requests.
		orderID = getIntent().getIntExtra("orderID", 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mTvTitle.setText("应征的人");
		mImgMenu.setImageResource(R.drawable.icon_del_myinvitation_nor);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		mEmptyLayout.setOnClickListener(this);
		mRefreshLayout.setOnRefreshListener(this);
		// The loading page goes up before the first request, so the list area stays covered until
		// processPersons or onFailure replaces that state.
		mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
		loadPersons();
	}

	private void loadPersons() {
		HttpParams params = new HttpParams();
		params.put("myId", AppContext.getInstance().currentUserBean.userId);
		params.put("orderId", orderID);
		kjh.post(AppConfig.LOOKJOINOFMYINVITATION, params, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				// Both callbacks end the pull-to-refresh animation first, so a pull-down reload
				// stops spinning whether the request succeeds or fails.
				mRefreshLayout.onRefreshComplete();
				processPersons(t);
				super.onSuccess(t);
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				mRefreshLayout.onRefreshComplete();
				mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
				super.onFailure(errorNo, strMsg);
			}
		});
	}

	protected void processPersons(String t) {
		MyInvitationInfoResult mResult;
		try {
			mResult = JSON.parseObject(t, MyInvitationInfoResult.class);
		} catch (Exception e) {
			ViewInject.toast(aty, "服务器数据异常");
			mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
			return;
		}
		// Status 1 is treated as a failure and 2 as an empty result; any other status, including
		// 0, hides the overlay and shows mResult.result.
		if (mResult.getStatus() == 1) {
			ViewInject.toast(aty, "获取失败");
			mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
		} else if (mResult.getStatus() == 2) {
			mEmptyLayout.setErrorType(EmptyLayout.NODATA);
		} else {
			mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
			// The adapter is built and attached only once. Later loads, such as a pull-down
			// refresh, swap its data and notify the list instead of creating a new adapter.
			if (mAdapter == null) {
				mAdapter = new MyInvitationInfoAdapter(aty, mResult.result);
				mRefreshLayout.getRefreshableView().setAdapter(mAdapter);
			} else {
				mAdapter.setData(mResult.result);
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		// Tapping the error or empty page puts it back to loading and sends the request again.
		if (v.getId() == R.id.empty_layout) {
			mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
			loadPersons();
		}
	}

	@Override
	protected void onMenuClick() {
		super.onMenuClick();
		// The menu icon asks for confirmation first. Only the confirm button sends the cancel
		// request; the cancel button's listener is empty, and AlertDialog closes itself after
		// either button.
		new AlertDialog(aty).builder().setTitle("提示")
				.setMsg("确定撤销这个悬赏吗?")
				.setPositiveButton("确认", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						cancelInvitation();
					}
				}).setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
	}

	private void cancelInvitation() {
		HttpParams params = new HttpParams();
		params.put("myId", AppContext.getInstance().currentUserBean.userId);
		params.put("orderId", orderID);
		kjh.post(AppConfig.CANCLEMYALLINVITATION, params, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				BaseResult mResult;
				try {
					mResult = JSON.parseObject(t, BaseResult.class);
				} catch (Exception e) {
					ViewInject.toast(aty, "服务器数据异常");
					return;
				}
				// On status 0 the activity hands result code 1 to its caller and closes. Any other
				// status, a parse error or a network failure only shows a toast and keeps the
				// screen open.
				if (mResult.getStatus() == 0) {
					ViewInject.toast(aty, "撤销成功");
					setResult(1);
					finish();
				} else {
					ViewInject.toast(aty, "撤销失败");
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				ViewInject.toast(aty, "撤销失败");
				super.onFailure(errorNo, strMsg);
			}
		});
	}

	@Override
	protected void onBackClick() {
		super.onBackClick();
		finish();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadPersons();
	}

	/**
	 * Pull-up does nothing, so the list is loaded as a single page.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}
}
