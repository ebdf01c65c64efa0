/*
 * Lets a logged-in user change the password. Three fields decide whether the submit button can be
 * clicked. A tap hashes all three with MD5, checks the new value against the confirmation and, on
 * a match, posts a change_password request with the account id held in MyApplication from a
 * background thread. The reply is kept in RECODE, and message 17 wakes the UI handler. The handler
 * closes the progress dialog, maps the reply to a toast and finishes the screen on success.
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

public class Activity_ChangePwd extends Activity implements View.OnClickListener {

	private Activity_ChangePwd context;

	private RelativeLayout topbar_back;
	private TextView topbar_title_back;

	private EditText et_oldpwd_change;
	private EditText et_newpwd_change;
	private EditText et_confirmpwd_change;
	private Button bt_change_pwd;

	/**
	 * The worker thread writes this field and the handler reads it; message 17 is sent only after
	 * the assignment, so the handler sees the reply.
	 */
	private String RECODE = "";
	/**
	 * The progress dialog opens when a request starts and is dismissed in the handler only if it
	 * is still showing.
	 */
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_pwd);
		context = this;
		setTopView();
		setView();
	}

	private void setView() {
		et_oldpwd_change = (EditText) findViewById(R.id.et_oldpwd_change);
		et_newpwd_change = (EditText) findViewById(R.id.et_newpwd_change);
		et_confirmpwd_change = (EditText) findViewById(R.id.et_confirmpwd_change);
		bt_change_pwd = (Button) findViewById(R.id.bt_change_pwd);

		et_oldpwd_change.addTextChangedListener(textChange);
		et_newpwd_change.addTextChangedListener(textChange);
		et_confirmpwd_change.addTextChangedListener(textChange);

		// The button is disabled after the listener is set because setOnClickListener makes a view
		// clickable. Swapping the two lines would leave the button active while the fields are
		// empty.
		bt_change_pwd.setOnClickListener(context);

		// 开始 所有控件都不能点击
		bt_change_pwd.setClickable(false);

	}

	private void setTopView() {
		topbar_back = (RelativeLayout) findViewById(R.id.topbar_back);
		topbar_title_back = (TextView) findViewById(R.id.topbar_title_back);
		topbar_title_back.setText(R.string.change_pwd);
		topbar_back.setOnClickListener(context);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_back:
			ScreenSwitch.finish(context);
			break;

		case R.id.bt_change_pwd:
			// The digests are compared instead of the raw text, and equal text gives equal
			// digests. Only digests go into the request.
			final String oldpwd = Tools.getMd5Value(et_oldpwd_change.getText()
					.toString());
			String newpwd = Tools.getMd5Value(et_newpwd_change.getText()
					.toString());
			final String confirm = Tools.getMd5Value(et_confirmpwd_change
					.getText().toString());
			// 根据md5加密的密码的值来比较是否相等
			if (newpwd.equals(confirm)) {

				dialog = MyDialog.showProgress(context);

				new Thread(new Runnable() {
					public void run() {
						try {
							JSONObject json = new JSONObject();
							JSONObject params = new JSONObject();
							params.accumulate("accountid",
									MyApplication.accountid);
							params.accumulate("oldpassword", oldpwd);
							// confirm is sent as the new password, and it has just been checked
							// equal to newpwd.
							params.accumulate("newpassword", confirm);
							json.accumulate("action", "change_password");
							json.accumulate("params", params);

							RECODE = Tools.removeBOM(ServerHttp
									.http(Constant.UrlStr, json));
							handler.sendEmptyMessage(17);

						} catch (Exception e) {
						}
					}
				}).start();

			} else {
				MyToast.show(context, R.string.pwd_disaccord);

			}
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

				// A reply equal to this fixed marker string is shown as no network. It is checked
				// before getErrorCode parses the reply.
				if (RECODE.equals("异常")) {
					MyToast.show(context, R.string.no_network);
					return;
				}

				// Error code "0" shows the success toast and closes the screen, and "-3" shows the
				// wrong-old-password toast. Any other code reaches the generic error toast below.
				if (Tools.getErrorCode(RECODE).equals("0")) {
					MyToast.show(context, R.string.change_success);
					ScreenSwitch.finish(context);
					return;
				}

				if (Tools.getErrorCode(RECODE).equals("-3")) {
					MyToast.show(context, R.string.oldpwd_error);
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
			// One watcher is shared by all three fields, so it runs on an edit to any of them. The
			// button becomes clickable only when all three are non-empty; for example, old "a",
			// new "b" and an empty confirmation keep it disabled.
			if (et_oldpwd_change.getText().toString().length() > 0
					&& et_newpwd_change.getText().toString().length() > 0
					&& et_confirmpwd_change.getText().toString().length() > 0) {
				if (!bt_change_pwd.isClickable()) {
					bt_change_pwd.setClickable(true);
				}

			} else {
				bt_change_pwd.setClickable(false);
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
}
