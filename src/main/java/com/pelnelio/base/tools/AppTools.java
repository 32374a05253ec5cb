/*
 * Looks up one manifest meta-data value for the calling app and returns it as text, or null when
 * the key is absent.
 */
package com.pelnelio.base.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AppTools {
    /**
     * 读取 meta-data，数字值（如 android:value="1"）也以 String 返回，没有时为 null
     */
    public static String getApplicationMetaData(String key, Context context) {
        try {
            // GET_META_DATA is needed here; without it metaData comes back null and every lookup
            // returns null.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(key) != null) {
                return String.valueOf(info.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
}
