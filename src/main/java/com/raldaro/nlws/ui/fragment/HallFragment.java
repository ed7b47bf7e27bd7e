/*
 * Shows a paged set of users fetched from a server: one large head user and two grids below it,
 * filtered by a type chosen from a title-bar popup. initData wires the pull-to-refresh scroll
 * view, sets the request fields and sends the first request through initScrollView. Every later
 * load (pull down, pull up, a filter choice, a tap on the error view) also goes through
 * initScrollView, whose callback hands the raw reply to processScrollViewData for parsing and
 * layout. The fields parameter_myid, parameter_sexualOrientation, parameter_number and
 * parameter_page are shared state: handlers change them first, and initScrollView reads them when
 * it builds the request. Taps on the head view or on a grid cell open HallUserDetails for that
 * user, with an extra that marks the current user's own profile.
 */
package com.raldaro.nlws.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.raldaro.nlws.AppContext;
import com.raldaro.nlws.R;
import com.raldaro.nlws.adapter.CategoryAdapter;
import com.raldaro.nlws.adapter.HallGridViewAdapter;
import com.raldaro.nlws.adapter.HallGridViewAdapter2;
import com.raldaro.nlws.model.HallGridViewListResult;
import com.raldaro.nlws.model.HallGridViewListResult.GridViewDate;
import com.raldaro.nlws.ui.AllRewardActivity;
import com.raldaro.nlws.ui.HallUserDetails;
import com.raldaro.nlws.ui.StoreActivity;
import com.raldaro.nlws.ui.widget.EmptyLayout;
import com.raldaro.nlws.ui.widget.MyGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.SystemTool;

/**
 * 大厅fragment
 */
