/*
 * Shows the server's list of enlist entries for the signed-in user in a pull-to-refresh list, with
 * an EmptyLayout overlay for the loading, error and no-data states. Every load goes through
 * initData, which posts the user id with an uncached KJHttp client. The success callback ends the
 * refresh animation and passes the raw JSON to processData. processData parses it, picks the
 * overlay state from the status code, and fills or updates the adapter through initView. A load
 * starts when the view is created, when the overlay is tapped, on a pull-down, and when the
 * adapter calls onOperated. Tapping a row opens the user details screen for that row's userId.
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
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldaro.nlws.AppContext;
import com.raldaro.nlws.R;
import com.raldaro.nlws.adapter.MyEnlistInvitationAdapter;
import com.raldaro.nlws.listener.MyEnlistListener;
import com.raldaro.nlws.model.AllRewardMyEnlistResult;
import com.raldaro.nlws.ui.HallUserDetails;
import com.raldaro.nlws.ui.widget.EmptyLayout;

import java.util.List;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.utils.SystemTool;

public class MyEnlistFragment extends Fragment implements View.OnClickListener, MyEnlistListener,
        AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {

    private Context mContext;
    private String TAG;
    private View rootView;
    private EmptyLayout mEmptyLayout;
    private ListView refreshableView;
    private MyEnlistInvitationAdapter mAdapter;
    private PullToRefreshListView mRefreshLayout;
    private KJHttp kjh;

    /**
     * Used by the system when it re-creates the fragment; the context is then the activity the
     * fragment is attached to, taken in onCreateView.
     */
    public MyEnlistFragment() {
        this(null);
    }

    /**
     * The context may be null, as it is from the no-arg constructor. The single KJHttp client
     * built here is reused by every initData call of this instance.
     */
    public MyEnlistFragment(Context context) {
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
        // This fallback must run before initData, because processData's toasts and the adapter
        // created in initView both use mContext.
        if (mContext == null) {
            mContext = getActivity();
        }
        // The view is inflated without a parent, so it is not attached here; the returned view is
        // what the fragment shows.
        rootView = inflater.inflate(R.layout.fragment_allreward_myenlist, null);

        mEmptyLayout = (EmptyLayout) rootView.findViewById(R.id.empty_layout);
        mEmptyLayout.setOnClickListener(this);
        // The overlay stays in the loading state until the first response. That response either
        // shows an error, shows no-data, or hides the overlay.
        mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);

        mRefreshLayout = (PullToRefreshListView) rootView.findViewById(R.id.pull_lv_allreward_invitation);
        // The (true, false) proxy holds the pull-down header labels and the (false, true) proxy
        // holds the pull-up footer labels. Each time label is stamped here and stamped again on
        // every pull in that direction.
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
        mRefreshLayout.setOnRefreshListener(this);
        refreshableView = mRefreshLayout.getRefreshableView();
        initData();
        return rootView;
    }

    /**
     * Each call fetches the whole list again, because no page or offset is sent. It needs
     * AppContext's currentUserBean to be set already, since its userId is read on every call.
     */
    private void initData() {
        HttpParams mHttpParams = new HttpParams();
        mHttpParams.put("myId", AppContext.getInstance().currentUserBean.userId);
        kjh.post("http://server.example/control/getOtherAllInvitation.php",
                mHttpParams, new HttpCallBack() {
                    @Override
                    public void onPreStart() {
                        super.onPreStart();
                    }

                    @Override
                    public void onSuccess(String t) {
                        // The refresh animation ends before parsing, so the list is released even
                        // when processData returns early on bad data.
                        mRefreshLayout.onRefreshComplete();
                        processData(t);
                        Log.i(TAG, t);
                        super.onSuccess(t);
                    };

                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        // On a network failure the overlay shows the error state, and tapping it
                        // goes to onClick, which retries.
                        mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                        mRefreshLayout.onRefreshComplete();
                        super.onFailure(errorNo, strMsg);
                    }
                });
    }

    /**
     * The status code decides the outcome: 1 shows the error overlay and a toast, and 2 shows the
     * no-data overlay. Any other value, including 0, hides the overlay and shows the rows. For
     * example, status 2 leaves the adapter untouched, so rows from an earlier load stay behind the
     * overlay.
     */
    protected void processData(String data) {
        AllRewardMyEnlistResult mInvitationResult;
        try {
            mInvitationResult = JSON.parseObject(data, AllRewardMyEnlistResult.class);
        } catch (Exception e) {
            mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
            Toast.makeText(mContext, "服务器数据异常", Toast.LENGTH_SHORT).show();
            return;
        }
        // A parse that gives no object is handled the same way as malformed JSON.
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
     * The first successful load creates the adapter and registers this fragment as its listener
     * and as the row click handler. Later loads only swap the data in, so that registration
     * happens once.
     */
    private void initView(AllRewardMyEnlistResult mInvitationResult) {
        List<AllRewardMyEnlistResult.MyEnlist> result = mInvitationResult.result;
        if (mAdapter == null) {
            mAdapter = new MyEnlistInvitationAdapter(mContext, result);
            mAdapter.setMyEnlistListener(this);
            refreshableView.setAdapter(mAdapter);
            refreshableView.setOnItemClickListener(this);
        } else {
            mAdapter.setData(result);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // onClick is registered only on the overlay, so this is the retry-after-error path.
        mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        initData();
    }

    @Override
    public void onOperated() {
        initData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The code expects the list to wrap its adapter in a HeaderViewListAdapter with one header
        // row before the data. Because the click position counts that header, the item is read at
        // position - 1. For example, tapping the first data row gives position 1 and reads item 0.
        HeaderViewListAdapter ha = (HeaderViewListAdapter) parent.getAdapter();
        MyEnlistInvitationAdapter mAdapter = (MyEnlistInvitationAdapter) ha.getWrappedAdapter();
        AllRewardMyEnlistResult.MyEnlist myEnlist = (AllRewardMyEnlistResult.MyEnlist) mAdapter.getItem(position - 1);
        int userID = myEnlist.userId;
        Intent mIntent = new Intent(mContext, HallUserDetails.class);
        // The id is passed as a String extra, so userId 42 becomes "42".
        mIntent.putExtra("userId", userID + "");
        startActivity(mIntent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The pull-down time label is refreshed, then the list is reloaded.
        mRefreshLayout.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("上次刷新时间:"
                + SystemTool.getDataTime("yyyy-MM-dd HH:mm:ss"));
        initData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull-up only refreshes the time label; no request is sent.
        mRefreshLayout.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上次加载时间:"
                + SystemTool.getDataTime("yyyy-MM-dd HH:mm:ss"));
    }
}
