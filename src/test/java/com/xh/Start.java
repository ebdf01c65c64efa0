/*
 * Starts the app from MainActivity under Robolectric with native graphics on a 360x640 dp xhdpi
 * screen, then builds Activity_Home from the intent MainActivity started and prints the title,
 * scale status, member name and every visible non-empty text. It then draws the whole window into
 * target/home.png. Host prepares the account server, Bluetooth and the scale service before the
 * launch, and the server is stopped at the end.
 */
package com.xh;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xh.MagicScale.R;
import com.xh.activity.Activity_Home;
import com.xh.furuik.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start, with Robolectric as the phone: `mvn -q -Pstart test`. Prints what the home
 * screen shows and saves a screenshot to target/home.png.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

	@Test
	public void start() throws Exception {
		Host.reset();
		System.out.println("account server replacement: " + Host.server.url());
		Host.bleOn();
		Host.scaleService();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Robolectric records started activities but never launches them, so the test waits until
		// MainActivity has started one and then builds home by hand from that intent.
		Host.waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
		Intent next = shadowOf(main).getNextStartedActivityForResult().intent;
		Activity_Home home = Robolectric.buildActivity(Activity_Home.class, next).setup().get();
		Host.waitFor(() -> true);

		System.out.println("title: " + ((TextView) home.findViewById(R.id.topbar_title)).getText());
		System.out.println("scale: " + ((TextView) home.findViewById(R.id.tv_ble_status)).getText());
		System.out.println("member: " + ((TextView) home.findViewById(R.id.tv_memberName)).getText());
		View root = home.getWindow().getDecorView();
		System.out.println("texts:");
		printTexts(root);

		// The decor view is laid out at the configured screen size, so its width and height give
		// the bitmap size, and NATIVE graphics mode makes draw produce real pixels.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		File png = new File("target/home.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(png)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + png);
		Host.server.stop();
	}

	/**
	 * Depth-first walk that skips a view which is not VISIBLE together with its whole subtree,
	 * printing the text of each TextView with non-empty text, buttons and edit texts included
	 * since they are TextViews.
	 */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
