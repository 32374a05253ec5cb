/*
 * Serializable record of one finished download; both values are set once in the constructor and
 * are only read afterwards.
 */
package com.pelnelio.common.updown.util;

import java.io.Serializable;

/**
 * 下载完成的文件：fileName 为包名，downloadPath 为文件完整路径
 */
public class FileInfo implements Serializable {
    private String fileName;
    private String downloadPath;

    public FileInfo(String fileName, String downloadPath) {
        this.fileName = fileName;
        this.downloadPath = downloadPath;
    }

    public String getFileName() {
        return fileName;
    }

    public String getDownloadPath() {
        return downloadPath;
    }
}
