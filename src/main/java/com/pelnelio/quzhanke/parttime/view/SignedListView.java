/*
 * Custom layout that inflates the signed-jobs list layout into itself and gives its list view and
 * empty-state view to a SignedListViewCtl, which loads from the signed-jobs URL. Each constructor
 * calls init, so the children are in place before the controller is built. Unlike the job list, it
 * has no type buttons and no show or hide methods.
 */
package com.pelnelio.quzhanke.parttime.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.pelnelio.quzhanke.parttime.DataConfig;
import com.pelnelio.quzhanke.parttime.R;
import com.pelnelio.quzhanke.parttime.controll.JobSignedBean;
import com.pelnelio.quzhanke.parttime.controll.SignedListViewCtl;

import java.util.ArrayList;
import java.util.List;

public class SignedListView extends ConstraintLayout {
    Context mContext = null;
    private ListView mListView = null;
    private SignedListViewCtl mSignedListViewCtl = null;
    private List<JobSignedBean> mListJob = new ArrayList<>();
    private View mEmptyView = null;
    public SignedListView(Context context) {
        super(context);
        init(context);
    }

    public SignedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SignedListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    public void init(Context context)
    {
        mContext = context;
        // Inflating with this as the parent puts the children inside this layout, where
        // findViewById then looks.
        View.inflate(context, R.layout.layout_signed_listview, this);
        loadListView();
    }
    protected void loadListView()
    {
        mListView = (ListView)findViewById(R.id.listview);
        mEmptyView = findViewById(R.id.imageNodata);
        // The controller is built only if the layout has a list view and no controller exists yet;
        // without a list view, nothing is loaded.
        if(mListView != null && mSignedListViewCtl == null)
        {
            for(int i = 0; i < 20; i++)
            {
                JobSignedBean data = new JobSignedBean();
                data.setTitle("i-"+1);
                mListJob.add(data);
            }
            // The controller gets its URL once, here, and nothing in this class asks it to reload.
            mSignedListViewCtl = new SignedListViewCtl(mContext, mListView, mEmptyView, DataConfig.getUrlSigned());
        }
    }
}
