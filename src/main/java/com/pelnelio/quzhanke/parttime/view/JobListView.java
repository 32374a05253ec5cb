/*
 * Custom layout that inflates the job list layout into itself, then hands its list view and
 * empty-state view to a JobListViewCtl, which loads jobs from a query URL. Every constructor runs
 * init, so the child views exist before the controller is built and before the radio group
 * listener is attached. Checking one of three radio buttons asks the controller to request a URL
 * built from type "0", "1" or "2". The initial load uses type "0", which matches the first button.
 */
package com.pelnelio.quzhanke.parttime.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.pelnelio.quzhanke.parttime.DataConfig;
import com.pelnelio.quzhanke.parttime.R;
import com.pelnelio.quzhanke.parttime.controll.JobBean;
import com.pelnelio.quzhanke.parttime.controll.JobListViewCtl;

import java.util.ArrayList;
import java.util.List;

public class JobListView extends ConstraintLayout {
    Context mContext = null;
    private ListView mListView = null;
    private JobListViewCtl mJobListViewCtl = null;
    private List<JobBean> mListJob = new ArrayList<>();
    private View mEmptyView = null;
    private RadioGroup mRadioGroupJobType = null;

    public JobListView(Context context) {
        super(context);
        init(context);
    }

    public JobListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public JobListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        mContext = context;
        // Passing this as the parent adds the inflated children to this layout, so the
        // findViewById calls below find them.
        View.inflate(context, R.layout.layout_job_listview, this);
        loadListView();
        loadJobTypeBtn();
    }

    protected void loadListView() {
        mListView = (ListView) findViewById(R.id.listview);
        mEmptyView = findViewById(R.id.imageNodata);
        // The controller is created only when the list view was found and none exists yet; without
        // it, later radio clicks do nothing because of the null checks.
        if (mListView != null && mJobListViewCtl == null) {
            for (int i = 0; i < 20; i++) {
                JobBean data = new JobBean();
                data.setTitle("i-" + 1);
                mListJob.add(data);
            }
            // The first load uses type "0", the same query the first radio button sends.
            mJobListViewCtl = new JobListViewCtl(mContext, mListView, mEmptyView, DataConfig.getUrlQry("0"));
        }
    }

    protected void loadJobTypeBtn() {
        // Unlike the list view, the radio group is not null-checked, so the inflated layout must
        // contain it.
        mRadioGroupJobType = (RadioGroup) findViewById(R.id.radioGroupJobType);
        mRadioGroupJobType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Any other checked id, including -1 when the group is cleared, falls through
                // without a request.
                switch (checkedId) {
                    case R.id.radioButton:
                        if (mJobListViewCtl != null) {
                            mJobListViewCtl.Request(DataConfig.getUrlQry("0"));
                        }
                        break;
                    case R.id.radioButton2:
                        if (mJobListViewCtl != null) {
                            mJobListViewCtl.Request(DataConfig.getUrlQry("1"));
                        }
                        break;
                    case R.id.radioButton3:
                        if (mJobListViewCtl != null) {
                            mJobListViewCtl.Request(DataConfig.getUrlQry("2"));
                        }
                        break;
                }

            }
        });
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        // INVISIBLE hides the list while it still takes up its space in the parent.
        setVisibility(View.INVISIBLE);
    }
}
