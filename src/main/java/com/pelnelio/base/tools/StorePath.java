/*
 * Builds storage paths for the app: the external storage root, the cache directory, and
 * per-package download and file folders under the external root. It also deletes a file through
 * FolderUtil and copies a file into a target folder, reporting success as a boolean.
 */
package com.pelnelio.base.tools;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 功能：文件路径的获取(内部存储还是外部存储)
 */
public class StorePath {

    /**
     * 使用外部存储目录
     */
    public static String getStoreDir(Context context) {
        // Always the external root, never the cache, so getDownloadPath and getStoreFilePath build
        // their folders on shared storage.
        return getExternalDir(context);
    }

    /**
     * Environment.getExternalStorageDirectory()获得SD卡的目录，也就是/mnt/sdcard
     */
    public static String getExternalDir(Context context) {
        // Stays empty when no usable external storage exists; the path builders below then give a
        // path starting at "/", e.g. "/com.a.b/apks/".
        String path = "";
        // Counts as usable when the media is mounted, or when the storage is built in and not
        // removable even if the mounted check fails.
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            path = Environment.getExternalStorageDirectory().getPath();
        }
        return path;
    }
    
    /**
     * 获得缓存目录
     */
	public static String getInternalDir(Context context) {
        return context.getCacheDir().getPath();//获得缓存目录
    }
    
    
    
    /** 
     * 删除文件 
     * @param strFile String 文件路径及名称 如c:/file.txt 
     */ 
    public static void deleteFile(Context mContext,String strFile) {
    	File f = new File(strFile);
    	if(f != null){
    		FolderUtil.deleteFileSafely(f);
    	}
    }
    
    
    /**
     * 得到要下载的apk路径，外存
     *
     * @param context
     * @return
     */
    public static String getDownloadPath(Context context) {
        // Example: root /storage/emulated/0 and package com.a.b give
        // /storage/emulated/0/com.a.b/apks/; the trailing slash lets callers append a file name
        // directly.
        return getStoreDir(context) + "/" + DeviceUtil.getAppPackageName(context) + "/apks/";
    }

    /**
     * 得到要存储的路径，外存
     *
     * @param context
     * @return
     */
    public static String getStoreFilePath(Context context) {
        return getStoreDir(context) + "/" + DeviceUtil.getAppPackageName(context) + "/files/";
    }
    
    /**
     * Returns false when the source is missing or any step throws, and true only after the whole
     * stream is written. targetDir must end with a separator because the target path is targetDir
     * + fileName, e.g. "/x/" + "a.apk".
     */
    public static boolean copyFile(String oldPath, String targetDir, String fileName) {
		//copy file oldPath to  targetDir/fileName
    	boolean isCopySuccess = false;
		try {
			File f_old = new File(oldPath);
			if (!f_old.exists()) {
				return false;
			}
			File f_targetdir = new File(targetDir);
			if (!f_targetdir.exists()) {
				f_targetdir.mkdirs();
			}
			File f_target = new File(targetDir + fileName);
			if (!f_target.exists()) {
				f_target.createNewFile();
			}
			
			int bytesum = 0;
			int byteread = 0;
			String targetPathName = targetDir + fileName;
			// An existing target is overwritten, since FileOutputStream truncates it on open.
			try (InputStream inStream = new FileInputStream(oldPath); // 读入原文件
					FileOutputStream fs = new FileOutputStream(targetPathName)) { // 出错时也关闭两个流
				byte[] buffer = new byte[1024 * 1024];

				// read reports how many bytes it filled, and only that many are written, so a
				// short last chunk is copied without padding.
				while ((byteread = inStream.read(buffer)) != -1) {
					bytesum += byteread; // 字节数 文件大小
					fs.write(buffer, 0, byteread);
				}
			}
			isCopySuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isCopySuccess;
	}
    
    
}
