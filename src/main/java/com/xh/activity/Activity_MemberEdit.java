/*
 * Lets the user create a member or edit the current one through a form of name, gender, birth
 * date, height, sport level and avatar, then sends it to the server. MyApplication.isAdd selects
 * the mode, and in edit mode setView prefills the form from MyApplication.member. The gender and
 * level dialogs set sexIndex and levelIndex, and those numbers are sent rather than the label
 * text. A photo goes from the camera or album result to a crop request and then to setPicToView,
 * which replaces bmp. On confirm a worker thread posts an add_member or set_member request, stores
 * the reply in RECODE and sends message 17 to handler, which reports the result on the main
 * thread.
 */
package com.xh.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.widget.time.JudgeDate;
import com.widget.time.ScreenInfo;
import com.widget.time.WheelMain;
import com.xh.MagicScale.R;
import com.xh.config.Constant;
import com.xh.application.MyApplication;
import com.xh.config.Member_JavaBean;
import com.xh.until.BitMapTools;
import com.xh.until.MyDialog;
import com.xh.until.MyToast;
import com.xh.until.ScreenSwitch;
import com.xh.until.ServerHttp;
import com.xh.until.TimeUntil;
import com.xh.until.Tools;
import com.xh.view.CircularImage;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;

public class Activity_MemberEdit extends Activity implements OnClickListener {

	/**
	 * Set to this activity in onCreate before setTopView and setView run, because both register it
	 * as the click listener.
	 */
	private Activity_MemberEdit context;
	private RelativeLayout topbar_back;
	private TextView topbar_title_back;
	private CircularImage iv_userPhoto_edit;

	/**
	 * Assigned only in edit mode and null in add mode; the set_member request and the prefill code
	 * read it.
	 */
	private Member_JavaBean.Member member;

	private ImageView iv_buttom_bead, iv_sexsmall_edit;
	private WheelMain wheelMain;
	private Dialog dialogCamera, dialog;
	/**
	 * Avatar bitmap: it is hex-encoded on confirm, and if it is null an empty avatar string is
	 * sent. The crop result and the prefilled avatar both replace it.
	 */
	private Bitmap bmp = null;
	private EditText et_memberName_edit, et_memberHeight_edit;
	private TextView tv_sex_edit, tv_birth_edit, tv_sportsmanrank_edit;
	private RelativeLayout rela_selectsex_edit,  rela_selectdata_edit,
			rela_selectrank_edit;

	private Button bt_confirm_edit;
	
	/**
	 * Reply shared between threads: the worker writes it before sending message 17, and handler
	 * reads it. A failed request leaves it as an empty string.
	 */
	private String RECODE="";
	
