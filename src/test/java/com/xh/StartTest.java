/*
 * Checks the app's launch, the about screen, the application's connectivity receiver and the
 * double-back exit, each test starting from Host.reset. The launch test builds MainActivity twice:
 * with Bluetooth on it must start Activity_Home and leave a registration readable through
 * WebserviceUtils, and with the bluetooth_le system feature turned off it must finish with the
 * supportBle toast and start nothing.
 */
package com.xh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.widget.TextView;

import com.itheima.upload.WebserviceUtils;
import com.xh.MagicScale.R;
import com.xh.activity.Activity_About;
import com.xh.activity.Activity_Home;
import com.xh.furuik.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Start, about, network lost, exit. */
@RunWith(AppTestRunner.class)
public class StartTest {

	@Before
	public void setUp() throws Exception {
		Host.reset();
	}

	@Test
	public void startOpensHomeWithBleAndClosesWithout() throws Exception {
		Host.bleOn();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Host.waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
		Intent next = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(Activity_Home.class.getName(), next.getComponent().getClassName());
		// The registration is read back with the same code string MainActivity uses, and the
		// stored value must mention Android.
		assertTrue(new WebserviceUtils(main).getCode(main, "frk20150619android02v1.0.1").contains("Android"));

		// Turning off the bluetooth_le feature makes the next MainActivity finish instead of
		// moving on.
		shadowOf(Host.app().getPackageManager()).setSystemFeature("android.hardware.bluetooth_le", false);
		MainActivity noBle = Robolectric.buildActivity(MainActivity.class).setup().get();
		Host.waitFor(() -> noBle.isFinishing() && ShadowToast.getLatestToast() != null);
		assertEquals(Host.app().getString(R.string.supportBle), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(noBle).getNextStartedActivityForResult());
	}

	@Test
	public void aboutShowsVersionName() {
		Activity_About about = Robolectric.buildActivity(Activity_About.class).setup().get();
		TextView msg = about.findViewById(R.id.tv_appmsg);
		// The text is the version label followed by the versionName 1.0.1.
		assertEquals(about.getString(R.string.version) + "1.0.1", msg.getText().toString());
	}

	@Test
	public void networkLostShowsToastOnlyWithoutNetwork() {
		ConnectivityManager cm = Host.app().getSystemService(ConnectivityManager.class);
		Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		// Exactly one receiver on the application handles connectivity changes; the test calls it
		// directly instead of broadcasting.
		assertEquals(1, shadowOf(Host.app()).getReceiversForIntent(change).size());
		shadowOf(Host.app()).getReceiversForIntent(change).get(0).onReceive(Host.app(), change);
		// While a network is active the receiver stays silent.
		assertNull(ShadowToast.getLatestToast());
		shadowOf(cm).setActiveNetworkInfo(null);
		shadowOf(Host.app()).getReceiversForIntent(change).get(0).onReceive(Host.app(), change);
		assertEquals(Host.app().getString(R.string.network_unavailable), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backTwiceWithinASecondExits() {
		Activity_Home home = Host.home();
		// The first back press only warns with to_exit and leaves home running; a second press
		// right after finishes it.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(home.getString(R.string.to_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(home.isFinishing());
	}
}
