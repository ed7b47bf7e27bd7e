/*
 * Shows one received invitation and lets the user accept or reject it. On creation the screen
 * posts the order id and current user id to lookOrder.php. processData(String, boolean) parses the
 * reply into SendOrderDetailsResult, and initView fills the header, the message list and one pair
 * of buttons picked by result.flag. Tapping the enabled accept or reject button opens a
 * confirmation dialog, which calls onMyClick with flag 4, 0 or 7. onMyClick posts to
 * isAcceptInvitation.php, and processData(String, int) shows the outcome and reloads the details
 * on success. A static field exposes the live instance, and each successful details load also asks
 * InvitationFragment to refresh its list.
 */
package com.raldaro.nlws.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.raldaro.nlws.AppConfig;
import com.raldaro.nlws.AppContext;
import com.raldaro.nlws.R;
import com.raldaro.nlws.adapter.OrderDetailsAdapter;
import com.raldaro.nlws.model.BaseResult;
import com.raldaro.nlws.model.PushMessageResult;
import com.raldaro.nlws.model.SendOrderDetailsResult;
import com.raldaro.nlws.ui.fragment.InvitationFragment;
import com.raldaro.nlws.ui.widget.AlertDialog;
import com.raldaro.nlws.ui.widget.EmptyLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.widget.RoundImageView;

public class ReceiveOrderDetailsActivity extends BaseActivity {

    @BindView(id = R.id.iv_item_invitation_head, click = true)
    private RoundImageView iv_item_invitation_head;
    @BindView(id = R.id.tv_item_invitation_name)
    private TextView tv_item_invitation_name;
    @BindView(id = R.id.tv_item_invitation_number)
    private TextView tv_item_invitation_number;
    @BindView(id = R.id.tv_sendorderdetails_invite_time)
    private TextView tv_sendorderdetails_invite_time;
    @BindView(id = R.id.btn_receiveorderdetails_jjxh)
    private Button btn_receiveorderdetails_jjxh;
    @BindView(id = R.id.btn_receiveorderdetails_jsxh)
    private Button btn_receiveorderdetails_jsxh;
    @BindView(id = R.id.btn_receiveorderdetails_jjxh_unable)
    private Button btn_receiveorderdetails_jjxh_unable;
    @BindView(id = R.id.btn_receiveorderdetails_jsxh_unable)
    private Button btn_receiveorderdetails_jsxh_unable;
    /**
     * Created in onPreStart of the onMyClick request and dismissed in both its success and failure
     * callbacks.
     */
    private ProgressDialog progressDialog;
    /**
     * Read from the launching intent and forwarded as "userId" to HallUserDetails when the avatar
     * is tapped.
     */
    private String receiveUserid;

    private EmptyLayout empty_layout;
    /**
     * Filled from the "orderId" extra, default 0; the request methods read the extra again from
     * the intent field instead of using this value.
     */
    public int mOrderid;

    /**
     * 界面加载成功应该显示的View
     */
    private ListView lv_receiveorderdetails;
    private DisplayImageOptions options;
    /**
     * 具体请求返回的数据实体
     */
    private SendOrderDetailsResult mResult;