	/**
	 * 0 matches the girl label and 1 the boy label; the value is sent as gender. It stays 0 unless
	 * a member's gender or the picker changes it.
	 */
	private int sexIndex=0;
	/**
	 * Sport level sent to the server: 0 for common, 1 for sparetime, 2 for specialty.
	 */
	private int levelIndex=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_edit);
		context = this;
		// setTopView has to run first, because setView writes the add or edit title into
		// topbar_title_back.
		setTopView();
		setView();
	}

	private void setView() {
		iv_userPhoto_edit = (CircularImage) findViewById(R.id.iv_userPhoto_edit);
		iv_buttom_bead = (ImageView) findViewById(R.id.iv_buttom_bead);
		bmp = iv_buttom_bead.getDrawingCache();
		et_memberName_edit = (EditText) findViewById(R.id.et_memberName_edit);
		et_memberHeight_edit = (EditText) findViewById(R.id.et_memberHeight_edit);
		rela_selectsex_edit = (RelativeLayout) findViewById(R.id.rela_selectsex_edit);
		rela_selectdata_edit = (RelativeLayout) findViewById(R.id.rela_selectdata_edit);
		rela_selectrank_edit = (RelativeLayout) findViewById(R.id.rela_selectrank_edit);
		iv_sexsmall_edit = (ImageView) findViewById(R.id.iv_sexsmall_edit);
		tv_sex_edit = (TextView) findViewById(R.id.tv_sex_edit);
		tv_birth_edit = (TextView) findViewById(R.id.tv_birth_edit);
		// Defaults to the current time; in edit mode it is overwritten further down with the
		// member's birth.
		tv_birth_edit.setText(TimeUntil.getNowTime());
		tv_sportsmanrank_edit = (TextView) findViewById(R.id.tv_sportsmanrank_edit);
		bt_confirm_edit = (Button) findViewById(R.id.bt_confirm_edit);
		bt_confirm_edit.setOnClickListener(context);
		iv_userPhoto_edit.setOnClickListener(context);
		rela_selectsex_edit.setOnClickListener(context);
		rela_selectdata_edit.setOnClickListener(context);
		rela_selectrank_edit.setOnClickListener(context);
		if (!MyApplication.isAdd) {
			member = MyApplication.member;
			topbar_title_back.setText(R.string.edit_member);
			et_memberName_edit.setText(member.getName());
			// parseInt throws on a gender string that is not a number; any number other than 0 or
			// 1 leaves the label, icon and sexIndex unchanged.
			switch (Integer.parseInt(member.getGender())) {
			case 0:
				tv_sex_edit.setText(R.string.sex_gril);
				iv_sexsmall_edit.setBackgroundResource(R.drawable.girl);
				sexIndex=0;
				break;
			case 1:
				tv_sex_edit.setText(R.string.sex_boy);
				iv_sexsmall_edit.setBackgroundResource(R.drawable.boy);
				sexIndex=1;
				break;
			default:
				break;
			}
			// Same mapping for the level: 0, 1 and 2 set both the label and levelIndex; other
			// numbers change neither.
			switch (Integer.parseInt(member.getLevel())) {
			case 0:
				tv_sportsmanrank_edit.setText(R.string.common);
				levelIndex=0;
				break;
			case 1:
				tv_sportsmanrank_edit.setText(R.string.sparetime);
				levelIndex=1;
				break;
			case 2:
				tv_sportsmanrank_edit.setText(R.string.specialty);
				levelIndex=2;
				break;
			default:
				break;
			}
			et_memberHeight_edit.setText(member.getHeight());
			// birth is stored in seconds; append "000" to get milliseconds
			tv_birth_edit.setText(TimeUntil.getStrTime2(member.getBirth()
					+ "000"));
			// The avatar is stored as a hex string of image bytes and is decoded through
			// hexStringToBytes and then convertBytesToBimap. With an empty avatar the view is
			// cleared, but bmp keeps the value from the drawing cache.
			if (!member.getAvatar().equals("")) {
				bmp = BitMapTools.convertBytesToBimap(context,
						BitMapTools.hexStringToBytes(member.getAvatar()));
				iv_userPhoto_edit.setImageBitmap(bmp);
			} else {
				iv_userPhoto_edit.setImageBitmap(null);
			}

		} else {
			topbar_title_back.setText(R.string.add_member);

		}

	}

	private void setTopView() {
		topbar_back = (RelativeLayout) findViewById(R.id.topbar_back);
		topbar_title_back = (TextView) findViewById(R.id.topbar_title_back);
		topbar_back.setOnClickListener(context);

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_userPhoto_edit:
			dialogCamera = MyDialog.showDialog(context);
			dialogCamera.show();

			break;
		case R.id.rela_selectsex_edit:
			// Bottom-anchored dialog; each choice sets sexIndex, dismisses the dialog and updates
			// both the label and the icon.
			final Dialog sexdialog = new Dialog(context, R.style.no_title);
			View view = View.inflate(context, R.layout.sex_select_dialog, null);
			Window window = sexdialog.getWindow();
			window.setWindowAnimations(R.style.main_menu_animstyle);
			window.setGravity(Gravity.BOTTOM);
			LinearLayout linear_gril_sexdialog = (LinearLayout) view
					.findViewById(R.id.linear_gril_sexdialog);
			LinearLayout linear_boy_sexdialog = (LinearLayout) view
					.findViewById(R.id.linear_boy_sexdialog);
			linear_gril_sexdialog.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					sexIndex=0;
					sexdialog.dismiss();
					tv_sex_edit.setText(R.string.sex_gril);
					iv_sexsmall_edit.setBackgroundResource(R.drawable.girl);
				}
			});
			linear_boy_sexdialog.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					sexIndex=1;
					sexdialog.dismiss();
					tv_sex_edit.setText(R.string.sex_boy);
					iv_sexsmall_edit.setBackgroundResource(R.drawable.boy);
				}
			});
			sexdialog.setContentView(view);
			sexdialog.show();
			break;
		case R.id.rela_selectdata_edit:
			// Date wheel dialog; the chosen date is written to tv_birth_edit only when its confirm
			// button is pressed.
			final Dialog datadialog = new Dialog(context, R.style.no_title);
			View viewdata = LayoutInflater.from(context).inflate(
					R.layout.data_select_dialog, null);
			FrameLayout timer_edit = (FrameLayout) viewdata
					.findViewById(R.id.timer_edit);
			Button bt_confirm_datadialog = (Button) viewdata
					.findViewById(R.id.bt_confirm_datadialog);
			View timepickerview = LayoutInflater.from(context).inflate(
					R.layout.timepicker, null);
			ScreenInfo screenInfo = new ScreenInfo(context);
			wheelMain = new WheelMain(timepickerview);
			wheelMain.screenheight = screenInfo.getHeight();
			// The wheel starts at today: getNowTime is parsed as yyyy-MM-dd when JudgeDate accepts
			// it, and otherwise the calendar keeps its own current time.
			String time = TimeUntil.getNowTime();
			Calendar calendar = Calendar.getInstance();
			if (JudgeDate.isDate(time, "yyyy-MM-dd")) {
				try {
					DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
					calendar.setTime(dateFormat.parse(time));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			int year = calendar.get(Calendar.YEAR);
			// Calendar.MONTH is zero-based (March gives 2) and is passed to initDateTimePicker
			// unchanged.
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DATE);
			wheelMain.initDateTimePicker(year, month, day);
			timer_edit.addView(timepickerview);
			Window window2 = datadialog.getWindow();
			window2.setWindowAnimations(R.style.main_menu_animstyle);
			window2.setGravity(Gravity.BOTTOM);
			View decorView = window2.getDecorView();
			// Removing the decor padding and setting MATCH_PARENT width makes the dialog span the
			// full screen width at the bottom.
			decorView.setPadding(0, 0, 0, 0);
			WindowManager.LayoutParams lp = window2.getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			window2.setAttributes(lp);
			bt_confirm_datadialog.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					datadialog.dismiss();
					// changeTime turns the wheel's time string into the displayed format, which
					// changeTime2 reverses on confirm.
					tv_birth_edit.setText(TimeUntil.changeTime(wheelMain
							.getTime()));
				}
			});
			datadialog.setContentView(viewdata);
			datadialog.show();
			break;
		case R.id.rela_selectrank_edit:
			// The three buttons set levelIndex to 0, 1 or 2 and the matching label.
			final Dialog sportdialog = new Dialog(context, R.style.no_title);
			View view3 = View.inflate(context, R.layout.sportrank_select_dialog,
					null);
			Window window3 = sportdialog.getWindow();
			window3.setWindowAnimations(R.style.main_menu_animstyle);
			window3.setGravity(Gravity.BOTTOM);
			Button bt_putong_dialog = (Button) view3.findViewById(R.id.bt_putong_dialog);
			Button bt_yeyu_dialog = (Button) view3.findViewById(R.id.bt_yeyu_dialog);
			Button bt_zhuanye_dialog = (Button) view3.findViewById(R.id.bt_zhuanye_dialog);
			bt_putong_dialog.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					sportdialog.dismiss();
					levelIndex=0;
					tv_sportsmanrank_edit.setText(R.string.common);
				}
			});
			bt_yeyu_dialog.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					sportdialog.dismiss();
					levelIndex=1;
					tv_sportsmanrank_edit.setText(R.string.sparetime);
				}
			});
			bt_zhuanye_dialog.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					sportdialog.dismiss();
					levelIndex=2;
					tv_sportsmanrank_edit.setText(R.string.specialty);
				}
			});
			sportdialog.setContentView(view3);
			sportdialog.show();
			break;
		case R.id.bt_confirm_edit:
			final String name = et_memberName_edit.getText().toString();
			// The gender label is read only for the log line; sexIndex is what gets sent.
			final String sex = tv_sex_edit.getText().toString();
			// The displayed birth text is converted back by changeTime2 and then turned by
			// getlongTime into the string sent as birth.
			final String birth = TimeUntil.getlongTime(TimeUntil
					.changeTime2(tv_birth_edit.getText().toString()));
			Log.e("edit", TimeUntil.changeTime2(tv_birth_edit.getText()
					.toString()));
			Log.e("edit", birth);
			final String height = et_memberHeight_edit.getText()
					.toString();
			final String level = tv_sportsmanrank_edit.getText().toString();

			// The single | evaluates all four tests. Any empty field shows msg_bug and sends
			// nothing; gender is not checked.
			if (name.equals("") |birth.equals("") |height.equals("")|level.equals("")) {
				MyToast.showcenter(context, R.string.msg_bug);
			} else {
				Log.e("msg", name + "  " + sex+sexIndex  + "  " + birth + "  "
						+ height + "  "
						+ level +levelIndex+"  "+ bmp);
				// Shown before the worker starts; handler dismisses it when message 17 arrives.
				dialog = MyDialog.showProgress(context);
				String panbit = "";
				// Uses the same hex encoding of the image bytes that setView decodes for an
				// existing avatar.
				if (bmp != null) {
					panbit = BitMapTools.bytesToHexString(BitMapTools
							.convertBitmapToBytes(bmp));
				}
				final String avatar = panbit;
				if (MyApplication.isAdd == true) {
					Log.e("edit", "\ufffd\ufffd\u04f3\ufffd\u0531");
					// The network call runs off the main thread; the UI is touched only through
					// handler.
					new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								JSONObject json = new JSONObject();
								JSONObject params = new JSONObject();
								// A new member is tied to the logged-in account, while an edit is
								// addressed by memberid at the set_member branch.
								params.accumulate("accountid",
										MyApplication.accountid);
								params.accumulate("name", name);
								params.accumulate("gender", sexIndex);
								params.accumulate("birth", birth);
								// A height that does not parse as a float throws here; the catch
								// below sends message 17 with an empty reply, so the handler
								// dismisses the progress dialog and shows else_err.
								params.accumulate("height", Float
										.parseFloat(height));
								params.accumulate("level", levelIndex);
								params.accumulate("avatar", avatar);
								json.accumulate("action", "add_member");
								json.accumulate("params", params);
								RECODE=Tools.removeBOM(ServerHttp.http(
										Constant.UrlStr, json));
								// 17 is the only message code that handler acts on.
								handler.sendEmptyMessage(17);
							} catch (Exception e) {
								// An empty reply still reaches the handler, so the progress dialog
								// is always closed.
								RECODE="";
								handler.sendEmptyMessage(17);
							}
						}
					}).start();
				} else {
					Log.e("edit", "\ufffd\u07b8\u0133\ufffd\u0531");
					new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								JSONObject json = new JSONObject();
								JSONObject params = new JSONObject();
								// Reads member, which is only assigned in edit mode.
								params.accumulate("memberid",
										member.getMemberid());
								params.accumulate("name", name);
								params.accumulate("gender", sexIndex);
								params.accumulate("birth", birth);
								params.accumulate("height", Float
										.parseFloat(height));
								params.accumulate("level", levelIndex);
								params.accumulate("avatar", avatar);
								json.accumulate("action", "set_member");
								json.accumulate("params", params);
								RECODE=Tools.removeBOM(ServerHttp.http(
										Constant.UrlStr, json));
								handler.sendEmptyMessage(17);
							} catch (Exception e) {
								RECODE="";
								handler.sendEmptyMessage(17);
							}
						}
					}).start();

				}
			}

			break;
		case R.id.topbar_back:
			ScreenSwitch.finish(context);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("memberEdit", requestCode+"  "+resultCode+"  "+data);
		// Results other than RESULT_OK skip the photo steps.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Both request codes lead to the crop request: the camera's takes the file at imagePath,
			// and the album's takes the Uri in data.
			case Constant.UPLOAD_CAMERA_IMAGE:
				// getYuanTu adds the camera file to MediaStore and passes the new Uri to
				// startPhotoZoom.
				getYuanTu();
				dialogCamera.dismiss();
				break;
			case Constant.UPLOAD_LOCAL_IMAGE:
				// Saves the album image's file path into imagePath before cropping the picked Uri.
				getImagpath(data);
				startPhotoZoom(data.getData());
				dialogCamera.dismiss();
				break;
			// result of the crop request started in startPhotoZoom
			case Constant.CAI_JIAN_IMAGE:
				if (data != null) {
					setPicToView(data);
				}
				break;
			}
		}
		// ACTIVIT_FINISH closes this screen whatever the request code.
		if (resultCode == Constant.ACTIVIT_FINISH) {
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			// The crop request sets return-data to true, so the cropped bitmap comes back in the
			// "data" extra.
			bmp = extras.getParcelable("data");
			iv_userPhoto_edit.setImageBitmap(bmp);
		}
	}

	private void getImagpath(Intent data) {
		Uri originalUri = data.getData();

		String[] proj = { MediaStore.Images.Media.DATA };
		// Resolves the content Uri to its file path through the DATA column of the first row
		// returned.
		Cursor cursor = managedQuery(originalUri, proj, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();

		String path = cursor.getString(column_index);

		MyApplication.getInstance().imagePath = path;

	}

	/**
	 * Requests a 1:1 crop scaled to 150x150 pixels; the result comes back as CAI_JIAN_IMAGE.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, Constant.CAI_JIAN_IMAGE);
	}

	private void getYuanTu() {
		// Reads the imagePath that the camera capture uses. If insertImage or the parse fails, the
		// exception is swallowed, no crop starts and the avatar stays as it was.
		File f = new File(MyApplication.getInstance().imagePath);
		try {
			Uri u = Uri.parse(MediaStore.Images.Media.insertImage(
					getContentResolver(), f.getAbsolutePath(), null, null));
			startPhotoZoom(u);
		} catch (Exception e) {

		}
	}

	// handles the server reply of the add/set member request
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 17:
				// The dialog may be null or already gone, so it is dismissed only while showing.
				if (dialog != null) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}
				// A fixed marker reply leads to the no_network toast; any other reply is parsed
				// for an error code.
				if(RECODE.equals("异常")){
					MyToast.show(context, R.string.no_network);
				}else{
					String errorCode=Tools.getErrorCode(RECODE);
					// Error code "0" is success: ADDMEMBER_CODE is set as the result for the
					// calling screen, and then this screen closes.
					if (errorCode.equals("0")) {
						setResult(Constant.ADDMEMBER_CODE);
						ScreenSwitch.finish(context);
						
					}else{
						MyToast.show(context,R.string.else_err);
					}
				}
				break;
			

			default:
				break;
			}
		}
	};
}
