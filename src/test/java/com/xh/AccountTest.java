/*
 * Robolectric tests that drive the account screens through their real views. Each test clicks a
 * view, then waits with Host.waitFor until a toast, dialog or finish appears, because the screens
 * answer only after a round trip to the test server. Host.reset runs before each test. Host.call
 * reaches the server directly to seed accounts. serverDown and serverUp take the server away to
 * test failure paths, and each test that does so restores it in a finally block. The helpers
 * toast, login and offer capture a click's outcome by comparing toast counts or dialogs from
 * before and after the click.
 */
package com.xh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.xh.MagicScale.R;
import com.xh.activity.Activity_About;
import com.xh.activity.Activity_ChangePwd;
import com.xh.activity.Activity_ForgetPwd;
import com.xh.activity.Activity_Home;
import com.xh.activity.Activity_Land;
import com.xh.activity.Activity_More;
import com.xh.activity.Activity_ResetPwd;
import com.xh.activity.Activity_register;
import com.xh.application.MyApplication;
import com.xh.server.AccountServer;
import com.xh.until.Tools;
import com.xh.until.UtilSharedPreference;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** More screen, login, register, forgotten and changed password, update check. */
@RunWith(AppTestRunner.class)
public class AccountTest {

	@Before
	public void setUp() throws Exception {
		Host.reset();
	}

	@Test
	public void loginFromMoreReturnsAccountAndRemembersPassword() throws Exception {
		// Seeded with the MD5 hex of "secret", so the later login through the screen with the
		// plain "secret" must succeed.
		JSONObject account = new JSONObject().put("email", "land@x.com").put("password", Tools.getMd5Value("secret"));
		Host.call("register", account);
		// The id from a direct login is the one the login screen must hand back.
		int id = Host.call("login", account).getJSONObject("params").getInt("accountid");
		Activity_More more = Robolectric.buildActivity(Activity_More.class).setup().get();
		more.findViewById(R.id.relat_account).performClick();
		// The More screen opens the login screen for a result, with request code 1.
		IntentForResult toLand = shadowOf(more).getNextStartedActivityForResult();
		assertEquals(1, toLand.requestCode);
		// Built from the captured intent, so the login screen sees exactly what More sent.
		ActivityController<Activity_Land> controller = Robolectric.buildActivity(Activity_Land.class, toLand.intent).setup();
		Activity_Land land = controller.get();
		set(land, R.id.et_account_land, "land@x.com");
		set(land, R.id.et_pwd_land, "wrong");
		// With the server down, the first click must give no_network; the finally block brings it
		// back even if the assertion fails.
		Host.serverDown();
		try {
			assertEquals(land.getString(R.string.no_network), toast(land.findViewById(R.id.bt_Land)));
		} finally {
			Host.serverUp(Host.server);
		}
		// With the server back, the same wrong password gives account_or_pwd_error.
		assertEquals(land.getString(R.string.account_or_pwd_error), toast(land.findViewById(R.id.bt_Land)));

		((CheckBox) land.findViewById(R.id.cb_login_land)).setChecked(true);
		assertEquals(1, login(land, "land@x.com", "secret"));
		Intent result = shadowOf(land).getResultIntent();
		assertEquals("land@x.com", result.getStringExtra("name"));
		assertEquals(id, result.getIntExtra("accountid", 0));
		// Feeds the login result back to More as if it had returned with code 1; More must then
		// show the email, show the exit button and store the account id.
		shadowOf(more).receiveResult(toLand.intent, 1, result);
		assertEquals("land@x.com", text(more, R.id.tv_landstate));
		assertEquals(View.VISIBLE, more.findViewById(R.id.bt_exit).getVisibility());
		assertEquals(id, UtilSharedPreference.getIntValue(more, "accountId", 0));

		// After the first login screen is destroyed, a fresh one must refill the email, the
		// password and the ticked box from storage.
		controller.destroy();
		Activity_Land again = Robolectric.buildActivity(Activity_Land.class).setup().get();
		assertEquals("land@x.com", text(again, R.id.et_account_land));
		assertEquals("secret", text(again, R.id.et_pwd_land));
		assertTrue(((CheckBox) again.findViewById(R.id.cb_login_land)).isChecked());
	}

