/*
 * Shows a toast describing connectivity whenever it receives a broadcast, reading the mobile and
 * Wi-Fi network states from the ConnectivityManager.
 */
package com.norronex.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class ConnectionChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		 ConnectivityManager connectivityManager = (ConnectivityManager) context
				 .getSystemService(Context.CONNECTIVITY_SERVICE);
		  
         final NetworkInfo mobNetInfo = connectivityManager
                 .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
         final NetworkInfo wifiNetInfo = connectivityManager
                 .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
         // 设备不支持的网络类型返回null，视为未连接
         boolean mobConnected = mobNetInfo != null && mobNetInfo.isConnected();
         boolean wifiConnected = wifiNetInfo != null && wifiNetInfo.isConnected();
         // Three outcomes: neither network connected gives the no-network toast, mobile alone
         // gives the mobile-data toast, and a connected Wi-Fi gives the Wi-Fi toast even when
         // mobile is also up.
         if (!mobConnected && !wifiConnected) {
             Toast.makeText(context, "网络不可用", 500).show();
         } else {
             if (mobConnected&&!wifiConnected) {	 		
                  Toast.makeText(context, "手机流量模式", 500).show();
                  
             } else if (wifiConnected) {
                 Toast.makeText(context, "wifi模式", 500).show();
             }
         }
	}

}
