/*
 * Full-screen pager over MineDetialActivity.photos, a static list owned by that activity, with one
 * button to close and one to delete the photo on screen. A delete posts the photo id to the
 * server. Only after a status-0 reply does it remove the photo from that shared list, refresh the
 * pager and notify UserRefreshListener. The adapter reads the list directly for its count and
 * images, so the pager follows whatever the list holds at the time.
 */
package com.raldaro.nlws.ui.mine;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.raldaro.nlws.AppConfig;
import com.raldaro.nlws.AppContext;
import com.raldaro.nlws.R;
import com.raldaro.nlws.bean.PhotoBean;
import com.raldaro.nlws.listener.UserRefreshListener;
import com.raldaro.nlws.model.BaseResult;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

/**
 * 照片墙大图
 */
public class PhotoActivity extends KJActivity {

	@BindView(id = R.id.viewpager)
	private ViewPager mViewPager;
	@BindView(click = true, id = R.id.photo_bt_exit)
	private Button photo_bt_exit;
	@BindView(click = true, id = R.id.photo_bt_del)
	private Button photo_bt_del;

	private KJHttp kjh;
	private PhotoPagerAdapter mAdapter;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_photo);
	}

	@Override
	public void initData() {
		HttpConfig config = new HttpConfig();
		config.cacheTime = 0;
		// Builds this activity's own KJHttp with cacheTime set to 0, the same setting
		// AppUtils.checkUpdate uses.
		kjh = new KJHttp(config);
		super.initData();
	}

	@Override
	public void initWidget() {
		super.initWidget();
		mAdapter = new PhotoPagerAdapter();
		mViewPager.setAdapter(mAdapter);
		// The caller's "ID" extra picks the starting page; with no extra the pager opens on the
		// first photo.
		mViewPager.setCurrentItem(getIntent().getIntExtra("ID", 0));
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.photo_bt_exit:
			finish();
			break;
		case R.id.photo_bt_del:
			// The empty check keeps get() from failing on an empty list. The pager's current index
			// is used directly as a list index, because the pages are built from the same list in
			// the same order.
			if (!MineDetialActivity.photos.isEmpty()) {
				removeImage(MineDetialActivity.photos.get(mViewPager.getCurrentItem()));
			}
			break;
		default:
			break;
		}
	}

	private void removeImage(final PhotoBean photo) {
		HttpParams params = new HttpParams();
		params.put("myId", AppContext.getInstance().currentUserBean.userId);
		params.put("id", photo.id);
		kjh.post(AppConfig.REMOVEIMAGE, params, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				BaseResult mResult;
				try {
					mResult = JSON.parseObject(t, BaseResult.class);
				} catch (Exception e) {
					ViewInject.toast(aty, "服务器数据异常");
					return;
				}
				if (mResult.getStatus() == 0) {
					ViewInject.toast(aty, "删除成功");
					// The photo is removed by object rather than by index, so the right entry goes
					// even if the user paged away while the request was running. Closing on an
					// empty list avoids showing a pager with no pages.
					MineDetialActivity.photos.remove(photo);
					mAdapter.notifyDataSetChanged();
					UserRefreshListener.notifyAllData();
					if (MineDetialActivity.photos.isEmpty()) {
						finish();
					}
				} else {
					ViewInject.toast(aty, "删除失败");
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				ViewInject.toast(aty, "删除失败");
				super.onFailure(errorNo, strMsg);
			}
		});
	}

	private class PhotoPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return MineDetialActivity.photos.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes the pager drop and rebuild every page on
			// notifyDataSetChanged. That is what makes a deleted photo disappear instead of
			// leaving a stale page behind.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page is a new ImageView, loaded by the shared image loader from the photo's
			// image field. The view is also the page's key object, which isViewFromObject compares
			// by identity.
			ImageView mImageView = new ImageView(aty);
			AppContext.getImageLoaderInstance().displayImage(
					MineDetialActivity.photos.get(position).image, mImageView);
			container.addView(mImageView);
			return mImageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
