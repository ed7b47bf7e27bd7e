/*
 * Fills a list with one row per invitation, showing the avatar, name, number, unread count, age
 * and, for single invitations, a status text picked by flag. Row views are inflated once and
 * reused: a ViewHolder kept in each row's tag holds the looked-up child views, and getView
 * rewrites or clears every field on each pass. The adapter is also the click listener for every
 * avatar, and it reads the user id back from the avatar's tag to open HallUserDetails. setData
 * only swaps the list reference and does not tell the list view, so rows change when the list is
 * next redrawn or notified.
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
import com.raldaro.nlws.model.InvitationResult;
import com.raldaro.nlws.ui.HallUserDetails;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

import org.kymjs.kjframe.utils.KJLoger;

public class SendInvitationAdapter  extends BaseAdapter implements View.OnClickListener{

	/**
	 * Used as the prefix of the debug log written for invitations that are not single invitations.
	 */
	private static String TAG = SendInvitationAdapter.class.getSimpleName();
	private Context mContext;
	private List<InvitationResult.Invitation> mList;
	private ProgressDialog progressDialog;
	/**
	 * Built once in the constructor and shared by every row's image load.
	 */
	private DisplayImageOptions options;


	public SendInvitationAdapter(Context context, List<InvitationResult.Invitation> result) {
		this.mContext = context;
		this.mList = result;
		// Loading, empty-URI and failed loads all show the same default avatar. Bitmaps are cached
		// on disk, decoded as RGB_565 (2 bytes per pixel instead of 4 for ARGB_8888) and drawn
		// with corners of radius 10.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.iconmr)
		.showImageForEmptyUri(R.drawable.iconmr)
		.showImageOnFail(R.drawable.iconmr).resetViewBeforeLoading(false)
		.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.displayer(new RoundedBitmapDisplayer(10))
		.build();
	}

	/**
	 * Keeps the caller's list rather than a copy, so later changes to that list show up in the
	 * adapter as well.
	 */
	public void setData(List<InvitationResult.Invitation> dataist){
		mList = dataist;
	}

	@Override
	public int getCount() {
		// mList must not be null, or this throws a NullPointerException.
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids are not stable across changes to the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		// A new row is inflated only when no recycled view is offered. Its child views are looked
		// up once and cached in a holder stored as the view's tag, which the else branch reads
		// back.
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_invitation, null);
			mHolder.iv_item_invitation_head=(ImageView)convertView.findViewById(R.id.iv_item_invitation_head);
			mHolder.tv_item_invitation_name=(TextView)convertView.findViewById(R.id.tv_item_invitation_name);
			mHolder.tv_item_invitation_unread=(TextView)convertView.findViewById(R.id.tv_item_invitation_unread);
			mHolder.tv_item_invitation_age_male=(TextView)convertView.findViewById(R.id.tv_item_invitation_age_male);
			mHolder.tv_item_invitation_age_female=(TextView)convertView.findViewById(R.id.tv_item_invitation_age_female);
			mHolder.tv_item_invitation_fyzt=(TextView)convertView.findViewById(R.id.tv_item_invitation_fyzt);
			mHolder.tv_item_invitation_number=(TextView)convertView.findViewById(R.id.tv_item_invitation_number);
			mHolder.tv_item_invitation_type=(TextView)convertView.findViewById(R.id.tv_item_invitation_type);
			mHolder.tv_item_invitation_time=(TextView)convertView.findViewById(R.id.tv_item_invitation_time);
			convertView.setTag(mHolder);
		}else{
			mHolder = (ViewHolder) convertView.getTag();  
		}
		// Recycled rows still hold the previous invitation's values, so each text and visibility
		// below is set on both branches, or cleared first, for every position.
		InvitationResult.Invitation invitation = mList.get(position);
		mHolder.tv_item_invitation_time.setText("邀请红包");
		// The avatar carries the string form of userId as its tag. onClick casts that tag back to
		// String, so the tag type must stay a String.
		mHolder.iv_item_invitation_head.setOnClickListener(this);
		mHolder.iv_item_invitation_head.setTag(invitation.userId+"");
		AppContext.getImageLoaderInstance().displayImage(invitation.image,mHolder.iv_item_invitation_head,options);
		//未读信息显示
		if(invitation.wnum!=0){
			mHolder.tv_item_invitation_unread.setText(invitation.wnum+"");
			mHolder.tv_item_invitation_unread.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE rather than GONE keeps the badge's space, so the row layout does not shift
			// when the count is zero.
			mHolder.tv_item_invitation_unread.setVisibility(View.INVISIBLE);
		}
		
		mHolder.tv_item_invitation_name.setText(invitation.nickName);
		mHolder.tv_item_invitation_number.setText(invitation.number);

		//年龄显示
		if(invitation.sex==0){
			// Sex 0 shows the age in the female badge. Any other value, including unexpected ones,
			// uses the male badge.
			mHolder.tv_item_invitation_age_male.setVisibility(View.GONE);
			mHolder.tv_item_invitation_age_female.setVisibility(View.VISIBLE);
			mHolder.tv_item_invitation_age_female.setText(invitation.age+"");
		}else{
			mHolder.tv_item_invitation_age_female.setVisibility(View.GONE);
			mHolder.tv_item_invitation_age_male.setVisibility(View.VISIBLE);
			mHolder.tv_item_invitation_age_male.setText(invitation.age+"");
		}

		//区分单独邀请和全场邀请
		mHolder.tv_item_invitation_type.setText("");
		mHolder.tv_item_invitation_fyzt.setText("");
		// Only type 1 gets a type label and status. The flag chain maps 0 to 10 to fixed texts.
		if(invitation.type==1){
			mHolder.tv_item_invitation_type.setText("[单独邀请]");
			// A flag outside 0 to 10 leaves the status text empty (cleared above). Flags 8 and 10
			// show the same text.
			if(invitation.flag==0){
				mHolder.tv_item_invitation_fyzt.setText("TA正在赴约中");
			}else if(invitation.flag==1){
				mHolder.tv_item_invitation_fyzt.setText("等待TA确认");
			}else if(invitation.flag==2){
				mHolder.tv_item_invitation_fyzt.setText("TA已赴约");
			}else if(invitation.flag==3){
				mHolder.tv_item_invitation_fyzt.setText("TA未赴约");
			}else if(invitation.flag==4){
				mHolder.tv_item_invitation_fyzt.setText("TA已拒绝");
			}else if(invitation.flag==5){
				mHolder.tv_item_invitation_fyzt.setText("自动赴约");
			}else if(invitation.flag==6){
				mHolder.tv_item_invitation_fyzt.setText("自动拒绝");
			}else if(invitation.flag==7){
				mHolder.tv_item_invitation_fyzt.setText("等待您回应");
			}else if(invitation.flag==8){
				mHolder.tv_item_invitation_fyzt.setText("您已拒绝");
			}else if(invitation.flag==9){
				mHolder.tv_item_invitation_fyzt.setText("等待您赴约");
			}else if(invitation.flag==10){
				mHolder.tv_item_invitation_fyzt.setText("您已拒绝");
			}
		}else{
			// Non-single invitations leave the type and status texts empty (cleared above).
			KJLoger.debug(TAG+"这是全场邀请的，暂时预留");
		}
		
		return convertView;
	}

	/**
	 * Holds the child views of one inflated row so that findViewById runs only when the row is
	 * created.
	 */
	class ViewHolder{
		private ImageView iv_item_invitation_head;
		private TextView tv_item_invitation_name;
		private TextView tv_item_invitation_unread;
		private TextView tv_item_invitation_age_male;
		private TextView tv_item_invitation_age_female;
		private TextView tv_item_invitation_fyzt;
		private TextView tv_item_invitation_number;
		private TextView tv_item_invitation_type;
		private TextView tv_item_invitation_time;

	}

	@Override
	public void onClick(View v) {
		// Only the avatar id is handled. Clicks on any other view fall through and are ignored.
		switch(v.getId()){
		case R.id.iv_item_invitation_head:
			String userid = (String) v.getTag();
			Intent mIntent = new Intent(mContext,HallUserDetails.class);
			// Sends a fixed int extra "tag" of 2 along with the user id as a String extra.
			mIntent.putExtra("tag", 2);
			mIntent.putExtra("userId",userid);
			mContext.startActivity(mIntent);
			break;
		}
	}

}
