/*
 * Feedback screen whose two buttons only show a local thank-you toast; nothing is stored or sent.
 */
package com.pelnelio.quzhanke.parttime.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.pelnelio.quzhanke.parttime.R;
import com.pelnelio.quzhanke.parttime.utils.AlertToast;

public class CommentActivity extends BaseActivity {
    private Button mButtonDing = null;
    private Button mButtonCai = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);

        initView();

    }

    /**
     * Each button is wired only if it is found in the layout, so a missing view is skipped instead
     * of causing a crash.
     */
    private void initView() {
        mButtonDing = (Button) findViewById(R.id.buttonDing);
        mButtonCai = (Button) findViewById(R.id.buttonCai);

        if (mButtonDing != null) {
            // Captured because inside the anonymous listener, this refers to the listener and not
            // to the activity that AlertToast needs.
            final Activity activity = this;
            mButtonDing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertToast.show(activity, "感谢您的支持，我们会再接再厉的！", Toast.LENGTH_SHORT);
                }
            });
        }

        if (mButtonCai != null) {
            final Activity activity = this;
            mButtonCai.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertToast.show(activity, "感谢您的意见，我们会努力改善的！", Toast.LENGTH_SHORT);
                }
            });
        }
    }
}
