/*
 * Application subclass whose onCreate stores itself in a static field, so getInstance works from
 * anywhere; before onCreate runs, getInstance returns null. Its static fields carry login, screen,
 * Bluetooth and chart state between screens and BluetoothService for the life of the process.
 */
package com.xh.application;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;

import com.xh.config.Fatdata_JavaBean;
import com.xh.config.Member_JavaBean;
import com.xh.config.PointBean;
import com.xh.service.BluetoothService;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's Application; holds the state the screens share.
 */
public class MyApplication extends Application {

	private static MyApplication instance;

	public static String userName;
	public static int accountid;
	public static int screenWidht;
	public static int screenHight;
	public static String ChangeMail;
	public static boolean login;
	public static boolean isChangeState;
	public static boolean isAdd;
	public static Member_JavaBean.Member member;

	public static boolean supportBle;
	/**
	 * Set by BluetoothService.initialize, and null when the device has no Bluetooth adapter.
	 */
	public static BluetoothAdapter mBluetoothAdapter;
	public static BluetoothService bleService;
	// 秤已连接
	public static boolean Chable;
	// 用户手动断开
	public static boolean isManualdis;
	// 已连接秤的地址
	public static String Address;
	public static boolean isInputUserMsg;

	/**
	 * Shared mutable lists that every screen sees; replacing their contents affects all readers at
	 * once.
	 */
	public static List<PointBean> time_list = new ArrayList<PointBean>();
	public static List<Fatdata_JavaBean.Fat> fatdata_list = new ArrayList<Fatdata_JavaBean.Fat>();
	public static float xScale;
	public static float yScale;

	public String imagePath;
	public String imageUpPath;

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
