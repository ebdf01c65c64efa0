/*
 * Drives the history curve and table screens against the local account server that Host starts.
 * Each test registers an account and one member through real server calls, stores fat records at
 * chosen local times, then opens the screens and checks what they fetched, listed and drew.
 * Helpers open activities and wait for their loading dialog to close, choose entries from the date
 * popups through the activity's lv_popu_data field, and read each chart's points from its list1
 * field. The app keeps its data in MyApplication statics, which setUp clears before every test.
 * addMember must run before fat or stored, because both read accountid and MyApplication.member.
 */
package com.xh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.xh.MagicScale.R;
import com.xh.activity.Activity_Home;
import com.xh.activity.Activity_Record_Curve;
import com.xh.activity.Activity_Record_Table;
import com.xh.application.MyApplication;
import com.xh.config.Member_JavaBean;
import com.xh.config.PointBean;
import com.xh.until.MyToast;
import com.xh.view.ChartView_wai_humidity;

import java.time.Duration;
import java.util.ArrayList;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** History curve and history table. */
@RunWith(AppTestRunner.class)
public class HistoryTest {

	/**
	 * Chart containers in the order that the expected values in the first test follow. Each
	 * container's first child is the chart view whose points are read.
	 */
	private static final int[] CHARTS = { R.id.relaer_wai, R.id.relaer_wai_bmi, R.id.relaer_wai_fat,
			R.id.relaer_wai_humidity, R.id.relaer_wai_muscle, R.id.relaer_wai_bone,
			R.id.relaer_wai_viscera, R.id.relaer_wai_metabolism, R.id.relaer_wai_age };

	/**
	 * The date is taken from the system clock when the test instance is created, so every test
	 * works on the real current day.
	 */
	private final LocalDate today = LocalDate.now();
	private final int year = today.getYear(), month = today.getMonthValue(), day = today.getDayOfMonth();
	/**
	 * Set by addMember. fat and stored send it with every request.
	 */
	private int accountid;

	@Before
	public void setUp() throws Exception {
		// Host.reset starts the server on the first call and clears login and member statics. The
		// next three lines empty the lists that the history screens fill and drop any popup from
		// an earlier test, so the assertions see only this test's data.
		Host.reset();
		MyApplication.fatdata_list = new ArrayList<>();
		MyApplication.time_list = new ArrayList<>();
		MyToast.popupWindow = null;
	}

