/*
 * Binds each MyEnlist invitation that the user can answer to a row of item_plv_allreward_myenlist,
 * recycling rows through a ViewHolder. It uses the same fields as the created-invitations list and
 * adds ignore and enlist buttons. A row whose isSelect is 1 shows only the in-progress button. A
 * tap posts the current user id and the row's orderId to the server through kjh, and the response
 * is parsed by processData. processData shows a toast chosen by status and type, and on success
 * calls the optional MyEnlistListener so the owner can reload. The owner supplies rows with
 * setData and the callback with setMyEnlistListener.
 */
package com.raldaro.nlws.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.raldaro.nlws.AppContext;
import com.raldaro.nlws.R;
import com.raldaro.nlws.listener.MyEnlistListener;
import com.raldaro.nlws.model.AllRewardMyEnlistResult;
import com.raldaro.nlws.model.AllRewardMyEnlistResult.MyEnlist;
import com.raldaro.nlws.model.BaseResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;

/**
 * 全场悬赏我应征的邀请适配器
 * 
 */
public class MyEnlistInvitationAdapter extends BaseAdapter implements View.OnClickListener {

    private List<MyEnlist> mList;
    private Context mContext;
    private ProgressDialog progressDialog;
    /**
     * Optional callback, null-checked at every use, so the adapter works when none is set.
     */
    private MyEnlistListener mListener;
    /**
     * Same placeholder setup as the image loader options elsewhere, but avatars are drawn with
     * corners rounded to radius 10.
     */
    private DisplayImageOptions options;

