/*
 * Registers an account with an email address and a password typed twice. The submit button can
 * only be clicked while all three fields are non-empty. On submit, the address must pass
 * Tools.isEmail and the two MD5 hashes must match before anything is sent. A worker thread then
 * posts a "register" request. It stores the cleaned reply in RECODE and sends message 17, and the
 * handler turns the server's error code into a toast, closing the screen after a successful
 * registration.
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
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xh.MagicScale.R;
import com.xh.config.Constant;
import com.xh.until.MyDialog;
import com.xh.until.MyToast;
import com.xh.until.ScreenSwitch;
import com.xh.until.ServerHttp;
import com.xh.until.Tools;

import org.json.JSONObject;

public class Activity_register extends Activity implements View.OnClickListener {

	private Activity_register context;
	private RelativeLayout topbar_back;
	private TextView topbar_title_back;
	private Button bt_regester;
	private EditText et_account_regeter, et_pwd_regeter, et_confirmpwd_regeter;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		this.context = this;

		setTopView();
		setView();
	}

	private void setView() {
		et_account_regeter = (EditText) findViewById(R.id.et_account_regeter);
		et_pwd_regeter = (EditText) findViewById(R.id.et_pwd_regeter);
		et_confirmpwd_regeter = (EditText) findViewById(R.id.et_confirmpwd_regeter);

		bt_regester = (Button) findViewById(R.id.bt_regester);

		et_account_regeter.addTextChangedListener(textChange);
		et_pwd_regeter.addTextChangedListener(textChange);
		et_confirmpwd_regeter.addTextChangedListener(textChange);
		bt_regester.setOnClickListener(context);
		// The button starts unclickable; textChange enables it once every field has text.
		bt_regester.setClickable(false);

	}

	private void setTopView() {
		topbar_back = (RelativeLayout) findViewById(R.id.topbar_back);
		topbar_title_back = (TextView) findViewById(R.id.topbar_title_back);
		topbar_title_back.setText(R.string.register);
		topbar_back.setOnClickListener(context);
	}
	
	/**
	 * Rechecks all three fields on every edit, so emptying any field makes the button unclickable
	 * again. For example, an email and a password with an empty confirmation keep it disabled.
	 */
	TextWatcher textChange = new TextWatcher() {
		@SuppressLint("ResourceAsColor")
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			if (et_account_regeter.getText().toString().length() > 0
					&& et_pwd_regeter.getText().toString().length() > 0
					&& et_confirmpwd_regeter.getText().toString().length() > 0) {
				if (!bt_regester.isClickable())
					bt_regester.setClickable(true);
			} else {
				bt_regester.setClickable(false);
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_regester:
			final String mail = et_account_regeter.getText().toString();
			final String pwd = Tools.getMd5Value(et_pwd_regeter.getText()
					.toString());
			final String confirmpwd = Tools.getMd5Value(et_confirmpwd_regeter
					.getText().toString());

			// The checks run in order: email format first, then password match. A toast is shown
			// for the first check that fails, and no request is made.
			if (Tools.isEmail(mail)) {

				if (pwd.equals(confirmpwd)) {

					dialog = MyDialog.showProgress(context);

					new Thread(new Runnable() {

						@Override
						public void run() {

							try {
								JSONObject json = new JSONObject();
								JSONObject params = new JSONObject();
								params.accumulate("email", mail);
								// Only the MD5 hash of the confirmation is sent, which equals the
								// password hash at this point.
								params.accumulate("password", confirmpwd);
								json.accumulate("action", "register");
								json.accumulate("params", params);

								RECODE = Tools.removeBOM(ServerHttp.http(
										Constant.UrlStr, json));

								handler.sendEmptyMessage(17);
							} catch (Exception e) {

								Log.e("Exception", e.getMessage());
								e.printStackTrace();
							}
						}
					}).start();
				} else {
					MyToast.show(context, R.string.pwd_disaccord);
				}
			} else {
				MyToast.show(context, R.string.invalid_email);
			}
			break;
		case R.id.topbar_back:// 返回
			ScreenSwitch.finish(context);
			break;
		}
	}

	/**
	 * Shared between the worker thread, which writes the reply, and the handler, which reads it
	 * after message 17.
	 */
	private String RECODE = "";
	private Dialog dialog;

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 17:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}

				// A reply equal to the literal "异常" is reported as a network failure.
				if (RECODE.equals("异常")) {
					MyToast.show(context, R.string.no_network);
					return;
				}

				// "0" shows success and closes the screen. "-2" reports that the account is
				// already registered. Any other code gives a generic error and leaves the form
				// open for another try.
				if (Tools.getErrorCode(RECODE).equals("0")) {
					MyToast.show(context, R.string.register_success);
					ScreenSwitch.finish(context);
				} else if (Tools.getErrorCode(RECODE).equals("-2")) {
					MyToast.show(context, R.string.account_registered);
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
