/*
 * Renders a ScrollView's whole content into a new bitmap, and writes a bitmap to external storage
 * as a JPEG, returning the file's path.
 */
package com.xh.until;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.widget.ScrollView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ScreenShotUtil {

	// 整个ScrollView的内容截图
	public static Bitmap getBitmapByView(ScrollView scrollView) {
		// Sizes the bitmap by the children's total height, not the visible window. The view must
		// be laid out first, because createBitmap rejects a zero width or height.
		int h = 0;
		for (int i = 0; i < scrollView.getChildCount(); i++) {
			h += scrollView.getChildAt(i).getHeight();
		}
		Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		scrollView.draw(canvas);
		return bitmap;
	}

	// 保存为JPEG，返回路径
	public static String savePic(Bitmap b) {
		// The current time in milliseconds makes a new file name on each call.
		File file = new File(Environment.getExternalStorageDirectory(), "share_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream fos = new FileOutputStream(file);
			b.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file.getAbsolutePath();
	}
}
