/*
 * Binds each MyInvitation record the user created to one row of item_plv_allreward_myinvitation,
 * showing the avatar, name, age, order time, invitation target, head count, flowers and applicant
 * count. Rows are recycled through a ViewHolder kept in the row's tag, and the avatar is loaded
 * through the shared image loader with options built once in the constructor. The details button
 * carries the row's orderId in its tag, and onClick sends it to MyInvitationInfo. That screen is
 * started through the owning fragment so the fragment receives its result. The owner replaces the
 * rows with setData.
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
import com.raldaro.nlws.model.AllRewardMyInvitationResult.MyInvitation;
import com.raldaro.nlws.ui.MyInvitationInfo;
import com.raldaro.nlws.ui.fragment.MyInvitationFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpConfig;

/**
 * 全场悬赏我创建的邀请适配器
 * 
 */
public class MyAllRewardInvitationAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Backing list that getCount, getItem and getView index directly, so it must be non-null.
     * setData swaps the reference.
     */
    private List<MyInvitation> mList;
    private Context mContext;
    /**
     * The fragment launches the detail screen, so the activity result goes to the fragment and not
     * to the host activity.
     */
    private MyInvitationFragment myInvitationFragment;
    private ProgressDialog progressDialog;
    /**
     * Built once and shared by every row: iconmr shows while loading, for an empty URI and on
     * failure, and RGB_565 with IN_SAMPLE_INT keeps decoded bitmaps smaller.
     */
    private DisplayImageOptions options;

    public MyAllRewardInvitationAdapter(Context mContext, MyInvitationFragment myInvitationFragment,
            List<MyInvitation> mList) {
        this.mContext = mContext;
        this.mList = mList;
        final HttpConfig config = new HttpConfig();
        config.cacheTime = 0;
        kjh = new KJHttp(config);

        this.myInvitationFragment = myInvitationFragment;
        // 创建配置过得DisplayImageOption对象
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.iconmr)
                .showImageForEmptyUri(R.drawable.iconmr).showImageOnFail(R.drawable.iconmr).resetViewBeforeLoading(false)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
    }

    /**
     * ListView的条目大小
     */
    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable after setData reorders or replaces
        // rows.
        return position;
    }

    /**
     * Caches a row's child views so findViewById runs once per inflated row, not on every bind.
     */
    class ViewHolder {
        /* 赴宴头像 */
        ImageView iv_headimg_myinvitation;
        /* 赴宴名字 */
        TextView tv_name_myinvitation;
        /* 年龄-女 */
        TextView tv_age_female_myinvitation;
        /* 年龄-男 */
        TextView tv_age_male_myinvitation;
        /* 报名时间 */
        TextView tv_time_myinvitation;
        /* 邀请对象 */
        TextView tv_target_myinvitation;
        /* 邀请对象的人数 */
        TextView tv_targetnumber_myinvitation;
        /* 鲜花数量 */
        TextView tv_number_myinvitation;
        /* 已有XX人应征 */
        TextView tv_hasnumber_myinvitation;

        /**
         * Declared as a TextView although it acts as the details button, so the layout widget must
         * be castable to TextView.
         */
        TextView btn_details_myinvitation;
    }

    public KJHttp kjh;

    /**
     * Passed with every detail launch and always 0, so the fragment cannot tell rows apart by
     * request code.
     */
    private int requestCode = 0;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        // Only a new row inflates and looks up its children. A recycled convertView already holds
        // its ViewHolder in the tag set below.
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_plv_allreward_myinvitation, null);

            mHolder.iv_headimg_myinvitation = (ImageView) convertView.findViewById(R.id.iv_headimg_myinvitation);

            mHolder.tv_name_myinvitation = (TextView) convertView.findViewById(R.id.tv_name_myinvitation);

            mHolder.tv_age_female_myinvitation = (TextView) convertView.findViewById(R.id.tv_age_female_myinvitation);
            mHolder.tv_age_male_myinvitation = (TextView) convertView.findViewById(R.id.tv_age_male_myinvitation);

            mHolder.tv_time_myinvitation = (TextView) convertView.findViewById(R.id.tv_time_myinvitation);

            mHolder.tv_target_myinvitation = (TextView) convertView.findViewById(R.id.tv_target_myinvitation);
            mHolder.tv_targetnumber_myinvitation = (TextView) convertView
                    .findViewById(R.id.tv_targetnumber_myinvitation);

            mHolder.tv_number_myinvitation = (TextView) convertView.findViewById(R.id.tv_number_myinvitation);
            mHolder.tv_hasnumber_myinvitation = (TextView) convertView.findViewById(R.id.tv_hasnumber_myinvitation);

            mHolder.btn_details_myinvitation = (TextView) convertView.findViewById(R.id.btn_details_myinvitation);

            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        final MyInvitation myinvitation = mList.get(position);

        // 赴宴用户头像
        AppContext.getImageLoaderInstance().displayImage(myinvitation.image, mHolder.iv_headimg_myinvitation, options);

        // 赴宴用户名字
        mHolder.tv_name_myinvitation.setText(myinvitation.nickName);

        // 赴宴用户的年龄
        if (myinvitation.sex == 0) {
            // 女士
            mHolder.tv_age_male_myinvitation.setVisibility(View.GONE);
            // Both age views are set on every bind because rows are recycled. Sex 0 shows the
            // female view, and any other value shows the male view.
            mHolder.tv_age_female_myinvitation.setVisibility(View.VISIBLE);
            mHolder.tv_age_female_myinvitation.setText(myinvitation.age+"");

        } else {
            // 男士
            mHolder.tv_age_male_myinvitation.setVisibility(View.VISIBLE);
            mHolder.tv_age_female_myinvitation.setVisibility(View.GONE);
            mHolder.tv_age_male_myinvitation.setText(myinvitation.age+"");
        }

        // 报名时间
        mHolder.tv_time_myinvitation.setText(myinvitation.orderTime);

        // 邀请对象
        if (myinvitation.xssex == 0) {
            // 全场女士
            mHolder.tv_target_myinvitation.setText("邀请对象:全场女士");
        } else if (myinvitation.xssex == 1) {
            // 全场男士
            mHolder.tv_target_myinvitation.setText("邀请对象:全场男士");
        } else {
            // 全场人士
            mHolder.tv_target_myinvitation.setText("邀请对象:全场人士");
        }

        // 邀请对象的人数
        mHolder.tv_targetnumber_myinvitation.setText("邀请人数:" + myinvitation.personNum + "人");

        // 鲜花数量
        mHolder.tv_number_myinvitation.setText("鲜花" + myinvitation.number);

        // 已有XX人应征
        mHolder.tv_hasnumber_myinvitation.setText("已有" + myinvitation.joinNum + "人应征");

        // 查看详情
        mHolder.btn_details_myinvitation.setTag(myinvitation.orderId);
        // The adapter is the one listener for all rows, and the tag tells it which order was
        // tapped. onClick casts the tag to Integer, so the stored orderId must box to Integer.
        mHolder.btn_details_myinvitation.setOnClickListener(this);

        return convertView;
    }

    @Override
    public void onClick(View v) {

        // Reads back the tag set in getView. For example, a row with orderId 42 opens the detail
        // screen with extra orderID = 42.
        int orderID = (Integer) v.getTag();

        Intent mIntent = new Intent(mContext, MyInvitationInfo.class);
        mIntent.putExtra("orderID", orderID);
        // Launching through the fragment routes the result to the fragment's onActivityResult with
        // requestCode.
        myInvitationFragment.startActivityForResult(mIntent, requestCode);
    }

    public void setData(List<MyInvitation> data) {
        // Only the reference changes, so the caller must call notifyDataSetChanged for the list to
        // redraw.
        this.mList = data;

    }
}
