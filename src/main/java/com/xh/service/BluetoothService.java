/*
 * Bound service that scans for the scale by its advertised name, connects over GATT, turns on
 * notifications and relays decoded frames as broadcasts. Control runs initialize, then scanTask
 * every SCAN_PERIOD, then onLeScan connects, then discovery, then the descriptor write, then
 * ready. A drop that was not manual restarts the scan. mGatt is the single live connection:
 * callbacks from any other gatt are ignored. Connection state is shared through MyApplication
 * statics such as Chable and Address.
 */
package com.xh.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.xh.MagicScale.R;
import com.xh.application.MyApplication;

import java.util.UUID;

/**
 * 蓝牙体脂秤服务：搜索秤、连接、收发数据帧，结果以广播发出
 * 秤的 GATT 服务 0000fff0-...，通知特征 fff1（秤→手机），写特征 fff2（手机→秤）
 * 帧格式 {0x02, 命令, 长度, 数据..., 校验和(之前所有字节和的低字节), 0xaa}
 */
public class BluetoothService extends Service {
	public static final UUID SERVICE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
	public static final UUID NOTIFY_UUID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
	public static final UUID WRITE_UUID = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
	public static final UUID CCC_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	/**
	 * In milliseconds: each scan runs up to 5 s before scanTask restarts it.
	 */
	private static final long SCAN_PERIOD = 5000;

	private final IBinder mBinder = new BLEBinder();
	/**
	 * Posts to the main looper, so scan restarts run on the main thread whatever thread calls
	 * startTimer.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Non-null from connectGatt until disconnect or a drop; while it is set, onLeScan ignores
	 * results, so only one connection exists at a time.
	 */
	private BluetoothGatt mGatt;
	/**
	 * Set at service discovery; until then sendLight does nothing.
	 */
	private BluetoothGattCharacteristic writeChar;

	public class BLEBinder extends Binder {
		public BluetoothService getService() {
			return BluetoothService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onDestroy() {
		stopTimer();
		super.onDestroy();
	}

	/**
	 * Returns false without scanning when there is no adapter; the adapter is stored in
	 * MyApplication for other code to use.
	 */
	public boolean initialize() {
		BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		MyApplication.mBluetoothAdapter = manager == null ? null : manager.getAdapter();
		if (MyApplication.mBluetoothAdapter == null) {
			return false;
		}
		startTimer();
		return true;
	}

	//搜索秤：每隔几秒重新扫描一次，直到找到
	public void startTimer() {
		// Resetting the flag lets a later unexpected drop reconnect again.
		MyApplication.isManualdis = false;
		// Removing any pending run first keeps a single repeating chain; without it, two chains
		// would each repost themselves.
		mHandler.removeCallbacks(scanTask);
		scanTask.run();
	}

	public void stopTimer() {
		mHandler.removeCallbacks(scanTask);
		if (MyApplication.mBluetoothAdapter != null) {
			MyApplication.mBluetoothAdapter.stopLeScan(mLeScanCallback);
		}
	}

	private final Runnable scanTask = new Runnable() {
		@Override
		public void run() {
			if (MyApplication.mBluetoothAdapter == null) {
				return;
			}
			// Stopping before starting makes each period a fresh scan with the same callback.
			MyApplication.mBluetoothAdapter.stopLeScan(mLeScanCallback);
			MyApplication.mBluetoothAdapter.startLeScan(mLeScanCallback);
			// Reposts itself, so scanning repeats every 5 s until stopTimer removes it.
			mHandler.postDelayed(this, SCAN_PERIOD);
		}
	};

	private final BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
			// Accepts only a device whose name equals the bt_name resource; a device with no name
			// fails equals and is skipped.
			if (mGatt != null || !getString(R.string.bt_name).equals(device.getName())) {
				return;
			}
			// Scanning stops before the connection attempt begins.
			stopTimer();
			MyApplication.Address = device.getAddress();
			mGatt = device.connectGatt(BluetoothService.this, false, mGattCallback);
		}
	};

	//用户断开，或界面退出
	public void disconnect() {
		// mGatt is cleared before disconnect, so any later state callback for this gatt fails the
		// stale-connection check: a user disconnect sends no ble.disconnect and starts no rescan.
		MyApplication.Chable = false;
		if (mGatt == null) {
			return;
		}
		BluetoothGatt gatt = mGatt;
		mGatt = null;
		writeChar = null;
		gatt.disconnect();
		gatt.close();
	}

