/*
 * Shows and edits the current user's profile: nickname, sex, birthday, orientation, sign, avatar
 * and a photo wall of up to eight images. Text fields go through EditTextActivity and come back in
 * onActivityResult, while choice fields use action sheets or a calendar dialog. Both paths first
 * change the shared user bean and then call updateUserDetial, which posts the changed keys plus
 * myId and redraws on success. Image picks run through GetPhotoFromAlbum, report back through the
 * PhotoCallBack methods, are uploaded by OSSImageUtils and answered on one of two Handlers that
 * post the resulting URL to the server.
 */
package com.raldaro.nlws.ui.mine;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.raldaro.nlws.AppConfig;
import com.raldaro.nlws.AppContext;
import com.raldaro.nlws.R;
import com.raldaro.nlws.bean.PhotoBean;
import com.raldaro.nlws.bean.UserBean;
import com.raldaro.nlws.listener.CommunicationDailogListener;
import com.raldaro.nlws.listener.UserRefreshListener;
import com.raldaro.nlws.model.BaseResult;
import com.raldaro.nlws.model.ImageResult;
import com.raldaro.nlws.ui.BaseActivity;
import com.raldaro.nlws.ui.widget.ActionSheetDialog;
import com.raldaro.nlws.ui.widget.ActionSheetDialog.OnSheetItemClickListener;
import com.raldaro.nlws.ui.widget.ActionSheetDialog.SheetItemColor;
import com.raldaro.nlws.ui.widget.CalendarClockDialog;
import com.raldaro.nlws.utils.DateUtils;
import com.raldaro.nlws.utils.GetPhotoFromAlbum;
import com.raldaro.nlws.utils.OSSImageUtils;
import com.raldaro.nlws.utils.PhotoCallBack;
import com.raldaro.nlws.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.StringUtils;
import org.kymjs.kjframe.widget.RoundImageView;

public class MineDetialActivity extends BaseActivity implements PhotoCallBack {

	public final static String TAG = MineDetialActivity.class.getSimpleName();

	@BindView(id = R.id.userimage)
	private RoundImageView userImage;
	@BindView(id = R.id.username)
	private TextView mUserName;
	@BindView(id = R.id.usersex)
	private TextView mUserSex;
	@BindView(id = R.id.birthday)
	private TextView mBirthday;
	@BindView(id = R.id.sexual_preference)
	private TextView mSexualPreference;
	@BindView(id = R.id.photo_wall)
	private TextView mPhotoWall;
	@BindView(id = R.id.llayout_photo_wall)
	private LinearLayout mLayoutPhotoWall;
	@BindView(id = R.id.addimage)
	private ImageView addImage;
	@BindView(id = R.id.bg_user)
	private ImageView mUserBg;
	@BindView(id = R.id.usersign)
	private TextView mUsersign;
	@BindView(id = R.id.name)
	private TextView name;
	@BindView(id = R.id.userid)
	private TextView userid;

	@BindView(id = R.id.mllayout)
	private RelativeLayout mllayout;

	/**
	 * Set before a picture is chosen; Success reads it to pick the Handler that receives the
	 * upload result, 1 for the avatar and 2 for the photo wall.
	 */
	private int imagetype;// 图片类型1.头像 2.照片墙
	/**
	 * Reset to 0 when an image sheet opens and raised by one on a sheet choice and after each OK
	 * picture result; Success only uploads when it reads exactly 2 at that moment.
	 */
	private int crop;// 选择图片的步骤计数
	private UserBean user;
	private ProgressDialog progressDialog;
	/**
	 * Side length in pixels of the add button and of every photo-wall thumbnail, set in initWidget
	 * to a fifth of the screen width.
	 */
	private int photoWallX;

