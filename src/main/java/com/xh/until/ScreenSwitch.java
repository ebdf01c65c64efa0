/*
 * Starts screens with optional extras. Both overloads go through startActivityForResult, so the
 * caller's onActivityResult can receive what they return.
 */
package com.xh.until;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class ScreenSwitch {

	public static void switchActivity(Activity activity, Class<?> cls, Bundle bundle) {
		// Request code 0 is non-negative, so a result is still delivered for it.
		switchActivity(activity, cls, bundle, 0);
	}

	// 以requestCode启动界面，结果回到onActivityResult
	public static void switchActivity(Activity activity, Class<?> cls, Bundle bundle, int requestCode) {
		Intent intent = new Intent(activity, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		activity.startActivityForResult(intent, requestCode);
	}

	public static void finish(Activity activity) {
		activity.finish();
	}
}
