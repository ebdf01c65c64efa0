/*
 * Resets a password with a new password, its confirmation and a check code. The submit button can
 * only be clicked while all three fields are non-empty. On submit, the two passwords are compared
 * by their MD5 hashes. A matching pair is sent as a "reset_password" request for the address in
 * MyApplication.ChangeMail on a worker thread. The reply goes through RECODE, and message 17
 * carries it to the handler, which maps the error code to a toast and closes the screen only on
 * success.
 */
package com.xh.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

import org.json.JSONObject;

public class Activity_ResetPwd extends Activity implements View.OnClickListener {

	private Activity_ResetPwd context;
	private RelativeLayout topbar_back;
	private TextView topbar_title_back, topbar_right_back;
	private Button bt_reset_pwd;
	private EditText et_new_pwd_reset, et_confirmpwd_reset, et_getcode_reset;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resetpwd);
		this.context = this;

		setTopView();
		setView();

	}

	private void setView() {
		et_new_pwd_reset = (EditText) findViewById(R.id.et_new_pwd_reset);
		et_confirmpwd_reset = (EditText) findViewById(R.id.et_confirmpwd_reset);
		et_getcode_reset = (EditText) findViewById(R.id.et_getcode_reset);

		bt_reset_pwd = (Button) findViewById(R.id.bt_reset_pwd);

		et_new_pwd_reset.addTextChangedListener(textChange);
		et_confirmpwd_reset.addTextChangedListener(textChange);
		et_getcode_reset.addTextChangedListener(textChange);
		bt_reset_pwd.setOnClickListener(context);
		// The button starts unclickable; textChange enables it once every field has text.
		bt_reset_pwd.setClickable(false);

	}

	private void setTopView() {
		topbar_back = (RelativeLayout) findViewById(R.id.topbar_back);
		topbar_back.setOnClickListener(context);
		topbar_title_back = (TextView) findViewById(R.id.topbar_title_back);
		topbar_title_back.setText(R.string.resetpwd);
	}

	/**
	 * Runs on every edit of any of the three fields and rechecks all three, so clearing any one
	 * disables the button again. For example, "a", "a" and an empty code leave it unclickable.
	 */
	TextWatcher textChange = new TextWatcher() {
		@SuppressLint("ResourceAsColor")
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			if (et_new_pwd_reset.getText().toString().length() > 0
					&& et_confirmpwd_reset.getText().toString().length() > 0
					&& et_getcode_reset.getText().toString().length() > 0) {
				if (!bt_reset_pwd.isClickable())
					bt_reset_pwd.setClickable(true);
			} else {
				bt_reset_pwd.setClickable(false);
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

	private String RECODE = "";

	private Dialog dialog;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_reset_pwd:
			// Both passwords are hashed before the comparison. Equal text gives equal hashes, so
			// only the hashed confirmation is sent, while the code is sent as typed.
			final String new_pwd = Tools.getMd5Value(et_new_pwd_reset.getText()
					.toString());
			final String confirmpwd = Tools.getMd5Value(et_confirmpwd_reset
					.getText().toString());
			final String code = et_getcode_reset.getText().toString();
			if (new_pwd.equals(confirmpwd)) {
				dialog = MyDialog.showProgress(context);

				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							JSONObject json = new JSONObject();
							JSONObject params = new JSONObject();
							params.accumulate("email",
									MyApplication.ChangeMail);
							params.accumulate("checkcode", code);
							params.accumulate("newpassword", confirmpwd);
							json.accumulate("action", "reset_password");
							json.accumulate("params", params);

							RECODE = Tools.removeBOM(ServerHttp.http(
									Constant.UrlStr, json));
							// Message 17 is sent only after RECODE holds the cleaned reply.
							handler.sendEmptyMessage(17);
						} catch (Exception e) {
						}
					}
				}).start();

			} else {
				MyToast.show(context, R.string.pwd_disaccord);
			}
			break;
		case R.id.topbar_back:// 返回
			ScreenSwitch.finish(context);
			break;
		}
	}

	Handler handler = new Handler() {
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

				// "0" shows success and closes the screen. "-3" reports an invalid code. Any other
				// code gives a generic error, and the screen stays open so the user can correct
				// the input and retry.
				if (Tools.getErrorCode(RECODE).equals("0")) {
					MyToast.show(context, R.string.reset_success);
					ScreenSwitch.finish(context);
				} else if (Tools.getErrorCode(RECODE).equals("-3")) {
					MyToast.show(context, R.string.invalid_code);
					return;
				} else {
					MyToast.show(context, R.string.else_err);
					return;
				}
				break;
			}

		}
	};

}
