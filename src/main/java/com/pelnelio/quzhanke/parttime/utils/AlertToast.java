/*
 * Shows a short message in a custom toast by inflating the toast_alert layout, filling its text
 * view if present, and displaying it near the screen centre for the given duration.
 */
package com.pelnelio.quzhanke.parttime.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnelio.quzhanke.parttime.R;

/**
 * 提示信息
 */

public class AlertToast {
    public static void show(final Context context, final String str, final int showtime) {
        View contentView = View.inflate(context, R.layout.toast_alert, null);
        TextView textView = (TextView) contentView.findViewById(R.id.textView);
        if (textView != null) {
            textView.setText(str);
        }
        Toast toast = new Toast(context.getApplicationContext());
        // The offsets shift the toast from centre by 12 pixels horizontally and 20 pixels
        // vertically.
        toast.setGravity(Gravity.CENTER, 12, 20);//设置提示居中显示
        toast.setDuration(showtime); //.LENGTH_SHORT(延时时间小) .LENGTH_LONG(延时时间大)
        toast.setView(contentView);
        toast.show();
    }
}