	@Test
	public void registerChecksInputRefusesTakenEmailAndAccountLogsIn() throws Exception {
		Activity_Land land = Robolectric.buildActivity(Activity_Land.class).setup().get();
		// The top bar's right text opens registration.
		land.findViewById(R.id.iv_topbar_right_text).performClick();
		Intent toRegister = shadowOf(land).getNextStartedActivity();
		Activity_register reg = Robolectric.buildActivity(Activity_register.class, toRegister).setup().get();
		// A malformed email and then mismatched passwords are each rejected with their own toast.
		fillRegister(reg, "not-an-email", "pw", "pw");
		assertEquals(reg.getString(R.string.invalid_email), toast(reg.findViewById(R.id.bt_regester)));
		fillRegister(reg, "reg@x.com", "pw", "px");
		assertEquals(reg.getString(R.string.pwd_disaccord), toast(reg.findViewById(R.id.bt_regester)));
		// Rejected input must not bring up any dialog.
		assertNull(ShadowDialog.getLatestDialog());

		fillRegister(reg, "reg@x.com", "pw", "pw");
		assertEquals(reg.getString(R.string.register_success), toast(reg.findViewById(R.id.bt_regester)));
		// A successful registration finishes the screen.
		assertTrue(reg.isFinishing());

		// A second registration screen with the same email gets account_registered, and the first
		// password still logs in.
		Activity_register twice = Robolectric.buildActivity(Activity_register.class, toRegister).setup().get();
		fillRegister(twice, "reg@x.com", "other", "other");
		assertEquals(reg.getString(R.string.account_registered), toast(twice.findViewById(R.id.bt_regester)));
		assertEquals(1, login(land, "reg@x.com", "pw"));
	}

	@Test
	public void forgottenPasswordIsResetWithTheMailedCode() throws Exception {
		// Seeds the account with "old" so the reset can be shown to replace it.
		Host.call("register", new JSONObject().put("email", "forget@x.com").put("password", Tools.getMd5Value("old")));
		Activity_Land land = Robolectric.buildActivity(Activity_Land.class).setup().get();
		land.findViewById(R.id.tv_forget_password).performClick();
		Activity_ForgetPwd forget = Robolectric.buildActivity(Activity_ForgetPwd.class,
				shadowOf(land).getNextStartedActivity()).setup().get();
		set(forget, R.id.et_account_forgetPWD, "forget@x.com");
		forget.findViewById(R.id.bt_getCode).performClick();
		// Asking for the code finishes the forgotten-password screen and opens the reset screen.
		Host.waitFor(forget::isFinishing);
		Intent toReset = shadowOf(forget).getNextStartedActivity();
		assertEquals(Activity_ResetPwd.class.getName(), toReset.getComponent().getClassName());
		// The code is read from the server's record of what it mailed to this address.
		String code = Host.server.checkcodes.get("forget@x.com");

		Activity_ResetPwd reset = Robolectric.buildActivity(Activity_ResetPwd.class, toReset).setup().get();
		set(reset, R.id.et_new_pwd_reset, "new");
		set(reset, R.id.et_confirmpwd_reset, "new");
		set(reset, R.id.et_getcode_reset, "0" + code);
		// Prefixing "0" makes a wrong code (for example, "1234" becomes "01234"), which must give
		// invalid_code.
		assertEquals(reset.getString(R.string.invalid_code), toast(reset.findViewById(R.id.bt_reset_pwd)));
		set(reset, R.id.et_getcode_reset, code);
		assertEquals(reset.getString(R.string.reset_success), toast(reset.findViewById(R.id.bt_reset_pwd)));
		assertTrue(reset.isFinishing());
		// After the reset, only the new password is tried, and it must log in.
		assertEquals(1, login(land, "forget@x.com", "new"));
	}

