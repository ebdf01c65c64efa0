/*
 * Reads and writes single string or int values in the private preferences file "userinfo", which
 * every caller shares. Saves use commit, which writes synchronously before returning.
 */
package com.xh.until;

import android.content.Context;
import android.content.SharedPreferences;

public class UtilSharedPreference {

	private static final String NAME = "userinfo";

	public static String getStringValue(Context context, String key, String defValue) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, defValue);
	}

	public static int getIntValue(Context context, String key, int defValue) {
		// getInt throws ClassCastException if the key holds a value of another type.
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getInt(key, defValue);
	}

	public static void saveString(Context context, String key, String value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static void saveInt(Context context, String key, int value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit();
		editor.putInt(key, value);
		editor.commit();
	}
}
