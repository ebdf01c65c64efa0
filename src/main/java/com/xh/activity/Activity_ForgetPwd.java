/*
 * Requests a verification code for a forgotten password. The email field is filled in from the
 * account last typed on the login screen, checked with Tools.isEmail, and sent as a get_checkcode
 * request on a background thread. The reply is stored in RECODE, and message 17 lets the UI
 * handler dismiss the progress dialog. On error code "0" the handler opens Activity_ResetPwd and
 * closes this screen.
 */
package com.xh.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.xh.until.UtilSharedPreference;

import org.json.JSONObject;

public class Activity_ForgetPwd extends Activity implements View.OnClickListener {

	private Activity_ForgetPwd context;

	private RelativeLayout topbar_back;
	private TextView topbar_title_back;

	private Button bt_getCode;
	private EditText et_account_forgetPWD;

	private String RECODE = "";
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgetpwd);
		context = this;
		setTopView();
		setView();
	}

	private void setView() {
		et_account_forgetPWD = (EditText) findViewById(R.id.et_account_forgetPWD);
		// "et_account_land" is the key the login screen writes when its login button is tapped. An
		// empty string is used when nothing has been saved.
		et_account_forgetPWD.setText(UtilSharedPreference.getStringValue(
				context, "et_account_land", ""));
		bt_getCode = (Button) findViewById(R.id.bt_getCode);
		bt_getCode.setOnClickListener(context);

	}

	private void setTopView() {
		topbar_back = (RelativeLayout) findViewById(R.id.topbar_back);
		topbar_title_back = (TextView) findViewById(R.id.topbar_title_back);
		topbar_back.setOnClickListener(context);
		topbar_title_back.setText(R.string.forgetpwd);
	}

	// 获取验证码
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_back:
			ScreenSwitch.finish(context);
			break;

		case R.id.bt_getCode:
			final String mail = et_account_forgetPWD.getText().toString();
			// The value is stored in MyApplication before the email check, so an invalid address
			// also overwrites it.
			MyApplication.ChangeMail = mail;
			if (Tools.isEmail(mail)) {

				dialog = MyDialog.showProgress(context);

				new Thread(new Runnable() {
					public void run() {
						try {
							JSONObject json = new JSONObject();
							JSONObject params = new JSONObject();
							params.accumulate("email", mail);
							json.accumulate("action", "get_checkcode");
							json.accumulate("params", params);

							// RECODE is assigned before the handler is signalled, so handleMessage
							// reads this reply.
							RECODE = Tools.removeBOM(ServerHttp
									.http(Constant.UrlStr, json));
							handler.sendEmptyMessage(17);

						} catch (Exception e) {
						}
					}
				}).start();

			} else {
				MyToast.show(context, R.string.invalid_email);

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

				// A reply equal to the fixed marker string is reported as no network. It is
				// checked before the error code is parsed.
				if (RECODE.equals("异常")) {
					MyToast.show(context, R.string.no_network);
					return;
				}

				if (Tools.getErrorCode(RECODE).equals("0")) {
					ScreenSwitch.switchActivity(context,
							Activity_ResetPwd.class, null);
					ScreenSwitch.finish(context);
					return;
				}
				// Every code other than "0" gets the same generic error toast; this screen maps no
				// code to a more specific message.
				MyToast.show(context, R.string.else_err);

				break;

			default:
				break;
			}
		}
	};

}
