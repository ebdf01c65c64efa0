/*
 * Wraps an Activity and reports the height in pixels of its default display, read fresh from
 * DisplayMetrics on every call.
 */
package com.widget.time;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenInfo {

	private Activity activity;

	public ScreenInfo(Activity activity) {
		this.activity = activity;
	}

	// 屏幕高度(像素)
	public int getHeight() {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}
}
