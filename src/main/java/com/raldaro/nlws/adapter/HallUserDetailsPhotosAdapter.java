/*
 * Pages through a user's photos in a ViewPager, one square image per page sized to the screen
 * width. Each page view is created in instantiateItem and kept in viewMap under its position.
 * destroyItem drops it from both the container and the map, so getViewByPosition only finds pages
 * the pager currently holds.
 */
package com.raldaro.nlws.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.raldaro.nlws.AppContext;
import com.raldaro.nlws.R;
import com.raldaro.nlws.model.UserDetailsResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.HashMap;
import java.util.List;

/**
 * 显示大图集合的适配器
 */
public class HallUserDetailsPhotosAdapter extends PagerAdapter {

	private Context mContext;
	private List<UserDetailsResult.Result.Photo> mPhotoDates;
	private DisplayImageOptions mOptions;
	private HashMap<Integer,View> viewMap = new HashMap<Integer, View>();

	public HallUserDetailsPhotosAdapter(Context context, List<UserDetailsResult.Result.Photo> photoDates, DisplayImageOptions options) {
		mPhotoDates = photoDates;
		mContext = context;
		// Images are cached on disk only, decoded as RGB_565 and down-sampled. The iconmr drawable
		// covers loading, an empty URI and failure.
		mOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.iconmr)
		.showImageForEmptyUri(R.drawable.iconmr)
		.showImageOnFail(R.drawable.iconmr)
		.resetViewBeforeLoading(false)
		.cacheOnDisk(true)
		.cacheInMemory(false)
		.bitmapConfig(Bitmap.Config.RGB_565) //设置最低配置
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)//设置缩小图片
		.build();
	}

	@Override
	public int getCount() {
		return mPhotoDates.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// The page object returned by instantiateItem is the page view itself, so an identity
		// comparison is enough.
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
		viewMap.remove(position);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = View.inflate(mContext, R.layout.item_viewpager_halluserdetails, null);
		ImageView mImageView = (ImageView) view.findViewById(R.id.iv_item_viewpager_halluserDetails);
		// Width and height both take AppContext.screenW, which makes every photo a screen-wide
		// square.
		RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(AppContext.screenW,AppContext.screenW);
		mImageView.setLayoutParams(mLayoutParams);
		AppContext.getImageLoaderInstance().displayImage(mPhotoDates.get(position).image, mImageView, mOptions);//请求图片
		((ViewPager) container).addView(view);
		viewMap.put(position, view);
		return view;
	}
	
	/**
	 * 获取当前位置的View
	 * @param position 当前所在位置
	 * @return 该位置的View，未创建时为null
	 */
	public View getViewByPosition(int position) {
		return viewMap.get(position);
	}
}
