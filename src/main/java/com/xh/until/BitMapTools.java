/*
 * Converts between Bitmaps, encoded image bytes and text: PNG or JPEG encoding, decoding, Base64,
 * and lowercase two-digit hex in both directions.
 */
package com.xh.until;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Avatars travel to the server as hex text of the image bytes.
 */
public class BitMapTools {

	public static byte[] hexStringToBytes(String hexString) {
		// Takes two characters per byte, so a trailing odd character is ignored; for example,
		// "0aff" gives {0x0a, -1}. A non-hex pair makes parseInt throw NumberFormatException.
		byte[] d = new byte[hexString.length() / 2];
		for (int i = 0; i < d.length; i++) {
			d[i] = (byte) Integer.parseInt(hexString.substring(i * 2, i * 2 + 2), 16);
		}
		return d;
	}

	public static String bytesToHexString(byte[] src) {
		return Tools.bytesToHexString(src);
	}

	public static byte[] convertBitmapToBytes(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so Bitmap.compress ignores the quality value here.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	public static Bitmap convertBytesToBimap(Context context, byte[] b) {
		// decodeByteArray returns null when the bytes are not a decodable image.
		return BitmapFactory.decodeByteArray(b, 0, b.length);
	}

	public static String bitmapToBase64(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		// Base64.DEFAULT wraps the output with line breaks.
		return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
	}
}
