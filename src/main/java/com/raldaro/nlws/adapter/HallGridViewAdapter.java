/*
 * Shows hall users in a grid where each cell holds a photo from the shared image loader, a name, a
 * popularity line and at most one of two badge icons. The caller passes the cell width at
 * construction, and getView uses it to size every cell. The whole list can be swapped later
 * through SetGridViewDateList. Each inflated cell keeps its child views in a ViewHolder stored as
 * the view tag, so findViewById runs once per cell rather than on every bind.
 */
package com.raldaro.nlws.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldaro.nlws.AppContext;
import com.raldaro.nlws.R;
import com.raldaro.nlws.model.HallGridViewListResult;
import com.raldaro.nlws.utils.DensityUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class HallGridViewAdapter extends BaseAdapter {

	private int rl_width;
	private int rl_height;
	private List<HallGridViewListResult.GridViewDate> mDateList;
	private DisplayImageOptions options;
	private boolean scrollState = false;

	public HallGridViewAdapter(int img_height, int img_width , List<HallGridViewListResult.GridViewDate> gridViewDateList) {
		mDateList = gridViewDateList;
		rl_height = img_height;
		rl_width = img_width;
		
		// Images are cached on disk but not in memory and decoded as RGB_565. The iconmr drawable
		// stands in while loading, for an empty URI and when a load fails.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.iconmr)
		.showImageForEmptyUri(R.drawable.iconmr)
		.showImageOnFail(R.drawable.iconmr)
		.resetViewBeforeLoading(false)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565) //设置最低配置
		.cacheInMemory(false)
		.build();
	}

	@Override
	public int getCount() {
		return mDateList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDateList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder =null;
		if(convertView == null){
			mHolder = new ViewHolder();
			convertView = View.inflate(AppContext.getInstance(), R.layout.item_hallfragment_gridview, null );
			mHolder.iv_item_hallgridview_userimg = (ImageView) convertView.findViewById(R.id.iv_item_hallgridview_userimg);
			mHolder.iv_item_hallgridview_popman = (ImageView) convertView.findViewById(R.id.iv_item_hallgridview_popman);
			mHolder.iv_item_hallgridview_popwoman = (ImageView) convertView.findViewById(R.id.iv_item_hallgridview_popwoman);
			mHolder.rl_item_hallgridview = (RelativeLayout) convertView.findViewById(R.id.rl_item_hallgridview);
			mHolder.tv_halluser_name = (TextView) convertView.findViewById(R.id.tv_halluser_name);
			mHolder.tv_halluser_popularity = (TextView) convertView.findViewById(R.id.tv_halluser_popularity);
			convertView.setTag(mHolder);//保存到缓存里面去
		}else{
			mHolder = (ViewHolder) convertView.getTag();
		}

		HallGridViewListResult.GridViewDate gridViewDate = mDateList.get(position);

		// Inflating with a null parent leaves the cell without grid layout params, so they are set
		// on every bind. The width is rl_width minus the pixel value of 2.5dp, and the height is
		// the full rl_width. For example, with rl_width 300 and 2.5dp converting to 5px, the cell
		// is 295 by 300.
		AbsListView.LayoutParams mLayoutParams = new AbsListView.LayoutParams(rl_width-DensityUtil.dip2px(AppContext.getInstance(),2.5f) ,rl_width);
		mHolder.rl_item_hallgridview.setLayoutParams(mLayoutParams);
		AppContext.getImageLoaderInstance().displayImage(gridViewDate.image,mHolder.iv_item_hallgridview_userimg,options);
		
		// Both badges are set on every bind so a recycled cell never keeps the last user's badge.
		// A badge shows only when god is 1: sex 0 shows the woman badge and sex 1 the man badge.
		// Any other values hide both.
		if(gridViewDate.sex == 0 && gridViewDate.god == 1){
			mHolder.iv_item_hallgridview_popwoman.setVisibility(View.VISIBLE);
		}else{
			mHolder.iv_item_hallgridview_popwoman.setVisibility(View.GONE);
		}
		if(gridViewDate.sex == 1 && gridViewDate.god == 1){
			mHolder.iv_item_hallgridview_popman.setVisibility(View.VISIBLE);
		}else{
			mHolder.iv_item_hallgridview_popman.setVisibility(View.GONE);
		}
		
		mHolder.tv_halluser_name.setText(gridViewDate.nickName);
		mHolder.tv_halluser_popularity.setText("人气:"+gridViewDate.charm);
		return convertView;
	}

	class ViewHolder{
		ImageView iv_item_hallgridview_userimg;
		ImageView iv_item_hallgridview_popman;
		ImageView iv_item_hallgridview_popwoman;
		RelativeLayout rl_item_hallgridview;
		
		TextView tv_halluser_name;
		TextView tv_halluser_popularity;
	}

	/**
	 * Returns the adapter's own list, so changes made through it show in the grid once the adapter
	 * is notified.
	 */
	public List<HallGridViewListResult.GridViewDate>  getUserList(){
		return mDateList;
	}

	/**
	 * This only swaps the reference; the grid redraws after the caller calls notifyDataSetChanged.
	 */
	public void SetGridViewDateList(List<HallGridViewListResult.GridViewDate> dateList){
		mDateList = dateList;
	}
	
	public void setScrollState(boolean scrollState){
		this.scrollState = scrollState;
	}
}
