/*
 * Lets the user report another user, given by the userID extra, by picking one reason from a radio
 * group and pressing commit. onCheckedChanged maps each reason button to a code from 1 to 5 in
 * reportType. report posts that code with the current user's id and the target id. processReport
 * turns the response status into a toast and closes the screen on success. Because reportType
 * starts at 0, commit does nothing until a reason is chosen.
 */
package com.raldaro.nlws.ui;

import android.annotation.TargetApi;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.raldaro.nlws.AppContext;
import com.raldaro.nlws.R;
import com.raldaro.nlws.model.BaseResult;
import com.raldaro.nlws.model.UserDetailsResult;
import com.raldaro.nlws.utils.SystemBarTintManager;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;

/**
 * 大厅里的用户详情---》更多---》举报
 *
 */
public class HallUserDetailsReport extends KJActivity implements RadioGroup.OnCheckedChangeListener{
    private String TAG;
    private String userID;
    private KJHttp kjh;
    /**
     * 0 means no reason has been picked. The values 1 to 5 are set only by onCheckedChanged.
     */
    private int reportType=0;

    @BindView(id = R.id.tv_report_commit)
    private TextView tv_report_commit;
    @BindView(id = R.id.iv_report_back)
    private ImageView iv_report_back;
    @BindView(id = R.id.rg_report)
    private RadioGroup rg_report;
    @BindView(id = R.id.cb_userdetails_more_heNotSeeMe)
    private CheckBox cb_userdetails_more_heNotSeeMe;
    @BindView(id = R.id.cb_userdetails_more_meNotSeeHe)
    private CheckBox cb_userdetails_more_meNotSeeHe;

    @Override
    public void setRootView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.themecolor);//通知栏所需颜色
        }
        setContentView(R.layout.activity_userdaitelreport);
    }

    @Override
    public void initData() {
        HttpConfig config = new HttpConfig();
        // A cache time of 0 means each report is posted to the server rather than answered from
        // cache.
        config.cacheTime = 0;
        kjh = new KJHttp(config);
        TAG=getClass().getSimpleName();

        userID = getIntent().getStringExtra("userID");
        super.initData();
    }

    @Override
    public void initWidget() {
        // Back and commit clicks are handled in widgetClick. Radio changes go to onCheckedChanged.
        iv_report_back.setOnClickListener(this);
        tv_report_commit.setOnClickListener(this);
        rg_report.setOnCheckedChangeListener(this);

        super.initWidget();
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.iv_report_back:
                finish();
                break;
            case R.id.tv_report_commit:
                report();
                break;
            default:
                break;
        }
        super.widgetClick(v);
    }

    /*用户举报*/
    private void report() {
        // For example, if commit is pressed before any reason is chosen, reportType is still 0 and
        // the method returns with no request and no message.
        if(reportType==0){
            return;
        }
        HttpParams mParams=new HttpParams();
        // A logged-in current user must exist, because currentUserBean is read directly.
        mParams.put("myId", AppContext.getInstance().currentUserBean.userId);
        mParams.put("userId",userID);
        mParams.put("reportType",reportType);
        kjh.post("http://app.example/control/reportUser.php", mParams, new HttpCallBack() {
            @Override
            public void onPreStart() {
                super.onPreStart();
            }

            @Override
            public void onSuccess(String t) {
                Log.i(TAG, t);
                processReport(t);
                super.onSuccess(t);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                // A network failure shows nothing, and the screen stays open so commit can be
                // pressed again.
                super.onFailure(errorNo, strMsg);
            }

        });
    }

    protected void processReport(String date) {
        BaseResult mBaseResult = null;
        try {
            // The response is parsed as UserDetailsResult but only its status is read, through
            // BaseResult.
            mBaseResult = JSON.parseObject(date, UserDetailsResult.class);
        } catch (Exception e) {
            Toast.makeText(getApplication(), "服务器数据异常", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            return;
        }
        if (mBaseResult == null) {
            Toast.makeText(getApplication(), "服务器数据异常", Toast.LENGTH_SHORT).show();
            return;
        }
        // Status 0 shows success and closes the screen. Status 1 shows a failure and status 2 says
        // the user was already reported today. Any other status shows nothing.
        if (mBaseResult.getStatus() == 0) {//成功
            Toast.makeText(this, "举报成功", Toast.LENGTH_SHORT).show();
            finish();
        }
        if (mBaseResult.getStatus() == 1) {//举报失败
            Toast.makeText(getApplication(), "举报失败", Toast.LENGTH_SHORT).show();
        }
        if (mBaseResult.getStatus() == 2) {//今天已举报过
            Toast.makeText(getApplication(), "今天已举报过该用户!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The mapping is: pornographic 1, cheat 2, defame 3, advertisement 4, politics 5. Any
        // other id leaves the previous value unchanged.
        switch (checkedId) {
            case R.id.rb_report_pornographic:
                reportType=1;
                break;
            case R.id.rb_report_cheat:
                reportType=2;
                break;
            case R.id.rb_report_defame:
                reportType=3;
                break;
            case R.id.rb_report_advertisement:
                reportType=4;
                break;
            case R.id.rb_report_politics:
                reportType=5;
                break;
            default:
                break;
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // Sets or clears only the translucent-status bit and leaves the other window flags as
            // they are.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

}
