/*
 * Lets the user pick a payment channel for an amount passed in the intent extra "money". A tap on
 * either option posts the user id and amount to a server order endpoint. ALHttpCallBack turns the
 * reply into a signed order string and runs the Alipay PayTask on a worker thread; the result
 * reaches mHandler on the main thread, which opens PayResultActivity. WXHttpCallBack builds a
 * PayReq and sends it through the WeChat API. The public static singleton and the public money
 * field let PayResultActivity read the amount and finish this screen later.
 */
package com.raldaro.nlws.ui.mine;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.raldaro.nlws.R;
import com.raldaro.nlws.bean.UserBean;
import com.raldaro.nlws.model.ALPayResult;
import com.raldaro.nlws.model.PayResult;
import com.raldaro.nlws.model.WXPayResult;
import com.raldaro.nlws.ui.BaseActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * 充值:逻辑验证   保存每个页面的变量，在这个页面才能拿到(相当于一个静态变量)
 * 
 */
public class RechargeActivity extends BaseActivity {
	/**
	 * Set to the latest instance in setRootView and not cleared here, so getInstance returns null
	 * until then and may later return a finished activity.
	 */
	public static RechargeActivity singleton;
	public static final String TAG = RechargeActivity.class.getSimpleName();

	/** ---- 全局变量 ---- */
	private ProgressDialog progressDialog;
	private UserBean user;
	/**
	 * Defaults to 0 when the extra is missing; PayResultActivity reads it directly.
	 */
	public double money;
	private String httpUrl;
	public String WX_APPID;
	private IWXAPI api;
	
	@BindView(id = R.id.bance)
	private TextView bance;

	public static RechargeActivity getInstance() {
		return singleton;
	}
	
	@Override
	public void setRootView() {
		setContentView(R.layout.activity_recharge);
		user = appContext.currentUserBean;
		// 获取传过来的金额
		money = getIntent().getDoubleExtra("money", 0);
		// Created without an app id; the id is registered later with registerApp once the server
		// reply supplies it.
		api = WXAPIFactory.createWXAPI(this, null);
		singleton = this;
	}

	@Override
	protected void onResume() {
		mTvTitle.setText("充值方式");
		mImgMenu.setVisibility(View.GONE);
		// Concatenating a double uses Java's default form, so 100 shows as "100.0元" rather than
		// the two-decimal format of the result screen.
		bance.setText(money + "元");

		super.onResume();
	}

	@Override
	public void initData() {

		super.initData();
	}

	@Override
	protected void onBackClick() {
		super.onBackClick();
		finish();
	}

	/**
	 * Dispatches by the tapped view's id. Both channels send the same two parameters, each to its
	 * own order endpoint, with its own callback.
	 */
	public void onTvClick(View view) {	
		if (StringUtils.isEmpty(money + "")) {
			ViewInject.toast(aty, "请输入你想充值的金额");
			
		}else{
			progressDialog = ProgressDialog.show(aty, null, "请稍后……");
			HttpParams params = new HttpParams();

			switch (view.getId()) {
			case R.id.alipay:
				params.put("myId", user.userId);
				// The amount is sent as the double's string form; for example, 50 is sent as
				// "50.0".
				params.put("number", money + "");
				HttpCallBack httpCallBack = new ALHttpCallBack();
				kjh.post("http://server.example/apply/sameOrder.php", params, httpCallBack);
				break;
			case R.id.wxpay:
				
				params.put("myId", user.userId);
				params.put("number", money + "");
				HttpCallBack httpCallBack2 = new WXHttpCallBack();
				kjh.post("http://server.example/weixin/sameOrder.php", params, httpCallBack2);;
				break;
				
			default:
				break;
			}
		}
	}


