/*
 * Handles both new-user registration and password reset on one screen, chosen by the "type" extra.
 * onResume picks the server URL, title and visible fields for that mode. getMessage checks that
 * the phone number has 11 characters, starts a 60-second countdown on the code button and posts
 * the phone number. On status 0 it stores the returned code and the phone number under the
 * "yuyuan" preferences. toRegister compares the typed code with the stored one, clears the stored
 * code on a match and moves to AddPwdActivity with the phone, mode and invite code.
 */
package com.raldaro.nlws.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.raldaro.nlws.R;
import com.raldaro.nlws.model.StringResult;

import java.util.Map;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.KJActivityStack;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.PreferenceHelper;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * 注册或忘记密码页面
 *
 */
public class RegisterOrForgotPwdActivity extends BaseActivity {
	/**
	 * Any "type" other than 1, including a missing extra (0), puts the screen in password-reset
	 * mode.
	 */
	public static int REGISTER=1,FORGOTPWD=2;

	private String phone;
	@BindView(id=R.id.register_et_code)
	private EditText mCode;
	@BindView(id=R.id.account)
	private EditText mAccount;
	/**
	 * Set on each resume from the mode and used only for the verification-code request.
	 */
	private String httpUrl;
	@BindView(id=R.id.llayout)
    private LinearLayout llayout;
    @BindView(id = R.id.register_layout_input)
    private RelativeLayout mLayoutInput;
    @BindView(id = R.id.btn_register, click = true)
    private Button mBtnRegister;
	@BindView(id=R.id.invite_code)
	private EditText invite_code;
	private int type;
    @BindView(id=R.id.message,click=true)
    private Button message;
    /**
     * Created once on the first resume and cancelled in onDestroy.
     */
    private TimeCount time;

    @BindView(id = R.id.text_agreement, click = true)
    private TextView agreement;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_register);
        KJActivityStack.create().addActivity((KJActivity) aty);
	}

	@Override
	protected void onResume() {
        super.onResume();
		// Read again on every resume, so the layout and URL always follow the current intent.
		type = getIntent().getIntExtra("type", 0);
		if (type == REGISTER) {
			mTvTitle.setText(getResources().getString(R.string.register));
			httpUrl = "http://app.example/control/UserRegister.php";
			mBtnRegister.setText(getResources().getString(R.string.register));
		} else {
			mTvTitle.setText(getResources().getString(R.string.forgotpwd));
			httpUrl = "http://app.example/control/modifyUserPwd.php";
			mBtnRegister.setText(getResources().getString(R.string.confirm));
			llayout.setVisibility(View.GONE);
            agreement.setVisibility(View.GONE);
			invite_code.setVisibility(View.GONE);
		}
		mImgMenu.setVisibility(View.GONE);
        if (time == null) {
            time = new TimeCount(60000,1000);
        }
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
		case R.id.btn_register:
			toRegister();
			break;
        case R.id.message:
            getMessage();
            break;
        case R.id.text_agreement:
            Bundle bundle = new Bundle();
            bundle.putString("httpurl", "http://shop.example/banben/agreement.php");
            bundle.putString("title","用户协议");
            showActivity(aty,LoadWebActivity.class,bundle);
            break;
		}
	}

    private void getMessage() {
        if (inputCheck(false)) {
            // Captured before the request so the stored phone is the one the code was sent to,
            // even if the field changes while waiting.
            final String codePhone = phone;
            // The countdown starts before the server answers, so the button stays locked for 60
            // seconds even if the request fails.
            time.start();
            HttpParams params = new HttpParams();
            params.put("userName", phone);
            params.put("type", "1");
            kjh.post(httpUrl, params, new HttpCallBack() {
                @Override
                public void onPreStart() {
                    super.onPreStart();
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    super.onFailure(errorNo, strMsg);
                    ViewInject.toast("网络不好");
                }

                @Override
                public void onSuccess(Map<String, String> headers, byte[] t) {
                    // A null body is ignored without any toast.
                    if (t != null) {
                        String strMsg = new String(t);
                        KJLoger.debug("登陆网络请求：" + new String(t));
                        // A body that fastjson cannot parse throws out of this callback, because
                        // unlike the other paths here this parse has no try/catch.
                        StringResult result = JSON.parseObject(strMsg, StringResult.class);
                        if (result == null) {
                            ViewInject.toast("获取失败");
                            return;
                        }
                        if (result.getStatus() == 1) {
                            if (type == REGISTER) {
                                ViewInject.toast("手机号不正确或者手机号已经注册");
                            } else {
                                ViewInject.toast("手机号未注册");
                            }
                            return;
                        } else if (result.getStatus() == 0) {
                            // Status 0 is the only outcome that stores a code; toRegister later
                            // accepts only this code together with this phone.
                            PreferenceHelper.write(aty, "yuyuan",
                                    "code", result.getResult());
                            PreferenceHelper.write(aty, "yuyuan", "codePhone", codePhone);
                            return;
                        } else if (result.getStatus() == 3) {
                            ViewInject.toast("今天短信已用完");
                        } else if (result.getStatus() == 2) {
                            ViewInject.toast("手机号已经注册");
                        }
                    }
                }
            });
        }
    }


    /**
	 * 注册
	 */
	private void toRegister() {
        String inviteCode = invite_code.getText().toString().trim();
        String code = PreferenceHelper.readString(aty, "yuyuan", "code", "");
        if (inputCheck(true)) {
			// The stored code must exist and must have been sent to the number now typed;
			// otherwise the user has to request one first.
			if (StringUtils.isEmpty(code) || !phone.equals(PreferenceHelper.readString(aty, "yuyuan", "codePhone", ""))) {
				ViewInject.toast("请先获取验证码!");
				return;
			}
			if (!code.equals(mCode.getText().toString().trim())) {
				ViewInject.toast("验证码输入错误!");
				return;
			}
			// The code is cleared after a match, so each code leads to AddPwdActivity only once.
			PreferenceHelper.write(aty, "yuyuan", "code", "");

			Intent intent = new Intent(aty, AddPwdActivity.class);
			intent.putExtra("phone", phone);
			intent.putExtra("type", type);
            intent.putExtra("inviteCode", inviteCode);
			// skipActivity is used here, while the agreement link uses showActivity.
			skipActivity(aty, intent);

		}

	}

	/**
	 * 检查输入的手机号是否为11位
	 *
	 * @return 手机号有效时为true
	 */
	private boolean inputCheck(boolean isTo) {
		// Trims the field into the shared phone field and accepts only an exact length of 11;
		// content is not checked, so any 11 characters pass.
		boolean isSuc = false;
		phone = mAccount.getText().toString().trim();
		if (phone.length() != 11) {
			ViewInject.toast(getString(R.string.account_not_empty1));
		} else {
			isSuc = true;
		}
		return isSuc;
	}

	@Override
	protected void onDestroy() {
		// Cancelled so that no later tick touches the button of a destroyed screen.
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
	}

    /**
     * Drives the code button: each tick shows the whole seconds left and keeps the button
     * unclickable, and the finish re-enables it with a retry label.
     */
    public class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            message.setText("重新验证");
            message.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Integer division truncates, e.g. 45500 ms left shows "45秒".
            message.setText(millisUntilFinished / 1000 + "秒");
            message.setClickable(false);
        }
    }
}