    private OrderDetailsAdapter mAdapter;
    private Intent intent;
    /**
     * Set in setRootView and cleared in onDestroy, so other code sees a non-null value only while
     * this screen exists.
     */
    public static ReceiveOrderDetailsActivity mReceiveOrderDetailsActivity;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_receiveorderdetails);
        mReceiveOrderDetailsActivity = this;
        // The same placeholder shows while loading, for an empty URI and on failure; images are
        // cached on disk but not in memory, and decoded as RGB_565.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.iconmr)
                .showImageForEmptyUri(R.drawable.iconmr)
                .showImageOnFail(R.drawable.iconmr).resetViewBeforeLoading(false)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(false).build();
        empty_layout = (EmptyLayout) findViewById(R.id.empty_layout);
        // The loading state stays until a callback switches it to error, no-data or hidden.
        empty_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
        findViewById(R.id.titlebar_img_menu).setVisibility(View.GONE);
        mTvTitle = (TextView) findViewById(R.id.titlebar_text_title);
        mTvTitle.setText("邀请详情");
        mOrderid = getIntent().getIntExtra("orderId",0);
        receiveUserid = getIntent().getStringExtra("receiveUserid");
        // Must be assigned before loadDate runs below, because loadDate and onMyClick read the
        // extras through this field.
        intent = getIntent();
        mAdapter = new OrderDetailsAdapter(ReceiveOrderDetailsActivity.this, new ArrayList<>());
        lv_receiveorderdetails = (ListView) findViewById(R.id.lv_receiveorderdetails);
        lv_receiveorderdetails.setAdapter(mAdapter);
        // false makes initView fill the header views as well as the list.
        loadDate(false);
    }

    /**
     * Posts the current user id, the "type" extra and the "orderId" extra (both default 0) and
     * hands the reply to processData; isReload only decides how much of the screen initView
     * rewrites.
     */
    public void loadDate(final boolean isReload) {
        HttpParams mHttpParams = new HttpParams();
        mHttpParams.put("myId", AppContext.getInstance().currentUserBean.userId);
        mHttpParams.put("type", intent.getIntExtra("type", 0));
        mHttpParams.put("orderId", intent.getIntExtra("orderId", 0));
        // Records the order being viewed in a global, which is written on every load and reload.
        AppConfig.CURRENTORDER = intent.getIntExtra("orderId", 0);
        kjh.post("http://app.example/control/lookOrder.php",
                mHttpParams, new HttpCallBack() {
                    @Override
                    public void onPreStart() {
                        super.onPreStart();
                    }

                    @Override
                    public void onSuccess(String content) {
                        // The boolean argument selects the details overload of processData, not
                        // the accept/reject one.
                        processData(content, isReload);
                        Log.i(TAG, content);
                        super.onSuccess(content);
                    }

                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        // A network failure only swaps in the error view; any content loaded
                        // earlier stays underneath.
                        empty_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
                        super.onFailure(errorNo, strMsg);
                    }
                });
    }

    /**
     * Parses the details reply. A parse exception or a null result shows a toast plus the no-data
     * view and stops. Status 1 does the same. Every other status reaches the end, but only status
     * 0 calls initView.
     */
    protected void processData(String date, boolean isReload) {
        // Cleared first so that a failed parse cannot leave the previous result in the field.
        mResult = null;
        try {
            mResult = JSON.parseObject(date,SendOrderDetailsResult.class);
        } catch (Exception e) {
            Toast.makeText(this, "服务器数据异常", Toast.LENGTH_SHORT).show();
            empty_layout.setErrorType(EmptyLayout.NODATA);
            return;
        }
        if (mResult == null) {
            Toast.makeText(this, "服务器数据异常", Toast.LENGTH_SHORT).show();
            empty_layout.setErrorType(EmptyLayout.NODATA);
            return;
        }
        if (mResult.getStatus() == 0) {
            initView(mResult,isReload);
        } else if (mResult.getStatus() == 1) {
            Toast.makeText(this, "state=1", Toast.LENGTH_SHORT).show();
            empty_layout.setErrorType(EmptyLayout.NODATA);
            return;
        }
        // Reached for status 0 and for any status other than 0 or 1; in the latter case the views
        // keep their old content.
        empty_layout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        PushMessageResult mPushMessageResult=new PushMessageResult();
        // who=0 marks the message as a request for the invitation list to refresh, and the list is
        // refreshed after every load that reaches here.
        mPushMessageResult.who=0;// 通知邀请列表界面刷新
        InvitationFragment.mInvitationFragment.upDateView(mPushMessageResult,true);
    }

    /**
     * Fills the screen from a parsed result. A first load sets the avatar, name, amount, time and
     * list. A reload replaces only the list, so the header keeps its first values. In both cases
     * the button pair is chosen again.
     */
    private void initView(SendOrderDetailsResult mResult,boolean isReload) {
        if(!isReload){
            AppContext.getImageLoaderInstance()
                    .displayImage(mResult.result.image, iv_item_invitation_head,
                            options);
            tv_item_invitation_name.setText(mResult.result.nickName + "的红包");
            // Always two decimals with at least one integer digit, e.g. 5 becomes "5.00元" and 0.5
            // becomes "0.50元".
            tv_item_invitation_number.setText(new DecimalFormat("##0.00").format(mResult.result.number) + "元");
            // Drops the first 11 characters of orderTime and shows the rest, so orderTime must be
            // at least 11 characters long.
            tv_sendorderdetails_invite_time.setText("邀请发起时间:"+mResult.result.orderTime.substring(11, mResult.result.orderTime.length()));
            if (mResult.result.message != null) {
                mAdapter.setData(mResult.result.message);
                mAdapter.notifyDataSetChanged();
            }
        }else{
            mAdapter.setData(mResult.result.message);
            mAdapter.notifyDataSetChanged();
        }

        // All four buttons are hidden first, so at most one pair is visible after the switch
        // below.
        btn_receiveorderdetails_jsxh.setVisibility(View.GONE);
        btn_receiveorderdetails_jjxh.setVisibility(View.GONE);
        btn_receiveorderdetails_jsxh_unable.setVisibility(View.GONE);
        btn_receiveorderdetails_jjxh_unable.setVisibility(View.GONE);

        // Only flag 1 shows the enabled pair. Flags 0 and 2 to 10 show the disabled pair, and a
        // flag outside 0 to 10 leaves all four buttons hidden.
        switch (mResult.result.flag) {
            case 0:
                btn_receiveorderdetails_jsxh_unable.setVisibility(View.VISIBLE);
                btn_receiveorderdetails_jjxh_unable.setVisibility(View.VISIBLE);
                break;
            case 1:
                btn_receiveorderdetails_jsxh.setVisibility(View.VISIBLE);
                btn_receiveorderdetails_jjxh.setVisibility(View.VISIBLE);
                // Click listeners are attached only here, so the enabled buttons react only after
                // a result with flag 1 has been shown.
                btn_receiveorderdetails_jsxh.setOnClickListener(this);
                btn_receiveorderdetails_jjxh.setOnClickListener(this);
                break;
            case 2:
                btn_receiveorderdetails_jsxh_unable.setVisibility(View.VISIBLE);
                btn_receiveorderdetails_jjxh_unable.setVisibility(View.VISIBLE);
                break;
            case 3:
                btn_receiveorderdetails_jsxh_unable.setVisibility(View.VISIBLE);
                btn_receiveorderdetails_jjxh_unable.setVisibility(View.VISIBLE);
                break;
            case 4:
                btn_receiveorderdetails_jsxh_unable.setVisibility(View.VISIBLE);
                btn_receiveorderdetails_jjxh_unable.setVisibility(View.VISIBLE);
                break;
            case 5:
                btn_receiveorderdetails_jsxh_unable.setVisibility(View.VISIBLE);
                btn_receiveorderdetails_jjxh_unable.setVisibility(View.VISIBLE);
                break;
            case 6:
                btn_receiveorderdetails_jsxh_unable.setVisibility(View.VISIBLE);
                btn_receiveorderdetails_jjxh_unable.setVisibility(View.VISIBLE);
                break;
            case 7:
                btn_receiveorderdetails_jsxh_unable.setVisibility(View.VISIBLE);
                btn_receiveorderdetails_jjxh_unable.setVisibility(View.VISIBLE);
                break;
            case 8:
                btn_receiveorderdetails_jsxh_unable.setVisibility(View.VISIBLE);
                btn_receiveorderdetails_jjxh_unable.setVisibility(View.VISIBLE);
                break;

            case 9:
                btn_receiveorderdetails_jsxh_unable.setVisibility(View.VISIBLE);
                btn_receiveorderdetails_jjxh_unable.setVisibility(View.VISIBLE);
            case 10:
                btn_receiveorderdetails_jsxh_unable.setVisibility(View.VISIBLE);
                btn_receiveorderdetails_jjxh_unable.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }

    /**
     * Handles the back arrow, the avatar and the two enabled buttons, then always passes the view
     * to the base class.
     */
    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_img_back:
                finish();
                break;
            case R.id.iv_item_invitation_head:
                Intent mIntent = new Intent(aty, HallUserDetails.class);
                mIntent.putExtra("userId", receiveUserid);
                // tag 2 is passed unchanged to HallUserDetails.
                mIntent.putExtra("tag", 2);
                showActivity(aty, mIntent);
                break;
            case R.id.btn_receiveorderdetails_jjxh:
                new AlertDialog(this).builder()
                        .setTitle("提示")
                        .setMsg("您确定要拒绝TA的邀请吗? 拒绝后您将不能获得红包哦")

                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Flag 4 asks the server to reject the invitation; the cancel
                                // button just closes the dialog.
                                onMyClick(4);
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                    }
                }).show();
                break;
            case R.id.btn_receiveorderdetails_jsxh:
                new AlertDialog(this).builder()
                        .setTitle("提示")
                        .setMsg("请您选择赴约方式")

                        .setPositiveButton("我去赴约", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Flag 0 accepts the invitation, with the user going to the
                                // appointment.
                                onMyClick(0);
                            }
                        }).setNegativeButton("邀TA赴约", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Flag 7 also accepts, but invites the other person to come;
                                // processData handles it the same way as 0.
                                onMyClick(7);
                            }
                        }).setCancelable(true).show();
                break;

            default:
                break;
        }
        super.widgetClick(v);
    }

    /**
     * Posts the chosen flag and the order id, showing a modal progress dialog for the duration of
     * the request.
     */
    private void onMyClick(int flag) {

        HttpParams mHttpParams = new HttpParams();
        mHttpParams.put("flag", flag);
        mHttpParams.put("orderId",intent.getIntExtra("orderId", 0));
        kjh.post("http://app.example/control/isAcceptInvitation.php", mHttpParams, new HttpCallBack() {
            @Override
            public void onPreStart() {
                progressDialog = ProgressDialog.show(aty,null,"请稍后……");
                super.onPreStart();
            }
            @Override
            public void onSuccess(String content) {
                progressDialog.dismiss();
                Log.i(TAG,content);
                // The int argument selects the accept/reject overload of processData, and the flag
                // is passed through so it can choose the right messages.
                processData(content, flag);
                super.onSuccess(content);
            }
            @Override
            public void onFailure(int errorNo, String strMsg) {
                progressDialog.dismiss();
                super.onFailure(errorNo, strMsg);
            }
        });

    }

    /**
     * Parses the accept/reject reply into BaseResult. Status 0 shows success and reloads, 1 shows
     * failure, 2 reports the order as expired, and 8 says the user is already in a date. Other
     * statuses show nothing.
     */
    protected void processData(String data, int flag) {
        BaseResult baseResult;
        try {
            baseResult = JSON.parseObject(data,BaseResult.class);
        } catch (Exception e) {
            Toast.makeText(this,"服务器数据错误",Toast.LENGTH_SHORT).show();
            return;
        }
        if (baseResult == null) {
            Toast.makeText(this,"服务器数据错误",Toast.LENGTH_SHORT).show();
        }else{
            if (flag == 4) {//拒绝邀请
                if (baseResult.getStatus() == 0) {
                    Toast.makeText(this,"拒绝邀请成功",Toast.LENGTH_SHORT).show();
                    // The reload re-reads the order so the list and the button pair reflect the
                    // new server state.
                    loadDate(true);
                } else if (baseResult.getStatus() == 1) {
                    Toast.makeText(this,"拒绝邀请失败",Toast.LENGTH_SHORT).show();
                }else if (baseResult.getStatus() == 2) {
                    Toast.makeText(this,"订单已过期",Toast.LENGTH_SHORT).show();
                }else if(baseResult.getStatus()==8){
                    Toast.makeText(this,"您正处于约会中哦,暂时不能进行该操作",Toast.LENGTH_LONG).show();
                }
            }else if (flag == 0 || flag == 7) {//接受邀请(我去赴约 / 邀TA赴约)
                if (baseResult.getStatus() == 0) {
                    Toast.makeText(this,"接受邀请成功",Toast.LENGTH_SHORT).show();
                    loadDate(true);
                } else if (baseResult.getStatus() == 1) {
                    Toast.makeText(this,"接受邀请失败",Toast.LENGTH_SHORT).show();
                }else if (baseResult.getStatus() == 2) {
                    Toast.makeText(this,"订单已过期",Toast.LENGTH_SHORT).show();
                }else if(baseResult.getStatus()==8){
                    Toast.makeText(this,"您正处于约会中哦,暂时不能进行该操作",Toast.LENGTH_LONG).show();
                }
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Dropping the static reference before destruction keeps the finished activity from being
        // reachable through it.
        mReceiveOrderDetailsActivity = null;
        System.gc();
        super.onDestroy();
    }
}
