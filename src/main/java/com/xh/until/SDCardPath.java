/*
 * Builds external-storage paths and timestamp-based image file names. getSDPath and checkSDCard
 * read the storage root only when the state is MEDIA_MOUNTED; otherwise checkSDCard logs and
 * returns null. The two directory helpers append a fixed folder name with a trailing slash to a
 * root that the caller supplies. getImagePath adds ".jpg" to the name from getUploadImageName.
 */
package com.xh.until;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.Calendar;

public class SDCardPath {

	public static String getSDPath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();// 获取跟目录
		}
		return sdDir.toString();

	}

	public static String checkSDCard() {
		String sdRoot = null;
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Log.v("SQL", "SD card is not avaiable/writeable right now.");
		} else {
			sdRoot = Environment.getExternalStorageDirectory().toString();
		}
		return sdRoot;
	}

	// 创建本地图片保存的目录地址
	public static String getFilePath(String sdRoot) {
		StringBuilder builder = new StringBuilder();
		builder.delete(0, builder.length());
		builder.append(sdRoot);
		builder.append("/MyImages/");
		return builder.toString();
	}
	// 创建本地图片保存的地址
	public static String getImgPath(String sdRoot) {
		StringBuilder builder = new StringBuilder();
		builder.delete(0, builder.length());
		builder.append(sdRoot);
		builder.append("/MyImages_sl/");
		return builder.toString();
	}

	public static String getImagePath(String url) {
		StringBuilder builder = new StringBuilder();
		builder.delete(0, builder.length());
		builder.append(getUploadImageName());
		builder.append(".jpg");
		return builder.toString();
	}

	public static String getUploadImageName() {
		// The name uses local time to the second, so two calls within the same second give the
		// same name.
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH 从0开始
		String name = String.format("IMG_%04d%02d%02d_%02d%02d%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
				c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
		Log.i("info", "\u03f5\u0373\u02b1\ufffd\ufffd=" + name);
		return name;
	}

}
