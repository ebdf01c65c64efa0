/*
 * Drives the home activity under Robolectric against a ScaleStandIn and account server calls made
 * through Host, and checks the status line, the weighing dialog, the result bars, the upload of
 * results and their resend after a network change. Each helper that reads a view first idles the
 * main looper, so work the app posted has reached the views. memberHome adds a member through the
 * server before home opens, so MyApplication.member is set before any scale appears, and fats
 * reads back what was uploaded for that member. bandEdgesForWomanOf30 needs no activity and checks
 * the Normal_count_Until thresholds directly, and those thresholds explain the bar colours
 * expected in resultFillsBarsUploadsAndLeavesNoRow.
 */
package com.xh;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.xh.MagicScale.R;
import com.xh.activity.Activity_Home;
import com.xh.application.MyApplication;
import com.xh.db.DBManager;
import com.xh.scale.ScaleStandIn;
import com.xh.until.Normal_count_Until;

import java.util.Calendar;
import java.util.function.IntUnaryOperator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Scale connection, measurement, quick profile, resend of stored results. */
@RunWith(AppTestRunner.class)
public class ScaleTest {

	@Before
	public void setUp() throws Exception {
		Host.reset();
	}

	/**
	 * Opens home through Host and then runs pending main-thread work, so views already show what
	 * was posted while home started.
	 */
	private static Activity_Home home() {
		Activity_Home home = Host.home();
		idle();
		return home;
	}

	/**
	 * Runs every task on the main looper that is due now, which is how the app's posted UI updates
	 * reach the views before an assertion reads them.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Activity_Home home, int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	/**
	 * Idles first because status changes arrive as posted work, then compares the shown text with
	 * the resource string rather than a literal.
	 */
	private static void assertStatus(Activity_Home home, int status) {
		idle();
		assertEquals(home.getString(status), text(home, R.id.tv_ble_status));
	}

	/** Logs in with a girl of 170 cm and 30 years as member, opens home and waits until it has her. */
	private static Activity_Home memberHome(String email) throws Exception {
		int accountid = Host.login(email, "secret1");
		// Birth is January 1st of the year 30 years back, in seconds since the epoch, so on any
		// day of the current year the member is 30; the profile checked later expects exactly that
		// 30.
		long birth = new Calendar.Builder().setDate(Calendar.getInstance().get(Calendar.YEAR) - 30, 0, 1)
				.build().getTimeInMillis() / 1000;
		Host.call("add_member", new JSONObject().put("accountid", accountid).put("name", "Ann").put("gender", 0)
				.put("birth", birth).put("height", 170).put("level", 0).put("avatar", ""));
		Activity_Home home = home();
		// The member arrives after home opens, so the test waits for it before anything reads
		// getMemberid().
		Host.waitFor(() -> MyApplication.member != null);
		return home;
	}

	/**
	 * Reads all results of the current account and member: start 0 and stop Long.MAX_VALUE / 2000,
	 * about 4.6e15, span every datetime the app stores, and the result list sits under "params".
	 */
	private static JSONArray fats() throws Exception {
		return Host.call("get_fat", new JSONObject().put("startdatetime", 0).put("stopdatetime", Long.MAX_VALUE / 2000)
				.put("accountid", MyApplication.accountid).put("memberid", MyApplication.member.getMemberid()))
				.getJSONArray("params");
	}

