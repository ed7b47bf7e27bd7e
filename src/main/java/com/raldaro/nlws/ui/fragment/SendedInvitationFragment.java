/*
 * Shows the invitations the current user has sent, using a pull-to-refresh list backed by
 * SendInvitationAdapter. loadDate posts the user id, and processData turns the reply into counts
 * for InvitationFragment.mInvitationFragment plus an EmptyLayout state or a list refresh through
 * reloadView. The refresh flag set by the caller decides what a failed request does to the screen.
 * Tapping a row opens SendOrderDetailsActivity with the order's type, id and user id.
 * Long-pressing a row whose flag is one of 2, 3, 4, 5, 6, 8 or 10 offers a confirmed delete, and a
 * reply with status 0 is followed by a reload.
 */
package com.raldaro.nlws.ui.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldaro.nlws.AppContext;
import com.raldaro.nlws.R;
import com.raldaro.nlws.adapter.SendInvitationAdapter;
import com.raldaro.nlws.model.InvitationResult;
import com.raldaro.nlws.model.StringResult;
import com.raldaro.nlws.ui.SendOrderDetailsActivity;
import com.raldaro.nlws.ui.widget.AlertDialog;
import com.raldaro.nlws.ui.widget.EmptyLayout;

import java.util.List;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.SystemTool;

public class SendedInvitationFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {

	public static ReceivedInvitationFragment mReceivedInvitationFragment;
	public static final String TAG = SendedInvitationFragment.class
			.getSimpleName();

	@BindView(id = R.id.pull_lv_invitation)
	private PullToRefreshListView mPullLayout;
	/**
	 * Obtained from mPullLayout in initWidget and needed by reloadView to attach the adapter.
	 */
	private ListView refreshableView;
	/**
	 * Created on the first response that reaches reloadView; the row click and long-click
	 * listeners are registered together with it.
	 */
	private SendInvitationAdapter mAdapter;
	@BindView(id = R.id.empty_layout, click = true)
	private EmptyLayout mEmptyLayout;
	private View rootView;
	/**
	 * The hosting activity, captured in inflaterView for the adapter and for starting the details
	 * screen.
	 */
	private Context mContext;

