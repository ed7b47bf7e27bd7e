/*
 * Shows two privacy toggles for another user, given by the userID extra. It loads their current
 * values from the server and saves any changes when the screen is left. initData builds an
 * uncached KJHttp client and requests the settings. processSetting stores each value twice, as
 * current and as original, and only then does initView attach listeners and set the toggles.
 * Toggle changes update the current values. setting posts only when the current values differ from
 * the originals, and it runs on both the title back button and the system back press. The report
 * row opens HallUserDetailsReport with the same userID.
 */
package com.raldaro.nlws.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSON;
import com.raldaro.nlws.AppContext;
import com.raldaro.nlws.R;
import com.raldaro.nlws.model.MySettingForUserResult;
import com.raldaro.nlws.utils.SystemBarTintManager;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;

/**
 * 大厅里的用户详情---》更多
 *
 */
public class HallUserDetailsMore extends KJActivity implements CompoundButton.OnCheckedChangeListener{
    private String TAG;
    private String userID;
    private KJHttp kjh;
    private int heNotSeeMe;
    /**
     * Holds the server's values as loaded. setting compares against these originals to decide
     * whether anything needs saving.
     */
    private int old_heNotSeeMe;
    /**
     * 0 means off and 1 means on, following the toggle state in onCheckedChanged.
     */
    private int meNotSeeHe;
    private int old_meNotSeeHe;

    @BindView(id = R.id.titlebar_text_title)
    private TextView titlebar_text_title;
    @BindView(id = R.id.titlebar_img_back)
    private ImageView titlebar_img_back;
    @BindView(id = R.id.titlebar_img_menu)
    private ImageView titlebar_img_menu;
    @BindView(id = R.id.ll_userdetailsmore_report)
    private TextView ll_userdetailsmore_report;
    @BindView(id = R.id.cb_userdetails_more_heNotSeeMe)
    private ToggleButton cb_userdetails_more_heNotSeeMe;
    @BindView(id = R.id.cb_userdetails_more_meNotSeeHe)
    private ToggleButton cb_userdetails_more_meNotSeeHe;

    @Override
    public void setRootView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The translucent status bar and its tint color are applied only on KitKat and later.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.themecolor);//通知栏所需颜色
        }
        setContentView(R.layout.activity_userdaitelmore);
    }

    @Override
    public void initData() {
        HttpConfig config = new HttpConfig();
        // A cache time of 0 makes the settings come fresh from the server on each visit.
        config.cacheTime = 0;
        kjh = new KJHttp(config);
        TAG=getClass().getSimpleName();

        userID = getIntent().getStringExtra("userID");
        titlebar_text_title.setText("更多");
        titlebar_img_back.setOnClickListener(this);
        titlebar_img_menu.setVisibility(View.GONE);

        HttpParams mParams=new HttpParams();
        // A logged-in current user must exist, because currentUserBean is read directly.
        mParams.put("myId", AppContext.getInstance().currentUserBean.userId);
        mParams.put("userId",userID);
        kjh.post("http://app.example/control/getMyToUserSet.php", mParams, new HttpCallBack() {
            @Override
            public void onPreStart() {
                super.onPreStart();
            }

            @Override
            public void onSuccess(String t) {
                Log.i(TAG, t);
                //从网络获取数据成功后处理
                processSetting(t);
                super.onSuccess(t);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                // On failure nothing is shown. initView is never called, so the toggles have no
                // listeners. All four values stay at their default 0, so setting sends nothing.
                super.onFailure(errorNo, strMsg);
            }

        });
        super.initData();
    }

    protected void processSetting(String date) {
        MySettingForUserResult mResult = null;
        try {
            // A parse exception or a null result shows a toast, and so does status 1. Any status
            // other than 0 or 1 returns silently, and the toggles are never wired.
            mResult = JSON.parseObject(date, MySettingForUserResult.class);
        } catch (Exception e) {
            Toast.makeText(getApplication(), "服务器数据异常", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            return;
        }
        if (mResult == null || mResult.getStatus() == 1) {//网络数据获取失败
            Toast.makeText(getApplication(), "获取数据失败", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mResult.getStatus() == 0) {//成功
            //接收来自网络数据
            heNotSeeMe=mResult.result.heNotSeeMe;
            // The originals are copied before initView runs. Any setChecked callback there writes
            // the same 0 or 1 back, so no false change is detected.
            old_heNotSeeMe=heNotSeeMe;
            meNotSeeHe=mResult.result.meNotSeeHe;
            old_meNotSeeHe=meNotSeeHe;
            initView();
        }
    }

    public void initView() {
        ll_userdetailsmore_report.setOnClickListener(this);
        cb_userdetails_more_heNotSeeMe.setOnCheckedChangeListener(this);
        cb_userdetails_more_meNotSeeHe.setOnCheckedChangeListener(this);
        // Any nonzero value shows as checked. For example, a loaded 2 shows checked. Turning the
        // toggle off and on again stores 1, which differs from the original 2, so setting posts.
        cb_userdetails_more_heNotSeeMe.setChecked(heNotSeeMe==0?false:true);
        cb_userdetails_more_meNotSeeHe.setChecked(meNotSeeHe==0?false:true);

        super.initWidget();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.cb_userdetails_more_heNotSeeMe:
                heNotSeeMe=isChecked==false?0:1;
                break;
            case R.id.cb_userdetails_more_meNotSeeHe:
                meNotSeeHe=isChecked==false?0:1;
                break;
            default:
                break;
        }
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_img_back:
                // setting is called before finish so the request is sent. Its callback may run
                // after the screen has closed.
                setting();
                finish();
                break;
            case R.id.ll_userdetailsmore_report:
                Intent mIntent=new Intent(this,HallUserDetailsReport.class);
                mIntent.putExtra("userID",userID);
                startActivity(mIntent);
                break;
            default:
                break;
        }
        super.widgetClick(v);
    }

    @Override
    public void onBackPressed() {
        // Saves any change on the system back press too, before the default handling closes the
        // screen.
        setting();
        super.onBackPressed();
    }

    /*用户隐私设置*/
    private void setting() {
        // For example, if heNotSeeMe was loaded as 0 and the toggle is switched on, it becomes 1.
        // That differs from old_heNotSeeMe, so both current values are posted.
        if(old_heNotSeeMe==heNotSeeMe && old_meNotSeeHe==meNotSeeHe){
            return;
        }
        HttpParams mParams=new HttpParams();
        mParams.put("myId", AppContext.getInstance().currentUserBean.userId);
        mParams.put("userId",userID);
        mParams.put("heNotSeeMe",heNotSeeMe);
        mParams.put("meNotSeeHe",meNotSeeHe);
        kjh.post("http://app.example/control/setUser.php", mParams, new HttpCallBack() {
            @Override
            public void onPreStart() {
                super.onPreStart();
            }

            @Override
            public void onSuccess(String t) {
                Log.i(TAG, t);
                super.onSuccess(t);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                // Only a failure is shown to the user. A success is just logged.
                Toast.makeText(getApplication(), "保存设置失败", Toast.LENGTH_SHORT).show();
                super.onFailure(errorNo, strMsg);
            }

        });
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // The flag bit is set or cleared, and the window attributes are written back.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

}
