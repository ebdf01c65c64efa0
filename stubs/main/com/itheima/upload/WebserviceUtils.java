// Stand-in for the device-code web service client: keeps registrations in the app's preferences.
package com.itheima.upload;

import android.content.Context;
import android.util.Log;

public class WebserviceUtils {

	private static final String PREFS = "webservice";

	public WebserviceUtils(Context context) {
	}

	/** Registers the device (id may be null), system and model under the code. */
	public void setCode(Context context, String deviceId, String code, String system, String model) {
		String value = deviceId + "|" + system + "|" + model;
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(code, value).commit();
		Log.i("WebserviceUtils", "setCode " + code + ": " + value);
	}

	/** What is registered under the code, or null. */
	public String getCode(Context context, String code) {
		String value = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(code, null);
		Log.i("WebserviceUtils", "getCode " + code + ": " + value);
		return value;
	}
}
