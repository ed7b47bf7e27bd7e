/*
 * Shows one invitation order from the side of the user who sent it. On start it posts the current
 * user id and the "type" and "orderId" extras from the launching intent to a lookup endpoint. The
 * reply fills the header, the message list and a pair of action buttons chosen by the order's
 * flag. Confirming an action posts a flag to one of two endpoints; a status-0 reply triggers
 * loadDate(true), which refreshes only the list and buttons. Each successful lookup also pushes an
 * update into InvitationFragment.mInvitationFragment, so that fragment must be alive while this
 * screen runs.
 */
package com.raldaro.nlws.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.raldaro.nlws.AppConfig;
import com.raldaro.nlws.AppContext;
import com.raldaro.nlws.R;
import com.raldaro.nlws.adapter.OrderDetailsAdapter;
import com.raldaro.nlws.model.BaseResult;
import com.raldaro.nlws.model.PushMessageResult;
import com.raldaro.nlws.model.SendOrderDetailsResult;
import com.raldaro.nlws.ui.fragment.InvitationFragment;
import com.raldaro.nlws.ui.widget.AlertDialog;
import com.raldaro.nlws.ui.widget.EmptyLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.widget.RoundImageView;

/**
 * 邀约详情活动页面 红包人发出的邀约
 * 
 */
public class SendOrderDetailsActivity extends BaseActivity {

