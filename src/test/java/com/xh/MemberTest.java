/*
 * Tests the home screen's member list and the member edit screen against Host's local server.
 * Members are created directly with add_member, the screens are built by Robolectric, and results
 * are checked both in the views and by reading members back with get_member. A ScaleStandIn
 * attached to the home screen reports the last profile the app sent, as memberid, height, age and
 * gender. Stopping and restarting the shared server exercises the no_network paths. Result code 2
 * from an edit, delivered to home, makes home reload its list.
 */
package com.xh;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.xh.MagicScale.R;
import com.xh.activity.Activity_Home;
import com.xh.activity.Activity_MemberEdit;
import com.xh.application.MyApplication;
import com.xh.scale.ScaleStandIn;
import com.xh.until.BitMapTools;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The member list on the home screen, and adding or editing a member. */
@RunWith(AppTestRunner.class)
public class MemberTest {

	@Before
	public void setUp() throws Exception {
		// Starts the server on first use and clears the app's login and member statics.
		Host.reset();
	}

	@Test
	public void listLoadsPicksSendsProfileAndDeletes() throws Exception {
		int accountid = Host.login("member-list@example.com", "secret");
		Bitmap photo = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		int anna = addMember(accountid, "Anna", 0, 30, 165, "");
		// Ben's avatar is the hex text of a 20x20 bitmap's bytes, while Anna's is empty.
		int ben = addMember(accountid, "Ben", 1, 40, 180, BitMapTools.bytesToHexString(BitMapTools.convertBitmapToBytes(photo)));
		Activity_Home home = Host.home();
		ListView list = home.findViewById(R.id.lv_userlist);
		TextView name = home.findViewById(R.id.tv_memberName);
		Host.waitFor(() -> list.getAdapter().getCount() == 2);
		// The first member, Anna, is chosen on load. Her empty avatar leaves the drawable with a
		// null bitmap.
		assertEquals("Anna-30" + home.getString(R.string.age), name.getText().toString());
		ImageView avatar = home.findViewById(R.id.iv_userPhoto_home);
		assertNull(((BitmapDrawable) avatar.getDrawable()).getBitmap());

		ScaleStandIn scale = new ScaleStandIn();
		assertTrue(scale.appear(home));
		shadowOf(Looper.getMainLooper()).idle();
		assertArrayEquals(new int[] {anna, 165, 30, 0}, scale.lastProfile());
		// Picking row 1 switches to Ben. The boy icon follows gender 1, the avatar decodes to a
		// bitmap, and the new profile is sent to the scale.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		assertEquals("Ben-40" + home.getString(R.string.age), name.getText().toString());
		assertEquals(R.drawable.boy, shadowOf(home.findViewById(R.id.iv_userSex_home).getBackground()).getCreatedFromResId());
		assertNotNull(((BitmapDrawable) avatar.getDrawable()).getBitmap());
		assertArrayEquals(new int[] {ben, 180, 40, 1}, scale.lastProfile());

		// The delete button puts the list into delete mode, so the next row click removes Anna on
		// the server.
		home.findViewById(R.id.iv_delete_list).performClick();
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Host.waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals(home.getString(R.string.del_success), ShadowToast.getTextOfLatestToast());
		JSONArray left = members(accountid);
		assertEquals(1, left.length());
		assertEquals("Ben", left.getJSONObject(0).getString("name"));
		assertEquals("Ben-40" + home.getString(R.string.age), name.getText().toString());
		addMember(accountid, "Cleo", 0, 20, 170, "");
		// Cleo was added only on the server. Result code 2 makes home reload to 2 rows while
		// keeping Ben chosen, and no new profile is sent.
		shadowOf(home).callOnActivityResult(0, 2, null);
		Host.waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("Ben-40" + home.getString(R.string.age), name.getText().toString());
		assertArrayEquals(new int[] {ben, 180, 40, 1}, scale.lastProfile());

		Host.serverDown();
		try {
			// With the server stopped, the delete must fail with no_network and leave both rows.
			// The server is restarted in the finally block because later tests share it.
			list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
			Host.waitFor(() -> home.getString(R.string.no_network).equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			Host.serverUp(Host.server);
		}
		assertEquals(2, list.getAdapter().getCount());
		// Row 0 is Ben. Deleting him makes Cleo the chosen member, and deleting her as well leaves
		// no member and an empty name.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Host.waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("Cleo-20" + home.getString(R.string.age), name.getText().toString());
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Host.waitFor(() -> list.getAdapter().getCount() == 0);
		assertEquals(0, members(accountid).length());
		assertNull(MyApplication.member);
		assertEquals("", name.getText().toString());

		Host.serverDown();
		try {
			// A reload with no members and no server shows please_enter as the name and raises the
			// no_network toast.
			shadowOf(home).callOnActivityResult(0, 2, null);
			Host.waitFor(() -> home.getString(R.string.please_enter).equals(name.getText().toString()));
			assertEquals(home.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
		} finally {
			Host.serverUp(Host.server);
		}
	}

	@Test
	public void addFromHomeWithAlbumAvatarReloadsList() throws Exception {
		int accountid = Host.login("member-add@example.com", "secret");
		Activity_Home home = Host.home();
		// Waits for home's loading dialog, shown even for an account with no members, to close.
		Host.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		home.findViewById(R.id.iv_addUser).performClick();
		IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(Activity_MemberEdit.class.getName(), started.intent.getComponent().getClassName());
		Activity_MemberEdit edit = Robolectric.buildActivity(Activity_MemberEdit.class, started.intent).setup().get();

		((EditText) edit.findViewById(R.id.et_memberName_edit)).setText("Carl");
		edit.findViewById(R.id.rela_selectsex_edit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.linear_boy_sexdialog).performClick();
		edit.findViewById(R.id.rela_selectdata_edit).performClick();
		Dialog date = ShadowDialog.getLatestDialog();
		((NumberPicker) date.findViewById(R.id.year)).setValue(1990);
		((NumberPicker) date.findViewById(R.id.month)).setValue(5);
		((NumberPicker) date.findViewById(R.id.day)).setValue(20);
		date.findViewById(R.id.bt_confirm_datadialog).performClick();
		assertEquals("1990-05-20", ((TextView) edit.findViewById(R.id.tv_birth_edit)).getText().toString());
		((EditText) edit.findViewById(R.id.et_memberHeight_edit)).setText("175");
		edit.findViewById(R.id.rela_selectrank_edit).performClick();
		// This rank button stores level 1, as checked below.
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_yeyu_dialog).performClick();

		edit.findViewById(R.id.iv_userPhoto_edit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_xcxz_dialog).performClick();
		IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
		// The album pick is started with request code 0x11 for images in external storage. The
		// picked photo is then delivered as a 150x150 red bitmap in the "data" extra.
		assertEquals(0x11, pick.requestCode);
		Bitmap photo = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		shadowOf(edit).callOnActivityResult(51, Activity.RESULT_OK, new Intent().putExtra("data", photo));

		edit.findViewById(R.id.bt_confirm_edit).performClick();
		Host.waitFor(edit::isFinishing);
		// A successful save finishes the edit screen with result code 2.
		assertEquals(2, shadowOf(edit).getResultCode());
		JSONObject carl = members(accountid).getJSONObject(0);
		// Birth is stored as epoch seconds of local midnight on the picked date. clear() removes
		// the current time of day before the date is set.
		Calendar birth = Calendar.getInstance();
		birth.clear();
		birth.set(1990, Calendar.MAY, 20);
		assertEquals("Carl", carl.getString("name"));
		assertEquals(1, carl.getInt("gender"));
		assertEquals(birth.getTimeInMillis() / 1000, carl.getLong("birth"));
		assertEquals(175, carl.getInt("height"));
		assertEquals(1, carl.getInt("level"));
		assertFalse(carl.getString("avatar").isEmpty());

		// Passing the edit result back makes home reload, showing Carl as the only member. His
		// shown age depends on today's date, so only the name prefix is checked.
		shadowOf(home).receiveResult(started.intent, 2, null);
		ListView list = home.findViewById(R.id.lv_userlist);
		Host.waitFor(() -> list.getAdapter().getCount() == 1);
		assertTrue(((TextView) home.findViewById(R.id.tv_memberName)).getText().toString().startsWith("Carl-"));
	}

	@Test
	public void editRejectsEmptyNameThenSetsMember() throws Exception {
		int accountid = Host.login("member-edit@example.com", "secret");
		addMember(accountid, "Dora", 0, 25, 160, "");
		Activity_Home home = Host.home();
		Host.waitFor(() -> MyApplication.member != null);
		home.findViewById(R.id.iv_userPhoto_home).performClick();
		// Tapping the chosen member's avatar opens the edit screen for that member, not in add
		// mode, with the fields prefilled.
		assertFalse(MyApplication.isAdd);
		Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
		Activity_MemberEdit edit = Robolectric.buildActivity(Activity_MemberEdit.class, intent).setup().get();
		EditText name = edit.findViewById(R.id.et_memberName_edit);
		assertEquals("Dora", name.getText().toString());

		name.setText("");
		edit.findViewById(R.id.bt_confirm_edit).performClick();
		// An empty name is refused with the msg_bug toast before any request, and the screen stays
		// open.
		assertEquals(edit.getString(R.string.msg_bug), ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());

		name.setText("Dorothy");
		((EditText) edit.findViewById(R.id.et_memberHeight_edit)).setText("9".repeat(40));
		edit.findViewById(R.id.bt_confirm_edit).performClick();
		Host.waitFor(() -> edit.getString(R.string.else_err).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		((EditText) edit.findViewById(R.id.et_memberHeight_edit)).setText("162");
		// With the server stopped, the save fails with no_network and the screen stays open. After
		// restart the same click succeeds.
		Host.serverDown();
		edit.findViewById(R.id.bt_confirm_edit).performClick();
		Host.waitFor(() -> edit.getString(R.string.no_network).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(edit.isFinishing());
		Host.serverUp(Host.server);
		edit.findViewById(R.id.bt_confirm_edit).performClick();
		Host.waitFor(edit::isFinishing);
		assertEquals(2, shadowOf(edit).getResultCode());
		JSONArray all = members(accountid);
		assertEquals(1, all.length());
		assertEquals("Dorothy", all.getJSONObject(0).getString("name"));
		assertEquals(162, all.getJSONObject(0).getInt("height"));
		// Gender was never changed, so the stored value stays 0.
		assertEquals(0, all.getJSONObject(0).getInt("gender"));
	}

	/** Adds a member whose birthday was ten days ago, so that it is age years old; returns its id. */
	private static int addMember(int accountid, String name, int gender, int age, int height, String avatar) throws Exception {
		// Now minus age years minus ten days, so this year's birthday has already passed.
		Calendar birth = Calendar.getInstance();
		birth.add(Calendar.YEAR, -age);
		birth.add(Calendar.DAY_OF_MONTH, -10);
		JSONObject params = new JSONObject().put("accountid", accountid).put("name", name).put("gender", gender)
				.put("birth", birth.getTimeInMillis() / 1000).put("height", height).put("level", 0).put("avatar", avatar);
		Host.call("add_member", params);
		// The new member's id is taken from the last entry that get_member returns.
		JSONArray all = members(accountid);
		return all.getJSONObject(all.length() - 1).getInt("memberid");
	}

	private static JSONArray members(int accountid) throws Exception {
		// Returns the params array of get_member, which holds one object per member with fields
		// such as name, gender, birth, height, level, avatar and memberid.
		return Host.call("get_member", new JSONObject().put("accountid", accountid)).getJSONArray("params");
	}
}
