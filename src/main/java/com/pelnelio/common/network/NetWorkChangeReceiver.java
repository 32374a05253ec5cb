/*
 * Turns Wi-Fi and connectivity broadcasts into a netWorkChange message for the script layer,
 * telling whether a network is up and whether it is Wi-Fi. All three handled actions go through
 * dealConnect, which also shows a toast when no network is available.
 */
package com.pelnelio.common.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.widget.Toast;

import com.pelnelio.base.tools.NetWork;
import com.easyndk.classes.AndroidNDKHelper;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class NetWorkChangeReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		 // Wi-Fi state changes are forwarded only while a network is available, so a Wi-Fi off
		 // event alone sends nothing; network-state and connectivity changes are forwarded even
		 // when offline.
		 if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction()) && NetWork.isNetworkAvailable(context)) {
			dealConnect(context,intent);
		 }else if(WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())){
			dealConnect(context,intent);
		 }else if(ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())){
			 dealConnect(context,intent);
		 }
		
	}
	
	public static void dealConnect(Context context,Intent intent){
		 String netConnect = "0";
		 String netWorkType = "1";
		 if(NetWork.isNetworkAvailable(context)){
	        //判断是否为wifi网络
			if (NetWork.GetNetWorkType(context) == 1) {
				 netConnect = "1";//已连接网络
				 netWorkType = "1";//wifi网络
	        }else{
				 netConnect = "1";//已连接网络
				 netWorkType = "0"; //流量网络
			}
		 }else{
			 Toast.makeText(context, "没有网络",Toast.LENGTH_SHORT).show();
			 netConnect = "0";//未连接网络
			 // Offline, iswifi stays "1", so readers must check connect first: the offline payload
			 // is connect "0", iswifi "1".
			 netWorkType = "1";
		 }
		JSONObject obj = new JSONObject();
		try {
			obj.put("connect",netConnect);
			obj.put("iswifi",netWorkType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		//通知网络状态变化
		AndroidNDKHelper.SendMessageWithParameters("netWorkChange",obj,AppActivity.m_AppActivity);
	}
}
