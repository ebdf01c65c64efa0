/*
 * Startup screen that loads the saved user name, the account id and the screen size into
 * MyApplication's static fields, then sends the device id and model through WebserviceUtils. A
 * background thread checks for Bluetooth Low Energy. With it, the thread waits one second and
 * switches to Activity_Home. Without it, the thread posts a message so the handler shows a toast,
 * then calls ScreenSwitch.finish.
 */
package com.xh.furuik;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;

import com.itheima.upload.WebserviceUtils;
import com.xh.MagicScale.R;
import com.xh.activity.Activity_Home;
import com.xh.application.MyApplication;
import com.xh.until.MyToast;
import com.xh.until.ScreenSwitch;
import com.xh.until.UtilSharedPreference;

/**
 * 类作用描述 启动页
 * 
 * @see MainActivity
 * 
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		MyApplication.userName = UtilSharedPreference.getStringValue(this, "userName", "");
		// An account id of 0 is the fallback when none was saved.
		MyApplication.accountid = UtilSharedPreference.getIntValue(this, "accountId", 0);
		Log.e("user and id", MyApplication.userName + "  " + MyApplication.accountid);

		Display mDisplay = getWindowManager().getDefaultDisplay();
		MyApplication.screenWidht = mDisplay.getWidth();
		MyApplication.screenHight = mDisplay.getHeight();
		Log.e("screen", MyApplication.screenWidht + "   " + MyApplication.screenHight);

		TelephonyManager tm = (TelephonyManager) MainActivity.this.getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId needs the phone-state permission; its result goes to setCode along with the
		// model.
		String deviceId = tm.getDeviceId();
		String model = android.os.Build.MODEL;
		Log.e("deviceId", deviceId + "     " + model);

		WebserviceUtils webserviceUtils = new WebserviceUtils(this);
		webserviceUtils.setCode(this, deviceId, "frk20150619android02v1.0.1", "Android", model);
		webserviceUtils.getCode(this, "frk20150619android02v1.0.1");

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
						// ble可用，稍后跳转到主页
						System.out.println("\u05a7\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd4.0");
						// The one-second pause keeps this screen visible before the switch.
						Thread.sleep(1000);
						ScreenSwitch.switchActivity(MainActivity.this, Activity_Home.class, null);
					} else {
						// ble不可用
						handler.sendEmptyMessage(0x11);
						ScreenSwitch.finish(MainActivity.this);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * The handler is created with the activity on the main thread, so its toast runs there even
	 * though the worker thread sends 0x11; the message's what value is not checked.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			MyToast.showcenter(MainActivity.this, R.string.supportBle);
		}
	};
}
