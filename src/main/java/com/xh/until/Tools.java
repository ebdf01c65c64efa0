/*
 * Stateless helpers for text and device values used across screens. getMd5Value and BitMapTools
 * both go through bytesToHexString, so they produce the same lowercase, two-digits-per-byte hex.
 */
package com.xh.until;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONObject;

public class Tools {

	// 小写十六进制的MD5
	public static String getMd5Value(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// getBytes uses the platform's default charset.
			return bytesToHexString(md.digest(str.getBytes()));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return "";
		}
	}

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// The +0.5 rounds to the nearest pixel for positive values; for example, 10 dp at density
		// 2.75 gives 27.5 + 0.5, truncated to 28.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * The reply's "error" field as text; a reply that is not such JSON gives "".
	 */
	public static String getErrorCode(String reply) {
		try {
			JSONObject json = new JSONObject(reply);
			// getString also turns a numeric error into text, so 0 becomes "0"; a missing key
			// throws, which also yields "".
			return json.getString("error");
		} catch (Exception e) {
			return "";
		}
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	public static boolean isEmail(String email) {
		return email.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	}

	// 去掉开头的BOM
	public static String removeBOM(String str) {
		// Only one leading U+FEFF is removed.
		if (str.startsWith("\ufeff")) {
			return str.substring(1);
		}
		return str;
	}

	public static String bytesToHexString(byte[] src) {
		StringBuilder builder = new StringBuilder();
		for (byte b : src) {
			// Masking with 0xFF maps negative bytes to 0–255; for example, -1 gives "ff".
			String hv = Integer.toHexString(b & 0xFF);
			if (hv.length() < 2) {
				// Pads single digits, so 0x0a becomes "0a" rather than "a".
				builder.append(0);
			}
			builder.append(hv);
		}
		return builder.toString();
	}
}
