/*
 * Shows the signed-in user's avatar, nickname and account, and opens the profile, wallet,
 * surprise, settings, about and feedback screens. The user is read from the shared AppContext when
 * the view is inflated. The fragment registers as a user-refresh listener so that notifyData can
 * fetch the profile from the server, rewrite the stored user and photos, update the shared user
 * and redraw. On each initData it also starts an update check, whose result comes back to
 * mHandler. The rescan-login entry posts a logout, turns off push and returns to the login screen.
 */
package com.raldaro.nlws.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.igexin.sdk.PushManager;
import com.raldaro.nlws.AppContext;
import com.raldaro.nlws.R;
import com.raldaro.nlws.bean.PhotoBean;
import com.raldaro.nlws.bean.UserBean;
import com.raldaro.nlws.listener.UserRefreshListener;
import com.raldaro.nlws.model.BaseResult;
import com.raldaro.nlws.model.UserResult;
import com.raldaro.nlws.ui.LoginActivity2;
import com.raldaro.nlws.ui.mine.MineAboutActivity;
import com.raldaro.nlws.ui.mine.MineDetialActivity;
import com.raldaro.nlws.ui.mine.MineFeedbackActivity;
import com.raldaro.nlws.ui.mine.MineMymoneyActivity;
import com.raldaro.nlws.ui.mine.MineMysetActivity;
import com.raldaro.nlws.ui.mine.MineSurpriseActivity;
import com.raldaro.nlws.ui.widget.AlertDialog;
import com.raldaro.nlws.utils.AppUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.KJActivityStack;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.widget.RoundImageView;

/**
 * 我的主页
 */
public class MineFragment extends BaseFragment implements UserRefreshListener.OnUserRefreshListener {
    /**
     * Prefix for debug log lines from the logout request.
     */
    public final static String TAG = MineFragment.class.getSimpleName();

    @BindView(click = true, id = R.id.userLayout)
    private RelativeLayout userLayout;
    @BindView(id = R.id.userimage)
    private RoundImageView userImage;
    @BindView(id = R.id.nickName)
    private TextView nickName;
    @BindView(id = R.id.accountName)
    private TextView accountName;

    @BindView(click = true, id = R.id.mymoney)
    private TextView mymoney;
    @BindView(click = true, id = R.id.surprise)
    private TextView surprise;
    @BindView(click = true, id = R.id.myset)
    private TextView myset;
    @BindView(click = true, id = R.id.about)
    private RelativeLayout about;
    @BindView(click = true, id = R.id.feedback)
    private TextView feedback;
    @BindView(click = true, id = R.id.tosaoma)
    private TextView tosaoma;
    /**
     * Built once in inflaterView and reused for every avatar load.
     */
    private DisplayImageOptions options;
    /**
     * Local copy of the current user; notifyData replaces it after a successful refresh.
     */
    private UserBean user;
    private AppContext appContext;

