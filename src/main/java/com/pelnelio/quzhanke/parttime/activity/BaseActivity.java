/*
 * Common setup for the screens that extend it. Each onCreate styles the status bar through
 * Utility, registers the activity with AppManager, then creates an AppStore and starts its
 * httpRequest.
 */
package com.pelnelio.quzhanke.parttime.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.pelnelio.quzhanke.parttime.AppManager;
import com.pelnelio.quzhanke.parttime.utils.AppStore;
import com.pelnelio.quzhanke.parttime.utils.Utility;

public class BaseActivity extends AppCompatActivity {
    /**
     * Public so that subclasses such as MainActivity can read the channel and version after
     * super.onCreate.
     */
    public AppStore mAppStore = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utility.immerse(this);
        Utility.StatusBarLightMode(this);
        AppManager.getAppManager().addActivity(this);

        mAppStore = new AppStore(this);
        if (mAppStore != null) {
            mAppStore.httpRequest();
        }
    }
}
