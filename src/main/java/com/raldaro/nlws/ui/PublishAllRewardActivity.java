/*
 * Form for publishing an invitation to everyone present, filtered by sex, with a person count and
 * a flower count. It extends plain Activity, so onCreate builds its own TAG and KJHttp client
 * instead of getting them from a base class. The commit button posts the form, and ProcessedData
 * turns the reply's status into a closing dialog, a toast, or a jump to MineDetialActivity.
 */
package com.raldaro.nlws.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.raldaro.nlws.AppContext;
import com.raldaro.nlws.R;
import com.raldaro.nlws.model.BaseResult;
import com.raldaro.nlws.ui.mine.MineDetialActivity;
import com.raldaro.nlws.ui.widget.ActionSheetDialog;
import com.raldaro.nlws.ui.widget.AlertDialog;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;

public class PublishAllRewardActivity extends Activity implements View.OnClickListener{
	private EditText et_personNum;
	private EditText et_flowerNum;
	private TextView tv_target_sex;
	/**
	 * Holds 2, 1 or 0, set by the first, second and third sheet items. The default of 2 matches
	 * the first item.
	 */
	private int targetSex=2;
	public String TAG;
	public KJHttp kjh;
	private ProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_publishallreward);
		TAG = getClass().getSimpleName();
		HttpConfig config = new HttpConfig();
		// TIMEOUT is assigned through the class, so the 60,000 ms value is a static setting rather
		// than part of this config object. cacheTime of 0 is set on this client's config only.
		HttpConfig.TIMEOUT = 60 * 1000;//设置超时，单位毫秒
		config.cacheTime = 0;
		kjh = new KJHttp(config);
		initView();
	}

	private void initView() {
		LinearLayout mLinearLayout=(LinearLayout) findViewById(R.id.ll_target_publish_invitation);
		et_personNum = (EditText) findViewById(R.id.et_personnum_publish_invitation);
		et_flowerNum = (EditText) findViewById(R.id.et_flowernum_publish_invitation);
		tv_target_sex = (TextView) findViewById(R.id.tv_target_sex);
		ImageView titlebar_img_back = (ImageView) findViewById(R.id.titlebar_img_back);
		Button btn_commit=(Button) findViewById(R.id.btn_commit_publish_invitation);
		// The target row, the back arrow and the commit button all route to onClick here.
		mLinearLayout.setOnClickListener(this);
		titlebar_img_back.setOnClickListener(this);
		btn_commit.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_img_back:
			finish();
			break;
		case R.id.ll_target_publish_invitation:
			 // The sheet can be dismissed with the back key but not by tapping outside it. An item
			 // tap only updates targetSex and the label, and sends nothing.
			 new ActionSheetDialog(this).builder().setCancelable(true)
             .setCanceledOnTouchOutside(false)
             .addSheetItem("全场人士", ActionSheetDialog.SheetItemColor.Blue,
                     new ActionSheetDialog.OnSheetItemClickListener() {
                         @Override
                         public void onClick(int which) {
                             targetSex=2;
                             tv_target_sex.setText("全场人士");
                         }
                     })
             .addSheetItem("全场男性", ActionSheetDialog.SheetItemColor.Blue,
                     new ActionSheetDialog.OnSheetItemClickListener() {
                         @Override
                         public void onClick(int which) {
                         	targetSex=1;
                             tv_target_sex.setText("全场男性");
                         }
                     })
             .addSheetItem("全场女性", ActionSheetDialog.SheetItemColor.Blue,
                     new ActionSheetDialog.OnSheetItemClickListener() {
                         @Override
                         public void onClick(int which) {
                        	 targetSex=0;
                             tv_target_sex.setText("全场女性");
                         }
                     }).show();
			break;
		case R.id.btn_commit_publish_invitation:
			publishInvitation();
			break;
		default:
			break;
		}
		
	}
	
	private void publishInvitation() {
		String personNum=et_personNum.getText().toString();
		String flowerNum=et_flowerNum.getText().toString();
		// Nothing is sent, and no message is shown, unless both fields are non-empty. Both counts
		// are sent as the typed strings, without parsing.
		if(!TextUtils.isEmpty(personNum)&&!TextUtils.isEmpty(flowerNum)){
			HttpParams mHttpParams=new HttpParams();
			mHttpParams.put("myId", AppContext.getInstance().currentUserBean.userId);
			mHttpParams.put("sex", targetSex);
			mHttpParams.put("personNum", personNum);
			mHttpParams.put("number", flowerNum);
			kjh.post("http://ws.vendor.example/control/sendAllInvitation.php", mHttpParams, new HttpCallBack(){
				@Override
				public void onPreStart() {
					// The dialog opens in onPreStart and is dismissed first in both onSuccess and
					// onFailure, so it is closed before the reply is handled.
					progressDialog = ProgressDialog.show(PublishAllRewardActivity.this, null ,"请稍后……");
					super.onPreStart();
				}
				@Override
				public void onSuccess(String t) {
					progressDialog.dismiss();
					ProcessedData(t);
					super.onSuccess(t);
				}

				@Override
				public void onFailure(int errorNo, String strMsg) {
					progressDialog.dismiss();
					Toast.makeText(PublishAllRewardActivity.this, "服务器无响应", Toast.LENGTH_SHORT).show();
					super.onFailure(errorNo, strMsg);
				}
			});
		}
	}
	
	/**
	 * A parse exception and a null result give the same toast. Statuses 0, 1, 3, 5, 6 and 9 each
	 * get their own response, and any other status shows nothing and leaves the form open.
	 */
	protected void ProcessedData(String data) {
		BaseResult mBaseResult;
		try {
			mBaseResult=JSON.parseObject(data, BaseResult.class);
		} catch (Exception e) {
			Toast.makeText(PublishAllRewardActivity.this, "服务器数据异常", Toast.LENGTH_SHORT).show();
			return;
		}
		if (mBaseResult == null) {
			Toast.makeText(PublishAllRewardActivity.this, "服务器数据异常", Toast.LENGTH_SHORT).show();
			return;
		}
		if (mBaseResult.getStatus() == 0) {// 成功
			// The screen closes only when the confirm button of this dialog is tapped.
			new AlertDialog(PublishAllRewardActivity.this).builder().setTitle("提示").setMsg("邀请发布成功,请等待应答")
			.setPositiveButton("确认", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PublishAllRewardActivity.this.finish();
				}
			}).show();
		}else if(mBaseResult.getStatus()==1) {// 失败
			Toast.makeText(PublishAllRewardActivity.this, "邀请失败", Toast.LENGTH_SHORT).show();
			} else if (mBaseResult.getStatus() == 3) {// 余额不足
			Toast.makeText(PublishAllRewardActivity.this , "亲,您的余额不够用哦,请及时充值", Toast.LENGTH_LONG).show();
		}else if (mBaseResult.getStatus() == 5) {
			Toast.makeText(this.getApplication(), "亲,您处于离线状态,请到设置里面重新扫码登陆", Toast.LENGTH_LONG).show();
		}else if(mBaseResult.getStatus()==6){
			Toast.makeText(this.getApplication(), "亲,请先上传图像,完善个人信息吧", Toast.LENGTH_SHORT).show();
			// Opens the profile detail screen on top of this form without finishing it, so back
			// returns to the form.
			Intent intent=new Intent(getApplicationContext(),MineDetialActivity.class);
			startActivity(intent);
		}else if (mBaseResult.getStatus() == 9){
			Toast.makeText(this.getApplication(), "亲,您刚结束一场邂逅,请到设置里面重新扫码登陆", Toast.LENGTH_LONG).show();
		}

	}
	
	
}
