/*
 * Describes where one download is stored. Callers join filePath and fileName directly, so filePath
 * must end with a separator, as DownloadManager's default directory does.
 */
package com.pelnelio.common.okhttp.download;

/**
 * 下载文件信息
 */
public class FilePoint {
    private String url;
    private String filePath;
    private String fileName;
    private String bundleid;

    public FilePoint(String url, String filePath, String fileName, String bundleid) {
        this.url = url;
        this.filePath = filePath;
        this.fileName = fileName;
        this.bundleid = bundleid;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public String getBundleid() {
        return bundleid;
    }
}
