/*
 * Receives DownloadManager's events for one task; the FilePoint identifies which file each event
 * concerns.
 */
package com.pelnelio.common.okhttp.download;

/**
 * 下载回调，在主线程调用
 */
public interface DownloadListner {
    void onPause();

    void onCancel();

    //progress 0~1，cur、total 字节数
    void onProgress(float progress, float cur, float total, FilePoint mFilePoint);

    void onFinished(FilePoint mFilePoint);
}
