/*
 * Shows the server's list of the signed-in user's own invitations in a pull-to-refresh list, with
 * an EmptyLayout overlay for the loading, error and no-data states. initData posts the user id
 * with an uncached KJHttp client, and the success callback ends the refresh animation before
 * handing the JSON to processData. processData picks the overlay state from the status code and
 * fills or updates the adapter through initView. The adapter is given this fragment itself. A
 * result code of 1 arriving in onActivityResult, a tap on the overlay, or a pull-down each reload
 * the list.
 */
package com.raldaro.nlws.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldaro.nlws.AppContext;
import com.raldaro.nlws.R;
import com.raldaro.nlws.adapter.MyAllRewardInvitationAdapter;
import com.raldaro.nlws.model.AllRewardMyInvitationResult;
import com.raldaro.nlws.ui.widget.EmptyLayout;

import java.util.List;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.utils.SystemTool;

public class MyInvitationFragment extends Fragment implements View.OnClickListener,
        com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2<ListView> {
    private Context mContext;
    private View rootView;
    private String TAG;
    private EmptyLayout mEmptyLayout;
    private ListView refreshableView;
    private MyAllRewardInvitationAdapter mAdapter;
    private PullToRefreshListView mRefreshLayout;
    private KJHttp kjh;

    /**
     * Used by the system when it re-creates the fragment; the context is then the activity the
     * fragment is attached to, taken in onCreateView.
     */
    public MyInvitationFragment() {
        this(null);
    }

    /**
     * A null context is allowed here; onCreateView later uses the attached activity instead. The
     * KJHttp client built here serves every request this instance makes.
     */
    public MyInvitationFragment(Context context) {
        mContext = context;
        TAG = this.getClass().getSimpleName();
        // 不使用缓存，每次请求都从网络获取
        HttpConfig config = new HttpConfig();
        config.cacheTime = 0;
        kjh = new KJHttp(config);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // mContext must be set before initData runs, because processData's toasts and the adapter
        // use it.
        if (mContext == null) {
            mContext = getActivity();
        }
        rootView = inflater.inflate(R.layout.fragment_allreward_myinvitation, null);
        mEmptyLayout = (EmptyLayout) rootView.findViewById(R.id.empty_layout);
        mEmptyLayout.setOnClickListener(this);
        // The overlay starts in the loading state and stays there until the first callback changes
        // it.
        mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);

        mRefreshLayout = (PullToRefreshListView) rootView.findViewById(R.id.pull_lv_allreward_invitation);
        mRefreshLayout.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("上次刷新时间:"
                + SystemTool.getDataTime("yyyy-MM-dd HH:mm:ss"));
        mRefreshLayout.getLoadingLayoutProxy(true, false).setPullLabel("下拉以刷新");
        mRefreshLayout.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");
        mRefreshLayout.getLoadingLayoutProxy(true, false).setReleaseLabel("放开以刷新");

        mRefreshLayout.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上次加载时间:"
                + SystemTool.getDataTime("yyyy-MM-dd HH:mm:ss"));
        mRefreshLayout.getLoadingLayoutProxy(false, true).setPullLabel("上拉以加载");
        mRefreshLayout.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        mRefreshLayout.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");
        refreshableView = mRefreshLayout.getRefreshableView();
        mRefreshLayout.setOnRefreshListener(this);
        initData();
        return rootView;
    }

    /**
     * Every call re-fetches the complete list from a different endpoint than the enlist screen's,
     * keyed by the current user's id from AppContext.
     */
    private void initData() {
        HttpParams mHttpParams = new HttpParams();
        mHttpParams.put("myId", AppContext.getInstance().currentUserBean.userId);
        kjh.post("http://server.example/control/getMyAllInvitation.php",
                mHttpParams, new HttpCallBack() {
                    @Override
                    public void onPreStart() {
                        super.onPreStart();
                    }

                    @Override
                    public void onSuccess(String t) {
                        Log.i(TAG, t);
                        // The refresh animation is finished before parsing, so a bad response
                        // cannot leave the list stuck in its refreshing state.
                        mRefreshLayout.onRefreshComplete();
                        processData(t);
                        super.onSuccess(t);
                    };

                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        // A failed request switches the overlay to the error state; tapping the
                        // overlay retries through onClick.
                        mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                        mRefreshLayout.onRefreshComplete();
                        super.onFailure(errorNo, strMsg);
                    }
                });
    }

    /**
     * Status 1 means failure and shows a toast, 2 means no data, and every other value shows the
     * list. With status 2 the adapter is not touched, so any earlier rows remain under the
     * overlay.
     */
    protected void processData(String data) {
        AllRewardMyInvitationResult mInvitationResult;
        try {
            mInvitationResult = JSON.parseObject(data, AllRewardMyInvitationResult.class);
        } catch (Exception e) {
            mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
            Toast.makeText(mContext, "服务器数据异常", Toast.LENGTH_SHORT).show();
            return;
        }
        // Input that parses to no object is treated like input that fails to parse.
        if (mInvitationResult == null) {
            mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
            Toast.makeText(mContext, "服务器数据异常", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mInvitationResult.getStatus() == 1) {// 获取失败
            mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
            Toast.makeText(mContext, "获取失败_Status=1", Toast.LENGTH_SHORT).show();
        } else if (mInvitationResult.getStatus() == 2) {
            mEmptyLayout.setErrorType(EmptyLayout.NODATA);
        } else {// 有数据，初始化界面
            mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
            initView(mInvitationResult);
        }
    }

    /**
     * The adapter is created once and given this fragment. Later loads replace its data and notify
     * the list instead of building a new adapter.
     */
    private void initView(AllRewardMyInvitationResult mInvitationResult) {
        List<AllRewardMyInvitationResult.MyInvitation> result = mInvitationResult.result;
        if (mAdapter == null) {
            mAdapter = new MyAllRewardInvitationAdapter(mContext, this, result);
            refreshableView.setAdapter(mAdapter);
        } else {
            mAdapter.setData(result);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the overlay has this listener, so this retries after an error or no-data state.
        mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        initData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result code of 1 from a started activity reloads the list; other codes leave it
        // unchanged, whatever the request code.
        if (resultCode == 1) {
            initData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The header's time label is stamped before the list is re-fetched.
        mRefreshLayout.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("上次刷新时间:"
                + SystemTool.getDataTime("yyyy-MM-dd HH:mm:ss"));
        initData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pulling up only updates the footer label; it sends no request.
        mRefreshLayout.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上次加载时间:"
                + SystemTool.getDataTime("yyyy-MM-dd HH:mm:ss"));
    }
}