	public void sendLight(byte[] data) {
		// Data sent before services are discovered, or after a disconnect, is dropped.
		if (mGatt == null || writeChar == null) {
			return;
		}
		writeChar.setValue(data);
		mGatt.writeCharacteristic(writeChar);
	}

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (gatt != mGatt) {// 已经放弃的连接
				return;
			}
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				// Discovery starts the setup chain that ends in ready.
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				// Clearing mGatt before rescanning lets onLeScan accept the scale again.
				mGatt = null;
				writeChar = null;
				MyApplication.Chable = false;
				gatt.close();
				if (!MyApplication.isManualdis) {
					sendBroadcast(new Intent("ble.disconnect"));
					startTimer();
				}
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			// Without the scale's service, setup stops here and Chable stays false.
			BluetoothGattService service = gatt.getService(SERVICE_UUID);
			if (gatt != mGatt || service == null) {
				return;
			}
			BluetoothGattCharacteristic notifyChar = service.getCharacteristic(NOTIFY_UUID);
			writeChar = service.getCharacteristic(WRITE_UUID);
			// This only enables local delivery; the descriptor write below asks the scale itself
			// to send notifications.
			gatt.setCharacteristicNotification(notifyChar, true);
			BluetoothGattDescriptor ccc = notifyChar.getDescriptor(CCC_UUID);
			if (ccc == null) {
				ready();
			} else {// 等描述符写完再通知界面
				ccc.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
				gatt.writeDescriptor(ccc);
			}
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			if (gatt == mGatt) {
				ready();
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			// Every notification goes through parse, which drops anything that is not a complete,
			// valid frame.
			parse(characteristic.getValue());
		}
	};

	/**
	 * Marks the scale connected and tells the screens it can now exchange frames.
	 */
	private void ready() {
		MyApplication.Chable = true;
		sendBroadcast(new Intent("ble.notifyChange"));
	}

	/**
	 * Reads an unsigned big-endian 16-bit value at i and i+1, in tenths; for example, 0x02,0x9E
	 * gives 670, which is 67.0.
	 */
	private static float tenths(byte[] b, int i) {
		return (((b[i] & 0xff) << 8) | (b[i + 1] & 0xff)) / 10f;
	}

	//解析秤发来的一帧
	private void parse(byte[] b) {
		// Five bytes is the smallest frame: header, command, length, checksum and tail, with no
		// data.
		if (b == null || b.length < 5 || b[0] != 0x02) {
			return;
		}
		int len = b[2] & 0xff;
		// The declared length must fit exactly; for example, len 2 needs 7 bytes, with the tail at
		// index 6.
		if (b.length != len + 5 || (b[len + 4] & 0xff) != 0xaa) {
			return;
		}
		int sum = 0;
		// Sums the header, command, length and data bytes, that is, indexes 0 to len+2.
		for (int i = 0; i < len + 3; i++) {
			sum += b[i] & 0xff;
		}
		// Only the low byte is compared; for example, a sum of 0x1F3 must match checksum 0xF3.
		if ((sum & 0xff) != (b[len + 3] & 0xff)) {
			return;
		}
		int cmd = b[1] & 0xff;
		Intent intent;
		// Two data bytes at indexes 3–4.
		if (cmd == 0xe0 && len == 2) {// 实时重量
			intent = new Intent("ble.change.value");
			intent.putExtra("changewei", tenths(b, 3));
		} else if (cmd == 0xe1 && len == 17) {// 测量结果
			intent = new Intent("ble.tizhong.value");
			intent.putExtra("weight", tenths(b, 3));
			intent.putExtra("bmi", tenths(b, 5));
			intent.putExtra("fat", tenths(b, 7));
			intent.putExtra("humidity", tenths(b, 9));
			intent.putExtra("muscle", tenths(b, 11));
			intent.putExtra("bone", tenths(b, 13));
			intent.putExtra("visceral", tenths(b, 15));
			intent.putExtra("basal", (float) (((b[17] & 0xff) << 8) | (b[18] & 0xff)));
			intent.putExtra("age", b[19] & 0xff);
		} else if (cmd == 0xe3) {// 秤要用户资料
			intent = new Intent("ble.Confirm.value");
		} else {
			// Unknown commands, or known ones with the wrong length, send nothing.
			return;
		}
		sendBroadcast(intent);
	}
}
