/*
 * Collects a new password twice, checks it, and posts it with the phone number taken from the
 * launching intent, either to register a new account or to reset a forgotten password. onResume
 * reads the intent's type and uses it to pick the endpoint and the screen labels, so toSave
 * depends on onResume having run first. When registration succeeds, the phone and password are
 * saved to preferences, the returned user becomes the current user, and OrganizingActivity opens.
 * When a reset succeeds, the reset screen is closed, any current user is logged out, and
 * quitHandler opens LoginActivity with the phone and new password in a bundle.
 */
package com.raldaro.nlws.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.raldaro.nlws.AppContext;
import com.raldaro.nlws.R;
import com.raldaro.nlws.model.StringResult;
import com.raldaro.nlws.model.UserResult;
import com.raldaro.nlws.utils.AppUtils;

import java.util.Map;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.PreferenceHelper;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * 注册\忘记密码时设置密码
 */
public class AddPwdActivity extends BaseActivity {

    @BindView(id = R.id.pwd_layout_input)
    private RelativeLayout mLayoutInput;
    @BindView(id = R.id.pwd1)
    private EditText pwd1;
    @BindView(id = R.id.pwd2)
    private EditText pwd2;
    @BindView(click = true, id = R.id.btn_save)
    private Button mBtnSave;

