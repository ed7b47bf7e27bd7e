/*
 * Shows a remote page in a pull-to-refresh WebView, with an EmptyLayout overlay for loading and
 * error states. The WebViewClient's page events switch that overlay: loading when a page starts,
 * hidden when it finishes, error when a load fails. Tapping the overlay reloads the page. The
 * title-bar back button and the hardware back key step back through the web history and close the
 * screen only when there is no earlier page.
 */
package com.raldaro.nlws.ui;

import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.raldaro.nlws.R;
import com.raldaro.nlws.ui.widget.EmptyLayout;

import org.kymjs.kjframe.ui.BindView;

/**
 * 
 * ClassName: NewIntroductionActivity 
 * Function: 新功能介绍
 *
 */
public class NewIntroductionActivity extends BaseActivity implements
        PullToRefreshBase.OnRefreshListener<WebView> {

    /**
     * Filled by the framework's BindView injection from the layout set in setRootView.
     */
    @BindView(id = R.id.pull_refresh_webview)
    private PullToRefreshWebView mPullRefreshWebView;
    @BindView(id = R.id.empty_layout)
    private EmptyLayout mEmptyLayout;
    /**
     * The WebView inside mPullRefreshWebView. It is assigned in initWidget, so it is null before
     * that runs.
     */
    private WebView mWebView;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_store);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mTvTitle and mImgMenu belong to BaseActivity. They are set again on every resume, and
        // the menu icon is hidden because this screen has no menu action.
        mTvTitle.setText("新功能介绍");
        mImgMenu.setVisibility(View.GONE);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // Routes taps on the overlay to widgetClick, which reloads the current page.
        mEmptyLayout.setOnClickListener(this);
        mWebView = mPullRefreshWebView.getRefreshableView();
        // Only pulling down is enabled, and onRefresh ends the gesture at once, so a pull does not
        // reload the page.
        mPullRefreshWebView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        
        // The client is installed before loadUrl so that the first page's start, finish and error
        // events already drive the overlay.
        mWebView.setWebViewClient(new SampleWebViewClient());
        mWebView.loadUrl("http://shop.vendor.example/banben/banben.php");
    }

    private class SampleWebViewClient extends WebViewClient {
        
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Runs for every page start, including links followed inside the view, so each
            // navigation shows the loading state again.
            mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            mEmptyLayout.dismiss();
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true after loading the URL here keeps every link inside this same WebView
            // instead of handing it to another app.
            view.loadUrl(url);
            return true;// 是否由新的WebView接管
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl) {
            // Shows the error state, whose tap handler in widgetClick calls reload.
            mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        // Steps back one page while history exists, and closes the screen only from the first
        // page.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Applies the same history-first rule to the hardware back key. Returning true consumes
        // the key so the default finish does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRefresh(PullToRefreshBase<WebView> refreshView) {
        // Ends the refresh indicator immediately, without touching the page.
        refreshView.onRefreshComplete();
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        if (v.getId() == R.id.empty_layout) {
            mWebView.reload();
        }
    }
}