	@Test
	public void searchConnectTapToDisconnectAndSearchAgain() throws Exception {
		Activity_Home home = home();
		View status = home.findViewById(R.id.rela_home1);
		assertStatus(home, R.string.device_find);
		// Tapping the status while searching stops the search, after which a new scale can't
		// connect (appear returns false).
		status.performClick();
		assertStatus(home, R.string.device_disconnect);
		assertFalse(new ScaleStandIn().appear(home));
		// A second tap resumes searching.
		status.performClick();
		assertStatus(home, R.string.device_find);

		ScaleStandIn scale = new ScaleStandIn();
		assertTrue(scale.appear(home));
		assertStatus(home, R.string.device_connect);
		// Dropping a connected scale sends home back to searching, and the same scale can connect
		// again.
		scale.drop();
		assertStatus(home, R.string.device_find);
		assertTrue(scale.appear(home));
		assertStatus(home, R.string.device_connect);

		// Tapping while connected disconnects; no new scale connects until the next tap resumes
		// the search.
		status.performClick();
		assertStatus(home, R.string.device_disconnect);
		assertFalse(new ScaleStandIn().appear(home));
		assertStatus(home, R.string.device_disconnect);
		status.performClick();
		assertStatus(home, R.string.device_find);
		assertTrue(new ScaleStandIn().appear(home));
		assertStatus(home, R.string.device_connect);
	}

	@Test
	public void resultFillsBarsUploadsAndLeavesNoRow() throws Exception {
		Activity_Home home = memberHome("measure@example.com");
		ScaleStandIn scale = new ScaleStandIn();
		assertTrue(scale.appear(home));
		idle();
		// On connect home writes the profile memberid, height 170, age 30, gender 0, all taken
		// from the member memberHome added.
		assertArrayEquals(new int[] {Integer.parseInt(MyApplication.member.getMemberid()), 170, 30, 0}, scale.lastProfile());

		// A live weight opens the weighing dialog, which shows it with one decimal.
		scale.sendLiveWeight(60.5f);
		idle();
		Dialog weighing = ShadowDialog.getLatestDialog();
		assertTrue(weighing.isShowing());
		assertEquals("60.5", ((TextView) weighing.findViewById(R.id.tv_weight_dialog)).getText().toString());

		// The final result closes the dialog and fills each bar; colours follow the bands checked
		// in bandEdgesForWomanOf30, with band 0 blue, 1 green, 2 orange and 3 red: weight 60.0 is
		// 600 tenths, between 540 and 659, so green; bmi 26.0 is 260, between 250 and 299, so
		// orange; fat 32.0 is 320, at least 316, so red; water 50.0 is 500, below 520, so blue.
		scale.sendResult(60f, 26f, 32f, 50f, 40f, 4f, 5f, 1200, 30);
		idle();
		assertFalse(weighing.isShowing());
		assertBar(home, R.id.tv_weight_home, "60.0", R.drawable.tv_bg_norm_green);
		assertBar(home, R.id.tv_bmi_home, "26.0", R.drawable.tv_bg_norm_orange);
		assertBar(home, R.id.tv_fat_home, "32.0%", R.drawable.tv_bg_norm_red);
		assertBar(home, R.id.tv_humidity_home, "50.0%", R.drawable.tv_bg_norm_blue);
		assertBar(home, R.id.tv_muscle_home, "40.0%", R.drawable.tv_bg_norm_green);
		assertBar(home, R.id.tv_bone_home, "4.0%", R.drawable.tv_bg_norm_green);
		assertBar(home, R.id.tv_visceral_home, "5.0", R.drawable.tv_bg_norm_blue);
		assertBar(home, R.id.tv_basal_home, "1200kcal", R.drawable.tv_bg_norm_green);
		assertBar(home, R.id.tv_body_age_home, "30", R.drawable.tv_bg_norm_green);
		// A stored row disappears once its upload succeeds, so an empty DBManager query marks the
		// upload done; the server then holds exactly this one result.
		Host.waitFor(() -> new DBManager(home).query().isEmpty());
		JSONArray fats = fats();
		assertEquals(1, fats.length());
		assertEquals(60.0, fats.getJSONObject(0).getDouble("weight"), 0.01);
		assertEquals(32.0, fats.getJSONObject(0).getDouble("fat"), 0.01);
		assertEquals(50.0, fats.getJSONObject(0).getDouble("water"), 0.01);

		// A result frame with its sixth byte raised by one after it is built must be ignored: the
		// dialog stays closed and the weight bar keeps 60.0.
		byte[] bad = ScaleStandIn.frame(0xe0, (byte) 0x03, (byte) 0x20);
		bad[5]++;
		scale.send(bad);
		idle();
		assertFalse(weighing.isShowing());
		assertEquals("60.0", text(home, R.id.tv_weight_home));
	}

