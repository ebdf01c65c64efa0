package com.xh.scale;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.xh.MagicScale.R;
import com.xh.service.BluetoothService;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowBluetoothDevice;

/**
 * Stand-in for the Bluetooth LE body-composition scale (a device): plays it over Robolectric's LE shadows.
 * Frames: {0x02, cmd, len, payload..., sum, 0xaa}, sum = low byte of the sum of all bytes before it.
 */
public class ScaleStandIn {
	public static final String ADDRESS = "00:11:22:33:44:55";

	private final String address = ADDRESS;
	private BluetoothGatt gatt;
	private BluetoothGattCharacteristic notifyChar;

	/** Shows up in the app's LE scan; if the app connects, offers the scale's service. Returns true once connected. */
	public boolean appear(Context context) {
		BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
		shadowOf(device).setName(context.getString(R.string.bt_name));
		List<BluetoothAdapter.LeScanCallback> callbacks = new ArrayList<>(shadowOf(adapter).getLeScanCallbacks());
		for (BluetoothAdapter.LeScanCallback callback : callbacks) {
			callback.onLeScan(device, -50, new byte[0]);
		}
		List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
		if (gatts.isEmpty()) {
			return false;
		}
		gatt = gatts.get(gatts.size() - 1);
		BluetoothGattService service = new BluetoothGattService(BluetoothService.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		notifyChar = new BluetoothGattCharacteristic(BluetoothService.NOTIFY_UUID,
				BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
		service.addCharacteristic(notifyChar);
		service.addCharacteristic(new BluetoothGattCharacteristic(BluetoothService.WRITE_UUID,
				BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
		shadowOf(gatt).addDiscoverableService(service);
		shadowOf(gatt).allowCharacteristicNotification(notifyChar);
		shadowOf(gatt).notifyConnection(address);
		return true;
	}

	/** The scale goes away (out of range / switched off). */
	public void drop() {
		shadowOf(gatt).notifyDisconnection(address);
	}

	public static byte[] frame(int cmd, byte... payload) {
		byte[] b = new byte[payload.length + 5];
		b[0] = 0x02;
		b[1] = (byte) cmd;
		b[2] = (byte) payload.length;
		System.arraycopy(payload, 0, b, 3, payload.length);
		int sum = 0;
		for (int i = 0; i < payload.length + 3; i++) {
			sum += b[i] & 0xff;
		}
		b[payload.length + 3] = (byte) sum;
		b[payload.length + 4] = (byte) 0xaa;
		return b;
	}

	/** Delivers a raw frame as a notification from the scale. */
	public void send(byte[] frame) {
		notifyChar.setValue(frame);
		shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notifyChar, frame);
	}

	public void sendLiveWeight(float kg) {
		byte[] p = new byte[2];
		put(p, 0, Math.round(kg * 10));
		send(frame(0xe0, p));
	}

	public void sendResult(float weight, float bmi, float fat, float water, float muscle, float bone, float visceral, int basal, int age) {
		float[] tenths = {weight, bmi, fat, water, muscle, bone, visceral};
		byte[] p = new byte[17];
		for (int i = 0; i < tenths.length; i++) {
			put(p, i * 2, Math.round(tenths[i] * 10));
		}
		put(p, 14, basal);
		p[16] = (byte) age;
		send(frame(0xe1, p));
	}

	/** The scale asks the app for the user's profile. */
	public void askProfile() {
		send(frame(0xe3));
	}

	/** The latest bytes the app wrote to the scale, or null. */
	public byte[] lastWritten() {
		return gatt == null ? null : shadowOf(gatt).getLatestWrittenBytes();
	}

	/** The latest profile frame (0xe2) the app wrote, as {id, height, age, sex}, or null. */
	public int[] lastProfile() {
		byte[] b = lastWritten();
		if (b == null || b.length != 9 || (b[1] & 0xff) != 0xe2) {
			return null;
		}
		return new int[] {b[3] & 0xff, b[4] & 0xff, b[5] & 0xff, b[6] & 0xff};
	}

	private static void put(byte[] p, int i, int value) {
		p[i] = (byte) (value >> 8);
		p[i + 1] = (byte) value;
	}
}