	/**
	 * Shared by the avatar and the wall thumbnails: a placeholder while loading, a fallback icon
	 * for empty or failed URIs, RGB_565 decoding to halve memory per pixel, and disk caching.
	 */
	private DisplayImageOptions options;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_userdaitel);
		// The user bean is read here, so every later edit in this screen changes the app-wide
		// current user, not a copy made by this class.
		user = AppContext.getInstance().currentUserBean;
		// The static photos list is pointed at the user's photos; onResume and the wall Handler
		// both read it.
		photos = user.getPhotos();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.iconmr)
				.showImageForEmptyUri(R.drawable.icon_mydetail)
				.showImageOnFail(R.drawable.icon_mydetail)
				.resetViewBeforeLoading(false).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.cacheOnDisk(true).build();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mTvTitle.setText("个人资料");
		mImgMenu.setVisibility(View.GONE);
		// The wall is cleared and rebuilt on every resume, so returning from another screen does
		// not duplicate thumbnails.
		mLayoutPhotoWall.removeAllViews();
		mPhotoWall.setText((photos == null ? 0 : photos.size()) + "/8");
		if (photos != null) {
			for (int i = 0; i < photos.size(); i++) {
				// The index is passed as the view id and later sent to PhotoActivity as "ID", so
				// thumbnail order must match list order.
				addImageView(photos.get(i).image, i);
			}
		}
	}

	@Override
	public void initData() {
		mUserName.setText(user.getNickName());
		// The stored sex value is offset by one before formatting; the sex sheet stores 1 and 0.
		mUserSex.setText(Utils.isSex(user.getSex() + 1));
		mBirthday.setText(DateUtils.getStringByFormat1(user.getBirthday(),
				"yyyy-MM-dd"));
		mSexualPreference.setText(Utils.isSex1(user.getSexualOrientation()));
		mUsersign.setText(user.getSign() == null ? "" : user.getSign());
		name.setText(user.getNickName() == null ? "" : user.getNickName());
		// The userid view shows the charm value, converted to text by string concatenation.
		userid.setText(user.getCharm() + "");
		super.initData();
	}

	@Override
	public void initWidget() {
		super.initWidget();
		LayoutParams params = (LayoutParams) userImage.getLayoutParams();
		// All sizes scale with the screen width; for a width of 1080 the avatar is 360 square with
		// a 135 top margin.
		params.height = AppContext.screenW / 3;
		params.width = AppContext.screenW / 3;
		params.topMargin = AppContext.screenW / 8;
		userImage.setLayoutParams(params);

		LayoutParams params1 = (LayoutParams) mllayout.getLayoutParams();
		// Division happens before multiplication, so 1080 gives 216 * 3 = 648, and 1082 also gives
		// 648 because 1082 / 5 truncates to 216.
		params1.height = AppContext.screenW / 5 * 3;
		mllayout.setLayoutParams(params1);

		photoWallX = AppContext.screenW / 5;
		android.widget.LinearLayout.LayoutParams params2 = (android.widget.LinearLayout.LayoutParams) addImage
				.getLayoutParams();
		params2.height = photoWallX;
		params2.width = photoWallX;
		addImage.setLayoutParams(params2);
		LayoutParams params3 = (LayoutParams) mUserBg.getLayoutParams();
		params3.width = AppContext.screenW;
		// For a width of 1080 the background is 810 - 20 = 790 pixels tall.
		params3.height = AppContext.screenW / 4 * 3 - 20;
		mUserBg.setLayoutParams(params3);
		initHead(user.getImage());
	}

	@Override
	protected void onBackClick() {
		super.onBackClick();
		finish();
	}

	public void onBtnClick(View v) {
		// One params object is made per click and captured by the dialog listeners, so the key a
		// choice puts in it is the one updateUserDetial sends.
		HttpParams params = new HttpParams();
		switch (v.getId()) {
		case R.id.userimage:
			// 修改用户头像
			updateUserImage();
			break;
		case R.id.addimage:
			// 添加用户照片
			if (photos.size() >= 8) {
				ViewInject.toast(aty, "最多只能上传8张照片");
				return;
			}
			crop = 0;
			imagetype = 2;
			new ActionSheetDialog(MineDetialActivity.this).builder()
					.setCancelable(false).setCanceledOnTouchOutside(true)
					.addSheetItem("手机拍照", SheetItemColor.Blue, new OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									crop++;
									GetPhotoFromAlbum.ChooseWay(aty, GetPhotoFromAlbum.CAMERA);
								}
							})
					.addSheetItem("相册", SheetItemColor.Blue,
							new OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									crop++;
									GetPhotoFromAlbum.ChooseWay(aty, GetPhotoFromAlbum.ALBUM);
								}
							}).show();
			break;
		case R.id.rusername:
			// 修改用户昵称
			Intent nameIntent = new Intent(aty, EditTextActivity.class);
			nameIntent.putExtra("title", "修改昵称");
			nameIntent.putExtra("strProperty", user.getNickName());
			nameIntent.putExtra("resultCode", AppConfig.EDITNAME);
			startActivityForResult(nameIntent, AppConfig.EDITNAME);
			break;
		case R.id.rusersex:
			new ActionSheetDialog(MineDetialActivity.this).builder()
					.setCancelable(false).setCanceledOnTouchOutside(true)
					.addSheetItem("男", SheetItemColor.Blue, new OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									// The local bean is changed before the request, so initData on
									// success shows the new value from the bean.
									params.put("sex", "1");
									user.setSex(1);
									updateUserDetial(params);
								}
							})
					.addSheetItem("女", SheetItemColor.Blue, new OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									params.put("sex", "0");
									user.setSex(0);
									updateUserDetial(params);
								}
							}).show();
			break;
		case R.id.ruserbirthday:
			// 修改生日
			CalendarClockDialog clockDialog = new CalendarClockDialog(aty,
					R.style.gt_dialog, user.getBirthday());
			clockDialog
					.setCommunicationDialogListener(new CommunicationDailogListener() {
						@Override
						public void SaveClickListener(String str) {
							super.SaveClickListener(str);
							user.setBirthday(str);
							// The birthday string from the calendar dialog is stored and sent
							// unchanged, then the dialog is closed.
							params.put("birthday", str);
							updateUserDetial(params);
							clockDialog.dismiss();
						}
					});
			clockDialog.show();
			break;
		case R.id.rusersexual:
			new ActionSheetDialog(MineDetialActivity.this).builder()
					.setCancelable(false).setCanceledOnTouchOutside(true)
					.addSheetItem("不公开", SheetItemColor.Blue, new OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									// A request is sent only if the chosen value differs from the
									// current one; picking the current option does nothing.
									if (user.getSexualOrientation() != 0) {
										user.setSexualOrientation(0);
										params.put("sexualOrientation", 0);
										updateUserDetial(params);
									}
								}
							})
					.addSheetItem("异性", SheetItemColor.Blue, new OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									if (user.getSexualOrientation() != 1) {
										user.setSexualOrientation(1);
										params.put("sexualOrientation", 1);
										updateUserDetial(params);
									}
								}
							})
					.addSheetItem("同性", SheetItemColor.Blue, new OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									if (user.getSexualOrientation() != 2) {
										user.setSexualOrientation(2);
										params.put("sexualOrientation", 2);
										updateUserDetial(params);
									}
								}
							})
					.addSheetItem("双性", SheetItemColor.Blue, new OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									if (user.getSexualOrientation() != 3) {
										user.setSexualOrientation(3);
										params.put("sexualOrientation", 3);
										updateUserDetial(params);
									}
								}
							}).show();
			break;
		case R.id.rusersign:
			// 修改交友宣言
			Intent sigeIntent = new Intent(aty, EditTextActivity.class);
			sigeIntent.putExtra("title", "修改交友宣言");
			sigeIntent.putExtra("strProperty", user.getSign());
			sigeIntent.putExtra("resultCode", AppConfig.EDITSIGE);
			startActivityForResult(sigeIntent, AppConfig.EDITSIGE);
			break;
		default:
			break;
		}
	}

	/**
	 * Same picker flow as the add-photo case but with imagetype 1, so the upload result reaches
	 * the avatar Handler.
	 */
	private void updateUserImage() {
		crop = 0;
		imagetype = 1;
		new ActionSheetDialog(MineDetialActivity.this).builder()
				.setCancelable(false).setCanceledOnTouchOutside(true)
				.addSheetItem("手机拍照", SheetItemColor.Blue, new OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								crop++;
								GetPhotoFromAlbum.ChooseWay(aty, GetPhotoFromAlbum.CAMERA);
							}
						})
				.addSheetItem("相册", SheetItemColor.Blue,
						new OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								crop++;
								GetPhotoFromAlbum.ChooseWay(aty, GetPhotoFromAlbum.ALBUM);
							}
						}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		HttpParams params = new HttpParams();
		switch (requestCode) {
		case AppConfig.EDITNAME:
			try {
				// A null data Intent throws inside the try and is only logged, so the bean is not
				// changed and no request is sent.
				String name = data.getStringExtra("editText");
				user.setNickName(name);
				params.put("nickName", name);
				updateUserDetial(params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case AppConfig.EDITSIGE:
			try {
				String sign = data.getStringExtra("editText");
				user.setSign(sign);
				params.put("sign", sign);
				updateUserDetial(params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case GetPhotoFromAlbum.ALBUM:
		case GetPhotoFromAlbum.CROP:
		case GetPhotoFromAlbum.CAMERA:
			// Only OK results go on; each one hands the picture to GetPhotoFromAlbum with crop
			// enabled and then advances the counter that Success checks.
			if (resultCode == Activity.RESULT_OK) {
				GetPhotoFromAlbum.GetPhoto(this, requestCode, data, true, MineDetialActivity.this);
				crop++;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Receives the avatar upload outcome: what 1 carries the uploaded URL under "finalUrl", what 0
	 * means the upload failed.
	 */
	private Handler updateImageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				final String path = msg.getData().getString("finalUrl");
				if (StringUtils.isEmail(path)) {
					ViewInject.toast(aty, "上传失败");
					return;
				}
				HttpParams params = new HttpParams();
				params.put("myId", user.userId);
				params.put("image", path);
				kjh.post("http://api.example/control/modifyImage.php", params,
						new HttpCallBack() {
							@Override
							public void onSuccess(String t) {
								try {
									BaseResult result = JSON.parseObject(t,
											BaseResult.class);
									// A status of 0 counts as success; only then is the avatar
									// redrawn from the new URL and listeners told to refresh.
									if (result.getStatus() == 0) {
										initHead(path);
										UserRefreshListener.notifyAllData();// 修改用户头像
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								progressDialog.dismiss();
							}

							@Override
							public void onFailure(int errorNo, String strMsg) {
								KJLoger.debug(TAG + "====>" + strMsg);
								progressDialog.dismiss();
							}
						});
				break;
			case 0:
				ViewInject.toast(aty, "上传失败");
				progressDialog.dismiss();
				break;
			}
		};
	};

	/**
	 * Receives the photo-wall upload outcome in the same message format as the avatar Handler, but
	 * posts to the add-image endpoint.
	 */
	private Handler updateImageWallHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				final String path = msg.getData().getString("finalUrl");
				HttpParams params = new HttpParams();
				params.put("myId", user.userId);
				params.put("image", path);
				kjh.post("http://api.example/control/addImage.php", params,
						new HttpCallBack() {
							@Override
							public void onSuccess(String t) {
								try {
									ImageResult result = JSON.parseObject(t,
											ImageResult.class);
									if (result.getStatus() == 0) {
										// The server returns the stored PhotoBean, which is
										// appended so the new thumbnail's index, size minus one,
										// matches the ids set by onResume.
										PhotoBean photo = result.getResult();
										photos.add(photo);
										mPhotoWall.setText(photos.size() + "/8");
										addImageView(path, photos.size() - 1);
										UserRefreshListener.notifyAllData();// 修改用户照片墙
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								progressDialog.dismiss();
							}

							@Override
							public void onFailure(int errorNo, String strMsg) {
								KJLoger.debug(TAG + "====>" + strMsg);
								progressDialog.dismiss();
							}
						});
				progressDialog.dismiss();
				break;
			case 0:
				ViewInject.toast(aty, "上传失败");
				progressDialog.dismiss();
				break;
			}
		};
	};

	@Override
	public void Success(String path) {
		// Example: opening the sheet sets 0, picking camera makes 1, and the first OK result makes
		// 2 once GetPhoto has been called.
		if (crop == 2) {
			progressDialog = ProgressDialog.show(aty, null, "请稍后……");
			if (imagetype == 1) {
				// The user id goes along as text to the OSS upload helper, which reports back
				// through the chosen Handler.
				OSSImageUtils.sendOssForAlbum(path, AppContext.getOSSService(), updateImageHandler, user.userId + "");
			} else if (imagetype == 2) {
				OSSImageUtils.sendOssForAlbum(path, AppContext.getOSSService(), updateImageWallHandler, user.userId + "");
			}
		}
	}

	private void initHead(String path) {
		// An empty path leaves the current avatar image as it is.
		if (!StringUtils.isEmpty(path)) {
			AppContext.getImageLoaderInstance().displayImage(path, userImage,
					options);
		}
	}

	@Override
	public void Failed(String errormsg) {
		ViewInject.toast(aty, "选择图片失败");
	}

	/**
	 * Static, so the list outlives this activity instance; setRootView repoints it at the current
	 * user's photos.
	 */
	public static List<PhotoBean> photos = new ArrayList<>();

	public void addImageView(String path, final int id) {
		ImageView newImage = new ImageView(aty);
		newImage.setId(id);
		AppContext.getImageLoaderInstance().displayImage(path, newImage,
				options);
		// The view is added before its layout params are read, because addView gives it default
		// LinearLayout params; before that getLayoutParams would return null.
		mLayoutPhotoWall.addView(newImage);
		android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) newImage
				.getLayoutParams();
		params.height = photoWallX;
		params.width = photoWallX;
		params.rightMargin = 10;
		newImage.setLayoutParams(params);
		newImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(aty, PhotoActivity.class);
				// The captured index tells PhotoActivity which photo in the list to open.
				intent.putExtra("ID", id);
				showActivity(aty, intent);
			}
		});
	}

	public boolean updateUserDetial(HttpParams params) {
		// The dialog field is replaced on each call, and both HTTP callbacks dismiss whichever
		// dialog it holds when they run.
		progressDialog = ProgressDialog.show(aty, null, "请稍后……");
		params.put("myId", user.userId);
		kjh.post("http://api.example/control/modifyUserInfo.php", params,
				new HttpCallBack() {
					@Override
					public void onSuccess(String t) {
						try {
							BaseResult result = JSON.parseObject(t,
									BaseResult.class);
							if (result.getStatus() == 0) {
								// initData rereads the bean, which the caller already changed, so
								// the text views show the saved values.
								initData();
								UserRefreshListener.notifyAllData();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						progressDialog.dismiss();
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						KJLoger.debug(TAG + "====>" + strMsg);
						progressDialog.dismiss();
					}
				});
		return false;
	}
}
