/*
 * Reacts to package-added, package-replaced and download-complete broadcasts. When a download
 * finishes it records the downloaded file name as the package to watch, notifies and starts the
 * install through ApkManager. When that package is later added or replaced it optionally deletes
 * the apk and notifies the UI. Removal broadcasts are only logged.
 */
package com.pelnelio.common.installapk;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.pelnelio.common.updown.util.FileInfo;

public class ApkBroadCastReceiver extends BroadcastReceiver {

    public ApkBroadCastReceiver() {
    }

	@Override
	public void onReceive(Context context, Intent intent) {
		ComponentName com =intent.getComponent();
        String pkPackage = com.getPackageName();
		//安装
		if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
			System.out.println("监听到系统广播添加");
			//获取操作的包名
			String pkBroad = ApkManager.getOperatePackage(context, intent);
			// Only the package stored by the last download-complete broadcast counts; installs of
			// any other package do nothing here.
			if(pkBroad != "" && ApkManager.getListenedPkName().equals(pkBroad)){
				//是否开启安装清理的配置
				if(ApkManager.set_installdelete_close.equals("0")){
					ApkManager.deleteApk(context,intent,pkBroad);
				}
				//通知UI
				ApkManager.ntfInstallPackage(context, intent);
			}
		   
		}
	  //移除	
		if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
			System.out.println("监听到系统广播移除");
		}
		//替换
		if (Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {
			System.out.println("监听到系统广播替换");
			String pkBroad = ApkManager.getOperatePackage(context, intent);
			if("" != pkBroad && ApkManager.getListenedPkName().equals(pkBroad)){
				//是否开启安装清理的配置
				if(ApkManager.set_installdelete_close.equals("0")){
					ApkManager.deleteApk(context,intent,pkBroad);
				}	
				//通知UI
				ApkManager.ntfInstallPackage(context, intent);
			}
		}
        
        //下载
		if("ACTION_COMPLETE".equals(intent.getAction())){
			System.out.println("监听到下载完成");
			// The sender must attach a FileInfo under the key fileInfo; its file name is stored as
			// the watched package and later compared with the package from add and replace
			// broadcasts.
			FileInfo fileInfo = (FileInfo)intent.getSerializableExtra("fileInfo");
			//设置下载监听包名
			ApkManager.setListenedPkName(fileInfo.getFileName());
			//通知
			ApkManager.ntfDownloadPackage(context, fileInfo.getFileName());
			//安装
			ApkManager.installApk(context, fileInfo.getDownloadPath(), fileInfo.getFileName());


		}
	}

}
