/*
 * Shows a message as a centered toast built from the bailin_toast layout, picking one of the two
 * toast lengths from a seconds count.
 */
package com.pelnelio.base.component;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnelio.quzhanke3.R;

public class BailinToast {
	// 自定义toast
	public static void showBailinToast(Context mContext, String messages,
			int sec) {
		// Inflated with no parent because the toast owns the view; the layout needs a TextView
		// with id textView, or setText throws on the null result.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.bailin_toast, null);
		TextView txt = (TextView) view.findViewById(R.id.textView);
		txt.setText(messages);
		Toast toast = new Toast(mContext);
		toast.setGravity(Gravity.CENTER, 0, 0);
		// Only two lengths exist, so sec is a threshold: 3 or more gives LENGTH_LONG, while 2, 0
		// or a negative value gives LENGTH_SHORT.
		toast.setDuration(sec > 2 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT); // 短的约2秒，长的约3.5秒
		toast.setView(view);
		toast.show();
	}
	
}
