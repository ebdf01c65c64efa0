/*
 * Login screen. It restores the saved account and password, enables the login button only while
 * both fields have text, and sends a login request carrying the MD5 of the password on a
 * background thread. On success the handler parses the reply with Gson into Land_JavaBean, returns
 * the name and account id to the caller under LAND_CODE, and stores both in MyApplication. In
 * onDestroy, the remember checkbox decides whether the typed password is kept in preferences for
 * the next launch. The top bar leads to registration, and a text link leads to password recovery.
 */
package com.xh.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.xh.MagicScale.R;
import com.xh.config.Constant;
import com.xh.application.MyApplication;
import com.xh.config.Land_JavaBean;
import com.xh.until.MyDialog;
import com.xh.until.MyToast;
import com.xh.until.ScreenSwitch;
import com.xh.until.ServerHttp;
import com.xh.until.Tools;
import com.xh.until.UtilSharedPreference;

import org.json.JSONObject;

public class Activity_Land extends Activity implements View.OnClickListener {

	private Activity_Land context;

	private TextView iv_topbar_left_text;
	private TextView iv_topbar_right_text;
	private TextView topbar_title_text;

	private EditText et_account_land;
	private EditText et_pwd_land;
	private TextView tv_forget_password;
	private Button bt_Land;
	private CheckBox cb_login_land;

	private String RECODE = "";
	private Dialog dialog;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.land);
		context = this;
		setTopView();
		setView();
	}

	private void setView() {
		cb_login_land = (CheckBox) findViewById(R.id.cb_login_land);
		
		et_account_land = (EditText) findViewById(R.id.et_account_land);
		et_account_land.setText(UtilSharedPreference.getStringValue(context,"et_account_land",""));
		et_pwd_land = (EditText) findViewById(R.id.et_pwd_land);
		// This plain text is written by onDestroy. An empty value means nothing is remembered, and
		// it also unchecks the box below.
		String pwdstr = UtilSharedPreference.getStringValue(context, "userpwd","");
		et_pwd_land.setText(pwdstr);

		bt_Land = (Button) findViewById(R.id.bt_Land);
		tv_forget_password = (TextView) findViewById(R.id.tv_forget_password);

		et_account_land.addTextChangedListener(textChange);
		et_pwd_land.addTextChangedListener(textChange);

		bt_Land.setOnClickListener(context);
		tv_forget_password.setOnClickListener(context);
		//在刚开始的时候，根据自动登陆的状态来确定是否可以点击。
		if (!pwdstr.equals("")) {
			cb_login_land.setChecked(true);
			bt_Land.setClickable(true);
			
		}else {
			cb_login_land.setChecked(false);
			bt_Land.setClickable(false);
		}
	}

	private void setTopView() {
		iv_topbar_left_text = (TextView) findViewById(R.id.iv_topbar_left_text);
		iv_topbar_right_text = (TextView) findViewById(R.id.iv_topbar_right_text);
		iv_topbar_right_text.setBackgroundResource(android.R.color.transparent);
		iv_topbar_right_text.setText(R.string.register);
		topbar_title_text = (TextView) findViewById(R.id.topbar_title_text);
		topbar_title_text.setText(R.string.login);
		iv_topbar_left_text.setOnClickListener(context);
		iv_topbar_right_text.setOnClickListener(context);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_topbar_left_text:
			ScreenSwitch.finish(context);
			break;

		case R.id.iv_topbar_right_text:
			ScreenSwitch.switchActivity(context, Activity_register.class, null);
			break;

		case R.id.bt_Land:
			final String acc = et_account_land.getText().toString();
			// The account is saved on every tap, before any reply arrives, so the forgot-password
			// screen fills it in even when login fails.
			UtilSharedPreference.saveString(context, "et_account_land", acc);
			// Only the digest goes into the request. The field keeps the plain text, which
			// onDestroy may save.
			final String pwd = Tools.getMd5Value((et_pwd_land.getText().toString()));

			dialog = MyDialog.showProgress(context);

			new Thread(new Runnable() {
				public void run() {
					try {

						JSONObject json = new JSONObject();
						JSONObject params = new JSONObject();
						params.accumulate("email", acc);
						params.accumulate("password", pwd);
						json.accumulate("action", "login");
						json.accumulate("params", params);

						RECODE = Tools.removeBOM(ServerHttp
								.http(Constant.UrlStr, json));
						handler.sendEmptyMessage(17);

					} catch (Exception e) {
						String error = e.getMessage();
						Log.e("Land Exception", error);
						e.printStackTrace();
					}
				}
			}).start();

			break;

		case R.id.tv_forget_password:
			ScreenSwitch.switchActivity(context, Activity_ForgetPwd.class,
					null);
			break;

		default:
			break;
		}
	}

	// 有新消息收到，到这里更新
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 17:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}

				if (RECODE.equals("异常")) {
					MyToast.show(context, R.string.no_network);
					return;
				}
				if (Tools.getErrorCode(RECODE).equals("0")) {
					Gson gson = new Gson();
					// This parse is reached only when the error code is "0". The bean's params
					// supply the account id used below.
					Land_JavaBean bean = gson.fromJson(RECODE,
							Land_JavaBean.class);
					Land_JavaBean.Params params = bean.getParams();
					int accountid = params.getAccountid();
					Log.e("accountid", accountid + "");
					Intent intent = new Intent();
					intent.putExtra("name", et_account_land.getText().toString());
					intent.putExtra("accountid", accountid);
					// setResult comes before finish so the caller receives name (the account text)
					// and accountid under LAND_CODE.
					setResult(Constant.LAND_CODE, intent);
					ScreenSwitch.finish(context);
					// The change-password screen sends this value as accountid in its request.
					MyApplication.accountid = accountid;//保存accountid
					MyApplication.userName = et_account_land.getText().toString();//保存登陆的用户名
					return;
				}

				// 登录失败　账号或密码错误
				if (Tools.getErrorCode(RECODE).equals("-3")) {
					MyToast.show(context, R.string.account_or_pwd_error);
					return;
				}
				MyToast.show(context, R.string.else_err);

				break;

			default:
				break;
			}
		}
	};

	TextWatcher textChange = new TextWatcher() {

		@SuppressLint("ResourceAsColor")
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// One watcher serves both fields. For example, account "a" with an empty password sets
			// the button not clickable; typing any password character enables it again.
			if (et_account_land.getText().toString().length() > 0
					&& et_pwd_land.getText().toString().length() > 0) {
					if (!bt_Land.isClickable()) {
						bt_Land.setClickable(true);
					}
				
			} else {
				bt_Land.setClickable(false);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e("Land", "auto \ufffd\ufffd"+cb_login_land.isChecked());
		// This runs whenever the screen is destroyed, including after a successful login. When the
		// box is checked, the current field text is saved as "userpwd". When it is unchecked, the
		// value is cleared, so the next launch starts with an empty password and an unchecked box.
		if (cb_login_land.isChecked()) {
			UtilSharedPreference.saveString(context, "userpwd", et_pwd_land.getText().toString());
		}else {
			UtilSharedPreference.saveString(context, "userpwd", "");
		}
	}
}
