/*
 * Shows the app version and update status, and downloads and installs a new APK. If the intent
 * carries flag 1, the download starts at once using the intent's appUrl. Otherwise
 * AppUtils.checkUpdate reports to mHandler, which stores the new appUrl and makes the upgrade row
 * tappable. A tap on that row calls sendDownload, which saves the file through kjh. Progress and
 * failure go to nHandler as messages 0 and 1 so the views change on the handler's thread. A
 * finished download is handed to SystemTool.installApk.
 */
package com.raldaro.nlws.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldaro.nlws.R;
import com.raldaro.nlws.ui.BaseActivity;
import com.raldaro.nlws.ui.NewIntroductionActivity;
import com.raldaro.nlws.utils.AppUtils;

import java.io.File;
import java.text.DecimalFormat;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.FileUtils;
import org.kymjs.kjframe.utils.SystemTool;

public class MineAboutActivity extends BaseActivity {
    public static final String TAG = MineAboutActivity.class.getSimpleName();
    @BindView(id = R.id.apptext)
    private TextView apptext;
    @BindView(id = R.id.newapp)
    private ImageView newapp;
    @BindView(id = R.id.banben)
    private TextView banben;
    /**
     * Read once from the intent and cleared on the first resume, so returning to the screen runs
     * an update check instead of downloading again.
     */
    private int flag;
    @BindView(id = R.id.versionupgrade,click = true)
    private RelativeLayout mVersionupgrade;
    @BindView(id = R.id.newfunction,click = true)
    private EditText mNewfunction;
    @BindView(id = R.id.faq,click = true)
    private EditText mFaq;
    int progress = 0;
    /**
     * Starts as the intent extra and is replaced by mHandler when the check reports a new version.
     */
    private String appUrl;
    private AppUtils appUtils;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_about);
        flag=getIntent().getIntExtra("flag", 0);
        appUrl=getIntent().getStringExtra("appUrl");
        appUtils=new AppUtils();
    }

    @Override
    protected void onResume() {
        mTvTitle.setText("关于遇·缘");
        mImgMenu.setVisibility(View.GONE);
        // Taps on the row are ignored until mHandler (new version) or nHandler (failed download)
        // makes it clickable again.
        mVersionupgrade.setClickable(false);
        if(flag==1){
            flag=0;
            sendDownload();
        }else{
            appUtils.checkUpdate(aty,mHandler);
        }
        // The label is rebuilt on each resume from the installed version reported by AppUtils.
        banben.setText("遇·缘"+" v"+appUtils.getCurrentVersion(aty));
        super.onResume();
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        finish();
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.versionupgrade:
                sendDownload();
                break;
            case R.id.newfunction:
                Intent mIntent = new Intent(this,NewIntroductionActivity.class);
                startActivity(mIntent);
                break;
            case R.id.faq:
                ViewInject.longToast(aty,"筹划中");
                break;
        }
        // The parent click handling runs after this screen's own cases.
        super.widgetClick(v);
    }

    /**
     * 下载更新APK,并保存
     */
    public void sendDownload() {
        // Any leftover yuyuan.apk.tmp in the save folder is deleted before a new download is
        // started into the same folder.
        File folder = FileUtils.getSaveFolder("yuyuan");
        File tempFile = new File(folder + "/yuyuan.apk.tmp");
        if (tempFile.exists()) {
            tempFile.delete();
        }
        Log.i(TAG, " url " + appUrl);
        kjh.download(folder + "/yuyuan.apk", appUrl, new HttpCallBack() {

            @Override
            public void onLoading(long count, long current) {
                // Progress text is built here but posted to nHandler so the view is changed by the
                // handler. For example, current 1572864 and count 10485760 bytes format as
                // 1.50M/10.00M.
                Message message = Message.obtain();
                message.what = 0;
                Bundle bundle = new Bundle();
                bundle.putString("loading", "下载中 ("
                        + new DecimalFormat("0.00").format((double) current
                        / 1024f / 1024f)
                        + "M/"
                        + new DecimalFormat("0.00").format((double) count
                        / 1024f / 1024f) + "M)");
                message.setData(bundle);
                nHandler.sendMessage(message);
                super.onLoading(count, current);
            }

            @Override
            public void onSuccess(byte[] t) {
                // Set directly in the callback, then the file saved under the same path passed to
                // download is sent to the installer.
                apptext.setText("下载完成");
                SystemTool.installApk(aty,
                        new File(folder + "/yuyuan.apk"));
                super.onSuccess(t);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                ViewInject.toast(aty, "下载失败");
                // Message 1 makes nHandler show the retry text and re-enable the row, which lets
                // the user start sendDownload again.
                nHandler.sendEmptyMessage(1);
                super.onFailure(errorNo, strMsg);
            }
        });
    }

    /**
     * Created at construction with no looper argument, so it is bound to the thread that builds
     * the activity. Message 0 carries the progress text in the "loading" key, and message 1
     * signals a failure.
     */
    Handler nHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    newapp.setVisibility(View.GONE);
                    String loading = msg.getData().getString("loading", "");
                    newapp.setVisibility(ImageView.GONE);
                    apptext.setText(loading);
                    // The row stays disabled while progress arrives, so a tap cannot start a
                    // second download.
                    mVersionupgrade.setClickable(false);
                    break;
                case 1:
                    newapp.setVisibility(View.GONE);
                    apptext.setText("下载失败,点击重新下载");
                   mVersionupgrade.setClickable(true);
                    break;
            }
        }
    };
    /**
     * Receives what AppUtils.checkUpdate reports. Only message 0 changes appUrl and enables the
     * row.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                // 0: new version available; 1 and 2: no new version or check failed
                case 0:
                    Bundle bundle = message.getData();
                    // Uses an empty string when the bundle lacks "appUrl", and a later
                    // sendDownload then uses that value.
                    appUrl = bundle.getString("appUrl","");
                    newapp.setVisibility(View.VISIBLE);
                    mVersionupgrade.setClickable(true);
                    apptext.setText("你有新版本可用");
                    break;
                case 1:
                case 2:
                    mVersionupgrade.setClickable(false);
                    apptext.setText("当前为最新版本");
                    break;
            }
        }
    };
}
