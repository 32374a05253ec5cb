/*
 * Main screen with two panels, Home and Me, switched by a radio group, and four buttons that each
 * open JobActivity. Home is shown first, and Me is refreshed on every resume. A footer shows the
 * channel and version from the AppStore created in BaseActivity.onCreate.
 */
package com.pelnelio.quzhanke.parttime.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelnelio.quzhanke.parttime.R;
import com.pelnelio.quzhanke.parttime.view.Home;
import com.pelnelio.quzhanke.parttime.view.Me;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity{

    private Home mHome = null;
    private Me mMe = null;
    private RadioGroup mRadioGroup = null;

    private List<Button> mListButton = new ArrayList<>();

    private TextView mTextVer = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        if (mHome == null) {
            mHome = new Home(this);
        }

        if (mMe == null) {
            mMe = new Me(this);
        }

        // Home is shown at start because the radio listener reacts only to later changes, not to
        // the initial state.
        mHome.show();
        mMe.hide();

        initJobTabBtn();
        initJobBtn();

        mTextVer = (TextView) findViewById(R.id.textVer);
        if (mTextVer != null) {
            // mAppStore is already set here because super.onCreate ran first.
            mTextVer.setText(mAppStore.getChannel() + " " + mAppStore.getVer());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to this screen, including after another screen such as
        // LoginActivity finishes.
        if (mMe != null) {
            mMe.refresh();
        }
    }

    protected void initJobTabBtn() {
        mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);

        if (mRadioGroup != null) {
            mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Any checked id other than rb_me shows Home, so a new tab added to the group
                    // would fall back to Home.
                    if(checkedId == R.id.rb_me) {
                        mHome.hide();
                        mMe.show();
                    }
                    else {
                        mHome.show();
                        mMe.hide();
                    }
                }
            });
        }

}

    /**
     * Collects whichever of the four buttons exist. Each gets the same listener, which opens
     * JobActivity with no extras, so which button was pressed is not passed on.
     */
    protected void initJobBtn() {
        Button buttonOne = (Button) findViewById(R.id.button);
        if (buttonOne != null) {
            mListButton.add(buttonOne);
        }
        Button buttonTwo = (Button) findViewById(R.id.button2);
        if (buttonTwo != null) {
            mListButton.add(buttonTwo);
        }
        Button buttonThree = (Button) findViewById(R.id.button3);
        if (buttonThree != null) {
            mListButton.add(buttonThree);
        }
        Button buttonFour = (Button) findViewById(R.id.button4);
        if (buttonFour != null) {
            mListButton.add(buttonFour);
        }

        for (int i = 0; i < mListButton.size(); i ++) {
            Button btnTemp = mListButton.get(i);
            // Captured because inside the listener, this refers to the listener itself.
            final Activity activity = this;
            btnTemp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.startActivity(new Intent(activity, JobActivity.class));
                }
            });
        }
    }
}
