/*
 * Lets the user enter a top-up amount and opens RechargeActivity with it. setRootView inflates the
 * layout, caches the current user from appContext and publishes this instance through the static
 * singleton. onResume sets the title, hint and input filter. The OK click validates the text as an
 * unsigned decimal before handing it on. The inner ForFlowersHttpCallBack handles an exchange
 * response by refreshing this screen and MineMymoneyActivity when the server status is 0.
 */
package com.raldaro.nlws.ui.mine;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.raldaro.nlws.R;
import com.raldaro.nlws.bean.UserBean;
import com.raldaro.nlws.model.RatioResult;
import com.raldaro.nlws.model.StringResult;
import com.raldaro.nlws.ui.BaseActivity;
import com.raldaro.nlws.utils.EditInputFilter;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.StringUtils;

public class ConversionActivity extends BaseActivity {
    /**
     * Assigned in setRootView and returned by getInstance, so it stays null until the first
     * instance has inflated its layout and then holds the most recently created one.
     */
    public static ConversionActivity singleton;
    public static final String TAG = ConversionActivity.class.getSimpleName();
    @BindView(id = R.id.edittext)
    private EditText mEditText;
    @BindView(id = R.id.btn_ok, click = true)
    private Button mBtnOk;
    private ProgressDialog progressDialog;
    private String httpUrl;
    private UserBean user;
    private RatioResult.Ratio ratio;
    private TextView mRatio;

    public static ConversionActivity getInstance() {
        return singleton;
    }

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_conversion_edit);
        user = appContext.currentUserBean;
        singleton = this;
    }

    @Override
    protected void onResume() {
        mTvTitle.setText("充值");
        httpUrl = "http://server.example/weixin/sameOrder.php";
        mEditText.setHint("请输入金额(元)");
        mBtnOk.setText("确定");
        // Set again on every resume, replacing whatever filters the field had with a single
        // EditInputFilter.
        InputFilter[] filters= {new EditInputFilter()};
        mEditText.setFilters(filters);
        mImgMenu.setVisibility(View.GONE);
        super.onResume();
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        finish();
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.btn_ok:
                // Accepts digits with an optional point, or a point followed by digits: "12",
                // "12." and ".5" pass, while "", "-3" and "1.2.3" fail and only show the toast.
                if (!mEditText.getText().toString().trim().matches("\\d+\\.?\\d*|\\.\\d+")) {
                    ViewInject.toast(aty, "请输入你想充值的金额");
                    return;
                }else {
                    // The pattern already matched, so the trimmed text always parses: "12."
                    // becomes 12.0 and ".5" becomes 0.5.
                    double kbNum = Double.parseDouble(mEditText.getText().toString().trim());
                    Intent it=new Intent(aty,RechargeActivity.class);
                    // Sent as a double extra under "money", so the receiver has to read it as a
                    // double.
                    it.putExtra("money", kbNum);
                    showActivity(aty, it);
                }
                break;
        }
    }

    public class ForFlowersHttpCallBack extends HttpCallBack {
        @Override
        public void onSuccess(String t) {
            // The dialog is dismissed before parsing, so it closes even when the response cannot
            // be parsed.
            progressDialog.dismiss();
            try {
                StringResult stringResult = JSON.parseObject(t,
                        StringResult.class);
                if (stringResult.getStatus() == 0) {
                    ViewInject.toast(aty, "兑换成功");
                    // Both refresh calls sit inside the try, so an exception from either is
                    // printed after the success toast has already shown.
                    initData();
                    MineMymoneyActivity.getInstance().initData();
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        @Override
        public void onFailure(int errorNo, String strMsg) {
            // A failure is only logged under this class's TAG; the dialog closes with no message
            // to the user.
            KJLoger.debug(TAG + "====>" + strMsg);
            progressDialog.dismiss();
        }
    }



}
