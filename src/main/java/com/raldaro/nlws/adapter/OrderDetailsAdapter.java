/*
 * Shows an order's messages as rows of a system avatar, a time formatted as HH:mm and two
 * description lines, reusing row views through a ViewHolder tag. The adapter holds the caller's
 * list itself. setData swaps that reference, while clearData and the two removeSingleData
 * overloads change the same list object. None of them notifies the view, so a redraw needs
 * notifyDataSetChanged.
 */
package com.raldaro.nlws.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldaro.nlws.AppContext;
import com.raldaro.nlws.R;
import com.raldaro.nlws.model.SendOrderDetailsResult.Result.Message;
import com.raldaro.nlws.utils.DateUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class OrderDetailsAdapter extends BaseAdapter {

	private Context mContext;
	private List<Message> mlist;
	/**显示好友头像的ImageLoader配置文件*/
	private DisplayImageOptions options;
	
	/**
	 * The image options decode avatars as RGB_565, two bytes per pixel with no alpha, and
	 * downsample large images by a whole-number factor to save memory.
	 */
	public OrderDetailsAdapter(Context context, List<Message> list) {
		this.mContext = context;
		this.mlist = list;
		
		// 显示图片的配置
        options = new DisplayImageOptions.Builder()
	        .showImageOnLoading(R.drawable.iconmr)
	        .showImageForEmptyUri(R.drawable.iconmr)
	        .showImageOnFail(R.drawable.iconmr)
	        .resetViewBeforeLoading(false)  
	        .cacheOnDisk(true)
	        .bitmapConfig(Bitmap.Config.RGB_565)
	        .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
	        .build();
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return mlist.size();
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids shift whenever a message is removed.
		return position;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		// Child views are looked up and cached only when no recycled row is given; otherwise the
		// holder comes back from the tag.
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_lv_sendorderdetails, null);
			mHolder.iv_headimg_sendorderdetails = (ImageView) convertView.findViewById(R.id.iv_headimg_sendorderdetails);
			mHolder.tv_time_sendorderdetails = (TextView) convertView.findViewById(R.id.tv_time_sendorderdetails);
			mHolder.tv_desc1_sendorderdetails = (TextView) convertView.findViewById(R.id.tv_desc1_sendorderdetails);
			mHolder.tv_desc2_sendorderdetails = (TextView) convertView.findViewById(R.id.tv_desc2_sendorderdetails);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		
		// Every field is rebound on each call, so a recycled row never keeps the previous
		// message's avatar or text.
		Message message = mlist.get(position);
		//显示头像
		AppContext.getImageLoaderInstance().displayImage(message.systemImage, mHolder.iv_headimg_sendorderdetails, options);
		//时间
		mHolder.tv_time_sendorderdetails.setText(DateUtils.getStringByFormat(message.nowTime, "HH:mm"));
		//描述1
		mHolder.tv_desc1_sendorderdetails.setText(message.desc1);
		//描述2
		mHolder.tv_desc2_sendorderdetails.setText(message.desc2);
		return convertView;
	}

	class ViewHolder {
		ImageView iv_headimg_sendorderdetails;
		TextView tv_time_sendorderdetails;
		TextView tv_desc1_sendorderdetails;
		TextView tv_desc2_sendorderdetails;
	}

	public void setData(List<Message> list) {
		this.mlist = list;
	}
	/**
	 * 清空list中的数据
	 */
	public void clearData() {
		// Empties the caller's list too, since it is the same object, and getCount then returns 0.
		this.mlist.clear();
	}

	public void removeSingleData(Message message) {
		// List.remove(Object) drops only the first element equal to message and changes nothing if
		// none matches.
		this.mlist.remove(message);
	}

	public void removeSingleData(int location) {
		// The int overload removes by index and shifts later rows up; an index outside 0 to size-1
		// throws IndexOutOfBoundsException.
		this.mlist.remove(location);
	}
}