	@BindView(id = R.id.tv_item_invitation_name)
	private TextView tv_item_invitation_name;
	@BindView(id = R.id.tv_item_invitation_number)
	private TextView tv_item_invitation_number;
	@BindView(id = R.id.tv_sendorderdetails_invite_time)
	private TextView tv_sendorderdetails_invite_time;// 发起时间
	@BindView(click = true, id = R.id.iv_item_invitation_head)
	private RoundImageView iv_item_invitation_head;
	@BindView(id = R.id.btn_sendorderdetails_wfy)
	private Button btn_sendorderdetails_wfy;// 未赴约
	@BindView(id = R.id.btn_sendorderdetails_yfy)
	private Button btn_sendorderdetails_yfy;// 已赴约
	/**
	 * The "_unable" pair is shown in place of the clickable pair when the flag allows no action;
	 * it never gets a click listener.
	 */
	@BindView(id = R.id.btn_sendorderdetails_wfy_unable)
	private Button btn_sendorderdetails_wfy_unable;// 未赴约
	@BindView(id = R.id.btn_sendorderdetails_yfy_unable)
	private Button btn_sendorderdetails_yfy_unable;// 已赴约
	@BindView(id = R.id.btn_sendorderdetails_gotothere)
	private Button btn_sendorderdetails_gotothere;// 去TA的位置
	@BindView(id = R.id.btn_sendorderdetails_nogotothere)
	private Button btn_sendorderdetails_nogotothere;// 不去TA的位置
	private OrderDetailsAdapter mAdapter;
	private ListView lv_sendorderdetails;
	/**
	 * Static handle to the live instance, set in setRootView and cleared in onDestroy.
	 */
	public static SendOrderDetailsActivity mSendOrderDetailsActivity;
	public int mOrderid;
	private String sendUserid;
	private DisplayImageOptions options;
	private EmptyLayout empty_layout;
	private ProgressDialog progressDialog;
	/**
	 * The launching intent, kept so every request re-reads its "type" and "orderId" extras; a
	 * missing extra is sent as 0.
	 */
	private Intent intent;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_sendorderdetails);
		mSendOrderDetailsActivity = this;
		// The placeholder icon covers loading, an empty URI and failure; images are cached on disk
		// only, and RGB_565 uses two bytes per pixel.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.iconmr)
				.showImageForEmptyUri(R.drawable.iconmr)
				.showImageOnFail(R.drawable.iconmr).resetViewBeforeLoading(false)
				.cacheOnDisk(true).cacheInMemory(false)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		empty_layout = (EmptyLayout) findViewById(R.id.empty_layout);
		// Stays in the loading state until processData hides it or the request fails.
		empty_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
		findViewById(R.id.titlebar_img_menu).setVisibility(View.GONE);
		mTvTitle = (TextView) findViewById(R.id.titlebar_text_title);
		mTvTitle.setText("邀请详情");
		mOrderid = getIntent().getIntExtra("orderId", 0);
		sendUserid = getIntent().getStringExtra("sendUserid");
		intent = getIntent();
		mAdapter = new OrderDetailsAdapter(this, new ArrayList<>());
		lv_sendorderdetails = (ListView) findViewById(R.id.lv_sendorderdetails);
		lv_sendorderdetails.setAdapter(mAdapter);
		// false makes the first load fill the header as well as the list.
		loadDate(false);
	}

	/**
	 * 加载详情信息
	 * 
	 */
	public void loadDate(final boolean isReload) {
		HttpParams mHttpParams = new HttpParams();
		mHttpParams.put("myId", AppContext.getInstance().currentUserBean.userId);
		mHttpParams.put("type", intent.getIntExtra("type", 0));
		mHttpParams.put("orderId", intent.getIntExtra("orderId", 0));
		// Overwritten on every load, reloads included, with the same orderId that is sent.
		AppConfig.CURRENTORDER = intent.getIntExtra("orderId", 0);// 保存点击的邀请
		kjh.post("http://server.example/control/lookOrder.php", mHttpParams,
						new HttpCallBack() {

							@Override
							public void onPreStart() {
								super.onPreStart();
							}

							@Override
							public void onSuccess(String t) {
								processData(t, isReload);
								Log.i(TAG, t);
								super.onSuccess(t);
							};

							@Override
							public void onFailure(int errorNo, String strMsg) {
								// A failure only shows the error layout; nothing here retries.
								empty_layout
										.setErrorType(EmptyLayout.NETWORK_ERROR);
								super.onFailure(errorNo, strMsg);
							}
						});
	}

	protected void processData(String date, boolean isReload) {
		SendOrderDetailsResult mResult;
		try {
			// A parse error or a null result shows NODATA and returns early, so the message-centre
			// update below is skipped.
			mResult = JSON.parseObject(date, SendOrderDetailsResult.class);
		} catch (Exception e) {
			Toast.makeText(this, "服务器数据异常", Toast.LENGTH_SHORT).show();
			empty_layout.setErrorType(EmptyLayout.NODATA);
			return;
		}
		if (mResult == null) {
			Toast.makeText(this, "服务器数据异常", Toast.LENGTH_SHORT).show();
			empty_layout.setErrorType(EmptyLayout.NODATA);
			return;
		}
		// A status other than 0 or 1 skips initView but still hides the empty layout and updates
		// the fragment.
		if (mResult.getStatus() == 0) {
			initView(mResult, isReload);
		} else if (mResult.getStatus() == 1) {
			Toast.makeText(this, "state=1", Toast.LENGTH_SHORT).show();
			empty_layout.setErrorType(EmptyLayout.NODATA);
			return;
		}
		/**
		 * 已阅读更新消息中心数据
		 */
		empty_layout.setErrorType(EmptyLayout.HIDE_LAYOUT);
		// who = 1 with true is the update sent to the invitation list once this order has been
		// read.
		PushMessageResult mPushMessageResult = new PushMessageResult();// 更新消息中心数据
		mPushMessageResult.who = 1;
		InvitationFragment.mInvitationFragment.upDateView(mPushMessageResult,
				true);
	}

	/**
	 * 根据flag初始化按钮的状态
	 */
	private void initView(SendOrderDetailsResult mResult, boolean isReload) {
		// The header (image, name, amount, time) is set only on the first load; a reload replaces
		// only the list and the buttons.
		if (!isReload) {
			AppContext.getImageLoaderInstance().displayImage(
					mResult.result.image, iv_item_invitation_head, options);
			tv_item_invitation_name.setText(AppContext.getInstance().currentUserBean.nickName + "的红包");
			// "##0.00" always keeps two decimals and at least one integer digit, so 5 shows as
			// "5.00元" and 0.5 as "0.50元".
			tv_item_invitation_number.setText((new DecimalFormat("##0.00")
					.format(mResult.result.number)) + "元");
			// Keeps everything from index 11 on, so a value shaped like yyyy-MM-dd HH:mm:ss shows
			// only its time part; a string shorter than 11 characters throws
			// StringIndexOutOfBoundsException.
			tv_sendorderdetails_invite_time.setText("邀请发起时间:"+ mResult.result.orderTime.substring(11, mResult.result.orderTime.length()));
			if (mResult.result.message != null) {// 最新消息不为空的情况下
				mAdapter.setData(mResult.result.message);
				mAdapter.notifyDataSetChanged();
			}
		} else {
			mAdapter.setData(mResult.result.message);
			mAdapter.notifyDataSetChanged();
		}

		// All six buttons are hidden first so that a reload after an action starts from a clean
		// state before the flag picks what to show.
		btn_sendorderdetails_yfy.setVisibility(View.GONE);
		btn_sendorderdetails_wfy.setVisibility(View.GONE);
		btn_sendorderdetails_yfy_unable.setVisibility(View.GONE);
		btn_sendorderdetails_wfy_unable.setVisibility(View.GONE);
		btn_sendorderdetails_gotothere.setVisibility(View.GONE);
		btn_sendorderdetails_nogotothere.setVisibility(View.GONE);
		// Flags 0 and 9 show the clickable arrived / not-arrived pair, 7 shows go / not-go, 1 to
		// 6, 8 and 10 show the disabled pair, and any other value leaves every button hidden.
		switch (mResult.result.flag) {
		case 0:
			btn_sendorderdetails_yfy.setVisibility(View.VISIBLE);
			btn_sendorderdetails_wfy.setVisibility(View.VISIBLE);
			// Listeners are attached only in the clickable cases, which is how these buttons reach
			// widgetClick.
			btn_sendorderdetails_yfy.setOnClickListener(this);
			btn_sendorderdetails_wfy.setOnClickListener(this);
			break;
		case 1:
			btn_sendorderdetails_yfy_unable.setVisibility(View.VISIBLE);
			btn_sendorderdetails_wfy_unable.setVisibility(View.VISIBLE);
			break;
		case 2:
			btn_sendorderdetails_yfy_unable.setVisibility(View.VISIBLE);
			btn_sendorderdetails_wfy_unable.setVisibility(View.VISIBLE);
			break;
		case 3:
			btn_sendorderdetails_yfy_unable.setVisibility(View.VISIBLE);
			btn_sendorderdetails_wfy_unable.setVisibility(View.VISIBLE);
			break;
		case 4:
			btn_sendorderdetails_yfy_unable.setVisibility(View.VISIBLE);
			btn_sendorderdetails_wfy_unable.setVisibility(View.VISIBLE);
			break;
		case 5:
			btn_sendorderdetails_yfy_unable.setVisibility(View.VISIBLE);
			btn_sendorderdetails_wfy_unable.setVisibility(View.VISIBLE);
			break;
		case 6:
			btn_sendorderdetails_yfy_unable.setVisibility(View.VISIBLE);
			btn_sendorderdetails_wfy_unable.setVisibility(View.VISIBLE);
			break;
		case 7:
			btn_sendorderdetails_gotothere.setVisibility(View.VISIBLE);
			btn_sendorderdetails_nogotothere.setVisibility(View.VISIBLE);
			btn_sendorderdetails_gotothere.setOnClickListener(this);
			btn_sendorderdetails_nogotothere.setOnClickListener(this);
			break;
		case 8:
			btn_sendorderdetails_yfy_unable.setVisibility(View.VISIBLE);
			btn_sendorderdetails_wfy_unable.setVisibility(View.VISIBLE);
			break;
		case 9:
			btn_sendorderdetails_yfy.setVisibility(View.VISIBLE);
			btn_sendorderdetails_wfy.setVisibility(View.VISIBLE);
			btn_sendorderdetails_yfy.setOnClickListener(this);
			btn_sendorderdetails_wfy.setOnClickListener(this);
			break;
		case 10:
			btn_sendorderdetails_yfy_unable.setVisibility(View.VISIBLE);
			btn_sendorderdetails_wfy_unable.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	public void widgetClick(View v) {
		// Reaches here for the back button, the avatar (bound with click = true) and any of the
		// four buttons whose listener initView set.
		switch (v.getId()) {
		case R.id.titlebar_img_back:// 返回
			this.finish();
			break;
		case R.id.iv_item_invitation_head:// 进入用户详情
			// Opens the sender's profile with the "sendUserid" extra and tag 2.
			Intent mIntent = new Intent(aty,HallUserDetails.class);
			mIntent.putExtra("userId", sendUserid);
			mIntent.putExtra("tag", 2);
			showActivity(aty, mIntent);
			break;
		case R.id.btn_sendorderdetails_wfy:// 未赴约
			new AlertDialog(this).builder()
					.setTitle("提示").setMsg("确认对方未赴约后,红包将自动返还到您的账户!")
					.setPositiveButton("确认", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Confirming "not arrived" posts flag 3; the cancel handler does
							// nothing.
							isFuYue(3);
						}
					})
					.setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {

						}
					}).show();
			break;
		case R.id.btn_sendorderdetails_yfy:// 已赴约
			new AlertDialog(this).builder().setTitle("提示")
					.setMsg("您确认对方赴约后,红包将转入对方账户!")
					.setPositiveButton("确认", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Confirming "arrived" posts flag 2.
							isFuYue(2);
						}
					})
					.setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {

						}
					}).show();
			break;
		case R.id.btn_sendorderdetails_nogotothere:// 不去TA的位置
			new AlertDialog(this).builder().setTitle("提示").setMsg("您确定要拒绝到TA的位置赴约吗?")
					.setPositiveButton("确认", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Declining to go posts flag 8.
							isGoThere(8);
						}
					})
					.setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {

						}
					}).show();
			break;
		case R.id.btn_sendorderdetails_gotothere:// 去TA的位置
			new AlertDialog(this).builder().setTitle("提示").setMsg("您确定要到TA的位置赴约吗?")
					.setPositiveButton("确认", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Agreeing to go posts flag 9.
							isGoThere(9);
						}
					})
					.setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {

						}
					}).show();
			break;
		}
		// Called for every id, after any handling above.
		super.widgetClick(v);
	}

	/**
	 * 是否赴约(红包发布人使用)
	 */
	private void isFuYue(final int flag) {
		// The flag is both the request value and the selector processData(String, int) uses to
		// pick its messages.
		HttpParams mHttpParams = new HttpParams();
		mHttpParams.put("flag", flag);// 2已赴约，3未赴约
		mHttpParams.put("type", intent.getIntExtra("type", 0));
		mHttpParams.put("orderId", intent.getIntExtra("orderId", 0));
		kjh.post("http://server.example/control/isGoAppointment.php", mHttpParams,
						new HttpCallBack() {
							@Override
							public void onPreStart() {
								// The shared progressDialog field is created here and dismissed on
								// success or failure; a second request started before the first
								// ends overwrites it.
								progressDialog = ProgressDialog.show(aty,null, "请稍后……");
								super.onPreStart();
							}
							@Override
							public void onSuccess(String t) {
								progressDialog.dismiss();
								// Because flag is an int, this goes to the action-result overload,
								// not the lookup one.
								processData(t, flag);
								Log.i(TAG, t);
								super.onSuccess(t);
							};
							@Override
							public void onFailure(int errorNo, String strMsg) {
								progressDialog.dismiss();
								super.onFailure(errorNo, strMsg);
							}
						});
	}

	/**
	 * 是否去收红包人的位置(红包领取人使用)
	 */
	private void isGoThere(final int flag) {
		// Same request shape as isFuYue, but to a different endpoint with flag 8 or 9.
		HttpParams mHttpParams = new HttpParams();
		mHttpParams.put("flag", flag);
		mHttpParams.put("type", intent.getIntExtra("type", 0));
		mHttpParams.put("orderId", intent.getIntExtra("orderId", 0));
		kjh.post("http://server.example/control/isGoMeetHer.php", mHttpParams,
						new HttpCallBack() {
							@Override
							public void onPreStart() {
								progressDialog = ProgressDialog.show(aty,null, "请稍后……");
								super.onPreStart();
							}
							@Override
							public void onSuccess(String t) {
								progressDialog.dismiss();
								Log.i(TAG, t);
								processData(t, flag);
								super.onSuccess(t);
							}

							@Override
							public void onFailure(int errorNo, String strMsg) {
								progressDialog.dismiss();
								super.onFailure(errorNo, strMsg);
							}
						});
	}

	/**
	 * For each flag group, status 0 shows a toast (none for flag 8) and reloads; other listed
	 * statuses only show a toast, and unlisted statuses show nothing.
	 */
	protected void processData(String data, int flag) {
		BaseResult baseResult;
		try {
			baseResult = JSON.parseObject(data, BaseResult.class);
		} catch (Exception e) {
			Toast.makeText(this, "服务器数据错误", Toast.LENGTH_SHORT).show();
			return;
		}
		// A null result only shows a toast; the screen is not reloaded.
		if (baseResult == null) {
			Toast.makeText(this, "服务器数据错误", Toast.LENGTH_SHORT).show();
		} else {
			if (flag == 2) {// 已赴约
				if (baseResult.getStatus() == 0) {
					Toast.makeText(this, "确认赴约成功", Toast.LENGTH_SHORT).show();
					loadDate(true);
				} else if (baseResult.getStatus() == 1) {
					Toast.makeText(this, "确认赴约失败", Toast.LENGTH_SHORT).show();
				} else if (baseResult.getStatus() == 2) {
					Toast.makeText(this, "订单已过期", Toast.LENGTH_SHORT).show();
				} else if (baseResult.getStatus() == 8) {
					Toast.makeText(this, "您正处于约会中哦,暂时不能进行该操作", Toast.LENGTH_LONG).show();
				}
			} else if (flag == 3) {// 未赴约
				if (baseResult.getStatus() == 0) {
					Toast.makeText(this, "确认未赴约成功.", Toast.LENGTH_SHORT).show();
					loadDate(true);
				} else if (baseResult.getStatus() == 1) {
					Toast.makeText(this, "确认未赴约失败.", Toast.LENGTH_SHORT).show();
				} else if (baseResult.getStatus() == 2) {
					Toast.makeText(this, "订单已过期.", Toast.LENGTH_SHORT).show();
				} else if (baseResult.getStatus() == 8) {
					Toast.makeText(this, "您正处于约会中哦,暂时不能进行该操作.", Toast.LENGTH_LONG).show();
				}
			} else if (flag == 9 || flag == 8) {// 去 / 不去TA的位置赴约
				if (baseResult.getStatus() == 0) {
					if (flag == 9) {
						Toast.makeText(this, "亲,请您到TA的位置赴约吧.", Toast.LENGTH_LONG).show();
					}
					loadDate(true);
				} else if (baseResult.getStatus() == 1) {
					Toast.makeText(this, "请求失败.", Toast.LENGTH_SHORT).show();
				} else if (baseResult.getStatus() == 2) {
					Toast.makeText(this, "订单已过期.", Toast.LENGTH_SHORT).show();
				} else if (baseResult.getStatus() == 5) {// 已经下线
					Toast.makeText(this, "您正处于下线状态,请重新扫码登录.", Toast.LENGTH_LONG).show();
				} else if (baseResult.getStatus() == 9) {
					Toast.makeText(this, "您正处于离线状态,请重新扫码登录.", Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Clearing the static handle stops the destroyed activity from being reached through it.
		mSendOrderDetailsActivity = null;
		System.gc();
		super.onDestroy();
	}
}
