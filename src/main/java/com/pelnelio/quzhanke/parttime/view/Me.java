/*
 * Wraps the me section of an Activity's layout. The constructor binds four buttons that each open
 * a screen, show and hide toggle the section, and refresh rewrites the account line from
 * GlobalData.
 */
package com.pelnelio.quzhanke.parttime.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pelnelio.quzhanke.parttime.GlobalData;
import com.pelnelio.quzhanke.parttime.R;
import com.pelnelio.quzhanke.parttime.activity.CommentActivity;
import com.pelnelio.quzhanke.parttime.activity.LoginActivity;
import com.pelnelio.quzhanke.parttime.activity.PersonActivity;
import com.pelnelio.quzhanke.parttime.activity.SignedActivity;

/**
 * 我的：包装activity_main中的me，入口打开登录、个人信息、我的报名和评价
 */
public class Me {
    private Activity mActivity = null;
    private View mRootView = null;
    private TextView mTextAccount = null;

    public Me(Activity activity) {
        mActivity = activity;
        // Needs the Activity's content view to be set with R.id.me in it; otherwise findViewById
        // returns null and the next line fails.
        mRootView = mActivity.findViewById(R.id.me);
        mTextAccount = (TextView) mRootView.findViewById(R.id.textAccount);
        openOnClick(R.id.buttonToLogin, LoginActivity.class);
        openOnClick(R.id.buttonPerson, PersonActivity.class);
        openOnClick(R.id.buttonSigned, SignedActivity.class);
        openOnClick(R.id.buttonComment, CommentActivity.class);
    }

    private void openOnClick(int id, final Class<?> cls) {
        mRootView.findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click starts cls with a bare Intent, so the opened screen receives no
                // extras.
                mActivity.startActivity(new Intent(mActivity, cls));
            }
        });
    }

    public void show() {
        mRootView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        // INVISIBLE keeps the section's space in the layout, unlike GONE.
        mRootView.setVisibility(View.INVISIBLE);
    }

    //登录后显示账号，未登录时提示登录
    public void refresh() {
        // A userid above 0 counts as logged in; 0 is the logged-out value.
        if (GlobalData.userid > 0) {
            mTextAccount.setText("账号：" + GlobalData.account);
        } else {
            mTextAccount.setText("未登录，请先登录/注册");
        }
    }
}
