/*
 * Profile-completion screen that collects a nickname, a sex, a birthday and a head image for the
 * current user. Saving posts those values and, on server status 0, moves on to LoginActivity2. The
 * skip button jumps there directly. The head image goes through a chain: an action sheet starts
 * the camera or album through GetPhotoFromAlbum, onActivityResult passes the result back to
 * GetPhoto, and the Success callback uploads it through OSSImageUtils. updateImageHandler then
 * posts the uploaded URL. The crop counter, shared by those steps, decides which Success call
 * triggers the upload. Accepted values are also written into AppContext's currentUserBean.
 */
package com.raldaro.nlws.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.raldaro.nlws.AppContext;
import com.raldaro.nlws.R;
import com.raldaro.nlws.bean.UserBean;
import com.raldaro.nlws.listener.CommunicationDailogListener;
import com.raldaro.nlws.model.BaseResult;
import com.raldaro.nlws.ui.widget.ActionSheetDialog;
import com.raldaro.nlws.ui.widget.CalendarClockDialog;
import com.raldaro.nlws.utils.GetPhotoFromAlbum;
import com.raldaro.nlws.utils.OSSImageUtils;
import com.raldaro.nlws.utils.PhotoCallBack;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.StringUtils;
import org.kymjs.kjframe.widget.RoundImageView;

/**
 * 
 * ClassName: OrganizingActivity 
 * Function: 填写资料
 */
public class OrganizingActivity extends BaseActivity implements PhotoCallBack{

	/**
	 * Counts the steps of one image pick. updateUserImage resets it to 0, choosing a sheet item
	 * makes it 1, and each OK result in onActivityResult adds 1 after GetPhoto returns. A Success
	 * delivered inside the first result therefore sees 1, and one delivered inside the second
	 * result sees 2.
	 */
	private int crop;
	@BindView(id = R.id.account)
	private EditText account;
	@BindView(id = R.id.sex)
	private RadioGroup sex;
	@BindView(id=R.id.user_age,click=true)
	private EditText user_age;
	@BindView(id = R.id.login_img_head ,click=true)
	private RoundImageView login_img_head;
	@BindView(id = R.id.btn_ok,click=true)
	private Button btn_ok;
	private DisplayImageOptions options;
	private UserBean user;
	/**
	 * Set only by the birthday dialog. btn_ok refuses to save while it is empty.
	 */
	private String mBirthday;
	/**
	 * Starts at 1, the value used for the male button, and is sent as the sex parameter when
	 * saving.
	 */
	private int mSex=1;
	private ProgressDialog progressDialog;

	/**
	 * Empty or null URLs are skipped, leaving the current head image in place.
	 */
	private void initHead(String imageUrl) {
	 if (!StringUtils.isEmpty(imageUrl)) {
		 AppContext.getImageLoaderInstance().displayImage(imageUrl,
		 		login_img_head, this.options);
	}
	}
	
	@Override
	public void setRootView() {
		setContentView(R.layout.activity_organizing_data);
		user = AppContext.getInstance().currentUserBean;
		// Shared by every head image load. It shows a placeholder while loading and a default icon
		// for an empty URI or a failed load, and caches images on disk.
		options = new DisplayImageOptions.Builder()
			 .showImageOnLoading(R.drawable.iconmr)
			 .showImageForEmptyUri(R.drawable.icon_mylogin)
			 .showImageOnFail(R.drawable.icon_mylogin)
			 .resetViewBeforeLoading(false).cacheOnDisk(true)
			.build();
	}
	
	@Override
	public void initWidget() {
		super.initWidget();
	}
	
