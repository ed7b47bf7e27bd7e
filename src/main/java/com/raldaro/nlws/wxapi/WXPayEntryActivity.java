/*
 * Shows the outcome of a WeChat Pay payment started from the recharge screen. setRootView reads
 * the app id and amount from the live RechargeActivity instance and hands the launching intent to
 * the WeChat API, which calls back onResp. onResp fills the result views and stores the error
 * code. The OK button and back navigation both read that code: on success they close the recharge
 * and conversion screens and open the wallet, otherwise they close only this screen.
 */
package com.raldaro.nlws.wxapi;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldaro.nlws.R;
import com.raldaro.nlws.ui.BaseActivity;
import com.raldaro.nlws.ui.mine.ConversionActivity;
import com.raldaro.nlws.ui.mine.MineMymoneyActivity;
import com.raldaro.nlws.ui.mine.RechargeActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    private String WX_APPID;
    private IWXAPI api;
    private ImageView type_pic;
    private TextView bance, type_text;
    private Button btn_ok;
    /**
     * Stays 0 until a pay response arrives, and 0 is the value that the button and back paths
     * treat as success.
     */
    private int errCode;
    private RechargeActivity rechargeActivity;// 充值
    private double money;
    private ConversionActivity conversionActivity;// 金额转换

    @Override
    public void setRootView() {
        this.setContentView(R.layout.pay_result);
        // Both instances may be null; without a RechargeActivity the app id stays null and the
        // amount stays 0.
        rechargeActivity = RechargeActivity.getInstance();// 充值
        conversionActivity = ConversionActivity.getInstance();// 金额转换
        if (rechargeActivity != null) {
            WX_APPID = rechargeActivity.WX_APPID;
            money = rechargeActivity.money;
        }

        api = WXAPIFactory.createWXAPI(this, WX_APPID);
        // Dispatches the result carried by the intent to onReq or onResp on this object.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onResume() {
        mTvTitle.setText("充值结果");
        mImgMenu.setVisibility(View.GONE);
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that getIntent returns the newest one.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // The views are looked up on every response, using the layout set in setRootView.
        type_pic = (ImageView) findViewById(R.id.type_pic);
        bance = (TextView) findViewById(R.id.bance);
        type_text = (TextView) findViewById(R.id.type_text);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);
        Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);

        // 5: 微信支付结果
        if (resp.getType() == 5) {
            errCode = resp.errCode;
            // Formats the amount with two decimals, so 12.5 shows as 12.50.
            DecimalFormat df = new DecimalFormat("0.00");
            bance.setText(df.format(money));
            if (resp.errCode == 0) {
                type_pic.setImageResource(R.drawable.success);
                type_text.setText("充值成功");
                btn_ok.setText("确定");
                // 刷新我的钱包页面
                MineMymoneyActivity.getInstance().initData();
            } else {
                btn_ok.setText("继续充值");
                type_pic.setImageResource(R.drawable.lose);
                // Error codes other than 0, -1 and -2 leave type_text unchanged.
                if (resp.errCode == -1) {
                    type_text.setText("支付未成功");
                } else if (resp.errCode == -2) {
                    type_text.setText("支付取消");
                }
            }
        }
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.btn_ok:
                // On success the recharge and conversion screens are closed before the wallet
                // opens; otherwise only this screen closes.
                if (errCode == 0) {
                    if (rechargeActivity != null) {
                        rechargeActivity.finish();// 关闭充值页面
                    }
                    if (conversionActivity != null) {
                        conversionActivity.finish();// 关闭金额转换页面

                    }

                    skipActivity(aty, MineMymoneyActivity.class);
                } else {
                    finish();
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onBackClick() {
        // Repeats the OK button's logic after the base back handling.
        super.onBackClick();
        if (errCode == 0) {
            if (rechargeActivity != null) {
                rechargeActivity.finish();// 关闭充值页面
            }
            if (conversionActivity != null) {
                conversionActivity.finish();// 关闭金额转换页面
            }
            skipActivity(aty, MineMymoneyActivity.class);
        } else {
            finish();
        }
    }
}
