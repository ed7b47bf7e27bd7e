/*
 * Shows either MyEnlistFragment or MyInvitationFragment in one container and switches between them
 * when the radio group changes. initView adds both fragments once and shows the enlist one.
 * currentFragment records which fragment is visible, so switchFragment knows which one to hide.
 * The title-bar back button closes the screen, and the menu view opens PublishAllRewardActivity.
 */
package com.raldaro.nlws.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.raldaro.nlws.R;
import com.raldaro.nlws.ui.fragment.MyEnlistFragment;
import com.raldaro.nlws.ui.fragment.MyInvitationFragment;

public class AllRewardActivity extends FragmentActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {
    /**
     * Always one of the two fragments created in initView. It starts as myEnlistFragment.
     */
    private Fragment currentFragment;
    private MyInvitationFragment myInvitationFragment;
    private MyEnlistFragment myEnlistFragment;
    private FragmentManager supportFragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 两个Fragment由initView重新添加,不从保存的状态恢复
        super.onCreate(null);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_allreward);
        initView();
    }

    @SuppressLint("NewApi")
    private void initView() {
        ImageView iv_back = (ImageView) findViewById(R.id.titlebar_img_back);
        iv_back.setOnClickListener(this);
        TextView tv_publish = (TextView) findViewById(R.id.titlebar_img_menu);
        tv_publish.setOnClickListener(this);
        RadioGroup mRadioGroup = (RadioGroup) findViewById(R.id.rg_allreward);
        mRadioGroup.setOnCheckedChangeListener(this);
        myEnlistFragment = new MyEnlistFragment(AllRewardActivity.this);
        myInvitationFragment = new MyInvitationFragment(AllRewardActivity.this);
        supportFragmentManager = getSupportFragmentManager();
        // Both fragments are added with tags and kept alive. Switching shows one and hides the
        // other instead of replacing it, so each keeps its view and state.
        supportFragmentManager.beginTransaction()
                .add(R.id.fl_allreward, myEnlistFragment, "myEnlistFragment")
                .add(R.id.fl_allreward, myInvitationFragment, "myInvitationFragment")
                .show(myEnlistFragment).hide(myInvitationFragment).commit();
        currentFragment = myEnlistFragment;
        // Checking the default button fires onCheckedChanged. That passes the already-current
        // fragment to switchFragment, so no transaction runs.
        mRadioGroup.check(R.id.rb_myenlist_allreward);

        // 结果码2返回给调用方
        setResult(2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_img_back:
                finish();
                break;
            case R.id.titlebar_img_menu:
                Intent mIntent = new Intent(getApplicationContext(),
                        PublishAllRewardActivity.class);
                startActivity(mIntent);
                break;
            default:
                break;
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_myenlist_allreward:
                switchFragment(myEnlistFragment);
                break;
            case R.id.rb_myinvitation_allreward:
                switchFragment(myInvitationFragment);
                break;
            default:
                break;
        }
    }

    /**
     * 我的悬赏切换两个Fragment的方法
     *
     * @param mFragment
     */
    @SuppressLint("NewApi")
    private void switchFragment(Fragment mFragment) {
        // When the chosen fragment is already visible, no transaction is made. This avoids showing
        // and hiding the same fragment in one commit.
        if (mFragment != currentFragment) {
            supportFragmentManager.beginTransaction().show(mFragment).hide(currentFragment)
                    .commit();
            currentFragment = mFragment;
        }
    }
}