	@Override
	protected void onResume() {
	    mTvTitle.setText("完善资料");
	    mImgMenu.setImageResource(R.drawable.select_tiaoguo);
	    // The listener is attached on each resume, replacing any earlier one.
	    sex.setOnCheckedChangeListener(new OnCheckedChangeListenerImp());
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
        case R.id.titlebar_img_menu:// 跳过
            Intent intent=new Intent();
    		intent.setClass(getApplicationContext(), LoginActivity2.class);
    		// The skip action leaves through skipActivity without saving anything.
    		skipActivity(aty, intent);
            break;
        case R.id.btn_ok:
        	// The nickname is trimmed, so input of only spaces counts as empty and is rejected.
        	String username = account.getText().toString().trim();
        	if(TextUtils.isEmpty(username)){
        		ViewInject.toast("请输入昵称");
        		return;
        	}
        	if(TextUtils.isEmpty(mBirthday)){
        		ViewInject.toast("请选择生日");
        		return;
        	}
        		updateUserDetial(username);
            break;
        case R.id.login_img_head:
        	updateUserImage();
			break;
        case R.id.user_age://选择生日
        	// The dialog opens at the birthday stored on the current user. Saving writes the
        	// chosen string to both currentUserBean and mBirthday, shows it, and closes the
        	// dialog.
        	final CalendarClockDialog clockDialog=new CalendarClockDialog(aty, R.style.gt_dialog, AppContext.getInstance().currentUserBean.getBirthday());
        	clockDialog.setCommunicationDialogListener(new CommunicationDailogListener(){
        		public void SaveClickListener(String str) {
        			super.SaveClickListener(str);
        			appContext.currentUserBean.birthday=str;
        			mBirthday=str;
        			user_age.setText(mBirthday);
        			clockDialog.dismiss();
        		};
        	});
        	clockDialog.show();
        	break;
        default:
            break;
        }
    }

	/**
	 * 显示修改头像的对话框
	 */
	private void updateUserImage() {
		// Resets the counter at the start of each pick, so an earlier attempt cannot leave it at
		// 2.
		crop = 0;
		new ActionSheetDialog(this).builder().setCancelable(false)
				.setCanceledOnTouchOutside(true)
				.addSheetItem("手机拍照", ActionSheetDialog.SheetItemColor.Blue, 
						new ActionSheetDialog.OnSheetItemClickListener() {
							public void onClick(int which) {
								crop++;
								GetPhotoFromAlbum.ChooseWay(aty, GetPhotoFromAlbum.CAMERA);
							}
						})
				.addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							public void onClick(int which) {
								crop++;
								GetPhotoFromAlbum.ChooseWay(aty, GetPhotoFromAlbum.ALBUM);
							}
						}).show();
	}
	/**
	 * Receives the upload outcome: what 0 means failure, and what 1 carries the uploaded URL under
	 * the key "finalUrl". The progress dialog opened in Success is dismissed on every path,
	 * including after the server call returns.
	 */
	private Handler updateImageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ViewInject.toast(aty, "上传失败");
				progressDialog.dismiss();
				break;
			case 1:
				final String finalUrl =msg.getData().getString("finalUrl");
				if (StringUtils.isEmpty(finalUrl)) {
					ViewInject.toast(aty, "上传失败");
					progressDialog.dismiss();
				} else {
					HttpParams params = new HttpParams();
					params.put("myId", AppContext.getInstance().currentUserBean.userId);
					params.put("image", finalUrl);
					// Only a status of 0 updates the shown head and the cached user image. Any
					// other status or a parse error shows the failure toast, while a network
					// failure is only logged.
					kjh.post("http://ws.vendor.example/control/modifyImage.php", params , new HttpCallBack() {
						@Override
						public void onSuccess(String t) {
							try {
								BaseResult baseResult =JSON.parseObject(t, BaseResult.class);
								if(baseResult.getStatus()==0){
									initHead(finalUrl);
									appContext.currentUserBean.image=finalUrl;
								} else {
									ViewInject.toast(aty, "上传失败");
								}
							} catch (Exception e) {
								e.printStackTrace();
								ViewInject.toast(aty, "上传失败");
							}
							progressDialog.dismiss();
						}
						@Override
						public void onFailure(int errorNo, String strMsg) {
							KJLoger.debug(TAG+"====>"+strMsg);
							progressDialog.dismiss();
						}
					});
				}
				break;
			}
		};
	};
	

	@Override
	public void Success(String arg1) {
		// Uploading only at 2 means a pick must pass through two OK results before it is sent.
		if (crop == 2) {// 普通头像
			progressDialog = ProgressDialog.show(aty, null,"请稍后……");
			// The progress dialog is shown first because updateImageHandler dismisses it on every
			// outcome.
			OSSImageUtils.sendOssForAlbum(arg1, AppContext.getOSSService(), updateImageHandler ,AppContext.getInstance().currentUserBean.userId+"");
		}
	}
	
	@Override
	public void Failed(String arg0) {
		ViewInject.toast(aty,"选择图片失败");
	}
	
	/**
	 * Returns false in every case. The save result is known only later, inside the HTTP callback.
	 */
	public boolean updateUserDetial(String username) {
		progressDialog = ProgressDialog.show(aty, null,"请稍后……");
		HttpParams params=new HttpParams();
		params.put("myId", AppContext.getInstance().currentUserBean.userId);
		params.put("nickName",username);
		params.put("sex", mSex);
		params.put("birthday", mBirthday);
		kjh.post("http://ws.vendor.example/control/modifyUserInfo.php", params,new HttpCallBack() {
			public void onSuccess(String t) {
					try {
						BaseResult baseResult =JSON.parseObject(t, BaseResult.class);
						if(baseResult.getStatus()==0){
							// The cached nickname changes only after the server accepts the save.
							// Other statuses show a toast and keep the user on this screen.
							appContext.currentUserBean.nickName=username;
							Intent intent=new Intent();
							intent.setClass(getApplicationContext(), LoginActivity2.class);
							skipActivity(aty, intent);
						} else {
							ViewInject.toast("保存失败");
						}
					} catch (Exception e) {
						e.printStackTrace();
						ViewInject.toast("保存失败");
					}
					progressDialog.dismiss();
			};
			@Override
			public void onFailure(int errorNo, String strMsg) {
				KJLoger.debug(TAG+"====>"+strMsg);
				progressDialog.dismiss();
			}
		});
		return false;
	}
	
	private class OnCheckedChangeListenerImp implements RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// A checked id that matches neither button leaves both mSex and the cached sex
			// unchanged.
			if (R.id.male == checkedId) {
				mSex = 1;
				appContext.currentUserBean.sex=1;
			} else if (R.id.female == checkedId) {
				mSex = 0;
				appContext.currentUserBean.sex=0;
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// All three request codes are handled the same way, and a cancelled result changes
		// nothing, so crop is not advanced.
		switch (requestCode) {
		case GetPhotoFromAlbum.ALBUM:
		case GetPhotoFromAlbum.CROP:
		case GetPhotoFromAlbum.CAMERA:
			if (resultCode == RESULT_OK) {
				GetPhotoFromAlbum.GetPhoto(this, requestCode, data, true, this);
				crop++;
			}
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key sends the user to the home screen instead of finishing this screen.
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.addCategory(Intent.CATEGORY_HOME);
			startActivity(i);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
