/*
 * Declares a Dialog base with the Custom_Progress style, plus the Progress contract that update
 * dialogs implement and the ClickCallBack their button click reports through.
 */
package com.pelnelio.view;

import android.app.Dialog;
import android.content.Context;

import com.pelnelio.quzhanke3.R;

public abstract class BaseProgressDialog extends Dialog {

    public BaseProgressDialog( Context context ) {
        super( context, R.style.Custom_Progress );
    }

    /**
     * 下载进度详细接口
     */
    public interface Progress {

        void setProgress(int progress );//进度调整
        void reset();//重置
        void autoClick();//自动点击button
        void setUpdateOnClickListener( ClickCallBack callBack );//点击
    }

    public interface ClickCallBack {
        void click();
    }
}