	/**
	 * Held in a field so the onSuccess and onFailure callbacks of a delete can dismiss the dialog
	 * shown in onPreStart.
	 */
	private ProgressDialog progressDialog;

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		rootView = inflater.inflate(R.layout.layout_pulllv_invitation, null);
		mContext = getActivity();
		return rootView;
	}

	@Override
	protected void initData() {
		// The first load runs with refresh false, so a failure shows the network-error state
		// rather than ending a pull.
		loadDate(false);
		super.initData();
	}

	/**
	 * Called with true from the pull-down callback and with false everywhere else.
	 */
	public void loadDate(final boolean refresh) {
		HttpParams mParams = new HttpParams();
		mParams.put("myId", AppContext.getInstance().currentUserBean.userId);
		kjh.post("http://api.example/control/userSendInvitation.php", mParams,
				new HttpCallBack() {
					@Override
					public void onSuccess(String t) {
						Log.i(TAG, t);
						processData(t, refresh);
						super.onSuccess(t);
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						// During a pull only the spinner stops and the current rows stay visible;
						// otherwise NETWORK_ERROR replaces the screen and can be tapped to retry.
						if (refresh) {
							mPullLayout.onRefreshComplete();
						} else {
							mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
						}
					}
				});
	}

	protected void processData(String data, boolean refresh) {
		if (refresh) {
			// The spinner is ended first so that a parse failure or null result cannot leave it
			// running.
			mPullLayout.onRefreshComplete();
		}
		InvitationResult mInvitationResult;
		try {
			mInvitationResult = JSON.parseObject(data, InvitationResult.class);
		} catch (Exception e) {
			mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
			return;
		}
		if (mInvitationResult == null) {
			mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
			return;
		}
		// Counts go to the parent before the status branch, so they are refreshed whatever the
		// status is.
		InvitationFragment.mInvitationFragment.upDateUnreadInvitation(
				mInvitationResult.sendnum, mInvitationResult.getnum,
				mInvitationResult.totalnum);
		// Here status 1 maps to NETWORK_ERROR and status 2 to NO_INVITATION; any other value, such
		// as 0, hides the empty layout and loads result into the list.
		if (mInvitationResult.getStatus() == 1) {
			mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
		} else if (mInvitationResult.getStatus() == 2) {
			mEmptyLayout.setErrorType(EmptyLayout.NO_INVITATION);
		} else {
			mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
			reloadView(mInvitationResult);
		}
	}

	/**
	 * It creates the adapter once, then on later loads only replaces its data and calls
	 * notifyDataSetChanged.
	 */
	private void reloadView(InvitationResult invitationResult) {
		List<InvitationResult.Invitation> result = invitationResult.result;
		if (mAdapter == null) {
			mAdapter = new SendInvitationAdapter(mContext, result);
			refreshableView.setAdapter(mAdapter);
			refreshableView.setOnItemClickListener(this);
			refreshableView.setOnItemLongClickListener(this);
		} else {
			mAdapter.setData(result);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void initWidget(View parentView) {
		// Looked up from rootView by hand; the click listener sends its taps to the empty_layout
		// case of widgetClick.
		mEmptyLayout = (EmptyLayout) rootView.findViewById(R.id.empty_layout);
		mEmptyLayout.setOnClickListener(this);
		// The loading state holds until processData or onFailure sets another one.
		mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
		mPullLayout = (PullToRefreshListView) rootView
				.findViewById(R.id.pull_lv_invitation);
		// 设置下拉刷新时的提示语
		mPullLayout
				.getLoadingLayoutProxy(true, false)
				.setLastUpdatedLabel(
						"上次刷新时间:"
								+ SystemTool.getDataTime("yyyy-MM-dd HH:mm:ss"));
		// Header labels; the same kind of setup for the footer follows with the (false, true)
		// proxy.
		mPullLayout.getLoadingLayoutProxy(true, false).setPullLabel("下拉以刷新");
		mPullLayout.getLoadingLayoutProxy(true, false).setRefreshingLabel(
				"正在刷新");
		mPullLayout.getLoadingLayoutProxy(true, false).setReleaseLabel(
				"放开以刷新");
		// 设置上拉刷新时的提示语
		mPullLayout
				.getLoadingLayoutProxy(false, true)
				.setLastUpdatedLabel(
						"上次加载时间:"
								+ SystemTool.getDataTime("yyyy-MM-dd HH:mm:ss"));
		mPullLayout.getLoadingLayoutProxy(false, true).setPullLabel("上拉以加载");
		mPullLayout.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel("正在加载...");
		mPullLayout.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");
		// 可以获取ListView
		refreshableView = mPullLayout.getRefreshableView();
		// Registers this fragment for both pull directions; the pull-up callback does nothing.
		mPullLayout.setOnRefreshListener(this);
		super.initWidget(parentView);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The timestamp is taken when the pull begins, before the request is sent.
		mPullLayout
				.getLoadingLayoutProxy(true, false)
				.setLastUpdatedLabel(
						"上次刷新时间:"
								+ SystemTool.getDataTime("yyyy-MM-dd HH:mm:ss"));
		loadDate(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// For example, a tap at position 3 reads adapter index 2.
		InvitationResult.Invitation mInvitation = (InvitationResult.Invitation) mAdapter
				.getItem(position - 1); // ListView 这里有一个Header !!!也就是一个空的布局!!
		Intent mIntent = new Intent(mContext, SendOrderDetailsActivity.class);
		mIntent.putExtra("type", mInvitation.type); 
		mIntent.putExtra("orderId", mInvitation.orderId); 
		// The extra key here is "sendUserid", with userId converted to a String.
		mIntent.putExtra("sendUserid", mInvitation.userId + ""); 
		mContext.startActivity(mIntent);
	}

	@Override
	protected void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.empty_layout:
			// Retrying resets the empty layout to loading and repeats a non-refresh load.
			mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
			loadDate(false);
			break;
		default:
			break;
		}
		super.widgetClick(v);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		final InvitationResult.Invitation invitation = (InvitationResult.Invitation) mAdapter.getItem(position - 1);
		// Deletion is offered only for these flag values; a long press on any other row is
		// consumed without a dialog.
		if (invitation.flag == 2 || invitation.flag == 3
				|| invitation.flag == 4 || invitation.flag == 5
				|| invitation.flag == 6 || invitation.flag == 8 
				|| invitation.flag == 10) {
			new AlertDialog(outsideAty).builder().setTitle("提示")
					.setMsg("确定删除该条信息么?")
					.setPositiveButton("确认", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							HttpParams mParams = new HttpParams();
							// The server identifies the row by the user id plus the invitation's
							// orderId and type.
							mParams.put("myId", AppContext.getInstance().currentUserBean.userId);
							mParams.put("orderId", invitation.orderId);
							mParams.put("type", invitation.type);
							kjh.post("http://api.example/control/delSenderFlowerOrderNotShow.php", mParams, new HttpCallBack() {
								@Override
								public void onPreStart() {
									// Shown before the request starts and kept until one of the
									// callbacks below dismisses it.
									progressDialog = ProgressDialog.show(outsideAty, null, "请稍后……");
									super.onPreStart();
								}
								@Override
								public void onSuccess(String t) {
									progressDialog.dismiss();
									StringResult stringResult;
									try {
										stringResult = JSON.parseObject(t, StringResult.class);
									} catch (Exception e) {
										ViewInject.toast(outsideAty, "服务器数据异常");
										e.printStackTrace();
										return;
									}
									if (stringResult == null) {
										ViewInject.toast(outsideAty, "服务器数据异常");
										return;
									}
									// Status 0 triggers a fresh non-refresh load so the deleted
									// row disappears; status 1 shows a toast; any other status
									// leaves the list unchanged.
									if (stringResult.getStatus() == 0) {
										loadDate(false);
									} else if (stringResult.getStatus() == 1) {
										ViewInject.toast(outsideAty, "删除失败");
									}
									super.onSuccess(t);
								}
								@Override
								public void onFailure(int errorNo, String strMsg) {
									ViewInject.toast(outsideAty, "删除失败");
									progressDialog.dismiss();
									super.onFailure(errorNo, strMsg);
								}
							});
						}
					}).setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {

						}
					}).show();
		}
		// Always true, so a long press never also triggers onItemClick.
		return true;
	}
}
