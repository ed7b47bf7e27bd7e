/*
 * Lists received invitations as rows with an avatar, an unread count, a name, an age field chosen
 * by sex and the invited count. Single invitations also get a type tag and a status label picked
 * from the flag. getView reuses rows through a ViewHolder tag and stores each row's user id as
 * text on the avatar. onClick reads that id back and opens HallUserDetails with it and a tag extra
 * of 2. Invitations of any other type are only logged.
 */
package com.raldaro.nlws.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldaro.nlws.AppContext;
import com.raldaro.nlws.R;
import com.raldaro.nlws.model.InvitationResult.Invitation;
import com.raldaro.nlws.ui.HallUserDetails;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

import org.kymjs.kjframe.utils.KJLoger;

/**
 * 应邀邀请的页面
 */
public class ReceiveInvitationAdapter extends BaseAdapter implements View.OnClickListener{
	
	private Context mContext;
	private DisplayImageOptions options;
	private ProgressDialog progressDialog;
	private List<Invitation> mList;
	/**
	 * Prefix for the debug log lines written while binding rows.
	 */
	private static String  TAG = ReceiveInvitationAdapter.class.getSimpleName();
	
	/**
	 * The avatar options round corners by 10 pixels, decode as RGB_565 and downsample large images
	 * by a whole-number factor.
	 */
	public ReceiveInvitationAdapter(Context context, List<Invitation> result) {
		this.mContext = context;
		this.mList = result;
		
		// 显示图片的配置
        options = new DisplayImageOptions.Builder()
        			.showImageOnLoading(R.drawable.iconmr)
        			.showImageForEmptyUri(R.drawable.iconmr)
        			.showImageOnFail(R.drawable.iconmr)
        			.resetViewBeforeLoading(false)  
        			.cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(10))
        			.bitmapConfig(Bitmap.Config.RGB_565)
        			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
        			.build();
	}
 
	/**
	 * Swaps the list reference without notifying, so a redraw needs notifyDataSetChanged.
	 */
	public void setData(List<Invitation> dataist) {
		this.mList = dataist;
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}
 
	@Override
	public Object getItem(int i) {
		return mList.get(i);
	}
 
	@Override
	public long getItemId(int i) {
		// The position doubles as the id, so ids are not stable when the list is replaced.
		return i;
	}
 
	@Override
	public View getView(int i, View convertView, ViewGroup group) {
		View view = null;
		ViewHolder mHolder;
		
		// A new row is inflated and its child views cached in a ViewHolder only when nothing can
		// be recycled.
		if (convertView == null) {
			mHolder = new ViewHolder();
			view = View.inflate(mContext, R.layout.item_invitation, null);
			//用户头像
			mHolder.iv_item_invitation_head = (ImageView) view.findViewById(R.id.iv_item_invitation_head);
			//短信提示数字
			mHolder.tv_item_invitation_unread = (TextView) view.findViewById(R.id.tv_item_invitation_unread);
			//用户名字
			mHolder.tv_item_invitation_name = (TextView) view.findViewById(R.id.tv_item_invitation_name);
			//用户年龄（男）
			mHolder.tv_item_invitation_age_male = (TextView) view.findViewById(R.id.tv_item_invitation_age_male);
			//用户年龄（女）
			mHolder.tv_item_invitation_age_female = (TextView) view.findViewById(R.id.tv_item_invitation_age_female);
			//邀请类型
			mHolder.tv_item_invitation_type = (TextView) view.findViewById(R.id.tv_item_invitation_type);
			//时间
			mHolder.tv_item_invitation_time = (TextView) view.findViewById(R.id.tv_item_invitation_time);
			//邀请人数
			mHolder.tv_item_invitation_number = (TextView) view.findViewById(R.id.tv_item_invitation_number);
			//反馈状态
			mHolder.tv_item_invitation_fyzt = (TextView) view.findViewById(R.id.tv_item_invitation_fyzt);
			view.setTag(mHolder);
		} else {
			// Reuses the recycled view and its cached holder, and every field is rebound below.
			view = convertView;
			mHolder = (ViewHolder) view.getTag();
		}
		
		Invitation mInvitation = mList.get(i);
		// The time field always gets this fixed label, not a time taken from the invitation.
		mHolder.tv_item_invitation_time.setText("邀请红包");
		// Every avatar gets this adapter as its listener. The userId tag, made text by +"", is
		// what onClick reads back.
		mHolder.iv_item_invitation_head.setOnClickListener(this);
		mHolder.iv_item_invitation_head.setTag(mInvitation.userId+"");
		//显示头像
		AppContext.getImageLoaderInstance().displayImage(mInvitation.image, mHolder.iv_item_invitation_head, options);
		//显示消息的数字
		if (mInvitation.wnum != 0) {
			mHolder.tv_item_invitation_unread.setText(mInvitation.wnum+"");
			mHolder.tv_item_invitation_unread.setVisibility(View.VISIBLE);
		} else {
			mHolder.tv_item_invitation_unread.setVisibility(View.INVISIBLE);
		}
		
		mHolder.tv_item_invitation_name.setText(mInvitation.nickName);  //设置对方的名字
		mHolder.tv_item_invitation_number.setText(mInvitation.number); //显示要邀请的人数
		//显示年龄
		if (mInvitation.sex == 0) {  //对方是女性
			mHolder.tv_item_invitation_age_male.setVisibility(View.GONE);
			mHolder.tv_item_invitation_age_female.setVisibility(View.VISIBLE);
			mHolder.tv_item_invitation_age_female.setText(mInvitation.age+"");
		} else {  //对方是男性
			mHolder.tv_item_invitation_age_female.setVisibility(View.GONE);
			mHolder.tv_item_invitation_age_male.setVisibility(View.VISIBLE);
			mHolder.tv_item_invitation_age_male.setText(mInvitation.age+"");
		}
		
		// Both texts are cleared first; only type 1 sets them, so other types and unknown flags
		// show none rather than those of the row this view showed before.
		mHolder.tv_item_invitation_type.setText("");
		mHolder.tv_item_invitation_fyzt.setText("");
		// Only type 1 fills the type tag and the status.
		if (mInvitation.type == 1) {  //被人邀请
			KJLoger.debug(TAG+"被人邀请");
			mHolder.tv_item_invitation_type.setText("[单独邀请]");
			// Flags 0–10 each map to one status label. Any other flag leaves the status empty.
			if (mInvitation.flag == 0) {  //约会中
				mHolder.tv_item_invitation_fyzt.setText("赴约中");
			} else if (mInvitation.flag == 1) { //等待确认
				mHolder.tv_item_invitation_fyzt.setText("等待您确认");
			} else if (mInvitation.flag == 2) { //已赴约
				mHolder.tv_item_invitation_fyzt.setText("已赴约");
			} else if (mInvitation.flag == 3) { //未赴约
				mHolder.tv_item_invitation_fyzt.setText("未赴约");
			} else if (mInvitation.flag == 4) { //已拒绝
				mHolder.tv_item_invitation_fyzt.setText("已拒绝TA的邀请");
			} else if (mInvitation.flag == 5) { //自动赴约
				mHolder.tv_item_invitation_fyzt.setText("自动赴约");
			} else if (mInvitation.flag == 6) {  //自动拒绝
				mHolder.tv_item_invitation_fyzt.setText("自动拒绝");
			} else if (mInvitation.flag == 7) { //等待TA回应
				mHolder.tv_item_invitation_fyzt.setText("等待TA回应");
			} else if (mInvitation.flag == 8) { //TA拒绝赴约
				mHolder.tv_item_invitation_fyzt.setText("TA拒绝赴约");
			} else if (mInvitation.flag == 9) { //等待TA赴约
				mHolder.tv_item_invitation_fyzt.setText("等待TA赴约");
			} else if (mInvitation.flag == 10) { //TA已拒绝
				mHolder.tv_item_invitation_fyzt.setText("TA已拒绝");
			}
		} else {  //全场邀请
			// Other types leave both texts empty and only write this debug log.
			KJLoger.debug(TAG+"这是全场邀请的，暂时预留");
		}
		
		return view;
	}
	
	public class ViewHolder {
		private TextView tv_item_invitation_type; //邀约红包的类型：单独邀请、广播、全场邀请
		private ImageView iv_item_invitation_head; //邀请方的头像
		private TextView tv_item_invitation_unread; //显示未读消息的数字
		private TextView tv_item_invitation_name; //邀请方的名字
		private TextView tv_item_invitation_age_male; //邀请方的年龄(男)
		private TextView tv_item_invitation_age_female; //邀请方的年龄(女)
		private TextView tv_item_invitation_time; //发送邀约红包的时间
		private TextView tv_item_invitation_number; //邀约所需人员的数量
		private TextView tv_item_invitation_fyzt; //反馈状态:赴约中，等待确认，已赴约等
	}
 
	@Override
	public void onClick(View v) {
		// Only the avatar id is handled; a click from any other view wired to this listener does
		// nothing.
		switch (v.getId()) {
		case R.id.iv_item_invitation_head:
			// The cast to String holds because getView tags the avatar with userId+"".
			String userid = (String) v.getTag();
			Intent mIntent = new Intent(mContext, HallUserDetails.class);
			mIntent.putExtra("userId", userid);
			// The extra named tag is passed as the int 2 for HallUserDetails to read.
			mIntent.putExtra("tag", 2);
			// Opens the details screen from the context given to the constructor.
			mContext.startActivity(mIntent);
			break;
		}
	}
}
