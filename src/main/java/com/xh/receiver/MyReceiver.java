/*
 * Broadcast receiver for connectivity changes. With no active network it shows a
 * network-unavailable toast; otherwise it only logs whether mobile and Wi-Fi are each connected.
 */
package com.xh.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.xh.MagicScale.R;
import com.xh.until.MyToast;

/**
 * 类作用描述 检测网络状态的广播
 * @see MyReceiver
 * 
 */
public class MyReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobNetInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiNetInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// A null active network means nothing is connected; the two per-type infos are used only
		// for the log line.
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info == null) {
			Log.e("MyReceiver", "==========\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
			MyToast.show(context, R.string.network_unavailable);
		} else {// 存在可用网络，此可用网络不一定是当前已连接的
			// 输出两种网络的连接状态（设备可能没有对应网络类型）
			Log.e("MyReceiver", "=========-=mobile:" + (mobNetInfo != null && mobNetInfo.isConnected()) + "           wifi:"
					+ (wifiNetInfo != null && wifiNetInfo.isConnected()));
		}
	}
}