    private String mUsername;
    private String phone;
    /**
     * Defaults to 0 when the intent has no type extra. Any value other than
     * RegisterOrForgotPwdActivity.REGISTER takes the password-reset path everywhere in this class.
     */
    private int type;
    private String inviteCode;
    private String httpUrl;
    /**
     * inputCheck fills both fields with trimmed text. toSave and the later network callback read
     * Password1 from here, so they send whatever the last check accepted.
     */
    private String Password1, Password2;
    /**
     * Built only on a successful reset, then read by quitHandler to pass phone and pwd on to
     * LoginActivity.
     */
    private Bundle bundle;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_addpwd);
        // Adds this screen to the shared activity stack. The reset path searches this same stack
        // to finish RegisterOrForgotPwdActivity.
        activityStack.addActivity((KJActivity) aty);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The extras are read again on every resume, so phone, type and inviteCode always match
        // the current intent before the save button can be used.
        phone = getIntent().getStringExtra("phone");
        type = getIntent().getIntExtra("type", 0);
        inviteCode = getIntent().getStringExtra("inviteCode");

        // The branch sets the endpoint and the button text. Each title is set twice, and the later
        // literal replaces the resource string.
        if (type == RegisterOrForgotPwdActivity.REGISTER) {
            mTvTitle.setText(getResources().getString(R.string.register));
            httpUrl = "http://app.example/control/UserRegister.php";
            mBtnSave.setText("下一步");
            mTvTitle.setText("注册");
        } else {
            mTvTitle.setText(getResources().getString(R.string.forgotpwd));
            httpUrl = "http://app.example/control/modifyUserPwd.php";
            mBtnSave.setText(getResources().getString(R.string.confirm));
            mTvTitle.setText("修改密码");
        }

        mImgMenu.setVisibility(View.GONE);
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
            case R.id.btn_save:
                toSave();
                break;
        }
    }

    private void toSave() {
        if (inputCheck()) {
            HttpParams params = new HttpParams();
            // The phone from the intent is sent as userName in both modes.
            params.put("userName", phone);

            /**
             * 获取手机的IMEI码
             */
            TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            // getDeviceId needs the READ_PHONE_STATE permission. The device id is only sent when
            // registering, as mobileID, together with the invitation code.
            String szImei = TelephonyMgr.getDeviceId();
            if (type == RegisterOrForgotPwdActivity.REGISTER) {
                params.put("invitationCode", inviteCode);
                params.put("mobileID", szImei);
            }
            params.put("pwd", Password1);
            // type is always "2", whichever mode is active.
            params.put("type", "2");
            // The post runs asynchronously. The callbacks read type, phone and Password1 as they
            // stand when the response arrives.
            kjh.post(httpUrl, params, new HttpCallBack() {
                @Override
                public void onFailure(int errorNo, String strMsg) {
                    super.onFailure(errorNo, strMsg);
                    ViewInject.toast("网络不好" + strMsg);
                }

                @Override
                public void onSuccess(Map<String, String> headers, byte[] t) {
                    // A null response body is ignored, with no message to the user.
                    if (t != null) {
                        String str = new String(t);
                        KJLoger.debug("登陆网络请求：" + new String(t));
                        if (type == RegisterOrForgotPwdActivity.REGISTER) {
                            // A null parse result shows a failure toast and status 0 means
                            // success. In register mode any other status does nothing visible.
                            UserResult userResult = JSON.parseObject(str, UserResult.class);
                            if (userResult == null) {
                                ViewInject.toast("注册失败");
                                return;
                            } else if (userResult.getStatus() == 0) {
                                // The phone and password are stored in the "yuyuan" preferences
                                // before the current user is set and the screen moves to
                                // OrganizingActivity.
                                PreferenceHelper.write(aty, "yuyuan", "phone", phone);
                                PreferenceHelper.write(aty, "yuyuan", "pwd", Password1);
                                AppContext.getInstance().currentUserBean = userResult.getResult();
                                Intent intent = new Intent(aty, OrganizingActivity.class);
                                skipActivity(aty, intent);
                            }
                        } else {// 修改密码
                            StringResult resultPwdResult = JSON.parseObject(str, StringResult.class);
                            if (resultPwdResult == null) {
                                ViewInject.toast("修改失败");
                                return;
                            } else if (resultPwdResult.getStatus() == 0) {
                                ViewInject.toast("修改成功");
                                PreferenceHelper.write(aty, "yuyuan", "tologin", false);
                                // Closes the screen that started the reset flow, found through the
                                // shared activity stack.
                                activityStack.findActivity(RegisterOrForgotPwdActivity.class).finish();
                                bundle = new Bundle();
                                bundle.putString("phone", phone);
                                bundle.putString("pwd", Password1);
                                // With no logged-in user, message 0 is sent straight away to go to
                                // login. Otherwise AppUtils.quitUser logs the user out and reports
                                // through quitHandler.
                                if (AppContext.getInstance().currentUserBean == null) {
                                    quitHandler.sendEmptyMessage(0);
                                } else {
                                    AppUtils.quitUser(AppContext.getInstance().currentUserBean.userId, kjh, aty, quitHandler);
                                }
                            } else {
                                ViewInject.toast("修改失败");
                                return;
                            }
                        }
                    }
                }
            });
        }
    }


    /**
     * Message 0 opens LoginActivity with the bundle from the reset path. Any other what value
     * shows a logout-failure toast.
     */
    Handler quitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                skipActivity(aty, LoginActivity.class, bundle);
            } else {
                ViewInject.toast("退出失败");
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 密码效验
     */
    private boolean inputCheck() {

        // Checks run in this order: empty first password, then length, then equality. The first
        // check that fails shows its toast and the method returns false. For example, "abcdef" and
        // "abcdeg" pass the length check and fail on equality.
        boolean flag = false;
        Password1 = pwd1.getText().toString().trim();
        Password2 = pwd2.getText().toString().trim();

        if (StringUtils.isEmpty(Password1)) {
            ViewInject.toast(getString(R.string.password_not_empty));
        } else {
            // For example, a five-character first password such as "12345" fails here and shows
            // the inport_pwd2 message.
            if (Password1.length() < 6 || Password2.length() > 16) {
                ViewInject.toast(getString(R.string.inport_pwd2));
            } else {
                if (!Password1.equals(Password2)) {
                    ViewInject.toast(getString(R.string.password_not_equal));
                } else {
                    flag = true;
                }

            }
        }
        return flag;
    }


}
