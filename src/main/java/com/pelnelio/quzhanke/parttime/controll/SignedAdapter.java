/*
 * Adds only a constructor that narrows the list to JobSignedBean; the rows come from JobAdapter.
 */
package com.pelnelio.quzhanke.parttime.controll;

import android.content.Context;

import java.util.List;

/**
 * 报名信息列表：行与招聘信息列表相同，显示标题
 */
public class SignedAdapter extends JobAdapter {

    public SignedAdapter(Context context, List<JobSignedBean> list) {
        super(context, list);
    }
}
