package com.xh;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.xh.activity.Activity_Home;
import com.xh.application.MyApplication;
import com.xh.config.Constant;
import com.xh.server.AccountServer;
import com.xh.service.BluetoothService;
import com.xh.until.ServerHttp;
import com.xh.until.Tools;
import com.xh.until.UtilSharedPreference;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The phone's and the network's part in the tests: what Android and the server would do. */
public class Host {

	public static AccountServer server;
	private static int port;

	/**
	 * Starts the account server replacement once, before the app reads its address, and clears
	 * the state the app keeps in statics between tests.
	 */
	public static AccountServer reset() throws Exception {
		if (server == null) {
			server = new AccountServer("1.0.1", "http://127.0.0.1/magicscale/MagicScale.apk");
			port = server.start(0);
			System.setProperty("magicscale.url", server.url());
		}
		MyApplication.userName = "";
		MyApplication.accountid = 0;
		MyApplication.login = false;
		MyApplication.isChangeState = false;
		MyApplication.isAdd = false;
		MyApplication.member = null;
		MyApplication.bleService = null;
		MyApplication.mBluetoothAdapter = null;
		MyApplication.Chable = false;
		MyApplication.isManualdis = false;
		MyApplication.isInputUserMsg = false;
		MyApplication.Address = null;
		return server;
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	public static void serverDown() {
		server.stop();
	}

	/** Serves again on the same address, with the given server's answers. */
	public static void serverUp(AccountServer as) throws Exception {
		as.start(port);
	}

	public static void bleOn() {
		shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
	}

	/** Lets bindService hand out the real BluetoothService, which Robolectric does not create. */
	public static BluetoothService scaleService() {
		Intent intent = new Intent(app(), BluetoothService.class);
		BluetoothService service = Robolectric.setupService(BluetoothService.class);
		shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(app(), BluetoothService.class), service.onBind(intent));
		return service;
	}

	/** Opens the home screen as the phone does after the start page: BLE, the bound service, the screen size. */
	public static Activity_Home home() {
		bleOn();
		scaleService();
		MyApplication.screenWidht = 720;
		return Robolectric.buildActivity(Activity_Home.class).setup().get();
	}

	/** Runs the main looper until the condition holds, as the app's threads post to it. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
		}
	}

	/** Sends one request to the server as the app does, and returns the reply. */
	public static JSONObject call(String action, JSONObject params) throws Exception {
		JSONObject json = new JSONObject();
		json.put("action", action);
		json.put("params", params);
		return new JSONObject(ServerHttp.http(Constant.UrlStr, json));
	}

	/** Registers an account, and saves its login as the login screen's caller would. */
	public static int login(String email, String password) throws Exception {
		JSONObject params = new JSONObject().put("email", email).put("password", Tools.getMd5Value(password));
		call("register", params);
		int accountid = call("login", params).getJSONObject("params").getInt("accountid");
		UtilSharedPreference.saveString(app(), "userName", email);
		UtilSharedPreference.saveInt(app(), "accountId", accountid);
		MyApplication.userName = email;
		MyApplication.accountid = accountid;
		return accountid;
	}
}