    private AppUtils appUtils;



    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container,
            Bundle bundle) {
        View view = View.inflate(outsideAty, R.layout.fragment_mine, null);
        // Registered here and removed in onDestroy so refreshes reach only a live fragment.
        UserRefreshListener.setListener(this);

        appContext = AppContext.getInstance();
        // initData and initWidget dereference this object, so a user must already be set in
        // AppContext.
        user = appContext.currentUserBean;
        appUtils = new AppUtils();

        // Shows a placeholder while loading and a default icon for an empty or failed URI, and
        // caches on disk only. RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4, and
        // IN_SAMPLE_INT downsamples by an integer factor.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.iconmr)
                .showImageForEmptyUri(R.drawable.icon_my)
                .showImageOnFail(R.drawable.icon_my).resetViewBeforeLoading(false)  // default
                .cacheOnDisk(true).cacheInMemory(false)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

        return view;
    }


    @Override
    protected void initData() {
        // Null profile fields are shown as empty text; the account line keeps its "账号:" prefix.
        nickName.setText(user.nickName == null ? "" : user.nickName);
        accountName.setText("账号:" + (user.accountName == null ? "" : user.accountName));


        initTitleBar();
        // The check reports back through mHandler with message codes 0, 1 or 2.
        appUtils.checkUpdate(outsideAty, mHandler);
        super.initData();
    }

    private void initTitleBar() {
        // TitleBar
        titlebar_text_title.setText("我");
        titlebar_text_title.setVisibility(View.VISIBLE);
        titlebar_img_back.setVisibility(View.GONE);
        titlebar_img_menu.setVisibility(View.GONE);
    }

    @BindView(id=R.id.iv_mine_titlebar_img_menu)
    public ImageView titlebar_img_menu;
    @BindView(id=R.id.iv_mine_titlebar_img_back)
    public ImageView titlebar_img_back;
    @BindView(id=R.id.iv_mine_titlebar_text_title)
    public TextView titlebar_text_title;

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) userImage
                .getLayoutParams();
        // Avatar height is a sixth of the screen width, e.g. 1080 px wide gives 180 px; the width
        // is left as laid out.
        lp.height = AppContext.screenW / 6;
        userImage.setLayoutParams(lp);
        AppContext.getImageLoaderInstance().displayImage(user.image, userImage,
                options);

    }

    /**
     * New-version badge, shown or hidden by mHandler.
     */
    @BindView(id = R.id.is_new_app)
    private ImageView mNewApp;

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()) {
        case R.id.userLayout:
            Intent intent = new Intent(outsideAty, MineDetialActivity.class);
            outsideAty.showActivity(outsideAty, intent);
            break;
        case R.id.mymoney:
            outsideAty.showActivity(outsideAty, MineMymoneyActivity.class);
            break;
        case R.id.surprise:
            outsideAty.showActivity(outsideAty, MineSurpriseActivity.class);
            break;
        case R.id.myset:
            outsideAty.showActivity(outsideAty, MineMysetActivity.class);
            break;
        case R.id.about:
            outsideAty.showActivity(outsideAty, MineAboutActivity.class);
            break;
        case R.id.feedback:
            outsideAty.showActivity(outsideAty, MineFeedbackActivity.class);
            break;
        case R.id.tosaoma:
            // Asks for confirmation first; cancel closes the dialog with no request.
            new AlertDialog(outsideAty).builder().setTitle("提示")
                    .setMsg("您是否要进行重新扫码登录？")
                    .setPositiveButton("确认", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            HttpParams hp = new HttpParams();
                            hp.put("myId", user.userId);
                            kjh.post("http://app.example/control/outUserAccount.php", hp,
                                    new HttpCallBack() {
                                        @Override
                                        public void onSuccess(String t) {
                                            try {
                                                BaseResult mResult = JSON
                                                        .parseObject(
                                                                t,
                                                                BaseResult.class);
                                                // Only status 0 logs out; any other status leaves
                                                // the user signed in without a message, and a parse
                                                // error shows a server-data toast.
                                                if (mResult.getStatus() == 0) {
                                                    // 退出登录，并且关闭个推
                                                    PushManager.getInstance()
                                                    .turnOffPush(getContext());
                                                    // Opens the login screen, then finishes every
                                                    // activity the framework stack tracks.
                                                    outsideAty
                                                        .skipActivity(
                                                                outsideAty,
                                                                LoginActivity2.class);
                                                    KJActivityStack.create()
                                                        .finishAllActivity();//弹回到登陆页
                                                   
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                ViewInject.toast(outsideAty, "服务器数据异常");
                                            }
                                        }

                                        @Override
                                        public void onFailure(int errorNo,
                                                String strMsg) {
                                            // Network failure is logged with the tag and shown as
                                            // a server-error toast; nothing else changes.
                                            KJLoger.debug(TAG + "====>"
                                                    + strMsg);
                                            ViewInject.toast(outsideAty,
                                                    "服务器异常");
                                        }
                                    });
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
            break;
        default:
            break;
        }

        super.widgetClick(v);
    }

    /**
     * Called through the refresh listener. It fetches the profile for the current user id and, on
     * success, makes the server copy the stored, shared and displayed user.
     */
    @Override
    public void notifyData() {
        HttpParams hp = new HttpParams();
        hp.put("myId", user.userId);
        kjh.post("http://app.example/control/getMyInfo.php", hp, new HttpCallBack() {

            @Override
            public void onSuccess(String str) {
                UserResult mResult = JSON.parseObject(str, UserResult.class);
                // A null parse result or status 1 ends without changes; other statuses continue to
                // the update below.
                if (mResult == null) {
                    return;
                } else {
                    if (mResult.getStatus() == 1) {
                        return;
                    }
                }
                UserBean mUser = mResult.getResult();
                // Carries the local Id over from the previous user object into the fresh server
                // copy.
                mUser.Id = user.Id;
                KJDB kjdb = KJDB.create(outsideAty);
                // Stored UserBean rows are deleted with no where clause before the fresh user is
                // saved; photos are replaced the same way below.
                kjdb.deleteByWhere(UserBean.class, null);
                kjdb.save(mUser);
                // 存储到数据库中
                kjdb.deleteByWhere(PhotoBean.class, null);
                for (PhotoBean pb : mUser.photos) {
                    kjdb.save(pb);
                }

                // Updates the shared user so other screens read the refreshed profile.
                AppContext.getInstance().currentUserBean = mUser;
                user = mUser;
                AppContext.getImageLoaderInstance().displayImage(user.image,
                        userImage, options);
                // Rewrites the name fields, and as a side effect reruns the title bar setup and
                // starts another update check.
                initData();
                super.onSuccess(str);
            }
        });
    };

    @Override
    public void onDestroy() {
        // Unregisters so notifyData is not called after the fragment is gone.
        UserRefreshListener.removeListener(this);
        super.onDestroy();
    };

    /**
     * Receives the update check result: 0 carries the download URL under "appUrl" and shows the
     * badge plus a prompt; 1 (up to date) and 2 (request failed) both hide the badge.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                // An absent URL falls back to the empty string.
                final String appUrl = msg.getData().getString("appUrl", "");
                mNewApp.setVisibility(View.VISIBLE);
                new AlertDialog(outsideAty)
                        .builder()
                        .setTitle("温馨提示")
                        .setMsg(
                                "duang！遇·缘有新版了，再不更新都不好意思跟别人暗送秋波了！")
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent docViewIntent = new Intent(outsideAty,
                                        MineAboutActivity.class);
                                // The about screen receives flag 1 to mark an update and the
                                // download URL.
                                docViewIntent.putExtra("flag", 1);// 标志为更新
                                docViewIntent.putExtra("appUrl", appUrl);// 后台下载地址
                                MineFragment.this
                                        .startActivity(docViewIntent);
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
                break;
            case 1:// 当前版本已是最新版本
                mNewApp.setVisibility(View.GONE);
                break;
            case 2:// 请求失败时，执行的任务
                mNewApp.setVisibility(View.GONE);
                break;
            }
        };
    };
}