	@Test
	public void quickProfileWithoutLoginIsSentToScale() throws Exception {
		Activity_Home home = home();
		ScaleStandIn scale = new ScaleStandIn();
		assertTrue(scale.appear(home));
		idle();
		// With nobody logged in, a connecting scale makes home show the quick profile dialog.
		Dialog profile = ShadowDialog.getLatestDialog();
		assertTrue(profile.isShowing());
		EditText height = profile.findViewById(R.id.et_memberHeight_addmember);
		EditText age = profile.findViewById(R.id.et_age_addmember);
		height.setText("170");
		// Confirming with a height but no age shows msg_bug, keeps the dialog open and writes
		// nothing to the scale.
		profile.findViewById(R.id.bt_confirm_addmember).performClick();
		assertEquals(home.getString(R.string.msg_bug), ShadowToast.getTextOfLatestToast());
		assertTrue(profile.isShowing());
		assertNull(scale.lastWritten());
		// The same dialog object comes back when the scale asks for a profile, still holding the
		// height typed before.
		profile.dismiss();
		scale.askProfile();
		idle();
		assertTrue(profile.isShowing());

		age.setText("30");
		profile.findViewById(R.id.rb_sexGirl_addmember).performClick();
		profile.findViewById(R.id.bt_confirm_addmember).performClick();
		assertFalse(profile.isShowing());
		// The quick profile goes out with 100 where a memberid would be, and the bytes written
		// must equal the frame built from 0xe2 and those four values.
		assertArrayEquals(new int[] {100, 170, 30, 0}, scale.lastProfile());
		assertArrayEquals(ScaleStandIn.frame(0xe2, (byte) 100, (byte) 170, (byte) 30, (byte) 0), scale.lastWritten());
	}

