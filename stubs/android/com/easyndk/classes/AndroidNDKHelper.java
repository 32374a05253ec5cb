/*
 * Stand-in for the Cocos2d-x engine's script bridge (not rebuilt here): with no script layer to
 * receive the message, it logs the message name and its JSON.
 */
package com.easyndk.classes;

import android.app.Activity;
import android.util.Log;

import org.json.JSONObject;

public class AndroidNDKHelper {
    public static final String TAG = "AndroidNDKHelper";

    public static void SendMessageWithParameters(String name, JSONObject prms, Activity activity) {
        Log.i(TAG, name + " " + prms);
    }
}