@SuppressLint("InflateParams")
public class HallFragment extends BaseFragment implements
		OnRefreshListener2<ScrollView>, android.widget.RadioGroup.OnCheckedChangeListener,
		OnDismissListener, OnItemClickListener {
	/**
	 * Set to the current instance in initData, so it holds whichever fragment last ran initData;
	 * cleared when that fragment is destroyed.
	 */
	public static HallFragment mHallFragment;
	/**
	 * Kept so initTitieBar can find the title bar anchor, so inflaterView must run before
	 * initData.
	 */
	private View rootView;

	/**
	 * Entry order matters: onItemClick maps positions 0, 1 and 2 of the list built from this array
	 * to type values 1, 0 and 2.
	 */
	private String[] titles = { "\u7537\u6027", "\u5973\u6027", "\u5168\u90e8" };

	private RelativeLayout rl_titlebar;
	/**
	 * Created on first use in showMorepop and reused afterwards; its content is categoryView, so
	 * initTitieBar must have run first.
	 */
	private PopupWindow morePopup;
	/**
	 * Set when the popup is shown and cleared in onDismiss, so showMorepop can close an open popup
	 * before showing it again.
	 */
	private boolean morePopupisShow = false;
	/**
	 * The inflated category list that becomes the popup's content.
	 */
	private LinearLayout categoryView;

	/**
	 * Overlay for the loading, error and no-data states; a tap on it retries the request through
	 * widgetClick.
	 */
	@BindView(id = R.id.empty_layout)
	private EmptyLayout mEmptyLayout;

	// 全是作用于ScrollView控件的变量
	@BindView(id = R.id.psv_hall)
	private PullToRefreshScrollView mScrollViewLayout;

	/**
	 * Gets the first six users after the head user, so it holds one to six entries whenever it is
	 * visible.
	 */
	@BindView(id = R.id.gv1_hallfragment)
	public MyGridView mGridView1;

	/**
	 * Gets every user after the seventh; it is visible only when a reply holds more than seven
	 * users.
	 */
	@BindView(id = R.id.gv2_hallfragment)
	public MyGridView mGridView2;

	/**
	 * The tag on this view holds the head user's record, which widgetClick reads to open that
	 * user's details.
	 */
	@BindView(click = true, id = R.id.iv_halluser1)
	public ImageView iv_halluser1;

	@BindView(id = R.id.iv_halluser_popwoman)
	public ImageView iv_halluser_popwoman;
	@BindView(id = R.id.iv_halluser_popman)
	public ImageView iv_halluser_popman;

	@BindView(id = R.id.tv_halluser1_name)
	public TextView tv_halluser1_name;

	@BindView(id = R.id.tv_halluser1_popularity)
	public TextView tv_halluser1_popularity;

	@BindView(click = true, id = R.id.iv_hall_titlebar_text_title)
	public TextView iv_hall_titlebar_text_title;

	@BindView(id = R.id.rl_halluser1)
	public RelativeLayout rl_halluser1;

	@BindView(click = true, id = R.id.iv_hall_titlebar_img_back)
	public ImageView iv_hall_titlebar_img_back;

	@BindView(click = true, id = R.id.iv_hall_titlebar_img_menu)
	public ImageView iv_hall_titlebar_img_menu;

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		rootView = View.inflate(getActivity(), R.layout.fragment_hall, null);
		return rootView;
	}

	@Override
	protected void initData() {
		// Runs first because the popup list and the title arrow it builds are needed before the
		// user can tap the title.
		initTitieBar();

		// Set after initTitieBar, before any request is sent.
		mHallFragment = this;

		// --- setOnClickListener
		mEmptyLayout.setOnClickListener(this);

		/************* 刷新相关 **********/
		mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);

		// BOTH enables pulling at the top and at the bottom; through OnRefreshListener2 these
		// reach onPullDownToRefresh and onPullUpToRefresh respectively.
		mScrollViewLayout.setMode(Mode.BOTH);
		mScrollViewLayout.setOnRefreshListener(this);
		// 下拉刷新
		mScrollViewLayout.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(
				"\u4e0a\u6b21\u5237\u65b0\u65f6\u95f4:" + SystemTool.getDataTime("yyyy-MM-dd HH:mm:ss"));
		// The proxy for (true, false) addresses only the top loading layout; the (false, true)
		// calls below address only the bottom one.
		mScrollViewLayout.getLoadingLayoutProxy(true, false).setPullLabel("\u4e0b\u62c9\u4ee5\u5237\u65b0");
		mScrollViewLayout.getLoadingLayoutProxy(true, false).setRefreshingLabel("\u6b63\u5728\u5237\u65b0");
		mScrollViewLayout.getLoadingLayoutProxy(true, false).setReleaseLabel("\u653e\u5f00\u4ee5\u5237\u65b0");
		// 上拉加载
		mScrollViewLayout.getLoadingLayoutProxy(false, true).setLastUpdatedLabel(
				"\u4e0a\u6b21\u52a0\u8f7d\u65f6\u95f4:" + SystemTool.getDataTime("yyyy-MM-dd HH:mm:ss"));
		mScrollViewLayout.getLoadingLayoutProxy(false, true).setPullLabel("\u4e0a\u62c9\u4ee5\u52a0\u8f7d");
		mScrollViewLayout.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"\u6b63\u5728\u52a0\u8f7d...");
		mScrollViewLayout.getLoadingLayoutProxy(false, true).setReleaseLabel(
				"\u653e\u5f00\u4ee5\u52a0\u8f7d");

		/************* 刷新相关The end **********/

		mGridView1.setLayoutAnimation(getAnimationController());
		// Each grid gets its own controller instance from getAnimationController.
		mGridView2.setLayoutAnimation(getAnimationController());

		mGridView1.setOnItemClickListener(this);
		mGridView2.setOnItemClickListener(this);

		// With focus off, the grids cannot take focus away from the scroll view when their content
		// changes.
		mGridView1.setFocusable(false);
		mGridView2.setFocusable(false);

		// 2 is also the value set by rb_hall_chooseboth and by the third category entry, matching
		// the title text set in initTitieBar.
		parameter_sexualOrientation = 2;
		// The numeric user id is turned into a string because the request and the self-check in
		// the click handlers both compare strings.
		parameter_myid = AppContext.getInstance().currentUserBean.userId + "";
		// Page size sent with every request; processScrollViewData splits whatever number of users
		// comes back.
		parameter_number = 15;
		// Pages start at 1; pull-up increments this, pull-down and filter changes put it back to
		// 1.
		parameter_page = 1;

		/************* Imagelocader相关 **********/

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.iconmr)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.showImageForEmptyUri(R.drawable.icon_my)
				.showImageOnFail(R.drawable.icon_my).resetViewBeforeLoading(false)
				.cacheOnDisk(true).build();

		/************* Imagelocader相关The end **********/

		HttpConfig mHttpConfig = new HttpConfig();
		mHttpConfig.cacheTime = 0;// 取消请求缓存
		// Built before initScrollView below, which posts through it.
		kjh = new KJHttp(mHttpConfig);

		// 格子大小取屏幕宽高的三分之一
		img_width = (this.getActivity().getWindowManager().getDefaultDisplay()
				.getWidth()) / 3;
		// Only logged below; the layout math uses img_width alone.
		img_height = (this.getActivity().getWindowManager().getDefaultDisplay()
				.getHeight()) / 3;
		KJLoger.debug("log:" + img_height + "--------" + img_width);

		// No page reset or loading call is needed for this flag, because both were already done
		// above.
		initScrollView(FIRSTLODING);

		// Called last, after all request and view state is ready.
		super.initData();
	}

	/**
	 * The flag chooses the loading state and the completion toast, and a filter change starts
	 * again at page 1. Every call sends the current filter and page and replaces what is shown.
	 */
	protected void initScrollView(final int flag) {
		// A filter change shows the loading state again and starts at page 1. Pull refreshes rely
		// on the pull header instead.
		if (flag == CHOOSEDLODING) {
			mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
			parameter_page = 1;
		}
		// The request is sent as a POST with four form fields.
		String url = "http://hall.example/control/getUserList.php";
		// Fields are read at send time, so changes made just before the call, such as page++ in
		// pull-up or a new type in the filter handlers, go into this request.
		HttpParams params = new HttpParams();
		params.put("myId", parameter_myid);
		params.put("type", parameter_sexualOrientation);
		params.put("number", parameter_number);
		params.put("page", parameter_page);

		System.out.println(parameter_myid + "----" + parameter_sexualOrientation
				+ "----" + parameter_number + "----" + parameter_page);
		kjh.post(url, params, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				// The refresh indicator is stopped before parsing, so a reply that fails to parse
				// still ends the pull animation.
				super.onSuccess(t);
				KJLoger.debug(t);

				// 停止刷新
				mScrollViewLayout.onRefreshComplete();
				// 处理返回的数据
				processScrollViewData(t, flag);
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				// A network failure leaves the previous users in the grids and puts the error
				// overlay on top; a tap on it retries.
				ViewInject.longToast("\u8bf7\u6c42\u5931\u8d25");
				KJLoger.debug(strMsg);
				mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
				mScrollViewLayout.onRefreshComplete();
				super.onFailure(errorNo, strMsg);
			}
		});
	}

	/**
	 * The flag only chooses the completion toast here; what is shown depends on the reply alone.
	 */
	protected void processScrollViewData(String t, int flag) {
		// A reply that comes after the fragment has left its activity has nowhere to be shown.
		if (getActivity() == null) {
			return;
		}
		HallGridViewListResult mHallGridViewListResult;
		try {
			// Any parse exception, such as a non-JSON reply, is caught and shown as a server-data
			// error instead of crashing.
			mHallGridViewListResult = JSON.parseObject(t,
					HallGridViewListResult.class);
		} catch (Exception e) {
			Toast.makeText(getActivity(), "\u670d\u52a1\u5668\u6570\u636e\u5f02\u5e38", Toast.LENGTH_SHORT).show();
			mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
			return;
		}
		if (mHallGridViewListResult == null) {
			Toast.makeText(getActivity(), "\u670d\u52a1\u5668\u6570\u636e\u5f02\u5e38", Toast.LENGTH_SHORT).show();
			mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
			return;
		}
		// Status 1 is treated as an error and 2 as no data; any other status value, 0 included, is
		// read as success.
		if (mHallGridViewListResult.getStatus() == 1) {
			Toast.makeText(getActivity(), "\u83b7\u53d6\u5931\u8d25_Status=1", Toast.LENGTH_SHORT).show();
			mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
		} else if (mHallGridViewListResult.getStatus() == 2) {
			Toast.makeText(getActivity(), "\u5f53\u524d\u672a\u53d1\u73b0\u7528\u6237", Toast.LENGTH_SHORT).show();
			mEmptyLayout.setErrorType(EmptyLayout.NODATA);
		} else {
			// Each successful reply replaces the list outright; nothing from an earlier page is
			// kept.
			mGridViewDateList = mHallGridViewListResult.result;

			if (flag == PULLDOWNTOREFRESH) {
				Toast.makeText(getActivity(), "\u5237\u65b0\u5b8c\u6bd5", Toast.LENGTH_SHORT).show();
			} else if (flag == PULLUPTOREFRESH) {
				Toast.makeText(getActivity(), "\u52a0\u8f7d\u5b8c\u6bd5", Toast.LENGTH_SHORT).show();
			}

			// A successful but empty result returns early and shows the no-data view, as status 2
			// does.
			if (mGridViewDateList == null || mGridViewDateList.isEmpty()) {
				mEmptyLayout.setErrorType(EmptyLayout.NODATA);
				return;
			} else {

				// 第一个用户显示为大头像，其后六个放入第一个GridView，剩余的放入第二个GridView
				HallGridViewListResult.GridViewDate gridViewDate0;
				// One user: only the head view is filled and both grids are hidden, so the grid
				// lists from the previous reply stay in the adapters but are not shown.
				if (mGridViewDateList.size() == 1) {
					gridViewDate0 = mGridViewDateList.get(0);
					mGridView1.setVisibility(View.GONE);
					mGridView2.setVisibility(View.GONE);

				} else if (mGridViewDateList.size() > 1 && mGridViewDateList.size() <= 7) {
					gridViewDate0 = mGridViewDateList.get(0);
					mGridViewDateList1 = mGridViewDateList
							.subList(1, mGridViewDateList.size());
					mGridViewDateList2 = new ArrayList<HallGridViewListResult.GridViewDate>();

					mGridView1.setVisibility(View.VISIBLE);
					mGridView2.setVisibility(View.GONE);
				} else {
					gridViewDate0 = mGridViewDateList.get(0);
					// More than seven, e.g. 10: grid one gets indices 1 to 6 and grid two indices
					// 7 to 9. subList returns views backed by mGridViewDateList, not copies.
					mGridViewDateList1 = mGridViewDateList.subList(1, 7);
					Log.e(TAG, mGridViewDateList1.toString());
					mGridViewDateList2 = mGridViewDateList.subList(7,
							mGridViewDateList.size());
					Log.e(TAG, mGridViewDateList2.toString());
					mGridView1.setVisibility(View.VISIBLE);
					mGridView2.setVisibility(View.VISIBLE);
				}

				/* 根据头像用户的性别和god标记显示对应的标识 */
				if (gridViewDate0.sex == 0 && gridViewDate0.god == 1) {
					iv_halluser_popwoman.setVisibility(View.VISIBLE);
				} else {
					iv_halluser_popwoman.setVisibility(View.GONE);
				}

				if (gridViewDate0.sex == 1 && gridViewDate0.god == 1) {
					iv_halluser_popman.setVisibility(View.VISIBLE);
				} else {
					iv_halluser_popman.setVisibility(View.GONE);
				}

				iv_halluser1.setTag(gridViewDate0);

				// Adapters are created on the first non-empty reply only; later replies hand the
				// new lists to the same adapters and notify them.
				if (mGridViewAdapter1 == null) {
					/*************************** 处理GridView的适配 ******************************/
					android.widget.RelativeLayout.LayoutParams mLayoutParams = new android.widget.RelativeLayout.LayoutParams(
							3 * img_width, 3 * img_width);
					iv_halluser1.setLayoutParams(mLayoutParams);

					AppContext.getImageLoaderInstance().displayImage(
							gridViewDate0.image, iv_halluser1, options);

					// With img_width 360 this passes 540 for both of the first two arguments, and
					// the second adapter gets 360.
					mGridViewAdapter1 = new HallGridViewAdapter(3 * img_width / 2,
							3 * img_width / 2, mGridViewDateList1);
					mGridViewAdapter2 = new HallGridViewAdapter2(img_width, img_width,
							mGridViewDateList2);

					mGridView1.setAdapter(mGridViewAdapter1);
					mGridView2.setAdapter(mGridViewAdapter2);
				} else {
					mGridViewAdapter1.SetGridViewDateList(mGridViewDateList1);
					mGridViewAdapter2.SetGridViewDateList(mGridViewDateList2);

					mGridViewAdapter1.notifyDataSetChanged();
					mGridViewAdapter2.notifyDataSetChanged();
				}

				// Runs on every successful reply, so the head image follows the new list even
				// after the adapters exist.
				AppContext.getImageLoaderInstance().displayImage(gridViewDate0.image,
						iv_halluser1, options);
				tv_halluser1_name.setText(gridViewDate0.nickName);
				tv_halluser1_popularity.setText("\u4eba\u6c14:" + gridViewDate0.charm);

				onChange();

				// The overlay is removed only on this path, a successful reply with at least one
				// user.
				mEmptyLayout.dismiss();
			}

		}
	}

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);
	}

	@Override
	public void onDestroy() {
		// Only clears the static field when it still points at this instance, so a newer fragment
		// that ran initData later stays registered.
		if (mHallFragment == this) {
			mHallFragment = null;
		}
		super.onDestroy();
	}

	private void initTitieBar() {
		iv_hall_titlebar_text_title.setText("\u5927\u5385(\u5168\u90e8)");

		// The adapter gets this fragment and the titles; the list's clicks come back to
		// onItemClick as the ListView branch.
		CategoryAdapter adCategor = new CategoryAdapter(this, titles);
		categoryView = (LinearLayout) LayoutInflater.from(this.getActivity()).inflate(
				R.layout.ui_dialog, null);
		ListView lv = (ListView) categoryView.findViewById(R.id.top_window);
		lv.setAdapter(adCategor);
		lv.setOnItemClickListener(this);

		// title点击
		iv_hall_titlebar_text_title.setVisibility(View.VISIBLE);
		Drawable bottomDrawable = getResources().getDrawable(
				R.drawable.icon_choose_pulldown);
		// setCompoundDrawables uses the drawable's bounds as given, so they must be set first or
		// the arrow is drawn with empty bounds.
		bottomDrawable.setBounds(0, 0, bottomDrawable.getMinimumWidth(),
				bottomDrawable.getMinimumHeight());
		iv_hall_titlebar_text_title.setCompoundDrawables(null, null, null,
				bottomDrawable);

		// Anchor under which showMorepop drops the popup.
		rl_titlebar = (RelativeLayout) rootView.findViewById(R.id.hall_titlebar);

	}

	private void showMorepop() {
		// Closing an already open popup first lets the code below show it again from a known
		// state.
		if (morePopupisShow) {
			morePopup.dismiss();
		}

		// 显示窗口
		if (morePopup == null) {
			View view_pop_more = View.inflate(this.getActivity(),
					R.layout.layout_pop_hallfragment_more, null);

			mPopRadioGroup = (RadioGroup) view_pop_more
					.findViewById(R.id.rg_hall_morepop);
			// The check runs before the listener is attached, so the initial selection does not
			// send a request.
			mPopRadioGroup.check(R.id.rb_hall_chooseboth);
			mPopRadioGroup.setOnCheckedChangeListener(this);

			morePopup = new PopupWindow(categoryView, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT, true);
			morePopup.setFocusable(true);
			morePopup.setOutsideTouchable(true);
			// A non-null background together with outside-touchable lets a touch outside the popup
			// close it, which in turn runs onDismiss.
			morePopup.setBackgroundDrawable(new BitmapDrawable());
		}

		// onDismiss swaps the arrow back and clears morePopupisShow, keeping the flag in step with
		// whatever closed the popup.
		morePopup.setOnDismissListener(this);
		// The arrow is switched to the pull-up icon only after the popup is shown; onDismiss
		// switches it back.
		morePopup.showAsDropDown(rl_titlebar);
		morePopupisShow = true;

		Drawable bottomDrawable = getResources().getDrawable(
				R.drawable.icon_choose_pullup);
		bottomDrawable.setBounds(0, 0, bottomDrawable.getMinimumWidth(),
				bottomDrawable.getMinimumHeight());
		iv_hall_titlebar_text_title.setCompoundDrawables(null, null, null,
				bottomDrawable);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// 下拉刷新
		mScrollViewLayout.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(
				"\u4e0a\u6b21\u5237\u65b0\u65f6\u95f4:" + SystemTool.getDataTime("yyyy-MM-dd HH:mm:ss"));
		// Reset here because the CHOOSEDLODING flag is the only one that resets the page inside
		// initScrollView.
		parameter_page = 1;
		// 数据请求部分
		initScrollView(PULLDOWNTOREFRESH);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// 上拉加载
		mScrollViewLayout.getLoadingLayoutProxy(false, true).setLastUpdatedLabel(
				"\u4e0a\u6b21\u52a0\u8f7d\u65f6\u95f4:" + SystemTool.getDataTime("yyyy-MM-dd HH:mm:ss"));

		// Advances the page, but the response replaces the shown users rather than appending to
		// them. A pull down or a filter change starts again at page 1.
		parameter_page++;
		// 数据请求部分
		initScrollView(PULLUPTOREFRESH);

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each radio button sets the type, retitles the bar, reloads from page 1 and closes the
		// popup; the values 1, 0 and 2 match positions 0, 1 and 2 in onItemClick.
		switch (checkedId) {
		case R.id.rb_hall_chooseman:
			parameter_sexualOrientation = 1;
			iv_hall_titlebar_text_title.setText("\u5927\u5385(\u7537\u6027)");
			initScrollView(CHOOSEDLODING);
			morePopup.dismiss();
			break;
		case R.id.rb_hall_choosewoman:
			parameter_sexualOrientation = 0;
			iv_hall_titlebar_text_title.setText("\u5927\u5385(\u5973\u6027)");
			initScrollView(CHOOSEDLODING);
			morePopup.dismiss();
			break;
		case R.id.rb_hall_chooseboth:
			parameter_sexualOrientation = 2;
			iv_hall_titlebar_text_title.setText("\u5927\u5385(\u5168\u90e8)");
			initScrollView(CHOOSEDLODING);
			morePopup.dismiss();
			break;

		default:
			break;
		}
	}

	/* 这是用于监听morePopup消失后的图标处理 */
	@Override
	public void onDismiss() {
		Drawable bottomDrawable = getResources().getDrawable(
				R.drawable.icon_choose_pulldown);
		bottomDrawable.setBounds(0, 0, bottomDrawable.getMinimumWidth(),
				bottomDrawable.getMinimumHeight());
		iv_hall_titlebar_text_title.setCompoundDrawables(null, null, null,
				bottomDrawable);
		morePopupisShow = false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A ListView parent is taken as the category list in the popup; every other parent is
		// handled as one of the two grids.
		if (parent instanceof ListView) {
			switch (position) {
			case 0:
				parameter_sexualOrientation = 1;
				iv_hall_titlebar_text_title.setText("\u5927\u5385(\u7537\u6027)");
				initScrollView(CHOOSEDLODING);
				morePopup.dismiss();
				break;
			case 1:
				parameter_sexualOrientation = 0;
				iv_hall_titlebar_text_title.setText("\u5927\u5385(\u5973\u6027)");
				initScrollView(CHOOSEDLODING);
				morePopup.dismiss();
				break;
			case 2:
				parameter_sexualOrientation = 2;
				iv_hall_titlebar_text_title.setText("\u5927\u5385(\u5168\u90e8)");
				initScrollView(CHOOSEDLODING);
				morePopup.dismiss();
				break;
			default:
				break;
			}
		} else {
			// 两个GridView使用不同类型的适配器，先按第一种尝试，失败再按第二种处理
			try {
				// When the parent is the second grid, this cast throws ClassCastException and the
				// catch block repeats the lookup with HallGridViewAdapter2.
				HallGridViewAdapter mAdapter = (HallGridViewAdapter) parent.getAdapter();
				HallGridViewListResult.GridViewDate mDate = (GridViewDate) mAdapter
						.getItem(position);

				Intent mIntent = new Intent(this.outsideAty, HallUserDetails.class);
				// The extra tag of 1 is added only when the tapped user is the signed-in user;
				// userId is always passed.
				if (mDate.userId.equals(AppContext.getInstance().currentUserBean.userId + "")) {
					mIntent.putExtra("tag", 1);
				}
				mIntent.putExtra("userId", mDate.userId);
				startActivity(mIntent);
				System.out.println(mDate.toString());
			} catch (Exception e) {
				HallGridViewAdapter2 mAdapter = (HallGridViewAdapter2) parent
						.getAdapter();
				HallGridViewListResult.GridViewDate mDate = (GridViewDate) mAdapter
						.getItem(position);

				Intent mIntent = new Intent(this.outsideAty, HallUserDetails.class);
				if (mDate.userId.equals(AppContext.getInstance().currentUserBean.userId + "")) {
					mIntent.putExtra("tag", 1);
				}
				mIntent.putExtra("userId", mDate.userId);
				startActivity(mIntent);
				System.out.println(mDate.toString());
			}

		}
	}

	protected LayoutAnimationController getAnimationController() {
		// Scales each cell from zero to full size around its own center.
		ScaleAnimation animation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(500);

		// The delay is a fraction of the duration: 0.1 of 500 ms starts each child 50 ms after the
		// one before it, in normal order.
		LayoutAnimationController controller = new LayoutAnimationController(
				animation, 0.1f);
		controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
		return controller;
	}

	/*
	 * 记录几个情况 1.初始化 2.选择条目后 3.上下两次拉动刷新
	 */
	private static int FIRSTLODING = 0, CHOOSEDLODING = 1, PULLDOWNTOREFRESH = 2,
			PULLUPTOREFRESH = 3;

	@Override
	protected void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.iv_hall_titlebar_text_title:
			showMorepop();
			break;

		// The tag is null until the first successful reply sets it, so a tap before that does
		// nothing.
		case R.id.iv_halluser1:
			HallGridViewListResult.GridViewDate mDate = (HallGridViewListResult.GridViewDate) v
					.getTag();
			if (mDate == null) {
				break;
			}
			Intent mIntent = new Intent(this.outsideAty, HallUserDetails.class);
			if (mDate.userId.equals(AppContext.getInstance().currentUserBean.userId + "")) {
				mIntent.putExtra("tag", 1);
			}
			mIntent.putExtra("userId", mDate.userId);
			startActivity(mIntent);
			break;
		case R.id.iv_hall_titlebar_img_back:
			Intent storeIntent = new Intent(this.outsideAty, StoreActivity.class);
			// Passes the signed-in user's account name and string id to the store screen.
			storeIntent.putExtra("phone", AppContext.getInstance().currentUserBean.accountName);
			storeIntent.putExtra("uid", AppContext.getInstance().currentUserBean.userId + "");
			startActivity(storeIntent);
			break;
		case R.id.iv_hall_titlebar_img_menu:
			// Request code 2 identifies this launch when a result comes back.
			startActivityForResult(new Intent(this.outsideAty, AllRewardActivity.class), 2);
			break;
		case R.id.empty_layout:
			// Retries with the current filter and page; the PULLDOWNTOREFRESH flag only makes a
			// success show the same toast as a pull down.
			mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
			initScrollView(PULLDOWNTOREFRESH);
			break;
		default:
			break;
		}
		// The base class's handling runs after this switch for every click, whichever case
		// matched.
		super.widgetClick(v);
	}

	// 此处定义字段
	private KJHttp kjh;

	/**
	 * A third of the screen width; the head image and both grids size their cells from it.
	 */
	private int img_width;

	/**
	 * Set when the popup is first created in showMorepop; its checked changes go to
	 * onCheckedChanged.
	 */
	private RadioGroup mPopRadioGroup;

	public static final String TAG = "HallFragment";

	private int img_height;

	private DisplayImageOptions options;

	/* 参数 */
	private String parameter_myid;
	/**
	 * Type, page size and page number sent with each request; see initScrollView for when each is
	 * read.
	 */
	private int parameter_sexualOrientation, parameter_number, parameter_page;

	/**
	 * The full list from the latest successful reply; the two lists below are sub-ranges of it or
	 * new empty lists.
	 */
	private List<GridViewDate> mGridViewDateList;
	private List<GridViewDate> mGridViewDateList1 = new ArrayList<GridViewDate>();
	private List<GridViewDate> mGridViewDateList2 = new ArrayList<GridViewDate>();

	/**
	 * Null until the first non-empty reply, which is what decides whether processScrollViewData
	 * builds the adapters or only refreshes them.
	 */
	private HallGridViewAdapter mGridViewAdapter1;
	private HallGridViewAdapter2 mGridViewAdapter2;

	private boolean hasMeasured = false;

	private MediaPlayer mp;
	Vibrator vibrator;
}
