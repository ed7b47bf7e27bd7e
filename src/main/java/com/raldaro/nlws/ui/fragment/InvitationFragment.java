/*
 * Hosts the received and sent invitation lists as two child fragments in one frame and switches
 * between them from a radio group by hiding one and showing the other. A static reference to the
 * fragment lets push handling call upDateView without holding the fragment. That method can alert
 * the user, either with the ringtone and vibration or with a status-bar notification. It then
 * reloads the matching list and any open details screen for the same order. upDateView depends on
 * initWidget having created both child fragments.
 */
package com.raldaro.nlws.ui.fragment;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.raldaro.nlws.R;
import com.raldaro.nlws.model.PushMessageResult;
import com.raldaro.nlws.ui.MainActivity;
import com.raldaro.nlws.ui.ReceiveOrderDetailsActivity;
import com.raldaro.nlws.ui.SendOrderDetailsActivity;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.PreferenceHelper;

/***
 * 邀请页主页
 */
public class InvitationFragment extends BaseFragment implements
        RadioGroup.OnCheckedChangeListener {
    /**
     * Child manager obtained in initWidget and used by every later hide/show transaction.
     */
    private FragmentManager childFragmentManager;
    private Fragment receivedInvitationFragmentNew;
    private Fragment sendedInvitationFragmentNew;

    @BindView(id = R.id.fl_invite)
    public FrameLayout fl_invite;

    @BindView(id = R.id.rg_invitation)
    public RadioGroup rg_invitation;
    @BindView(id = R.id.rb_send_invitation)
    public RadioButton rb_send_invitation;
    @BindView(id = R.id.rb_receive_invitation)
    public RadioButton rb_receive_invitation;
    /**
     * The child fragment now visible; changeFragment compares against it to decide whether a
     * transaction is needed.
     */
    private Fragment currentFragment;
    /**
     * Set in both inflaterView and initWidget so outside code can reach the live instance; it is
     * never cleared here.
     */
    public static InvitationFragment mInvitationFragment;

    private View rootView;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container,
            Bundle bundle) {
        // Inflated without a parent, so the layout is attached later by the host.
        rootView = View.inflate(getActivity(), R.layout.fragment_invitation,
                null);
        mInvitationFragment = this;  //当前对象
        return rootView;
    }

    @Override
    protected void initData() {
        super.initData();

    }

    @Override
    protected void initWidget(View parentView) {
        mInvitationFragment = this;  //当前对象
        rg_invitation.setOnCheckedChangeListener(this);
        childFragmentManager = getChildFragmentManager();
        receivedInvitationFragmentNew = new ReceivedInvitationFragment();
        sendedInvitationFragmentNew = new SendedInvitationFragment();
        // Must be set before the check call at the end of this method, because that check fires
        // onCheckedChanged and changeFragment compares against this value.
        currentFragment = receivedInvitationFragmentNew;
        // 添加两个fragment，只显示收到的邀请
        childFragmentManager.beginTransaction()
                .add(R.id.fl_invite, receivedInvitationFragmentNew, "receive")
                .add(R.id.fl_invite, sendedInvitationFragmentNew, "send")
                .hide(sendedInvitationFragmentNew)
                .show(receivedInvitationFragmentNew).commit();
        // Triggers onCheckedChanged with the receive id, which reaches changeFragment with the
        // already-current fragment, so no second transaction is committed.
        rg_invitation.check(R.id.rb_receive_invitation);
        super.initWidget(parentView);
    }

    @Override
    protected void widgetClick(View v) {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
        case R.id.rb_receive_invitation:
            changeFragment(receivedInvitationFragmentNew);
            break;
        case R.id.rb_send_invitation:
            changeFragment(sendedInvitationFragmentNew);
            break;
        default:
            break;
        }

    }

    /**
     * Hides the current child and shows the target in one transaction, then records the target.
     * Passing the fragment already shown does nothing, so repeated taps on the same tab cost no
     * transaction.
     */
    public void changeFragment(Fragment targetFragment) {
        if (targetFragment != currentFragment) {
            childFragmentManager.beginTransaction().hide(currentFragment)
                    .show(targetFragment).commit();
            currentFragment = targetFragment;
        }

    }

    @Override
    public void onDestroy() {
        // Releases the player created lazily by showNotification and nulls it so a later call
        // recreates it.
        if (mp != null) {
            mp.release();
            mp = null;
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
        default:
            break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 收到推送后刷新收到或发出的邀请
     * @param mResult
     */
    public void upDateView(PushMessageResult mResult,boolean isRefresh) {
           //收到新通知
           if(!isRefresh){
               // Any type other than 2 always alerts; type 2 alerts only when the mReminder
               // preference in the yuyuan store is on, which defaults to true.
               if (mResult.type != 2) {
                   showNotification(mResult);
               } else {
                   if (PreferenceHelper.readBoolean(getContext(), "yuyuan", "mReminder", true)) {
                       showNotification(mResult);
                   }
               }
           }
           if(mResult.who == 0 ){//收方
               ((ReceivedInvitationFragment) receivedInvitationFragmentNew).loadDate(false);
               // The details screen is refreshed only when one is open and shows the same order id
               // as the push.
               if(ReceiveOrderDetailsActivity.mReceiveOrderDetailsActivity!=null&&mResult.orderId==ReceiveOrderDetailsActivity.mReceiveOrderDetailsActivity.mOrderid){
                   ReceiveOrderDetailsActivity.mReceiveOrderDetailsActivity.loadDate(false);
                }
           }else{//发方
               ((SendedInvitationFragment) sendedInvitationFragmentNew).loadDate(false);
               if(SendOrderDetailsActivity.mSendOrderDetailsActivity!=null&&mResult.orderId==SendOrderDetailsActivity.mSendOrderDetailsActivity.mOrderid){
                   SendOrderDetailsActivity.mSendOrderDetailsActivity.loadDate(false);
               }
           }
       
    }
    public void upDateUnreadInvitation(int unReadSend,int unReadReceive,int unReadSum){
        // A zero count shows the bare label; for example 3 unread sent invitations gives
        // "发出邀请(3)".
        rb_send_invitation.setText(unReadSend == 0 ? "发出邀请" : "发出邀请("+unReadSend+")" );
        rb_receive_invitation.setText(unReadReceive == 0 ? "收到邀请" : "收到邀请("+unReadReceive+")" );
        // Forwards the total to the main screen through its static reference, which must be set at
        // this point.
        MainActivity.mMainActivity.updateView(unReadSum);
    }
    
    /**
     * Created on first in-app alert and reused; reset before each use and released in onDestroy.
     */
    private MediaPlayer mp;
    // 用于控制震动
    Vibrator vibrator;   
    /**
     * 显示通知
     */
    private void showNotification(PushMessageResult mResult) {
        // 电源管理
        PowerManager pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        // 检测屏幕是否点亮
        boolean isScreenOn = pm.isScreenOn();
        // isRunningForeground returns true when another app is on top, so this branch runs only
        // when this app is in front and the screen is lit; otherwise a status-bar notification is
        // posted.
        if (!isRunningForeground(getActivity()) && isScreenOn) {
            // Both objects are created together, so either being null (e.g. after onDestroy
            // cleared the player) recreates both.
            if (vibrator == null || mp == null) {
                vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                mp = new MediaPlayer();
            }
            // Pattern waits 300 ms then vibrates 500 ms; repeat index -1 means it plays once.
            vibrator.vibrate(new long[] { 300, 500 }, -1);
            // Returns a reused player to the idle state so setDataSource can be called again.
            mp.reset();
            try {
                // Plays the device's default notification sound; prepare is synchronous, and any
                // failure is only printed, leaving the alert silent.
                mp.setDataSource(getActivity(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                mp.prepare();
                mp.start();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            vibrator.cancel();
        } else {
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getContext()).setSmallIcon(R.drawable.push)
                    .setContentTitle("遇·缘").setWhen(System.currentTimeMillis()).setTicker(mResult.desc).setContentText(mResult.desc);
            Notification notification = mBuilder.build();
            // Sound, vibration and light defaults are OR-ed into the flags so each preference
            // toggles independently; both preferences default to on.
            if (PreferenceHelper.readBoolean(getContext(), "yuyuan", "mVoice", true)) {
                notification.defaults |= Notification.DEFAULT_SOUND;
            }
            if (PreferenceHelper.readBoolean(getContext(), "yuyuan", "mShake", true)) {
                notification.defaults |= Notification.DEFAULT_VIBRATE;
                // Pattern starts at once, vibrates 100 ms, pauses 200 ms, then vibrates 300 ms.
                notification.vibrate = new long[] { 0, 100, 200, 300 };
            }
            notification.defaults |= Notification.DEFAULT_LIGHTS;
            // 点击通知跳转到主页
            Intent mIntent = new Intent(getContext(), MainActivity.class);
            // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending intent for the
            // same main-screen intent.
            PendingIntent contentIntent = PendingIntent.getActivity(getActivity(), 0, mIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            notification.contentIntent = contentIntent;
            // 点击后自动取消
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            // The notification id posted below is random in 0 to 9999, so successive pushes
            // usually stay as separate entries, though two can share an id and replace each other.
            NotificationManager mNotificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            // 发动通知
            mNotificationManager.notify((int) (Math.random() * 10000), notification);
        }
    }

    /**
     * 检测应用是否不在设备最前端
     * 
     * @context 上下文
     * @return true 不在最前端
     *         false 在最前端
     */
     private boolean isRunningForeground(Context context) {
         ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
         // Reads the top activity of the most recent task to find which package is in front.
         ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
         String currentPackageName = cn.getPackageName();
         return TextUtils.isEmpty(currentPackageName) || !currentPackageName.equals(context.getPackageName());
     }

}
