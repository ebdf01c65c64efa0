/*
 * Opens sharing from home's second header entry and checks both outcomes: with a network, picking
 * a platform and confirming shows the share_Backstage toast, closes the dialog, saves one
 * non-empty share_ screenshot in external storage and later posts the share_completed
 * notification; with no active network only the network_unavailable toast appears and no dialog is
 * created. setUp gives each test a home activity rebuilt after Host.reset.
 */
package com.xh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;

import com.xh.MagicScale.R;
import com.xh.activity.Activity_Home;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sharing a screenshot of the home screen. */
@RunWith(AppTestRunner.class)
public class ShareTest {

	private Activity_Home home;

	@Before
	public void setUp() throws Exception {
		Host.reset();
		home = Host.home();
	}

	@Test
	public void shareSavesScreenshotAndNotifiesCompletion() throws Exception {
		home.findViewById(R.id.rela_home2).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		assertTrue(share.isShowing());
		// Tapping a platform icon shows its tick before confirming.
		share.findViewById(R.id.im_share_twitter).performClick();
		assertEquals(View.VISIBLE, share.findViewById(R.id.iv_share_confirm_twitter).getVisibility());
		share.findViewById(R.id.bt_confirm_share).performClick();
		assertEquals(home.getString(R.string.share_Backstage), ShadowToast.getTextOfLatestToast());
		assertFalse(share.isShowing());
		// Exactly one file whose name starts with share_ must exist, and it can't be empty.
		File[] shots = Environment.getExternalStorageDirectory().listFiles((dir, name) -> name.startsWith("share_"));
		assertEquals(1, shots.length);
		assertTrue(shots[0].length() > 0);

		NotificationManager nm = home.getSystemService(NotificationManager.class);
		// The notification comes after the dialog closes, so waitFor polls until the manager holds
		// one.
		Host.waitFor(() -> !shadowOf(nm).getAllNotifications().isEmpty());
		Notification done = shadowOf(nm).getAllNotifications().get(0);
		assertEquals(home.getString(R.string.share_completed), done.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void shareWithoutNetworkShowsToastOnly() {
		ConnectivityManager cm = home.getSystemService(ConnectivityManager.class);
		shadowOf(cm).setActiveNetworkInfo(null);
		home.findViewById(R.id.rela_home2).performClick();
		assertEquals(home.getString(R.string.network_unavailable), ShadowToast.getTextOfLatestToast());
		// Without a network the share dialog is never built, not merely hidden.
		assertNull(ShadowDialog.getLatestDialog());
	}
}
