/*
 * Adapter that turns a list of JobBean, or any subclass, into ListView rows. Each row view is
 * inflated from item_job once and then reused through convertView, with title and wage refilled on
 * every call. setData swaps the list and notifies the view to redraw; a null list yields zero
 * rows.
 */
package com.pelnelio.quzhanke.parttime.controll;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelnelio.quzhanke.parttime.R;

import java.util.List;

/**
 * 招聘信息列表：每行显示标题和工资
 */
public class JobAdapter extends BaseAdapter {
    private Context mContext = null;
    private List<? extends JobBean> mList = null;

    public JobAdapter(Context context, List<? extends JobBean> list) {
        mContext = context;
        mList = list;
    }

    public void setData(List<? extends JobBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_job, null);
        }
        JobBean bean = mList.get(position);
        ((TextView) convertView.findViewById(R.id.textTitle)).setText(bean.getTitle());
        ((TextView) convertView.findViewById(R.id.textWage)).setText(bean.getWage());
        return convertView;
    }
}