	/**-----支付宝-----*/
	private Handler mHandler = new Handler() {
		// Created during construction on the main thread, so messages are handled there. what 1
		// carries the raw string from PayTask.pay; what 2 carries a check result that is only
		// shown in a toast.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 支付结果
			case 1: {
				@SuppressWarnings("unchecked")
				PayResult payResult = new PayResult((String) msg.obj);

				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				String resultInfo = payResult.getResult();

				String resultStatus = payResult.getResultStatus();

				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "8000")) {
					ViewInject.toast(aty, "支付结果确认中");

				} else {
					// 跳转支付结果页面
					Intent intent = new Intent(aty,PayResultActivity.class);

					if (TextUtils.equals(resultStatus, "9000")) {
						
					} else {
						
					}
					// Passed as a Serializable extra, which PayResultActivity reads back with
					// getSerializableExtra.
					intent.putExtra("payResult", payResult);
					showActivity(aty, intent);
				}
				break;
			}
			// 检查结果
			case 2: {
				ViewInject.toast("检查结果为：" + msg.obj);
				break;
			}
			default:
				break;
			}
		};
	};

	public class ALHttpCallBack extends HttpCallBack {

		@Override
		public void onSuccess(String t) {
			// Dismissed before parsing, so the dialog closes even if the code below throws.
			progressDialog.dismiss();
			ALPayResult alPayResult = null;
			try {
				alPayResult = JSON.parseObject(t, ALPayResult.class);
				// A server status of 1 means the order request failed; any other value is treated
				// as success with a filled result.
				if (alPayResult.getStatus() == 1) {
					ViewInject.toast(aty, "请求失败");
				} else {
					// 获得返回的支付信息
					final ALPayResult.ALResult result = alPayResult.result;
					// ---------对sign中部分字符进行转换-------
					// 转换前
					// &sign=abc/def+ghi=&sign_type=RSA
					// 转换后
					// &sign=abc%2Fdef%2Bghi%3D&sign_type=RSA
					try {
						// UTF-8 is a charset that every Java platform must support, so the catch
						// is not expected to run.
						result.sign = URLEncoder.encode(result.sign, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					// 拼接字符串
					final String payInfo = result.orderinfo + "&sign=\""
							+ result.sign + "\"&" + getSignType();

					// payInfo is orderinfo followed by a quoted sign and the sign type; for
					// example, orderinfo "a=1" and sign "x" give a=1&sign="x"&sign_type="RSA".
					Runnable payRunnable = new Runnable() {

						@Override
						public void run() {
							// 构造PayTask 对象
							PayTask alipay = new PayTask(RechargeActivity.this);
							// 调用支付接口，获取支付结果
							String result = alipay.pay(payInfo);
							Message msg = new Message();
							msg.what = 1;
							msg.obj = result;
							// The UI can't be touched from this worker thread, so the result is
							// handed to mHandler.
							mHandler.sendMessage(msg);
						}
					};
					// 必须异步调用
					Thread payThread = new Thread(payRunnable);
					payThread.start();
				}
			} catch (Exception e) {
				// A parse error or a missing result only prints the stack trace; the dialog is
				// already closed and nothing else is shown.
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int errorNo, String strMsg) {
			KJLoger.debug(TAG + "====>" + strMsg);
			progressDialog.dismiss();
		}

	}

	// 签名
	public String getSignType() {
		// The quotes are part of the value, matching the quoted sign in payInfo.
		String getSignType = "sign_type=\"RSA\"";
		return getSignType;
	}

	public class WXHttpCallBack extends HttpCallBack {

		@Override
		public void onSuccess(String t) {
			progressDialog.dismiss();
			WXPayResult wxPayResult = null;
			try {
				wxPayResult = JSON.parseObject(t, WXPayResult.class);
				if (wxPayResult.getStatus() == 1) {
					ViewInject.toast(aty, "请求失败");
				} else {
					WXPayResult.WxResult result = wxPayResult.result;

					// Stored in the public field and registered below before the request is sent.
					WX_APPID = result.appId;
					PayReq request = new PayReq();
					request.appId = WX_APPID;
					request.partnerId = result.partnerId;
					request.prepayId = result.prepayId;
					request.nonceStr = result.nonceStr;
					request.timeStamp = result.timeStamp;
					request.packageValue = "Sign=WXPay";
					request.sign = result.sign;

					// 微信客户端支持支付的最低版本
					boolean isPaySupported = api
							.getWXAppSupportAPI() >= 570425345;
					if (isPaySupported) {
						// The app id from this reply is registered first, so sendReq uses the id
						// that the server issued with this order.
						api.registerApp(WX_APPID);
						api.sendReq(request);
					} else {
						ViewInject.toast(aty, "你的手机微信版本不支持支付或者未安装微信");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int errorNo, String strMsg) {
			KJLoger.debug(TAG + "====>" + strMsg);
			progressDialog.dismiss();
		}
	}
}
