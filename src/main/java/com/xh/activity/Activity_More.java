/*
 * Shows the "more" settings screen and routes its rows to login, switch user, change password,
 * about, version check, logout and back. Login state is kept in three places: the static fields
 * MyApplication.login and MyApplication.isChangeState, and the preferences "userName" and
 * "accountId". A login result in onActivityResult sets this state, confirming the logout or
 * switch-user dialog clears it, and back() reads it to pick the result code returned to the
 * caller. The version check sends its request on a worker thread, stores the reply in RECODE and
 * posts message 17, so the handler reads the reply on the main thread.
 */
package com.xh.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xh.MagicScale.R;
import com.xh.config.Constant;
import com.xh.application.MyApplication;
import com.xh.until.MyDialog;
import com.xh.until.MyToast;
import com.xh.until.ScreenSwitch;
import com.xh.until.ServerHttp;
import com.xh.until.Tools;
import com.xh.until.UtilSharedPreference;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_More extends Activity implements View.OnClickListener {

	private Activity_More context;
	private RelativeLayout topbar_back, relat_account, relat_changepwd,
			relat_about, relat_checkUpdate;
	private Button bt_exit;
	private TextView topbar_title_back, tv_landstate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
		this.context = this;

		setTopView();
		setView();
	}

	/**
	 * Derives the login state from the stored user name alone: an empty name means logged out. The
	 * stored name is shown and the exit button is made visible; when logged out, the button keeps
	 * its visibility from the layout.
	 */
	private void setView() {
		// 清除 ChangeBase 操作标记
		MyApplication.isChangeState = false;

		bt_exit = (Button) findViewById(R.id.bt_exit);
		bt_exit.setOnClickListener(context);

		tv_landstate = (TextView) findViewById(R.id.tv_landstate);

		// 获取 被登录用户的用户名
		String str = UtilSharedPreference.getStringValue(context, "userName",
				"");

		// 如有已登录用户，设置用户状态 为已登录 ，设置 按钮可见，并设置用户名
		if (!str.equals("")) {
			MyApplication.login = true;
			tv_landstate.setText(str);
			bt_exit.setVisibility(View.VISIBLE);
			// 没有登录用户， 设置用户登录状态为 未登录
		} else {
			MyApplication.login = false;
		}

		relat_account = (RelativeLayout) findViewById(R.id.relat_account);
		relat_changepwd = (RelativeLayout) findViewById(R.id.relat_changepwd);
		relat_about = (RelativeLayout) findViewById(R.id.relat_about);
		relat_checkUpdate = (RelativeLayout) findViewById(R.id.relat_checkUpdate);
		relat_account.setOnClickListener(context);
		relat_changepwd.setOnClickListener(context);
		relat_about.setOnClickListener(context);
		relat_checkUpdate.setOnClickListener(context);
	}

	private void setTopView() {
		topbar_back = (RelativeLayout) findViewById(R.id.topbar_back);
		topbar_title_back = (TextView) findViewById(R.id.topbar_title_back);
		topbar_title_back.setText(R.string.more);
		topbar_back.setOnClickListener(context);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relat_account:
			// When logged out, opens the login screen for a result with LAND_CODE. When logged in,
			// asks about switching user through dialog mode 1, whose confirm logs out and then
			// opens the login screen.
			if (MyApplication.login == false) {
				ScreenSwitch.switchActivity(context, Activity_Land.class,
						null, Constant.LAND_CODE);
			} else {
				exitDialog(
						getResources().getString(R.string.switch_user), 1, "");

			}
			break;
		case R.id.relat_changepwd:
			// Changing the password needs a logged-in user; otherwise only a toast is shown.
			if (MyApplication.login == false) {
				MyToast.showcenter(context, R.string.please_enter);
			} else {
				ScreenSwitch.switchActivity(context, Activity_ChangePwd.class,
						null);
			}
			break;
		case R.id.relat_checkUpdate:// 检查更新
			accessgetVersion();
			break;
		case R.id.relat_about:
			ScreenSwitch.switchActivity(context, Activity_About.class, null);
			break;
		case R.id.bt_exit:
			exitDialog(
					getResources().getString(R.string.whether_exit_login), 0, "");
			break;
		case R.id.topbar_back:// 返回
			back();
			break;

		default:
			break;
		}
	}

	/**
	 * Written by the worker thread before it sends message 17 and read by the handler afterwards,
	 * so the handler sees the reply of the request that posted the message.
	 */
	private String RECODE;

	private Dialog dialog;

	/**
	 * 检查版本
	 */
	private void accessgetVersion() {
		dialog = MyDialog.showProgress(context);

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject json = new JSONObject();
					json.accumulate("action", "get_version");
					json.accumulate("params", "");
					// The byte order mark is removed before the reply is compared or parsed as
					// JSON.
					RECODE = Tools.removeBOM(ServerHttp.http(
							Constant.UrlStr, json));
					handler.sendEmptyMessage(17);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 17:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}

				// A reply equal to the literal "异常" is treated as a network failure and ends
				// handling after a toast.
				if (RECODE.equals("异常")) {
					MyToast.show(context, R.string.no_network);
					return;
				}

				if (Tools.getErrorCode(RECODE).equals("0")) {
					JSONObject obj;
					try {
						obj = new JSONObject(RECODE);
						JSONObject params = obj.getJSONObject("params");
						String version = params.getString("ver").trim();
						String strUrl = params.getString("url");
						// Plain string equality on the trimmed "ver": for example, "1.2" against
						// an installed "1.2.0" counts as a new version and offers the "url" in
						// dialog mode 2.
						if (version.equals(Tools.getVersionName(context))) {
							Log.e("handler", "----------当前已是最新版本");
							MyToast.show(context, R.string.uptodata);
						} else if (!isFinishing()) {
							// 检查到新版本
							Log.e("handler", "----------检查到新版本" + version);
							// The isFinishing() guard keeps a dialog from being shown on an
							// activity that is closing.
							exitDialog(getResources().getString(
									R.string.detected_newVersion), 2, strUrl);
						}
						Log.e("handler", "----------Url：" + strUrl);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					MyToast.show(context, R.string.else_err);
				}
				break;
			}
		}
	};

	/**
	 * 结束Activity 结束前判断 是否更换了账户或者更换了范围，若有更换，返回对应的值
	 */
	private void back() {
		// isChangeState takes priority and returns ChangeLogin_CODE. Otherwise, a logged-out user
		// returns ExitLogin_CODE, and a logged-in user finishes with no result set, which the
		// caller receives as RESULT_CANCELED.
		if (MyApplication.isChangeState == true) {
			setResult(Constant.ChangeLogin_CODE);
			ScreenSwitch.finish(context);

			// 更改了用户， finish 之后需要更新显示
		} else {
			if (MyApplication.login == false) {
				setResult(Constant.ExitLogin_CODE);
				ScreenSwitch.finish(context);
			} else {
				ScreenSwitch.finish(context);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// back() runs before the default key handling, so the result code is set before the
			// activity closes.
			back();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Matches the result code, not the request code, so the login screen must return
		// LAND_CODE. The account id defaults to 0 when the extra is absent. Setting isChangeState
		// makes back() report ChangeLogin_CODE.
		if (resultCode == Constant.LAND_CODE) {
			String name = data.getStringExtra("name");
			int accountid = data.getIntExtra("accountid", 0);
			Log.e("N A", name + "   " + accountid);
			tv_landstate.setText(name);
			bt_exit.setVisibility(View.VISIBLE);
			MyApplication.login = true;

			// 登录了用户，返回时刷新显示
			MyApplication.isChangeState = true;
			UtilSharedPreference.saveString(context, "userName", name);
			UtilSharedPreference.saveInt(context, "accountId", accountid);

		}

	}

	/**
	 * Mode 0 is the logout prompt (Cancel/Confirm labels), mode 1 is switch user and mode 2 is new
	 * version (both No/Yes). Confirming mode 2 opens Url; confirming mode 0 or 1 logs out. The
	 * local dialog is separate from the progress dialog field.
	 */
	private void exitDialog(String string, final int index, final String Url) {
		final Dialog dialog = new Dialog(context, R.style.no_title);
		dialog.setCanceledOnTouchOutside(false);
		View view = View.inflate(context, R.layout.exit_dialog, null);
		TextView tv_exitmsg = (TextView) view.findViewById(R.id.tv_exitmsg);
		tv_exitmsg.setText(string);
		dialog.getWindow().setWindowAnimations(R.style.main_menu_animstyle); // 设置窗口弹出动画
		TextView cancel = (TextView) view.findViewById(R.id.tv_cancel_exit);
		TextView yes = (TextView) view.findViewById(R.id.tv_yes_exit);
		switch (index) {

		case 0:
			cancel.setText(R.string.cancel);
			yes.setText(R.string.confirm);
			break;

		case 1:
		case 2:
			cancel.setText(R.string.no);
			yes.setText(R.string.yes);
			break;
		}

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (index == 2) {
					dialog.dismiss();
					Log.e("dialog", "----------跳转网页下载：" + Url);
					startWebView(Url);
				} else {
					dialog.dismiss();
					// The login screen is opened before the state is cleared. Clearing the state
					// stores an empty name and account id 0, so later checks treat the user as
					// logged out unless a login result arrives.
					ScreenSwitch.switchActivity(context, Activity_Land.class,
							null, Constant.LAND_CODE);
					tv_landstate.setText(R.string.no_loging);
					bt_exit.setVisibility(View.GONE);
					MyApplication.login = false;
					MyApplication.isChangeState = false;
					MyApplication.accountid = 0;
					UtilSharedPreference
							.saveString(context, "userName", "");
					UtilSharedPreference.saveInt(context, "accountId", 0);
				}

			}
		});
		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * 启动网页action = Intent.ACTION_VIEW;
	 */
	private void startWebView(String Url) {

		// An ACTION_VIEW intent with the parsed URL leaves it to the system to choose which app
		// opens the download page.
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri content_uri = Uri.parse(Url);
		intent.setData(content_uri);
		startActivity(intent);

	}

}