    public MyEnlistInvitationAdapter(Context mContext, List<MyEnlist> mList) {
        this.mContext = mContext;
        this.mList = mList;
        final HttpConfig config = new HttpConfig();
        config.cacheTime = 0;
        kjh = new KJHttp(config);

        // 创建配置过得DisplayImageOption对象
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.iconmr)
                .showImageForEmptyUri(R.drawable.iconmr).showImageOnFail(R.drawable.iconmr).resetViewBeforeLoading(false)
                .cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(10)).build();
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
        return position;
    }

    class ViewHolder {
        /* 赴宴头像 */
        ImageView iv_headimg_myenlist;
        /* 赴宴名字 */
        TextView tv_name_myenlist;
        /* 年龄-女 */
        TextView tv_age_female_myenlist;
        /* 年龄-男 */
        TextView tv_age_male_myenlist;
        /* 报名时间 */
        TextView tv_time_myenlist;
        /* 邀请对象 */
        TextView tv_target_myenlist;
        /* 邀请对象的人数 */
        TextView tv_targetnumber_myenlist;
        /* 鲜花数量 */
        TextView tv_number_myenlist;
        /* 已有XX人应征 */
        TextView tv_hasnumber_myenlist;

        /* 忽略 */
        Button btn_ignore_myenlist;
        /* 应征 */
        Button btn_enlist_myenlist;
        /* 应征中 */
        Button btn_enlist_myenlist_ongoing;
    }

    /**
     * HTTP client shared by ignore and enlist, built in the constructor with cacheTime 0.
     */
    public KJHttp kjh;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        // Only a new row inflates and looks up its children. A recycled row reuses the holder
        // stored in its tag.
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_plv_allreward_myenlist, null);

            mHolder.iv_headimg_myenlist = (ImageView) convertView.findViewById(R.id.iv_headimg_myenlist);

            mHolder.tv_name_myenlist = (TextView) convertView.findViewById(R.id.tv_name_myenlist);

            mHolder.tv_age_female_myenlist = (TextView) convertView.findViewById(R.id.tv_age_female_myenlist);
            mHolder.tv_age_male_myenlist = (TextView) convertView.findViewById(R.id.tv_age_male_myenlist);

            mHolder.tv_time_myenlist = (TextView) convertView.findViewById(R.id.tv_time_myenlist);

            mHolder.tv_target_myenlist = (TextView) convertView.findViewById(R.id.tv_target_myenlist);
            mHolder.tv_targetnumber_myenlist = (TextView) convertView.findViewById(R.id.tv_targetnumber_myenlist);

            mHolder.tv_number_myenlist = (TextView) convertView.findViewById(R.id.tv_number_myenlist);
            mHolder.tv_hasnumber_myenlist = (TextView) convertView.findViewById(R.id.tv_hasnumber_myenlist);

            mHolder.btn_ignore_myenlist = (Button) convertView.findViewById(R.id.btn_ignore_myenlist);
            mHolder.btn_enlist_myenlist = (Button) convertView.findViewById(R.id.btn_enlist_myenlist);
            mHolder.btn_enlist_myenlist_ongoing = (Button) convertView.findViewById(R.id.btn_enlist_myenlist_ongoing);

            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        final MyEnlist myenlist = mList.get(position);

        // 赴宴用户头像
        AppContext.getImageLoaderInstance().displayImage(myenlist.image, mHolder.iv_headimg_myenlist, options);

        // 赴宴用户名字
        mHolder.tv_name_myenlist.setText(myenlist.nickName);

        // 赴宴用户的年龄
        if (myenlist.sex == 0) {
            // 女士
            mHolder.tv_age_male_myenlist.setVisibility(View.GONE);
            // Both age views are reset on every bind because rows are recycled. Sex 0 selects the
            // female view, and any other value selects the male view.
            mHolder.tv_age_female_myenlist.setVisibility(View.VISIBLE);
            mHolder.tv_age_female_myenlist.setText(myenlist.age+"");

        } else {
            // 男士
            mHolder.tv_age_male_myenlist.setVisibility(View.VISIBLE);
            mHolder.tv_age_female_myenlist.setVisibility(View.GONE);
            mHolder.tv_age_male_myenlist.setText(myenlist.age+"");
        }

        // 报名时间
        mHolder.tv_time_myenlist.setText(myenlist.orderTime);

        // 邀请对象
        if (myenlist.xssex == 0) {
            // 全场女士
            mHolder.tv_target_myenlist.setText("邀请对象:全场女士");
        } else if (myenlist.xssex == 1) {
            // 全场男士
            mHolder.tv_target_myenlist.setText("邀请对象:全场男士");
        } else {
            // 全场人士
            mHolder.tv_target_myenlist.setText("邀请对象:全场人士");
        }

        // 邀请对象的人数
        mHolder.tv_targetnumber_myenlist.setText("邀请人数:" + myenlist.personNum + "人");

        // 鲜花数量
        mHolder.tv_number_myenlist.setText("鲜花" + myenlist.number);

        // 已有XX人应征
        mHolder.tv_hasnumber_myenlist.setText("已有" + myenlist.joinNum + "人应征");

        // 应征与忽略
        if (myenlist.isSelect == 1) {
            // isSelect 1 shows only the in-progress button. The hidden buttons may keep a tag and
            // listener from an earlier bind, but while they are GONE they cannot be tapped.
            mHolder.btn_ignore_myenlist.setVisibility(View.GONE);
            mHolder.btn_enlist_myenlist.setVisibility(View.GONE);
            mHolder.btn_enlist_myenlist_ongoing.setVisibility(View.VISIBLE);
        } else {

            // Any other isSelect value shows both action buttons and hides the in-progress one.
            mHolder.btn_ignore_myenlist.setVisibility(View.VISIBLE);
            mHolder.btn_enlist_myenlist.setVisibility(View.VISIBLE);
            mHolder.btn_enlist_myenlist_ongoing.setVisibility(View.GONE);

            // Both buttons carry the same orderId, and onClick tells them apart by view id.
            mHolder.btn_ignore_myenlist.setTag(myenlist.orderId);
            mHolder.btn_enlist_myenlist.setTag(myenlist.orderId);

            mHolder.btn_ignore_myenlist.setOnClickListener(this);
            mHolder.btn_enlist_myenlist.setOnClickListener(this);
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {

        // Only the ignore and enlist buttons have this listener, and both hold a boxed Integer
        // tag.
        int orderID = (Integer) v.getTag();

        switch (v.getId()) {
            case R.id.btn_enlist_myenlist:
                // The result arrives asynchronously through processData with type 0.
                enlist(orderID);
                break;
            case R.id.btn_ignore_myenlist:
                // The listener is notified here right after the request is sent, without waiting
                // for the reply. processData notifies it again when the server returns status 0.
                ignore(orderID);
                if (mListener != null) {
                    mListener.onOperated();
                }
                break;

            default:
                break;
        }

    }

    /**
     * 忽略
     */
    private void ignore(int orderID) {
        final HttpParams mHttpParams = new HttpParams();
        // Reads currentUserBean from AppContext, so a user must be loaded before the button is
        // tapped.
        mHttpParams.put("myId", AppContext.getInstance().currentUserBean.userId);
        mHttpParams.put("orderId", orderID);
        // The reply body goes to processData with type 1. A transport failure shows the
        // ignore-failed toast instead.
        kjh.post("http://server.example/control/ignore.php", mHttpParams, new HttpCallBack() {

            @Override
            public void onPreStart() {
                super.onPreStart();
            }

            @Override
            public void onSuccess(String t) {
                processData(t, 1);
                super.onSuccess(t);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                // Only request-level errors come here. A rejection from the server arrives through
                // onSuccess and is handled by status in processData.
                Toast.makeText(mContext, "忽略失败", Toast.LENGTH_SHORT).show();
                super.onFailure(errorNo, strMsg);
            }
        });
    }

    /**
     * 应征
     */
    private void enlist(int orderID) {
        final HttpParams mHttpParams = new HttpParams();
        mHttpParams.put("myId", AppContext.getInstance().currentUserBean.userId);
        mHttpParams.put("orderId", orderID);
        // Same request shape as ignore, but sent to the join endpoint, and the reply is handled as
        // type 0.
        kjh.post("http://server.example/control/joinAllInvitation.php", mHttpParams, new HttpCallBack() {

            @Override
            public void onPreStart() {
                super.onPreStart();
            }

            @Override
            public void onSuccess(String t) {
                processData(t, 0);
                super.onSuccess(t);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                Toast.makeText(mContext, "应征失败", Toast.LENGTH_SHORT).show();
                super.onFailure(errorNo, strMsg);
            }
        });
    }

    /**
     * 处理数据 0:应征 1:忽略
     */
    protected void processData(String data, int type) {
        // Declared as BaseResult because only getStatus is read, although the body is parsed as
        // AllRewardMyEnlistResult.
        BaseResult mBaseResult;

        try {
            // A parse exception is caught, shows a server-data-error toast and returns, so a
            // malformed body never reaches the status checks.
            mBaseResult = JSON.parseObject(data, AllRewardMyEnlistResult.class);

        } catch (Exception e) {
            Toast.makeText(mContext, "服务器数据异常", Toast.LENGTH_SHORT).show();
            return;
        }
        // A null parse result gets the same error toast.
        if (mBaseResult == null) {
            Toast.makeText(mContext, "服务器数据异常", Toast.LENGTH_SHORT).show();
            return;
        }

        // Status 0 means success. For example, an enlist (type 0) returning status 0 shows "应征成功"
        // (enlisted successfully), then calls onOperated.
        if (mBaseResult.getStatus() == 0) {
            if (type == 0) {
                Toast.makeText(mContext, "应征成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, "忽略成功", Toast.LENGTH_SHORT).show();
            }
            if (mListener != null) {
                mListener.onOperated();
            }
        } else if (mBaseResult.getStatus() == 1) {
            // Status 1 only shows the matching failure toast and does not notify the listener.
            if (type == 0) {
                Toast.makeText(mContext, "应征失败", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, "忽略失败", Toast.LENGTH_SHORT).show();
            }
        } else if (mBaseResult.getStatus() == 8) {
            // Status 8 has a message only for enlist ("TA or you are in a date"). Ignore with
            // status 8, and any status other than 0, 1 or 8, gives no toast and no callback.
            if (type == 0) {
                Toast.makeText(mContext, "TA或者您正在约会中", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void setData(List<MyEnlist> data) {
        // Only the reference changes, so the caller must call notifyDataSetChanged to redraw.
        this.mList = data;

    }

    public void setMyEnlistListener(MyEnlistListener mListener) {
        // processData reads this field when a reply arrives, so a listener replaced mid-request is
        // the one that gets notified.
        this.mListener = mListener;
    }
}
