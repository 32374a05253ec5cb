/*
 * Checks a remote per-channel config for a newer app version and, if one is offered, shows an
 * update dialog that downloads the new APK. The constructor reads the channel and dialog type from
 * manifest meta-data and the installed versionName, and builds a Handler on the calling thread.
 * httpRequest fetches url_req plus the channel, stores the first record's fields, then posts
 * MSG_SUCEE. The Handler compares versions and calls dialogShow, whose update button passes url_go
 * to updateAndroidApp. The constructor never starts httpRequest, so it must be called explicitly.
 */
package com.pelnelio.quzhanke.parttime.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.pelnelio.base.tools.AppTools;
import com.pelnelio.common.okhttp.download.DownloadControl;
import com.pelnelio.common.okhttp.download.HttpUtil;
import com.pelnelio.view.BaseProgressDialog;
import com.pelnelio.view.DownloadUpdateDialg;
import com.pelnelio.view.DownloadUpdateDialg2;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppStore {
    private Context mContext = null;
    private Handler mHandler = null;
    /**
     * url_req is a prefix to which the channel is appended to form the config request URL;
     * url_home and url_go are defaults that a successful reply overwrites.
     */
    private String url_req = "https://wx.config.example/app/url.php?channel=", url_home = "https://home.vendor.example", url_go = "https://wx.vendor.example/app/url/index.php", bl_channel = "blsy", bl_version = "0";
    /**
     * Version offered by the server; its default "0" makes any installed version compare as newer
     * or equal, so no dialog appears before a reply.
     */
    private String flag = "0";
    /**
     * Server "status"; the value "0" makes dialogShow press the update button by itself.
     */
    private String autoUpdate = "0";
    /**
     * Manifest UPDATE_TYPE; "2" selects the second dialog class, any other number the first.
     */
    private String update_type = "1";
    private long KeyTime = 0;//上次返回键点击的时间
    private Dialog dialog = null;
    final private int MSG_SUCEE = 0;
    final private int MSG_FAIL = 1;
    final private int MSG_NET = 2;

    public AppStore(Context context) {
        mContext = context;
        // Appending "" turns the meta-data value into a string; a null result becomes the text
        // "null".
        bl_channel = AppTools.getApplicationMetaData("BL_CHANNEL", mContext) + "";
        update_type = AppTools.getApplicationMetaData("UPDATE_TYPE", mContext);
        PackageInfo pinfo = null;
        try {
            pinfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        bl_version = pinfo.versionName;
        if (mHandler == null) {
            // Built without a Looper argument, so messages are handled on the thread that
            // constructed this object.
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_SUCEE:
                            //逐段比较版本号，缺少的段或空的flag按0算
                            String[] have = bl_version.split("\\."), offer = flag.split("\\.");
                            // Example: with "1.2" installed and a flag of "1.10", segment 0 is 1
                            // vs 1 and segment 1 is 2 vs 10, so the dialog shows; "1.2.0" against
                            // "1.2" ties on every segment and shows nothing.
                            for (int i = 0; i < Math.max(have.length, offer.length); i++) {
                                int have_code = i < have.length ? Integer.valueOf(have[i]) : 0;
                                int flag_code = i < offer.length && offer[i].length() > 0 ? Integer.valueOf(offer[i]) : 0;
                                if (have_code != flag_code) {
                                    if (have_code < flag_code) {
                                        dialogShow();
                                    }
                                    // The first differing segment decides and later segments are
                                    // not checked, so "2.0" against a flag of "1.9" stops at
                                    // segment 0 with no dialog.
                                    break;
                                }
                            }
                            break;
                        case MSG_FAIL:
                            break;
                        case MSG_NET:
                            AlertToast.show(mContext, "网络不给力", Toast.LENGTH_SHORT);
                            break;
                    }
                }
            };
        }
    }

    public void httpRequest() {
        try {
            HttpUtil.getInstance().sendOkHttpRequest(url_req + bl_channel, new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(MSG_NET);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        final String result = response.body().string();
                        try {
                            JSONObject json = new JSONObject(result);
                            if (json != null) {
                                // Only the first element of "record" is used; a ret other than 0,
                                // or a missing or empty array, goes to the else branch.
                                if (json.optInt("ret") == 0 && json.optJSONArray("record") != null && json.optJSONArray("record").length() > 0) {
                                    JSONArray array = json.optJSONArray("record");
                                    JSONObject temp = new JSONObject(array.get(0).toString());
                                    if (temp != null) {
                                        // These fields are written before MSG_SUCEE is sent, so
                                        // the Handler's comparison and a later dialog click read
                                        // the new values.
                                        url_home = temp.optString("homeurl");
                                        url_go = temp.optString("url");
                                        flag = temp.optString("flag");
                                        autoUpdate = temp.optString("status");
                                        if (mHandler != null) {
                                            mHandler.sendEmptyMessage(MSG_SUCEE);
                                        }
                                    }
                                } else {
                                    String err = json.optString("err");
                                    if (err == null) {
                                        err = "帐号已存在，请换另一帐号名字尝试再次注册！";
                                    }
                                    // The Handler ignores MSG_FAIL, so a rejected config changes
                                    // nothing visible.
                                    if (mHandler != null) {
                                        Message msg = new Message();
                                        msg.what = MSG_FAIL;
                                        msg.getData().putString("err", err);
                                        mHandler.sendEmptyMessage(MSG_FAIL);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // Parse errors and non-2xx replies send no message, so unlike a failed
                            // connection they produce no toast.
                            e.printStackTrace();
                        }
                    } else {
                        // Closing releases the connection when the body is not read.
                        response.close();
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void dialogShow() {
        // The dialog is built and wired once; later calls only show the same instance again.
        if (dialog == null) {
            if (Integer.valueOf(update_type) == 2) {
                dialog = new DownloadUpdateDialg2(mContext);
            } else {
                dialog = new DownloadUpdateDialg(mContext);
            }
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    boolean ret = false;
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // Example: presses at t=0 ms and t=700 ms differ by 700, which is under
                        // 1000, so the second opens the home screen; the first press after
                        // creation compares against a KeyTime of 0 and never triggers.
                        if (System.currentTimeMillis() - KeyTime < 1000) {//如果两次点击间隔小于1秒时，即双击退出
                            Intent home = new Intent(Intent.ACTION_MAIN);
                            home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            home.addCategory(Intent.CATEGORY_HOME);
                            mContext.startActivity(home);
                        }
                        KeyTime = System.currentTimeMillis();
                        // Back is always consumed, so the dialog cannot be dismissed with it.
                        ret = true;
                    }
                    return ret;
                }
            });
            dialog.setCanceledOnTouchOutside(false);
            ((BaseProgressDialog.Progress) dialog).setUpdateOnClickListener(new BaseProgressDialog.ClickCallBack() {
                @Override
                public void click() {
                    JSONObject pObj = new JSONObject();
                    try {
                        // Only "url" is set, so updateAndroidApp falls back to this app's own
                        // package name.
                        pObj.put("url", url_go);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String strJson = pObj.toString();
                    updateAndroidApp(mContext, strJson);
                }
            });
        }
        dialog.show();
        // Status "0" means the update starts right after the dialog appears, without a tap.
        if (autoUpdate.equals("0")) {
            ((BaseProgressDialog.Progress) dialog).autoClick();
        }
    }

    //id--app的包名,url--apk 的下载地址
    public void updateAndroidApp(final Context context, final String prms) {
        // If prms does not parse, json stays null and no download starts.
        JSONObject json = null;
        if (prms != ""){
            try {
                json = new JSONObject(prms);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (json != null) {
            String pk = json.optString("id");
            String url = json.optString("url");
            if (TextUtils.isEmpty(pk)) {
                pk = getAppPackageName();
            }
            DownloadControl.getInstance().initAndStartDownload(context, url, pk, dialog);
        }
    }

    /**
     * Returns "" rather than throwing when the package lookup fails or yields null.
     */
    public String getAppPackageName() {
        String packageName = "";
        try {
            PackageInfo pinfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            if (pinfo == null) {
                packageName = "";
            } else {
                packageName = pinfo.packageName;
            }
        } catch (Exception e) {
            packageName = "";
        }
        return packageName;
    }

    /**
     * Channel as read from meta-data; httpRequest does not change it.
     */
    public String getChannel() {
        return bl_channel;
    }

    /**
     * Installed versionName, used as the left side of the version comparison.
     */
    public String getVer() {
        return bl_version;
    }

}
