/*
 * Settings screen that stores three on/off toggles, shows and clears the size of the app's
 * "yuyuan" save folder, opens the password flow and logs the user out. Toggle states live in the
 * "yuyuan" preferences file: they are reread on every onResume and written back on each click.
 * Cache clearing runs as a background task that posts to handler, which updates the UI on the main
 * thread. Logout reports back through quitHandler.
 */
package com.raldaro.nlws.ui.mine;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.raldaro.nlws.R;
import com.raldaro.nlws.bean.UserBean;
import com.raldaro.nlws.ui.BaseActivity;
import com.raldaro.nlws.ui.RegisterOrForgotPwdActivity;
import com.raldaro.nlws.ui.StartActivity;
import com.raldaro.nlws.ui.widget.AlertDialog;
import com.raldaro.nlws.utils.AppUtils;
import com.raldaro.nlws.utils.FileSizeUtil;

import java.io.File;

import org.kymjs.kjframe.http.KJAsyncTask;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.FileUtils;
import org.kymjs.kjframe.utils.PreferenceHelper;

/** 设置
 */
public class MineMysetActivity extends BaseActivity {
	
	@BindView(click = true, id = R.id.mVoiceTogBtn)
	private ToggleButton mVoiceTogBtn;

	@BindView(click = true, id = R.id.mShakeTogBtn)
	private ToggleButton mShakeTogBtn;

	@BindView(click = true, id = R.id.mReminderTogBtn)
	private ToggleButton mReminderTogBtn;
	
	@BindView(click = true, id = R.id.quick_manager)		//清理栏
	private LinearLayout mQuickmanager;
	@BindView(id = R.id.tv_cache)
	private TextView tv_cache;
	@BindView(click = true, id = R.id.change_password)
	private TextView mChangePassword;//修改密码,以忘记密码类型打开
	@BindView(click = true, id = R.id.logout)
	private TextView mLogout;//用户点击后退出登录,退回到开始界面
	private UserBean user;
	private ProgressDialog progressDialog;

	public static final String TAG = MineMysetActivity.class.getSimpleName();
	
	@Override
	public void setRootView() {
		setContentView(R.layout.activity_myset);
		user = appContext.currentUserBean;		
	}
	
	@Override
	protected void onResume() {
		mTvTitle.setText("设置");
		mImgMenu.setVisibility(View.GONE);
		// Each key defaults to true, so on a fresh install all three toggles start checked.
		mVoiceTogBtn.setChecked(PreferenceHelper.readBoolean(aty, "yuyuan", "mVoice", true));
		mShakeTogBtn.setChecked(PreferenceHelper.readBoolean(aty, "yuyuan", "mShake", true));
		mReminderTogBtn.setChecked(PreferenceHelper.readBoolean(aty, "yuyuan", "mReminder", true));	
		try {
			// The size is recomputed on each resume; if measuring throws, the label keeps its
			// previous text.
			tv_cache.setText(FileSizeUtil.getAutoFileOrFilesSize(FileUtils.getSaveFolder("yuyuan").getPath()));
		} catch (Exception e) {
			e.printStackTrace();
		}
			super.onResume();
	}
		
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.mVoiceTogBtn:
			PreferenceHelper.write(aty, "yuyuan", "mVoice", mVoiceTogBtn.isChecked());
			break;
		case R.id.mShakeTogBtn:
			PreferenceHelper.write(aty, "yuyuan", "mShake", mShakeTogBtn.isChecked());
			break;
		case R.id.mReminderTogBtn:
			PreferenceHelper.write(aty, "yuyuan", "mReminder", mReminderTogBtn.isChecked());
			break;
		case R.id.quick_manager:	
			quick();
			break;	
		case R.id.change_password:
			Bundle bundle = new Bundle();
			// Reuses the forgot-password flow by passing its FORGOTPWD type.
			bundle.putInt("type", RegisterOrForgotPwdActivity.FORGOTPWD);
			showActivity(aty, RegisterOrForgotPwdActivity.class, bundle);
			break;
		case R.id.logout:
			new AlertDialog(
					this)
					.builder()
					.setTitle("提示")
					.setMsg("确定退出当前账号吗？")
					.setPositiveButton("确认",
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// quitUser is given this activity's quitHandler, whose message
									// what value decides between leaving for StartActivity and a
									// failure toast.
									AppUtils.quitUser(user.userId, kjh,
											aty, quitHandler);
								}
							})
					.setNegativeButton("取消",
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
								}
							}).show();
			break;
		}
		}
	
	/**
	 * A what of 0 means logout succeeded, and skipActivity replaces this screen with
	 * StartActivity; any other value only shows a toast.
	 */
	Handler quitHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				skipActivity(aty,
						StartActivity.class);
			} else {
				ViewInject.toast("退出失败");
			}
			super.handleMessage(msg);
		}
	};
		
		private void quick() {	
			// The dialog is dismissed by handler once the background deletion posts its message.
			progressDialog = ProgressDialog.show(this, null, "缓存正在后台清除");
			KJAsyncTask.execute(new Runnable() {
				@Override
				public void run() {
					File file = FileUtils.getSaveFolder("yuyuan");
					// Passing false empties the folder but keeps the folder itself.
					deleteFile(file, false);
					Message msg = Message.obtain();
					msg.what = 0;
					handler.sendMessage(msg);
				}
			});	
		}
		
		// f 为 true 时连同该文件或目录本身一起删除
		private void deleteFile(File file, boolean f) {
			// The recursion passes true for every child, so directories are removed after their
			// contents. For root/a/b.txt, b.txt is deleted, then a, while root stays.
			if (file.exists()) {
				if (file.isFile()) {
					file.delete();
				} else if (file.isDirectory()) {
					File files[] = file.listFiles();
					for (int i = 0; i < files.length; i++) {
						deleteFile(files[i], true);
					}
				}
				if(f)
					file.delete();
			}     
	
		}
		
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					progressDialog.dismiss();
					// The size label is hidden rather than set to zero; the next onResume sets its
					// text again but not its visibility.
					tv_cache.setVisibility(View.GONE);
					ViewInject.toast(aty, "清除成功");
					break;
				}
				super.handleMessage(msg);
			}
		};
		
		
		@Override
		protected void onBackClick() {
			super.onBackClick();
			finish();
		}
}