	@Test
	public void storedResultIsResentWhenNetworkChanges() throws Exception {
		Activity_Home home = memberHome("resend@example.com");
		ScaleStandIn scale = new ScaleStandIn();
		assertTrue(scale.appear(home));
		idle();
		// While the server is down the upload fails and the result stays as one stored row; the
		// finally restarts the server even when an assertion fails.
		Host.serverDown();
		try {
			scale.sendResult(61f, 21f, 20f, 55f, 40f, 4f, 5f, 1200, 30);
			Thread.sleep(500);
			idle();
			assertEquals(1, new DBManager(home).query().size());
			receive(home, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			Thread.sleep(500);
		} finally {
			Host.serverUp(Host.server);
		}
		// Neither the first upload nor the resend started by the connectivity change reached the
		// server.
		assertEquals(0, fats().length());
		// The sleeps let requests running off the main thread finish; their replies are only
		// handled when the main looper is idled, which receive does not do.
		Thread.sleep(1000);
		// a new result goes up while the failed resend's reply still waits for the main thread
		receive(home, new Intent("ble.tizhong.value").putExtra("weight", 62f));
		Thread.sleep(500);
		idle();
		// The new 62 result is uploaded while one row is still stored: the earlier 61 result,
		// which the failed resend must not have removed.
		assertEquals(1, new DBManager(home).query().size());
		assertEquals(62.0, fats().getJSONObject(0).getDouble("weight"), 0.01);

		// This time the broadcast goes through normal delivery, and waitFor keeps the looper going
		// until the stored row is gone; get_fat sorts by datetime, so the earlier 61 result comes
		// first.
		home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Host.waitFor(() -> new DBManager(home).query().isEmpty());
		assertEquals(61.0, fats().getJSONObject(0).getDouble("weight"), 0.01);

		// With no active network the same receiver only shows network_unavailable.
		shadowOf(home.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		receive(home, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertEquals(home.getString(R.string.network_unavailable), ShadowToast.getTextOfLatestToast());
	}

	/** Hands the intent straight to home's receiver, as a broadcast would, without running what waits on the main thread. */
	private static void receive(Activity_Home home, Intent intent) {
		// Keeps receivers whose class name starts with Activity_Home's, which covers that class
		// and its nested ones such as Activity_Home$1; receivers of other classes aren't called.
		for (BroadcastReceiver r : shadowOf(Host.app()).getReceiversForIntent(intent)) {
			if (r.getClass().getName().startsWith(Activity_Home.class.getName())) {
				r.onReceive(home, intent);
			}
		}
	}

	@Test
	public void bandEdgesForWomanOf30() {
		// Each pair is a value and the band, 0 to 3, it must give, set on both sides of every
		// threshold; weight uses height 170 and gender 0, so 53.9 kg is band 0 and 54.0 band 1.
		edges("weight", t -> Normal_count_Until.getIndex_Weight(170, 0, t / 10f), 539, 0, 540, 1, 659, 1, 660, 2, 725, 2, 726, 3);
		edges("fat", t -> Normal_count_Until.getIndex_fat(30, 0, t / 10f), 171, 0, 172, 1, 225, 1, 226, 2, 315, 2, 316, 3);
		// At age 20 fat band 3 starts at 30.6, while at 30 it starts at 31.6.
		edges("fat at 20", t -> Normal_count_Until.getIndex_fat(20, 0, t / 10f), 222, 2, 305, 2, 306, 3);
		edges("water", t -> Normal_count_Until.getIndex_humidity(30, 0, t / 10f), 519, 0, 520, 1, 599, 1, 600, 2, 659, 2, 660, 3);
		edges("bone", t -> Normal_count_Until.getIndex_bone(30, 0, t / 10f), 38, 0, 39, 1, 43, 1, 44, 2, 51, 2, 52, 3);
		// Basal is in whole kcal, so the value goes in without dividing by ten.
		edges("basal", t -> Normal_count_Until.getIndex_Metabolism(30, 0, t), 994, 0, 995, 1, 1345, 1, 1346, 2, 1614, 2, 1615, 3);
		// At 29 band 1 reaches up to 1391, where at 30 it stops at 1345.
		edges("basal at 29", t -> Normal_count_Until.getIndex_Metabolism(29, 0, t), 1346, 1, 1391, 1, 1392, 2);
		// Body age t is compared with a real age of 30: 26 to 34 is band 1.
		edges("age", t -> Normal_count_Until.getIndex_age(30, t), 25, 0, 26, 1, 34, 1, 35, 2, 38, 2, 39, 3);
		// BMI takes neither age nor gender.
		edges("bmi", t -> Normal_count_Until.getIndex_BMI(t / 10f), 184, 0, 185, 1, 249, 1, 250, 2, 299, 2, 300, 3);
	}

	/** Pairs of a value (tenths where the indicator has them) and the band it must fall in. */
	private static void edges(String what, IntUnaryOperator band, int... pairs) {
		// pairs must have even length, or the last value reads past the end; the message names
		// indicator and value so a failure shows which edge broke.
		for (int i = 0; i < pairs.length; i += 2) {
			assertEquals(what + " " + pairs[i], pairs[i + 1], band.applyAsInt(pairs[i]));
		}
	}

	/**
	 * Checks the text, that the background was inflated from the band's drawable
	 * (getCreatedFromResId), and that the bar was given a positive width.
	 */
	private static void assertBar(Activity_Home home, int id, String text, int band) {
		TextView bar = home.findViewById(id);
		assertEquals(text, bar.getText().toString());
		assertEquals(band, shadowOf(bar.getBackground()).getCreatedFromResId());
		assertTrue(bar.getLayoutParams().width > 0);
	}
}
