/*
 * Builds the IntentFilter a receiver registers with: the five actions BluetoothService broadcasts
 * plus the platform's connectivity change. Each call returns a new filter.
 */
package com.xh.config;

import android.content.IntentFilter;

public class Confing {

	// Activity_Home的广播接收器的过滤器
	public static IntentFilter getfilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("ble.notifyChange");
		filter.addAction("ble.disconnect");
		filter.addAction("ble.tizhong.value");
		filter.addAction("ble.change.value");
		filter.addAction("ble.Confirm.value");
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		return filter;
	}
}
