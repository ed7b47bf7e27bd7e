/*
 * Base for fragments: onCreate stores the host activity in outsideAty only when it is a
 * KJActivity, leaving it null otherwise. It also caches the application as AppContext and builds a
 * KJHttp client with cacheTime set to 0, then calls the superclass onCreate. onCreateView keeps
 * the superclass's view so subclasses can reach it through getRootView.
 */
package com.raldaro.nlws.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.raldaro.nlws.AppContext;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.ui.SupportFragment;

/**
 * @desc 宿主fragment的基类
 */
public abstract class BaseFragment extends SupportFragment {

    protected AppContext app;

    protected KJActivity outsideAty;

    public KJHttp kjh;

    private View rootView;

    public PopupWindow popupWindow;

    public TextView mTvTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (getActivity() instanceof KJActivity) {
            outsideAty = (KJActivity) getActivity();
        }
        // Throws ClassCastException if the application object is not an AppContext.
        app = (AppContext) getActivity().getApplication();
        HttpConfig config = new HttpConfig();
        config.cacheTime = 0;
        // Each fragment instance gets its own client rather than sharing one.
        kjh = new KJHttp(config);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    // 获取rootView
    public View getRootView() {
        // Null until onCreateView has run.
        return rootView;
    }
}
