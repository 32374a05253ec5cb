/*
 * Shows or hides the activity's home view, which the constructor looks up once, by switching its
 * visibility.
 */
package com.pelnelio.quzhanke.parttime.view;

import android.app.Activity;
import android.view.View;

import com.pelnelio.quzhanke.parttime.R;

public class Home {
    private Activity mActivity = null;
    private View mRootView = null;
    public Home(Activity activity)
    {
        mActivity = activity;
        mRootView = mActivity.findViewById(R.id.home);
    }
    public void show()
    {
        mRootView.setVisibility(View.VISIBLE);
    }
    public void hide()
    {
        // INVISIBLE hides the home view while it still keeps its space in the layout, unlike GONE.
        mRootView.setVisibility(View.INVISIBLE);
    }
}