	@Test
	public void changePasswordChecksOldAndConfirmation() throws Exception {
		Host.login("change@x.com", "pw1");
		Activity_ChangePwd change = Robolectric.buildActivity(Activity_ChangePwd.class).setup().get();
		View button = change.findViewById(R.id.bt_change_pwd);
		// Checked in order: a wrong old password, then a mismatched confirmation, then success.
		fillChange(change, "bad", "pw2", "pw2");
		assertEquals(change.getString(R.string.oldpwd_error), toast(button));
		fillChange(change, "pw1", "pw2", "pw3");
		assertEquals(change.getString(R.string.pwd_disaccord), toast(button));
		fillChange(change, "pw1", "pw2", "pw2");
		assertEquals(change.getString(R.string.change_success), toast(button));
		assertTrue(change.isFinishing());
		// The changed password must work on a fresh login screen.
		assertEquals(1, login(Robolectric.buildActivity(Activity_Land.class).setup().get(), "change@x.com", "pw2"));
	}

	@Test
	public void moreShowsLoginStateGuardsChangePasswordAndLogsOut() throws Exception {
		Activity_More out = Robolectric.buildActivity(Activity_More.class).setup().get();
		// Logged out, More shows no_loging and hides the exit button.
		assertEquals(out.getString(R.string.no_loging), text(out, R.id.tv_landstate));
		assertEquals(View.GONE, out.findViewById(R.id.bt_exit).getVisibility());
		// While logged out, the change-password entry only toasts please_enter and starts no
		// screen.
		assertEquals(out.getString(R.string.please_enter), toast(out.findViewById(R.id.relat_changepwd)));
		assertNull(shadowOf(out).getNextStartedActivity());
		out.findViewById(R.id.relat_about).performClick();
		assertEquals(Activity_About.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());

		// Once logged in, a new More screen shows the email and opens the change-password screen.
		Host.login("more@x.com", "pw");
		Activity_More in = Robolectric.buildActivity(Activity_More.class).setup().get();
		assertEquals("more@x.com", text(in, R.id.tv_landstate));
		in.findViewById(R.id.relat_changepwd).performClick();
		assertEquals(Activity_ChangePwd.class.getName(), shadowOf(in).getNextStartedActivity().getComponent().getClassName());

		in.findViewById(R.id.bt_exit).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Logging out asks for confirmation first, with the whether_exit_login message.
		assertEquals(in.getString(R.string.whether_exit_login), ((TextView) dialog.findViewById(R.id.tv_exitmsg)).getText().toString());
		dialog.findViewById(R.id.tv_yes_exit).performClick();
		// Confirming opens the login screen for a result with request code 1 and returns More to
		// its logged-out look.
		IntentForResult toLand = shadowOf(in).getNextStartedActivityForResult();
		assertEquals(Activity_Land.class.getName(), toLand.intent.getComponent().getClassName());
		assertEquals(1, toLand.requestCode);
		assertEquals(in.getString(R.string.no_loging), text(in, R.id.tv_landstate));
		assertEquals(View.GONE, in.findViewById(R.id.bt_exit).getVisibility());
		// The default "x" tells an emptied stored name apart from a missing key.
		assertEquals("", UtilSharedPreference.getStringValue(in, "userName", "x"));
		assertEquals(0, MyApplication.accountid);
		in.findViewById(R.id.topbar_back).performClick();
		// Leaving through the back button finishes More with result code 4.
		assertEquals(4, shadowOf(in).getResultCode());
	}

