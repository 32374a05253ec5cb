/*
 * Shows the activity_job layout once BaseActivity's onCreate has run.
 */
package com.pelnelio.quzhanke.parttime.activity;

import android.os.Bundle;

import com.pelnelio.quzhanke.parttime.R;

public class JobActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job);
    }
}
