/*
 * Handles a downloaded APK around installation: it opens the system installer for a file, deletes
 * the file from DownloadManager's directory, and reports install, download and check events to the
 * JS layer. Every report goes through notifyJs as a JSON message holding the package name, sent by
 * AndroidNDKHelper to AppActivity.m_AppActivity. One listened package name is kept in static state
 * for other code to set and read.
 */
package com.pelnelio.common.installapk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.easyndk.classes.AndroidNDKHelper;
import com.pelnelio.common.okhttp.download.DownloadManager;

import java.io.File;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 安装包管理：安装、安装后清理，并通知JS层
 */
public class ApkManager {
    //"0" 安装后删除下载的安装包
    public static String set_installdelete_close = "0";
    //下载完成后监听安装的包名
    private static String mListenedPkName = "";

    public static String getListenedPkName() {
        return mListenedPkName;
    }

    public static void setListenedPkName(String pkName) {
        mListenedPkName = pkName;
    }

    /**
     * 广播中 "package:" 后的包名，没有时为 ""
     */
    public static String getOperatePackage(Context context, Intent intent) {
        Uri uri = intent.getData();
        if (uri != null && "package".equals(uri.getScheme())) {
            // For data "package:com.example.app" this returns "com.example.app".
            return uri.getSchemeSpecificPart();
        }
        return "";
    }

    public static void deleteApk(Context context, Intent intent, String pkName) {
        // Uses the same <directory><pkName>.apk name that DownloadManager gives finished files;
        // context and intent are unused, and the result of delete is ignored.
        new File(DownloadManager.getInstance().getDefaultDirectory() + pkName + ".apk").delete();
    }

    public static void installApk(Context context, String path, String pkName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        // NEW_TASK lets a non-Activity context, such as a receiver's, start the installer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void ntfInstallPackage(Context context, Intent intent) {
        notifyJs("installPackage", getOperatePackage(context, intent), null);
    }

    public static void ntfDownloadPackage(Context context, String pkName) {
        notifyJs("downloadPackage", pkName, null);
    }

    public static void ntfCheckOneAppDownload(Context context, String pkName, boolean exist) {
        notifyJs("checkOneAppDownload", pkName, exist);
    }

    private static void notifyJs(String name, String pkName, Boolean exist) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("package", pkName);
            // A null exist leaves the key out, so only the check message carries it.
            if (exist != null) {
                obj.put("exist", exist);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNDKHelper.SendMessageWithParameters(name, obj, AppActivity.m_AppActivity);
    }
}