	@Test
	public void checkUpdateSaysUpToDateOrOffersTheNewVersion() throws Exception {
		Activity_More more = Robolectric.buildActivity(Activity_More.class).setup().get();
		// The default test server offers no newer version, so the check toasts uptodata.
		assertEquals(more.getString(R.string.uptodata), toast(more.findViewById(R.id.relat_checkUpdate)));

		Host.serverDown();
		// A server reporting version "2.0.0" with a download URL replaces the default one for the
		// rest of this test.
		AccountServer newer = new AccountServer("2.0.0", "http://127.0.0.1/new.apk");
		Host.serverUp(newer);
		try {
			// A second More screen starts a check and leaves before the reply arrives.
			Activity_More left = Robolectric.buildActivity(Activity_More.class).setup().get();
			left.findViewById(R.id.relat_checkUpdate).performClick();
			Dialog progress = ShadowDialog.getLatestDialog();
			left.findViewById(R.id.topbar_back).performClick();
			// Once its progress dialog is hidden, the latest dialog must still be that one, so the
			// screen that left shows no offer.
			Host.waitFor(() -> !progress.isShowing());
			assertSame(progress, ShadowDialog.getLatestDialog());

			more.findViewById(R.id.relat_checkUpdate).performClick();
			// The first More screen, still open, gets the offer; accepting it opens the download
			// URL with ACTION_VIEW.
			Dialog offer = offer(null);
			offer.findViewById(R.id.tv_yes_exit).performClick();
			Intent view = shadowOf(more).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals("http://127.0.0.1/new.apk", view.getDataString());

			// Home then shows its own offer, a dialog other than the one already accepted, and
			// accepting it opens the same URL.
			Activity_Home home = Host.home();
			offer(offer).findViewById(R.id.tv_yes_exit).performClick();
			assertEquals("http://127.0.0.1/new.apk", shadowOf(home).getNextStartedActivity().getDataString());
		} finally {
			// The newer server is stopped before the default one is restored.
			newer.stop();
			Host.serverUp(Host.server);
		}
	}

	/** Clicks the view and returns the text of the toast that follows. */
	private static String toast(View view) throws Exception {
		// Counting toasts before the click keeps an older toast with the same text from satisfying
		// the wait.
		int shown = ShadowToast.shownToastCount();
		view.performClick();
		Host.waitFor(() -> ShadowToast.shownToastCount() > shown);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits for a new-version dialog other than the one given, and checks its message. */
	private static Dialog offer(Dialog before) throws Exception {
		// Requiring tv_exitmsg skips dialogs without that view, such as the progress dialog; with
		// a null before, the first such dialog counts.
		Host.waitFor(() -> ShadowDialog.getLatestDialog() != before
				&& ShadowDialog.getLatestDialog().findViewById(R.id.tv_exitmsg) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(Host.app().getString(R.string.detected_newVersion),
				((TextView) dialog.findViewById(R.id.tv_exitmsg)).getText().toString());
		return dialog;
	}

	/** Logs in on the login screen and returns the result code it finished with (0 if not). */
	private static int login(Activity_Land land, String email, String password) throws Exception {
		set(land, R.id.et_account_land, email);
		set(land, R.id.et_pwd_land, password);
		int shown = ShadowToast.shownToastCount();
		land.findViewById(R.id.bt_Land).performClick();
		// Waits for either a finish (success) or a toast (failure), so one helper covers both
		// outcomes.
		Host.waitFor(() -> land.isFinishing() || ShadowToast.shownToastCount() > shown);
		return shadowOf(land).getResultCode();
	}

	private static void fillRegister(Activity a, String email, String pwd, String confirm) {
		set(a, R.id.et_account_regeter, email);
		set(a, R.id.et_pwd_regeter, pwd);
		set(a, R.id.et_confirmpwd_regeter, confirm);
	}

	private static void fillChange(Activity a, String old, String pwd, String confirm) {
		set(a, R.id.et_oldpwd_change, old);
		set(a, R.id.et_newpwd_change, pwd);
		set(a, R.id.et_confirmpwd_change, confirm);
	}

	private static void set(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
