/*
 * Fronts DownloadManager to start, pause and cancel downloads keyed by URL and reports progress to
 * the script layer. A started download drives an optional progress dialog, sends
 * downloadPackageProgress messages as bytes arrive, and on finish notifies ApkManager and launches
 * the apk install. It can also tell whether a package's apk already exists in the default
 * directory under the name <bundleid>.apk.
 */
package com.pelnelio.common.okhttp.download;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import com.pelnelio.common.installapk.ApkManager;
import com.pelnelio.view.BaseProgressDialog;
import com.easyndk.classes.AndroidNDKHelper;

import java.io.File;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载管理
 * 通知JS层
 */
public class DownloadControl {

    /**
     * Created lazily by getInstance; the class keeps no other state.
     */
    private static DownloadControl mInstance;

    public static DownloadControl getInstance(){

        if(mInstance == null){
            // The second null test inside the lock stops two threads that both passed the first
            // test from each creating an instance.
            synchronized (DownloadControl.class){
                if(mInstance == null){

                    mInstance = new DownloadControl();

                }
            }
        }

        return mInstance;
    }

    public void initAndStartDownload(final Context context, String url, final String bundleid, final Dialog view){

        // A URL already downloading is ignored, so a repeat call neither adds a second listener
        // nor restarts it.
        if(!DownloadManager.getInstance().isDownloading(url)){

            DownloadManager.getInstance().add(url, bundleid, new DownloadListner() {
                @Override
                public void onPause() {

                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onProgress(float progress, float cur,float total, FilePoint mFilePoint) {
                    if(view != null){
                        // view must be a BaseProgressDialog.Progress or this cast throws; progress
                        // is scaled by 100 and truncated, so 0.425 shows as 42.
                        BaseProgressDialog.Progress bar = (BaseProgressDialog.Progress)view;
                        bar.setProgress((int) (progress * 100));
                        view.show();
                    }
                    // cur and total go on unchanged, keyed by the bundle id rather than the URL.
                    notifyUiRefresh(mFilePoint.getBundleid(), cur,total);
                }

                @Override
                public void onFinished(FilePoint mFilePoint) {
                    if(view != null){
                        BaseProgressDialog.Progress bar = (BaseProgressDialog.Progress)view;
                        bar.setProgress(100);
                        // hide keeps the dialog object, so a later show on the same dialog brings
                        // it back.
                        view.hide();
                    }

                    ApkManager.ntfDownloadPackage(context,mFilePoint.getBundleid());
                    // The install path is the directory plus file name joined with no separator,
                    // so the directory is expected to end with one.
                    ApkManager.installApk(context,mFilePoint.getFilePath() + mFilePoint.getFileName(),mFilePoint.getBundleid());
                }
            });
            // Started only after add has registered the URL with its bundle id and listener.
            DownloadManager.getInstance().download(url);
        }
    }

    public void pauseDownload(String url){
        DownloadManager.getInstance().pause(url);
    }

    public void cancelDownload(String url){
        DownloadManager.getInstance().cancel(url);
    }

    public void cancelAllDownload(){
        DownloadManager.getInstance().cancelAll();
    }

    /**
     * filename holds the bundle id passed from onProgress; the message carries package, total and
     * cur.
     */
    public void notifyUiRefresh(String filename, float cur, float total){
		JSONObject obj = new JSONObject();
		try {
			obj.put("package",filename);
			obj.put("total",total);
			obj.put("cur",cur);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AndroidNDKHelper.SendMessageWithParameters("downloadPackageProgress",obj,AppActivity.m_AppActivity);
    }

    /**
     * 查看单个下载文件
     * @param url
     * @param bundleid
     */
    public void checkOneAppDownLoad(String url ,String bundleid){
        // Builds the path the same way a finished download names its file and sends a notification
        // only when that file exists; otherwise nothing is sent.
        File temp = new File(getDownLoadFilePathName(url,bundleid));
        if(temp != null && temp.exists()){
            ApkManager.ntfCheckOneAppDownload(AppActivity.m_AppActivity, bundleid ,
                    true);
        }
    }

    /**
     * 获取本地包路径
     * @param url
     * @param bundleid
     * @return
     */
    public String getDownLoadFilePathName(String url ,String bundleid) {
        String filePath = null;
        String fileName = null;

        if(TextUtils.isEmpty(filePath)){
            filePath = DownloadManager.getInstance().getDefaultDirectory();
        }
        if(TextUtils.isEmpty(fileName)){
            // Example: bundleid com.a.b gives com.a.b.apk, appended directly to the default
            // directory.
            fileName = bundleid + ".apk";
        }
        FilePoint mFilePoint = new FilePoint(url, filePath, fileName, bundleid);
        return mFilePoint.getFilePath() + mFilePoint.getFileName();
    }
}