	@Test
	@Config(qualifiers = "hdpi")
	public void homeOpensCurveOfTodayWithNineChartsAndTapShowsValue() throws Exception {
		addMember("curve1@example.com");
		fat(at(year, month, day, 8, 30), "65.5");
		fat(at(year, month, day, 20, 15), "66.0");
		// Midnight minus 3600 seconds is 23:00 on the previous day. This record must stay out of
		// today's curve, which leaves 2 points.
		fat(at(year, month, day, 0, 0) - 3600, "70.0");
		// Clearing the member makes the home screen load it from the server. The waitFor below
		// holds until that load has set it again.
		MyApplication.member = null;
		Activity_Home home = Host.home();
		Host.waitFor(() -> MyApplication.member != null);
		home.findViewById(R.id.rela_home3).performClick();
		Activity_Record_Curve curve = open(Activity_Record_Curve.class,
				shadowOf(home).getNextStartedActivityForResult().intent);

		// Fields are zero-padded, so month 3 reads "03".
		assertEquals(String.format("%d-%02d-%02d", year, month, day),
				text(curve, R.id.tv_note_year, R.id.tv_note_month, R.id.tv_note_day));
		// time_list holds the HH:mm of today's records in ascending order, so index 1 is the later
		// record.
		assertEquals("08:30", MyApplication.time_list.get(0).getTime());
		assertEquals("20:15", MyApplication.time_list.get(1).getTime());
		// Expected y of the later point for each chart, in CHARTS order. The weight comes from the
		// 20:15 record and the rest are the fixed values that fat sends. The sent "1600" is shown
		// as "1600.0", while the age stays "30".
		String[] values = { "66.0", "21.4", "16.0", "58.0", "42.0", "4.8", "7.0", "1600.0", "30" };
		for (int i = 0; i < CHARTS.length; i++) {
			List<PointBean> points = points(curve, CHARTS[i]);
			assertEquals(2, points.size());
			assertEquals(values[i], points.get(1).getY());
		}
		// Calling SetInfo again with the chart's own point list must leave its private circleSize
		// unchanged.
		ChartView_wai_humidity water = (ChartView_wai_humidity) ((ViewGroup) curve.findViewById(R.id.relaer_wai_humidity)).getChildAt(0);
		float circle = ReflectionHelpers.getField(water, "circleSize");
		water.SetInfo(water.list1, water.getWidth(), water.getHeight(), false, 60, 50);
		assertEquals(circle, (float) ReflectionHelpers.getField(water, "circleSize"), 0);

		View chart = ((ViewGroup) curve.findViewById(R.id.relaer_wai)).getChildAt(0);
		// Draws into an offscreen bitmap first, so the chart has run its drawing pass before it
		// gets the touch.
		chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)));
		// An ACTION_UP at x = 2 * xScale, y = 50 is expected to hit the later point. Its weight
		// 66.0 must then appear in the toast popup.
		chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 2 * MyApplication.xScale, 50, 0));
		assertTrue(MyToast.popupWindow.isShowing());
		assertEquals("66.0", ((TextView) MyToast.popupWindow.getContentView()
				.findViewById(R.id.tv_topview_value)).getText().toString());
	}

	@Test
	public void curveDayZeroFetchesTheMonthMonthZeroTheYearAndNoServerToasts() throws Exception {
		addMember("curve2@example.com");
		fat(at(year, month, day, 8, 30), "65.5");
		// Takes day 1, or day 2 when today is the 1st, so the record falls in this month but not
		// on today. Month 1 or 2 is chosen the same way on the next line.
		fat(at(year, month, day == 1 ? 2 : 1, 9, 0), "66.0");
		fat(at(year, month == 1 ? 2 : 1, 15, 9, 0), "67.0");
		// Same month a year earlier. The year-wide fetch below must leave this record out.
		fat(at(year - 1, month, 15, 9, 0), "68.0");
		fat(at(2015, 9, 9, 10, 0), "65.5");
		fat(at(2015, 10, 1, 10, 0), "66.0");
		Activity_Record_Curve curve = open(Activity_Record_Curve.class, null);
		// The curve opens on today, so only the 08:30 record counts.
		assertEquals(1, points(curve, R.id.relaer_wai).size());

		// Day entry 0 is "00" and widens the fetch to the whole month: today's record plus the
		// other day's, 2 points.
		pick(curve, R.id.tv_note_day, 0);
		assertEquals(2, points(curve, R.id.relaer_wai).size());

		// Month 0 widens the fetch to the year: the 2 points of this month plus the record from
		// another month, 3 in all.
		pick(curve, R.id.tv_note_month, 0);
		assertEquals("00-00", text(curve, R.id.tv_note_month, R.id.tv_note_day));
		assertEquals(3, points(curve, R.id.relaer_wai).size());

		// With the server stopped, the year pick must end in the no_network toast and an emptied
		// chart. The finally block restarts the server on the same port, because the static server
		// is shared by later tests.
		Host.serverDown();
		try {
			pick(curve, R.id.tv_note_year, 0);
			assertEquals(curve.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
			assertEquals(0, points(curve, R.id.relaer_wai).size());
		} finally {
			Host.serverUp(Host.server);
		}
		// After the year pick the year field reads 2015, as the assertion shows. Month entry 9
		// then fetches September of that year with the day still 00, so only the record on the 9th
		// is returned and not the October one.
		pick(curve, R.id.tv_note_month, 9);
		assertEquals("2015-09-00", text(curve, R.id.tv_note_year, R.id.tv_note_month, R.id.tv_note_day));
		assertEquals(1, points(curve, R.id.relaer_wai).size());
	}

	@Test
	public void curveOpensTableOfItsDateAndBackHandsTheDateToTheCurve() throws Exception {
		addMember("table1@example.com");
		fat(at(year, month, day, 8, 30), "65.5");
		// 85.0 and 65.5 are shown in different colours in the table, checked below.
		fat(at(year, month, day, 20, 15), "85.0");
		fat(at(year, month, day == 1 ? 2 : 1, 9, 0), "66.0");
		Activity_Record_Curve curve = open(Activity_Record_Curve.class, null);
		curve.findViewById(R.id.topbar_right).performClick();
		Intent intent = shadowOf(curve).getNextStartedActivityForResult().intent;
		// The curve passes its day to the table as a zero-padded string extra.
		assertEquals(String.format("%02d", day), intent.getStringExtra("day"));
		Activity_Record_Table table = open(Activity_Record_Table.class, intent);

		ListView times = table.findViewById(R.id.sv_left);
		ListView values = table.findViewById(R.id.sv_right);
		// Rows are newest first. Row 0 carries an "MM/dd " prefix, while row 1 shows the time
		// alone.
		assertEquals(String.format("%02d/%02d 20:15", month, day), cell(times, 0, R.id.tv_time_tableadapter).getText().toString());
		assertEquals("08:30", cell(times, 1, R.id.tv_time_tableadapter).getText().toString());
		assertEquals("85.0", cell(values, 0, R.id.tv_weight_adapter).getText().toString());
		assertEquals(Color.parseColor("#ff454d"), cell(values, 0, R.id.tv_weight_adapter).getCurrentTextColor());
		assertEquals("65.5", cell(values, 1, R.id.tv_weight_adapter).getText().toString());
		assertEquals(Color.parseColor("#5bc543"), cell(values, 1, R.id.tv_weight_adapter).getCurrentTextColor());

		// Day 0 widens the table to the month: both of today's records plus the other day's, 3
		// rows.
		pick(table, R.id.tv_note_day_table, 0);
		assertEquals(3, times.getAdapter().getCount());

		// Back finishes the table with a result that carries its day field. Passing that result to
		// the curve must make the curve show day 00 and refetch the month, giving 3 points.
		table.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(table.isFinishing());
		Intent data = shadowOf(table).getResultIntent();
		assertEquals("00", data.getStringExtra("table_day"));
		shadowOf(curve).receiveResult(intent, shadowOf(table).getResultCode(), data);
		assertEquals("00", text(curve, R.id.tv_note_day));
		assertEquals(3, points(curve, R.id.relaer_wai).size());
	}

	@Test
	public void tableDatePicksRefetchAMonthDayOrYearWithPaddedFields() throws Exception {
		addMember("table2@example.com");
		// Four records in 2015, in March, August, September and October, none of them in the
		// current period.
		fat(at(2015, 9, 9, 10, 0), "65.5");
		fat(at(2015, 8, 31, 10, 0), "66.0");
		fat(at(2015, 3, 3, 10, 0), "67.0");
		fat(at(2015, 10, 1, 10, 0), "68.0");
		Activity_Record_Table table = openTable();
		ListView times = table.findViewById(R.id.sv_left);

		// Year entry 0 gives 2015 here, and month 0 then fetches the whole year, all 4 rows.
		pick(table, R.id.tv_note_year_table, 0);
		pick(table, R.id.tv_note_month_table, 0);
		assertEquals("2015-00-00", text(table, R.id.tv_note_year_table, R.id.tv_note_month_table,
				R.id.tv_note_day_table));
		assertEquals(4, times.getAdapter().getCount());
		// List positions map to numbers, position 9 to "09". September holds one record, and day 9
		// keeps it.
		pick(table, R.id.tv_note_month_table, 9);
		assertEquals("09", text(table, R.id.tv_note_month_table));
		assertEquals(1, times.getAdapter().getCount());
		pick(table, R.id.tv_note_day_table, 9);
		assertEquals("09", text(table, R.id.tv_note_day_table));
		assertEquals("09/09 10:00", cell(times, 0, R.id.tv_time_tableadapter).getText().toString());
	}

	@Test
	public void tableEditModeDeletesSelectedThenAllOnTheServer() throws Exception {
		addMember("table3@example.com");
		fat(at(year, month, day, 8, 0), "65.5");
		fat(at(year, month, day, 12, 0), "66.0");
		fat(at(year, month, day, 18, 0), "67.0");
		// Fifteen records at 06:00 to 06:14 give 18 records for today. In ascending time_list
		// order, index 17 is the 18:00 record, which becomes row 0 of the table.
		for (int i = 0; i < 15; i++) {
			fat(at(year, month, day, 6, i), "65.0");
		}
		Activity_Record_Table table = openTable();
		ListView times = table.findViewById(R.id.sv_left);
		String newest = MyApplication.time_list.get(17).getId();

		// In edit mode the two lists' scroll listeners move each other every frame, so the
		// frames are run one by one from here on.
		ShadowChoreographer.setPaused(true);
		// The right top-bar text enters edit mode. The left text then reads select_all and each
		// row shows its check box.
		table.findViewById(R.id.topbar_right_text).performClick();
		frames(() -> true);
		assertEquals(table.getString(R.string.select_all), text(table, R.id.iv_topbar_left_text));
		CheckBox first = (CheckBox) times.getChildAt(0).findViewById(R.id.cb_check_fatdata);
		assertEquals(View.VISIBLE, first.getVisibility());
		first.performClick();
		table.findViewById(R.id.relat_deldata_table).performClick();
		// Waits until the delete request's dialog closes before checking the server.
		frames(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(17, stored().length());
		// The id followed by a comma matches only that record's "id" field in the JSON text, not a
		// longer id that starts with the same digits.
		assertFalse(stored().toString().contains("\"id\":" + newest + ","));
		assertEquals(17, times.getAdapter().getCount());
		// substring(6) drops the "MM/dd " prefix of row 0, which is now the 12:00 record. The next
		// check shows that the new row 0 does not inherit the cleared check.
		assertEquals("12:00", cell(times, 0, R.id.tv_time_tableadapter).getText().toString().substring(6));
		assertFalse(((CheckBox) times.getChildAt(0).findViewById(R.id.cb_check_fatdata)).isChecked());

		// a row deleted while the list is scrolled down gives its place to the next one
		times.setSelection(16);
		// Runs frames until the scroll has moved the list. row keeps the adapter position of the
		// first visible row.
		frames(() -> times.getFirstVisiblePosition() > 0);
		int row = times.getFirstVisiblePosition();
		String gone = cell(times, 0, R.id.tv_time_tableadapter).getText().toString();
		times.getChildAt(0).findViewById(R.id.cb_check_fatdata).performClick();
		table.findViewById(R.id.relat_deldata_table).performClick();
		frames(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(16, stored().length());
		// row minus the current first visible position turns that adapter position back into a
		// child index, because the list may scroll again after the delete.
		assertFalse(gone.equals(cell(times, row - times.getFirstVisiblePosition(), R.id.tv_time_tableadapter).getText().toString()));

		// Select all, then delete, must empty both the server's day and the table.
		table.findViewById(R.id.topbar_left_text).performClick();
		table.findViewById(R.id.relat_deldata_table).performClick();
		frames(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, stored().length());
		assertEquals(0, times.getAdapter().getCount());
	}

	/** Registers an account with one member, 30 years old, and makes it the chosen member. */
	private void addMember(String email) throws Exception {
		// Also saves the login in shared preferences and in MyApplication, as Host.login does.
		accountid = Host.login(email, "secret1");
		// The birth time is sent as epoch seconds of local midnight, 30 years and one day before
		// today.
		Host.call("add_member", new JSONObject().put("accountid", accountid).put("name", "Ann")
				.put("gender", 1).put("height", 175).put("level", 1).put("avatar", "").put("birth",
						today.minusYears(30).minusDays(1).atStartOfDay(ZoneId.systemDefault()).toEpochSecond()));
		// Takes the first member in the list, because the account has only the one just added.
		JSONObject reply = Host.call("get_member", new JSONObject().put("accountid", accountid));
		MyApplication.member = new Gson().fromJson(reply.toString(), Member_JavaBean.class).getParams().get(0);
	}

	/**
	 * Converts a local date-time to epoch seconds in the system zone. For example, at(y, m, d, 0,
	 * 0) - 3600 is 23:00 of the day before. Invalid values, such as day 31 in a 30-day month, make
	 * LocalDateTime.of throw.
	 */
	private static long at(int year, int month, int day, int hour, int minute) {
		return LocalDateTime.of(year, month, day, hour, minute).atZone(ZoneId.systemDefault()).toEpochSecond();
	}

	/**
	 * Only the time and weight vary. The other measures are fixed, so every chart except weight
	 * shows the same value for each record.
	 */
	private void fat(long time, String weight) throws Exception {
		Host.call("add_fat", new JSONObject().put("datetime", time).put("accountid", accountid)
				.put("memberid", MyApplication.member.getMemberid()).put("weight", weight)
				.put("bmi", "21.4").put("fat", "16.0").put("water", "58.0").put("muscle", "42.0")
				.put("bone", "4.8").put("viscus", "7.0").put("heat", "1600").put("age", "30"));
	}

	/** The member's results of today on the server. */
	private JSONArray stored() throws Exception {
		// The window ends at 23:59:00, since at has minute precision. Every record the tests store
		// falls well inside it.
		return Host.call("get_fat", new JSONObject().put("startdatetime", at(year, month, day, 0, 0))
				.put("stopdatetime", at(year, month, day, 23, 59)).put("accountid", accountid)
				.put("memberid", MyApplication.member.getMemberid())).getJSONArray("params");
	}

	/** Opens a history screen and waits for the reply it asks for. */
	private static <T extends Activity> T open(Class<T> cls, Intent intent) throws Exception {
		// The activity is set up while holding the server object's monitor. The wait then accepts
		// either no dialog at all or a closed latest one.
		T activity;
		synchronized (Host.server) { // the server answers after the first layout, as on a phone
			activity = Robolectric.buildActivity(cls, intent).setup().get();
		}
		Host.waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
		return activity;
	}

	/** Opens the curve of today, then the table from it. */
	private static Activity_Record_Table openTable() throws Exception {
		Activity_Record_Curve curve = open(Activity_Record_Curve.class, null);
		curve.findViewById(R.id.topbar_right).performClick();
		// The table gets the same intent the curve started it with, including the day extra.
		return open(Activity_Record_Table.class, shadowOf(curve).getNextStartedActivityForResult().intent);
	}

	/** Taps a date field, picks the entry at position from its popup and waits for any reply. */
	private static void pick(Activity activity, int field, int position) throws Exception {
		activity.findViewById(field).performClick();
		// lv_popu_data is the activity's field for the popup list that the tap has just filled.
		// The item is clicked with a null view and an id equal to its position.
		ListView list = ReflectionHelpers.getField(activity, "lv_popu_data");
		list.performItemClick(null, position, position);
		// Dereferences the latest dialog, so some dialog must have been shown earlier in the test.
		Host.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Runs the screen's frames, and what the app's threads post between them, until done. */
	private static void frames(BooleanSupplier done) throws Exception {
		// Each round sleeps 20 ms of real time so the app's background threads can post, then
		// advances the paused main looper by 50 ms so due frames run. The loop gives up after 200
		// rounds, roughly 4 s, and the assertion then fails.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		assertTrue(done.getAsBoolean());
		// One more 50 ms runs what was posted in the round that met the condition.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	private static List<PointBean> points(Activity curve, int chart) {
		// Reads list1 from the chart view, the container's first child. The list is used as it is
		// and not copied.
		return ReflectionHelpers.getField(((ViewGroup) curve.findViewById(chart)).getChildAt(0), "list1");
	}

	/** The texts of the given fields, joined by "-". */
	private static String text(Activity activity, int... ids) {
		StringBuilder text = new StringBuilder();
		for (int id : ids) {
			// A separator is added only before the second and later texts, so year "2015", month
			// "09" and day "00" give "2015-09-00".
			text.append(text.length() > 0 ? "-" : "").append(((TextView) activity.findViewById(id)).getText());
		}
		return text.toString();
	}

	private static TextView cell(ListView list, int row, int id) throws Exception {
		// row is a child index, counted from the first visible row, and waits until the list has
		// laid out that many children.
		Host.waitFor(() -> list.getChildCount() > row);
		return (TextView) list.getChildAt(row).findViewById(id);
	}
}
