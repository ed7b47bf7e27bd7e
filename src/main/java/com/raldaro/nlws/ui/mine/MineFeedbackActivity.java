/*
 * Collects a problem description and a contact method and posts them, with the current user's id,
 * to the feedback endpoint. setRootView caches the logged-in user, widgetClick checks the input
 * and sends the request, and the callback reports the outcome with a toast. A progress dialog
 * covers the request and is dismissed on both the success and failure paths.
 */
package com.raldaro.nlws.ui.mine;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.raldaro.nlws.R;
import com.raldaro.nlws.bean.UserBean;
import com.raldaro.nlws.model.BaseResult;
import com.raldaro.nlws.ui.BaseActivity;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.StringUtils;

/** 反馈
 */
@SuppressLint("ShowToast")
public class MineFeedbackActivity extends BaseActivity {

	@BindView(id = R.id.contact_information)
	private EditText contact_information;
	
	@BindView(id = R.id.problem_description)
	private EditText problem_description;
	
	@BindView(click = true, id = R.id.submit)	
	private EditText submit;

	private UserBean user;
	private ProgressDialog progressDialog;

	public static final String TAG = MineFeedbackActivity.class
			.getSimpleName();

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_feedback);
		// Cached once here; widgetClick reads user.userId on submit, so this must be non-null by
		// then.
		user = appContext.currentUserBean;
	}
	
	@Override
	protected void onResume() {
		mTvTitle.setText("反馈");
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
		case R.id.submit:
			// Both values are trimmed, so input of only spaces counts as empty and blocks the
			// request.
			String mDescription =problem_description.getText().toString().trim();
			String mInformation =contact_information.getText().toString().trim();
			if (StringUtils.isEmpty(mDescription) || StringUtils.isEmpty(mInformation)) {
				ViewInject.toast(aty, "请填写完整信息");
			}else {
				progressDialog = ProgressDialog.show(aty, null, "请稍后……");
				HttpParams params = new HttpParams();
				params.put("myId", user.userId);		
				params.put("advise", mDescription);
				params.put("contactWay", mInformation);
			
			// The three values go as myId, advise and contactWay, and a reply status of 0 means
			// the feedback was accepted.
			kjh.post("http://server.example/control/userFeedBack.php", params, new HttpCallBack() {
				@SuppressLint("ShowToast")
				@Override
				public void onSuccess(String t) {
					BaseResult baseResult;
					try {
						baseResult = JSON.parseObject(t,
								BaseResult.class);
						if (baseResult.getStatus() == 0) {
							ViewInject.toast(aty,
									"谢谢您的反馈，我们会尽快做出回应！");
							// The fields are cleared only on success, so after a failed reply the
							// user can resubmit without retyping.
							problem_description.setText("");
							contact_information.setText("");
						} else {
							ViewInject.toast(aty,
									"服务器提交失败！");
						}
					} catch (Exception e) {
						e.printStackTrace();
						ViewInject.toast(aty,
								"服务器提交失败！");
					}
					progressDialog.dismiss();
				}

				@SuppressLint("ShowToast")
				@Override
				public void onFailure(int errorNo, String strMsg) {
					// A network failure is only logged and dismisses the dialog; unlike a bad
					// reply, it shows no toast.
					KJLoger.debug(TAG + "====>" + strMsg);
					progressDialog.dismiss();
				}
			});
		  }
		  break;
		}
	}
}
