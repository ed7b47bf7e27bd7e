/*
 * Binds each notice to a row showing a signed amount with its unit, the date and time split by
 * AppUtils.formatDateTime, a description and a round avatar from the shared image loader. Rows are
 * reused through a ViewHolder kept in the view tag. The list can be replaced with setData or
 * shortened with removeData, and both act on the adapter's list directly.
 */
package com.raldaro.nlws.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldaro.nlws.AppContext;
import com.raldaro.nlws.R;
import com.raldaro.nlws.model.MessageNoticeResult;
import com.raldaro.nlws.utils.AppUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

import org.kymjs.kjframe.widget.RoundImageView;

/**
 * 消息通知列表的适配器
 * Lists income and expense notices with sign, amount and unit.
 */
public class MessageNoticeAdapter extends BaseAdapter {
	private Context mContext;
	private List<MessageNoticeResult.MessageNotice> mList;
	private DisplayImageOptions options;

	public MessageNoticeAdapter(Context context,List<MessageNoticeResult.MessageNotice> result) {
		mContext = context;
		mList = result;

		// The loading image is iconmr, but an empty URI or a failed load shows icon_my instead.
		// Photos are cached on disk only, decoded as RGB_565 and down-sampled.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.iconmr)
		.showImageForEmptyUri(R.drawable.icon_my)
		.showImageOnFail(R.drawable.icon_my)
		.resetViewBeforeLoading(false)
		.cacheOnDisk(true)
		.cacheInMemory(false)
		.bitmapConfig(Bitmap.Config.RGB_565) //设置最低配置
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)//设置缩小图片
		.build();
	}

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
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder mHolder = null;
		// Only a new row inflates item_plv_messagenotice and finds its five views; a reused row
		// takes them from its tag.
		if(view == null){
			mHolder = new ViewHolder();
			view = View.inflate(mContext, R.layout.item_plv_messagenotice, null);
			mHolder.tv_item_messagenotice_time =  (TextView)view.findViewById(R.id.tv_item_messagenotice_time);
			mHolder.tv_item_messagenotice_date =  (TextView)view.findViewById(R.id.tv_item_messagenotice_date);
			mHolder.tv_item_messagenotice_num =  (TextView)view.findViewById(R.id.tv_item_messagenotice_num);
			mHolder.userImage =  (RoundImageView)view.findViewById(R.id.userimage);
			mHolder.tv_item_messagenotice_content =  (TextView)view.findViewById(R.id.tv_item_messagenotice_content);
			view.setTag(mHolder);
		}else {
			mHolder = (ViewHolder) view.getTag();
		}

		MessageNoticeResult.MessageNotice messageNotice = mList.get(position);

		// An inOrout of 0 gives a minus sign and any other value a plus. An incomeType of 0
		// appends 秋波, 1 and 2 append 元, and anything else leaves the bare number. For example,
		// inOrout 1, number 50 and incomeType 2 give the text +50元.
		String num = (messageNotice.inOrout==0)? "-": "+";//正负
		num = num + messageNotice.number;//数额
		num = (messageNotice.incomeType == 0)?  num + "秋波" : (messageNotice.incomeType ==1) ?
				num+ "元" : ((messageNotice.incomeType ==2 )? num +"元" :num);//类型

		List<String> dates = AppUtils.formatDateTime(messageNotice.nowTime);
		// Date and time are only shown for a two-part result; otherwise both are cleared, so a
		// recycled row does not keep the previous item's date.
		if(dates != null && dates.size() == 2){
		    mHolder.tv_item_messagenotice_date.setText(dates.get(0));
			mHolder.tv_item_messagenotice_time.setText(dates.get(1));
		}else{
			mHolder.tv_item_messagenotice_date.setText("");
			mHolder.tv_item_messagenotice_time.setText("");
		}
		
		mHolder.tv_item_messagenotice_num.setText(num);
		mHolder.tv_item_messagenotice_content.setText(messageNotice.description);
		//用户头像 圆形图片
		AppContext.getImageLoaderInstance().displayImage(messageNotice.image, mHolder.userImage, options);
		
		return view;
	}

	class ViewHolder{
		 TextView tv_item_messagenotice_time;
		 TextView tv_item_messagenotice_date;
		 TextView tv_item_messagenotice_num;
		 RoundImageView userImage;
		 TextView tv_item_messagenotice_content;
	}

	/**
	 * Replaces the reference only; the list redraws after notifyDataSetChanged.
	 */
	public void setData(List<MessageNoticeResult.MessageNotice> data){
		mList = data;
	}
	/**
	 * Uses List.remove(int), so it drops the item at that index and shifts later ones down; the
	 * caller must notify the adapter for the list to redraw.
	 */
	public void removeData(int position){
		mList.remove(position);
	}

}
