/*
 * Shows a fixed about screen: a back bar that closes the activity, and a text line that holds the
 * version label resource followed by the installed version name read through Tools.
 */
package com.xh.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xh.MagicScale.R;
import com.xh.until.ScreenSwitch;
import com.xh.until.Tools;

public class Activity_About extends Activity implements View.OnClickListener {

	private Activity_About context;

	private RelativeLayout topbar_back;
	private TextView topbar_title_back;

	private TextView tv_appmsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		context = this;
		seTopView();

		setView();
	}

	private void setView() {
		tv_appmsg = (TextView) findViewById(R.id.tv_appmsg);
		tv_appmsg.setText(R.string.version);
		// append keeps the label set on the line above, so the text reads as the label and then
		// the version name.
		tv_appmsg.append(Tools.getVersionName(context));
	}

	private void seTopView() {
		topbar_back = (RelativeLayout) findViewById(R.id.topbar_back);
		topbar_title_back = (TextView) findViewById(R.id.topbar_title_back);
		topbar_title_back.setText(R.string.about);
		topbar_back.setOnClickListener(context);
	}

	@Override
	public void onClick(View v) {
		// The activity is its own listener, so the view id picks the action; only the back bar is
		// routed here.
		switch (v.getId()) {

		case R.id.topbar_back:
			ScreenSwitch.finish(context);
			break;

		default:
			break;
		}

	}

}
