/*
 * Binds each invited person in a list to a row showing a rounded avatar, name, reply time and an
 * age shown in either a male or a female field, with a button to pick that person. getView reuses
 * row views through a ViewHolder stored as the view's tag, and it stores the row's Persons object
 * on the button. onClick reads that object back and posts the order id, the person's id and the
 * current user's id. It hands the reply to processData, which toasts the outcome and, on status 0,
 * marks the person chosen and restyles the button.
 */
package com.raldaro.nlws.adapter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.raldaro.nlws.AppContext;
import com.raldaro.nlws.R;
import com.raldaro.nlws.model.BaseResult;
import com.raldaro.nlws.model.MyInvitationInfoResult.Persons;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;

public class MyInvitationInfoAdapter extends BaseAdapter implements View.OnClickListener {
	
	private Context mContext;
	private List<Persons> mList;
	/**显示好友头像的ImageLoader配置文件*/
	private DisplayImageOptions options;
	private ProgressDialog progressDialog;
	/**
	 * Built in the constructor with a zero cache time; within this class only onClick uses it, for
	 * the selection post.
	 */
	public KJHttp kjh;
	
	/**
	 * Keeps the given list itself, not a copy, so changes the caller makes to it show after the
	 * next refresh.
	 */
	public MyInvitationInfoAdapter(Context context, List<Persons> result) {
		this.mContext = context;
		this.mList = result;
		HttpConfig config = new HttpConfig();
		config.cacheTime = 0;  //缓存为0
		kjh = new KJHttp(config);
		
		// 显示图片的配置
        options = new DisplayImageOptions.Builder()
        			.showImageOnLoading(R.drawable.iconmr)
        			.showImageForEmptyUri(R.drawable.iconmr)
        			.showImageOnFail(R.drawable.iconmr)
        			.resetViewBeforeLoading(false)  
        			.cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(10))
        			.build();
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		// Throws NullPointerException if the list given to the constructor or to setData was null.
		return mList.size();
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable once the list is replaced or
		// reordered.
		return position;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		// A null convertView means there is no recycled row, so the layout is inflated once and
		// its child views are cached in a ViewHolder tag; later binds then skip findViewById.
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_plv_myinvitationinfo, null);
			
			mHolder.iv_item_myinvitationinfo_headimg = (ImageView) convertView.findViewById(R.id.iv_item_myinvitationinfo_headimg);
			mHolder.tv_item_myinvitationinfo_name = (TextView) convertView.findViewById(R.id.tv_item_myinvitationinfo_name);
			mHolder.tv_item_myinvitationinfo_time = (TextView) convertView.findViewById(R.id.tv_item_myinvitationinfo_time);
			mHolder.tv_item_myinvitationinfo_age_male = (TextView) convertView.findViewById(R.id.tv_item_myinvitationinfo_age_male);
			mHolder.tv_item_myinvitationinfo_age_female = (TextView) convertView.findViewById(R.id.tv_item_myinvitationinfo_age_female);
			//选择按钮
			mHolder.btn_item_myinvitationinfo_choose = (Button) convertView.findViewById(R.id.btn_item_myinvitationinfo_choose);
			convertView.setTag(mHolder);
		} else {
			// A recycled row returns the holder cached when it was first inflated, and every field
			// below is rebound because the row may still show another person.
			mHolder = (ViewHolder) convertView.getTag();
		}
		
		Persons mPersons = mList.get(position);
		
		// Loads the avatar asynchronously with 10-pixel rounded corners; the placeholder drawable
		// covers loading, an empty URI and a failed load.
		AppContext.getImageLoaderInstance().displayImage(mPersons.image, mHolder.iv_item_myinvitationinfo_headimg, options);
		mHolder.tv_item_myinvitationinfo_name.setText(mPersons.nickName);
		mHolder.tv_item_myinvitationinfo_time.setText(mPersons.responseTime);
		// Any sex value other than 0 goes to the male field, and exactly one age field stays
		// visible. age+"" turns the number into text, because setText with an int would be read as
		// a string resource id.
		if (mPersons.sex == 0) {  //女
			mHolder.tv_item_myinvitationinfo_age_male.setVisibility(View.GONE);
			mHolder.tv_item_myinvitationinfo_age_female.setVisibility(View.VISIBLE);
			mHolder.tv_item_myinvitationinfo_age_female.setText(mPersons.age+"");
		} else {
			mHolder.tv_item_myinvitationinfo_age_male.setVisibility(View.VISIBLE);
			mHolder.tv_item_myinvitationinfo_age_female.setVisibility(View.GONE);
			mHolder.tv_item_myinvitationinfo_age_male.setText(mPersons.age+"");
		}
		
		// The already-chosen branch clears the click listener, so a recycled row that was
		// unselected before does not send a request for the person it showed last.
		if (mPersons.isSelect == 1) { //被选中
			mHolder.btn_item_myinvitationinfo_choose.setText("已选择");
			mHolder.btn_item_myinvitationinfo_choose.setBackgroundResource(R.drawable.bg_btn_invitation_ongoing);
			mHolder.btn_item_myinvitationinfo_choose.setOnClickListener(null);
		} else {
			mHolder.btn_item_myinvitationinfo_choose.setText("选TA");
			mHolder.btn_item_myinvitationinfo_choose.setBackgroundResource(R.drawable.selector_btn_invitation_confirm_yes);
			mHolder.btn_item_myinvitationinfo_choose.setOnClickListener(this);
			// The tag tells onClick which person was tapped, since this one adapter is the
			// listener for every row's button.
			mHolder.btn_item_myinvitationinfo_choose.setTag(mPersons);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView iv_item_myinvitationinfo_headimg;
		TextView tv_item_myinvitationinfo_name;
		TextView tv_item_myinvitationinfo_time;
		TextView tv_item_myinvitationinfo_age_male;
		TextView tv_item_myinvitationinfo_age_female;
		Button btn_item_myinvitationinfo_choose;
	}

	/* (non-Javadoc)
	 * 选TA响应
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(final View v) {
		// Reads back the Persons that getView put on the button; v is final so the callback can
		// pass the tapped button on to processData.
		final Persons mPersons = (Persons) v.getTag();
		HttpParams mHttpParams = new HttpParams();
		mHttpParams.put("orderId", mPersons.orderId);
		mHttpParams.put("userId", mPersons.userId);
		// If currentUserBean is null, this line throws before any request is sent.
		mHttpParams.put("myId", AppContext.getInstance().currentUserBean.userId);
		kjh.post("http://api.example/control/selectMyPerson.php", mHttpParams, new HttpCallBack() {

			@Override
			public void onPreStart() {
				super.onPreStart();
			}

			@Override
			public void onSuccess(String t) {
				// The body is handled before the base callback runs.
				processData(t, v);
				super.onSuccess(t);
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				// A network or HTTP failure shows the same text as status 1 and leaves the button
				// unchanged.
				Toast.makeText(mContext, "选择失败", Toast.LENGTH_SHORT).show();
				super.onFailure(errorNo, strMsg);
			}
		});
	}

	/**
	 * Handles the server reply for a selection. A body that cannot be parsed, or an empty one,
	 * shows a data error. Status codes other than 0–4, 8 and 9 give no feedback.
	 */
	protected void processData(String data, View view) {
		BaseResult mBaseResult;
		try {
			// fastjson maps the body onto BaseResult; malformed JSON throws and is caught below.
			mBaseResult = JSON.parseObject(data, BaseResult.class);
		} catch (Exception e) {
			Toast.makeText(mContext, "服务器数据异常", Toast.LENGTH_SHORT).show();
			return;
		}
		if (mBaseResult == null) {
			Toast.makeText(mContext, "服务器数据异常", Toast.LENGTH_SHORT).show();
			return;
		}
		// Only status 0 changes the button, and the row's Persons object (the button's tag) is
		// marked chosen too, so a later redraw keeps showing "已选择".
		if (mBaseResult.getStatus() == 0) {  //用户选择成功
			Toast.makeText(mContext, "选择成功", Toast.LENGTH_SHORT).show();
			((Persons) view.getTag()).isSelect = 1;
			Button mButton = (Button) view;
			mButton.setText("已选择");
			mButton.setBackgroundResource(R.drawable.bg_btn_invitation_ongoing);
			// Turning off clicks stops a second selection of the same person from this view before
			// the list is redrawn.
			mButton.setClickable(false);
		} else if (mBaseResult.getStatus() == 1) { //用户选择失败
			Toast.makeText(mContext, "选择失败", Toast.LENGTH_SHORT).show();
		} else if (mBaseResult.getStatus() == 2){ //人数已满
			Toast.makeText(mContext, "人数已满", Toast.LENGTH_SHORT).show();
		} else if (mBaseResult.getStatus() == 3) {//邀请已过期
			Toast.makeText(mContext, "邀请已过期", Toast.LENGTH_SHORT).show();
		} else if (mBaseResult.getStatus() == 4){ //对方已经下线
			Toast.makeText(mContext, "对方已经下线", Toast.LENGTH_SHORT).show();
		} else if (mBaseResult.getStatus() == 8) { //TA正在约会中
			Toast.makeText(mContext, "TA正在约会中", Toast.LENGTH_SHORT).show();
		} else if (mBaseResult.getStatus() == 9) { //我正在约会中
			Toast.makeText(mContext, "我正在约会中", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 更新MyInvitationInfoAdapter中的数据
	 * @param data
	 */
	public void setData(List<Persons> data) {
		// Only swaps the list reference without notifying, so rows change only after
		// notifyDataSetChanged is called on this adapter.
		this.mList = data;
	}
}
