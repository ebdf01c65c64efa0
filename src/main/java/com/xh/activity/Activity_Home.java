/*
 * Runs the home screen of a body-composition scale app. It binds BluetoothService, turns scale
 * broadcasts into coloured, graded bars, and uploads each final reading while caching it in the
 * local database until an upload succeeds. Network calls run on plain threads that store their
 * reply in a field and post a numeric message to handler, which parses it on the main thread: 17
 * member list, 34 delete, 85 upload, 102 version. member_list and bitmap_list back the sliding
 * side menu. The selected member lives in MyApplication.member and is sent to the scale as a
 * nine-byte frame. Shares screenshot the page through ShareSDK, whose results return via UIHandler
 * into handleMessage.
 */
package com.xh.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.gson.Gson;
import com.jeremyfeinstein.slidingmenu.SlidingMenu;
import com.mob.tools.utils.UIHandler;
import com.xh.MagicScale.R;
import com.xh.config.Constant;
import com.xh.application.MyApplication;
import com.xh.config.Confing;
import com.xh.config.Member_JavaBean;
import com.xh.db.DBManager;
import com.xh.db.FatData;
import com.xh.service.BluetoothService;
import com.xh.until.BitMapTools;
import com.xh.until.MyDialog;
import com.xh.until.MyToast;
import com.xh.until.Normal_count_Until;
import com.xh.until.ScreenShotUtil;
import com.xh.until.ScreenSwitch;
import com.xh.until.ServerHttp;
import com.xh.until.TimeUntil;
import com.xh.until.Tools;
import com.xh.until.UtilSharedPreference;
import com.xh.view.CircularImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener for every view that registers context as its listener,
 * PlatformActionListener for ShareSDK share results, and Handler.Callback so UIHandler can hand
 * those results back to handleMessage.
 */
@SuppressLint("NewApi")
public class Activity_Home extends Activity implements OnClickListener,PlatformActionListener, Callback{
	/**
	 * Alias of this activity, used as Context, as the shared click listener and as owner of every
	 * dialog.
	 */
	private Activity_Home context;
	private TextView topbar_title;
	private RelativeLayout topbar_left,topbar_right;
	private SlidingMenu menu;
	private ScrollView sv_home;
	private RelativeLayout rela_home1,rela_home2,rela_home3;
	private Dialog dialog,deldialog;
	private TextView tv_weight_home,tv_bmi_home,tv_fat_home,tv_humidity_home;
	private TextView tv_muscle_home,tv_bone_home,tv_visceral_home,tv_basal_home;
	private TextView tv_body_age_home,tv_memberName,tv_weight_dialog;
	private TextView tv_ble_status;
	private CircularImage iv_userPhoto_home;
	private RelativeLayout iv_delete_list;
	private ImageView iv_userSex_home;
	private ListView lv_userlist;
	private ImageView iv_addUser;
	/**
	 * Parallel to bitmap_list: index i of both lists belongs to the same member, so every add or
	 * remove must touch both lists at the same position. A null bitmap marks a member without an
	 * avatar.
	 */
	private List<Member_JavaBean.Member> member_list;
	private List<Bitmap> bitmap_list;
	private User_Adapter adapter;
	/**
	 * Raw reply strings that worker threads store just before posting to handler, which then reads
	 * them on the main thread.
	 */
	private String RECODE, MemberREcode="",DelMemberREcode="";
	/**
	 * Time of the last back press, used by onKeyDown for the one-second double-press exit.
	 */
	private long time=0;
	private DBManager dbManager;
	private Dialog dialog_Weight;
	/**
	 * defaultMemIndex is the position of the selected member in member_list; delIndex is the row
	 * whose delete request is in flight.
	 */
	private int defaultMemIndex=0,delIndex;
	/**
	 * Delete mode: while true the list shows delete icons and a row tap deletes that member
	 * instead of selecting it.
	 */
	private boolean del=false;
	private Member_JavaBean.Member delMember;
	private Dialog Expdialog;
	/**
	 * Age, gender (0 or 1) and height of the current member, refreshed by initHuman and passed to
	 * Normal_count_Until to grade each reading.
	 */
	private int Curveage,Curvesex,CurveHeight;
	private Dialog Sharedialog;
	private ImageView share_confirm;
	/**
	 * Selected share target from 1 to 6, matching the cases in selectShare.
	 */
	private int shareIndex=1;
	private String checkRECODE;
	private List<String> list_devices=new ArrayList<String>();
	private boolean scanBleStart=false;
	private boolean ableTimer=true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		context=this;
		dbManager=new DBManager(context);
		ShareSDK.initSDK(context);
		// Order matters. initMenu attaches the menu layout before setView looks views up, and
		// initDialog builds dialog_Weight and tv_weight_dialog. registerReceiver comes last, so
		// broadcasts only arrive once every view and dialog the receiver touches exists.
		initMenu();
		setTopView();
		setView();
		initDialog();
		initBle();
		accessgetVersion();
		// BIND_AUTO_CREATE starts BluetoothService if needed. The service reaches
		// MyApplication.bleService only later, in con.onServiceConnected, so code running before
		// that must cope with a null service.
		boolean con_flag=bindService(new Intent(context,BluetoothService.class), con, Context.BIND_AUTO_CREATE);
		Log.e("", con_flag+"");
		// The receiver stays registered until onDestroy unregisters it.
		registerReceiver(mReceiver, Confing.getfilter());
	}

	/**
	 * Asks the server for the current app version on a worker thread. The reply goes into
	 * checkRECODE, and message 102 makes handler compare it with the installed version name. Only
	 * JSONException is caught here.
	 */
	private void accessgetVersion() {
		new Thread(
			new Runnable() {
				public void run() {			
					try {						
						JSONObject json = new JSONObject();								
						json.accumulate("action", "get_version");
						json.accumulate("params", "");							
						checkRECODE=ServerHttp.http(Constant.UrlStr, json);	
						checkRECODE=Tools.removeBOM(checkRECODE);									
						handler.sendEmptyMessage(102);
					} catch (JSONException e) {
						e.printStackTrace();
					}									
				}	
			}
		).start();
	}
	//确认对话框
		private void exitDialog(String msg,int index,final String Url) {
			// Shows a yes/no dialog with msg. Yes closes it and opens Url through startWebView; no
			// only closes it. Touches outside the dialog do not cancel it.
			final Dialog dialog = new Dialog(context,R.style.no_title);
			dialog.setCanceledOnTouchOutside(false);
			View view = View.inflate(context,R.layout.exit_dialog, null);
			TextView tv_exitmsg=(TextView) view.findViewById(R.id.tv_exitmsg);
			tv_exitmsg.setText(msg);
			Window wd = dialog.getWindow();
			wd.setWindowAnimations(R.style.main_menu_animstyle);
			TextView cancel = (TextView) view.findViewById(R.id.tv_cancel_exit);
			TextView yes = (TextView) view.findViewById(R.id.tv_yes_exit);
			cancel.setText(R.string.no);
			yes.setText(R.string.yes);
			cancel.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			yes.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					Log.e("dialog", Url+"");
					startWebView(Url);
				}
			});
			dialog.setContentView(view);
			dialog.show();
		}
	private void startWebView(String Url) {
		//启动本地浏览器去更新
		Intent intent=new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		Uri content_uri=Uri.parse(Url);
		intent.setData(content_uri);
		startActivity(intent);
	}

	@SuppressLint("NewApi")
	private void initBle() {
		// Only devices with Bluetooth LE set supportBle and store the adapter in MyApplication.
		// enable() switches the radio on without asking the user and returns before the radio is
		// actually on. Other devices get a toast, and mBluetoothAdapter keeps whatever value it
		// had.
		if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			MyApplication.supportBle=true;
			final BluetoothManager mBluetoothManager =(BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			MyApplication.mBluetoothAdapter = mBluetoothManager.getAdapter();
			if(MyApplication.mBluetoothAdapter!=null){
				if(!MyApplication.mBluetoothAdapter.isEnabled()){
					MyApplication.mBluetoothAdapter.enable();
				}
			}
			Log.e("home", "");
		} else {
			MyToast.showcenter(context,R.string.supportBle);
			MyApplication.supportBle=false;
		}
	}
	private void initHuman(){
		// Without a current member the three values keep their previous contents, 0 at first.
		// Appending "000" scales the stored birth value by a thousand before it is turned into a
		// date. Gender and height must hold plain integers for parseInt.
		if(MyApplication.member!=null){
			Curveage=TimeUntil.getNowage(TimeUntil.getStrTime2(MyApplication.member.getBirth()+"000"));
			 Curvesex=Integer.parseInt(MyApplication.member.getGender());
			 CurveHeight=Integer.parseInt(MyApplication.member.getHeight());
		}		
	}
	private void no_network() {
		// Builds, but does not show, the guest dialog used when nobody is logged in. The user
		// either enters height, age and sex or jumps to Activity_Land to log in. The receiver
		// shows it on scale events while isInputUserMsg is false and no userName is saved.
		Expdialog = new Dialog(context, R.style.no_title);
		Expdialog.setCanceledOnTouchOutside(false);
		View view = View.inflate(context, R.layout.add_member_msg, null);
		Window wd = Expdialog.getWindow();
		wd.setWindowAnimations(R.style.main_menu_animstyle);
		EditText et_memberHeight_addmember = (EditText) view
				.findViewById(R.id.et_memberHeight_addmember);
		EditText et_age_addmember=(EditText)view.findViewById(R.id.et_age_addmember);
		RadioGroup rg_sex_addmember = (RadioGroup) view
				.findViewById(R.id.rg_sex_addmember);
		final RadioButton rb_sexGirl_addmember = (RadioButton) view.findViewById(R.id.rb_sexGirl_addmember);
		final RadioButton rb_sexBoy_addmember =(RadioButton) view
				.findViewById(R.id.rb_sexBoy_addmember);
		final Button bt_login_addmember=(Button)view.findViewById(R.id.bt_login_addmember);
		final Button bt_confirm_addmember=(Button)view.findViewById(R.id.bt_confirm_addmember);
		// This listener only logs; the sex is read from rb_sexGirl_addmember when confirm is
		// pressed.
		rg_sex_addmember
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.rb_sexGirl_addmember:
							Log.e("", "gril");
							break;
						case R.id.rb_sexBoy_addmember:
							Log.e("", "");
							break;
						}
						Log.e("", rb_sexGirl_addmember.isChecked()+"  "+rb_sexBoy_addmember.isChecked());
					}
				});
		bt_login_addmember.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ScreenSwitch.switchActivity(context, Activity_Land.class,null);
			}
		});
		bt_confirm_addmember.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Girl maps to gender 0 and anything else to 1, the same coding the list uses to
				// choose the girl and boy icons.
				int indexsex=0;
				if (rb_sexGirl_addmember.isChecked()) {
					indexsex=0;
				} else {
					indexsex=1;
				}
				String height=et_memberHeight_addmember.getText().toString();
				String ageStr=et_age_addmember.getText().toString().trim();
				// Both fields must be non-empty, and the age text must be a whole number for
				// parseInt.
				boolean ret=height.equals("")|ageStr.equals("");
				if(ret){
					MyToast.show(context, R.string.msg_bug);
				}else{
					int age=Integer.parseInt(ageStr);
					Member_JavaBean bean=new Member_JavaBean();
					// A local member with the fixed id "100" becomes MyApplication.member; it
					// exists only in memory and is not sent to the server.
					MyApplication.member=bean.new Member();
					MyApplication.member.setHeight(height);
					MyApplication.member.setMemberid("100");
					MyApplication.member.setGender(indexsex+"");
					// Birth is approximated as January 1 of the current year minus the age, so an
					// age of 30 gives January 1 thirty years back. getlongTime turns that date
					// string into the stored birth value.
					int ageyear=java.util.Calendar.getInstance().get(java.util.Calendar.YEAR)-age;
					String birth=TimeUntil.getlongTime(ageyear+"年01月01日");
					MyApplication.member.setBirth(birth);
					Log.e("adddialog",indexsex+" "+height+" "+age+"   "+birth);
					if(MyApplication.member!=null){
						int userid=Integer.parseInt(MyApplication.member.getMemberid());
						int userhigh=Integer.parseInt(MyApplication.member.getHeight());
						int userage=TimeUntil.getNowage(TimeUntil.getStrTime2(MyApplication.member.getBirth()+"000"));
						int usersex=Integer.parseInt(MyApplication.member.getGender());
						Log.e("dddd",userid+" "+userhigh+" "+userage+" "+usersex);
						// Builds the nine-byte member frame: three fixed leading bytes, id,
						// height, age and sex each cast to one byte, a checksum, then a fixed
						// trailing byte. The checksum is the low byte of 0xe8 plus the four
						// fields. For id 100, height 170, age 30, sex 1: 232 + 301 = 533, and 533
						// mod 256 = 21 (0x15). Values above 127, such as a height of 170, still
						// travel as their low eight bits.
						byte jiaoyan=(byte)(0xe8+userid+userhigh+userage+usersex);
						byte[] sendmember={0x02,(byte)0xe2,0x04,(byte)userid,(byte)userhigh,(byte)userage,(byte)usersex,jiaoyan,(byte)0xaa};
						Log.e("", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u05b8\ufffd\ufffd \ufffd\ufffd ++++ "+Tools.bytesToHexString(sendmember));
						// Nothing is sent while the service is unbound; the receiver sends the
						// frame again on the next connection broadcast.
						if (MyApplication.bleService!=null) {
							MyApplication.bleService.sendLight(sendmember);
						}
					}
					// Marks guest data as entered, so the receiver stops reopening this dialog.
					MyApplication.isInputUserMsg=true;
					Expdialog.dismiss();
					}				
			}
		});
		Expdialog.setContentView(view);
	}

	private void initDialog() {
		// Popup showing the live weight during a measurement. The receiver fills tv_weight_dialog
		// and shows or hides the popup.
		dialog_Weight = new Dialog(context, R.style.no_title);
		dialog_Weight.setCanceledOnTouchOutside(false);
		View view = View.inflate(context, R.layout.weight_dialog, null);
		Window wd = dialog_Weight.getWindow();
		wd.setWindowAnimations(R.style.main_menu_animstyle);
		tv_weight_dialog=(TextView) view.findViewById(R.id.tv_weight_dialog);
		// This later call overrides the false set above, so a tap outside does close the weight
		// popup.
		dialog_Weight.setCanceledOnTouchOutside(true);
		dialog_Weight.setContentView(view);
	}

	private void setView() {
		// initHuman and no_network run first, so the Curve values and Expdialog exist before any
		// click or broadcast can use them.
		initHuman();
		no_network();
			tv_ble_status=(TextView) findViewById(R.id.tv_ble_status);
			tv_weight_home = (TextView) findViewById(R.id.tv_weight_home);
			tv_bmi_home = (TextView) findViewById(R.id.tv_bmi_home);
			tv_fat_home = (TextView) findViewById(R.id.tv_fat_home);
			tv_humidity_home = (TextView) findViewById(R.id.tv_humidity_home);
			tv_muscle_home = (TextView) findViewById(R.id.tv_muscle_home);
			tv_bone_home = (TextView) findViewById(R.id.tv_bone_home);
			tv_visceral_home = (TextView) findViewById(R.id.tv_visceral_home);
			tv_basal_home = (TextView) findViewById(R.id.tv_basal_home);
			tv_body_age_home = (TextView) findViewById(R.id.tv_body_age_home);
			iv_userSex_home = (ImageView) findViewById(R.id.iv_userSex_home);
			sv_home=(ScrollView)findViewById(R.id.sv_home);
			// ListView
			member_list=new ArrayList<Member_JavaBean.Member>();
			bitmap_list=new ArrayList<Bitmap>();
			// The adapter reads member_list, bitmap_list and del directly, so those fields must be
			// set before the list draws.
			adapter=new User_Adapter();
			lv_userlist=(ListView)findViewById(R.id.lv_userlist);
			lv_userlist.setAdapter(adapter);
			iv_userPhoto_home=(CircularImage)findViewById(R.id.iv_userPhoto_home);
			tv_memberName=(TextView)findViewById(R.id.tv_memberName);
			iv_addUser=(ImageView)findViewById(R.id.iv_addUser);
			iv_delete_list=(RelativeLayout)findViewById(R.id.iv_delete_list);
			rela_home1=(RelativeLayout) findViewById(R.id.rela_home1);
			rela_home2=(RelativeLayout) findViewById(R.id.rela_home2);
			rela_home3=(RelativeLayout) findViewById(R.id.rela_home3);
			
			rela_home1.setOnClickListener(context);
			rela_home2.setOnClickListener(context);
			rela_home3.setOnClickListener(context);
			iv_userPhoto_home.setOnClickListener(context);
			iv_addUser.setOnClickListener(context);
			iv_delete_list.setOnClickListener(context);
			// An empty saved userName means nobody is logged in. The label then asks the user to
			// log in, and no member request is made.
			if(!UtilSharedPreference.getStringValue(context,"userName","").equals("")){
				initMember();
			}else{
				tv_memberName.setText(R.string.please_enter);
			}
			
			lv_userlist.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						final int position, long arg3) {
					// In delete mode a tap deletes the member. The member and its position are
					// kept in fields because the reply is handled later by handler case 34 on the
					// main thread. Exceptions in the request are dropped.
					if(del){
						delMember=member_list.get(position);
						delIndex=position;
						deldialog = MyDialog.showProgress(context);								 
						new Thread(
								new Runnable() {
									public void run() {			
										try {						
											JSONObject json = new JSONObject();								
											JSONObject params=new JSONObject();
											params.accumulate("memberid", delMember.getMemberid());
											json.accumulate("action", "delete_member");
											json.accumulate("params", params);							
											DelMemberREcode=ServerHttp.http(Constant.UrlStr, json);	
											DelMemberREcode=Tools.removeBOM(DelMemberREcode);									
											handler.sendEmptyMessage(34);
										} catch (Exception e) {
											
										}									
									}	
								}
							).start();
					}else{
						// Otherwise the tap selects the member. The menu closes; name with age,
						// photo and sex icon are shown; the member becomes MyApplication.member
						// and its position defaultMemIndex; the bars are cleared and the member
						// frame is sent to the scale.
						menu.toggle();
						tv_memberName.setText(member_list.get(position).getName()+"-"+TimeUntil.getNowage(TimeUntil.getStrTime2(member_list.get(position).getBirth()+"000")));
						String string=getResources().getString(R.string.age);
						tv_memberName.append(string);
						iv_userPhoto_home.setImageBitmap(bitmap_list.get(position));
						switch(Integer.parseInt(member_list.get(position).getGender())){
						case 0:
							iv_userSex_home.setBackgroundResource(R.drawable.girl);
							break;
						case 1:
							iv_userSex_home.setBackgroundResource(R.drawable.boy);
							break;
						}
						MyApplication.member=member_list.get(position);
						defaultMemIndex=position;
						// Readings on screen belong to the previous member, so every bar is
						// cleared.
						reset_tv();
						if(MyApplication.member!=null){
							int userid=Integer.parseInt(MyApplication.member.getMemberid());
							int userhigh=Integer.parseInt(MyApplication.member.getHeight());
							int userage=TimeUntil.getNowage(TimeUntil.getStrTime2(MyApplication.member.getBirth()+"000"));
							int usersex=Integer.parseInt(MyApplication.member.getGender());
							Log.e("dddd",userid+" "+userhigh+" "+userage+" "+usersex);
							byte jiaoyan=(byte)(0xe8+userid+userhigh+userage+usersex);
							byte[] sendmember={0x02,(byte)0xe2,0x04,(byte)userid,(byte)userhigh,(byte)userage,(byte)usersex,jiaoyan,(byte)0xaa};
							Log.e("", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u05b8\ufffd\ufffd \ufffd\ufffd ++++ "+Tools.bytesToHexString(sendmember));
							if (MyApplication.bleService!=null) {
								MyApplication.bleService.sendLight(sendmember);
							}
						}
					}
					
				}
			});
	}

	/**
	 * Draws all nine readings, each passed to change_tvW with its grade index from
	 * Normal_count_Until. Basal metabolism and body age are shown as whole numbers. Fat, water,
	 * muscle and bone get a percent sign, and basal gets kcal.
	 */
	private void reset_tv(int index1,float weight,int index2,float bmi,int index3,float fat,int index4,float humidity,
			int index5,float muscle,int index6,float bone,int index7,float visceral,int index8,float basal,int index9,int age){
		change_tvW(tv_weight_home,index1,weight,"",false);
		change_tvW(tv_bmi_home,index2,bmi,"",false);
		change_tvW(tv_fat_home,index3,fat,"%",false);
		change_tvW(tv_humidity_home,index4,humidity,"%",false);
		change_tvW(tv_muscle_home,index5,muscle,"%",false);
		change_tvW(tv_bone_home,index6,bone,"%",false);
		change_tvW(tv_visceral_home,index7,visceral,"",false);
		change_tvW(tv_basal_home,index8,basal,"kcal",true);
		change_tvW(tv_body_age_home,index9,age,"",true);
		
	}
	/**
	 * Clears every bar. Because each value is 0, change_tvW replaces the passed index 4 with 0:
	 * the text is emptied, the width becomes 0 and the blue background is set.
	 */
	private void reset_tv(){
		change_tvW(tv_weight_home,4,0.0f,"",false);
		change_tvW(tv_bmi_home,4,0.0f,"",false);
		change_tvW(tv_fat_home,4,0.0f,"",false);
		change_tvW(tv_humidity_home,4,0.0f,"",false);
		change_tvW(tv_muscle_home,4,0.0f,"",false);
		change_tvW(tv_bone_home,4,0.0f,"",false);
		change_tvW(tv_visceral_home,4,0.0f,"",false);
		change_tvW(tv_basal_home,4,0.0f,"",true);
		change_tvW(tv_body_age_home,4,0.0f,"",true);
		
	}
	private void setTopView() {
		// Left button opens the member menu; right button opens Activity_More; both go through
		// onClick.
		topbar_left = (RelativeLayout) findViewById(R.id.topbar_left);
		topbar_right = (RelativeLayout) findViewById(R.id.topbar_right);
		topbar_title = (TextView) findViewById(R.id.topbar_title);
		topbar_title.setText(R.string.health_index);
		topbar_left.setOnClickListener(context);
		topbar_right.setOnClickListener(context);
	}
	private void initMenu() {
		try {
			// Left sliding menu, 125 dp wide, holding the user_list layout. TOUCHMODE_NONE is set
			// last and overrides the earlier full-screen mode, so the menu opens only through
			// menu.toggle(). Exceptions are printed and the activity carries on.
			menu = new SlidingMenu(context);
			menu.setMode(SlidingMenu.LEFT);
			menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
			menu.setBehindWidth(Tools.dip2px(context, 125.0f));
			menu.setFadeDegree(0.35f);
			menu.attachToActivity(context, SlidingMenu.SLIDING_CONTENT);
			menu.setMenu(R.layout.user_list);
			menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void change_tvW(TextView view,int i,float text,String unit,boolean isint) {
		// Width unit for the bars: three quarters of the screen width split in four, i.e. 3/16 of
		// MyApplication.screenWidht. A 1080 px screen gives 202.5.
		float Wdel= (float) (MyApplication.screenWidht * 3 / 4.0 / 4.0);
		LayoutParams lp = view.getLayoutParams();
		// A zero value blanks the text and forces grade 0 with a zero unit, so the bar collapses
		// to width 0.
		if(text==0){
			view.setText("");
			Wdel=0;
			i=0;
		}else{
			if(isint){
				view.setText((int)text+unit);
			}else{
				view.setText(text+unit);
			}
		}
		// The grade picks colour and width: 0 blue at 4/5 of a unit, 1 green at 1.5 units, 2
		// orange at 2 1/3, 3 red at 3 1/3, and 4 width 0 with the background unchanged. With a
		// 202.5 unit the first four widths are 162, 303, 472 and 675 px. Any other grade leaves
		// the width as it was.
		switch (i) {
		case 0:
			lp.width = (int) (4.0f * Wdel / 5.0f);
			view.setBackgroundResource(R.drawable.tv_bg_norm_blue);
			break;
		case 1:
			lp.width = (int) (Wdel / 2.0f + i * Wdel);
			view.setBackgroundResource(R.drawable.tv_bg_norm_green);
			break;
		case 2:
			lp.width = (int) (Wdel / 3.0f + i * Wdel);
			view.setBackgroundResource(R.drawable.tv_bg_norm_orange);
			break;
		case 3:
			lp.width = (int) (Wdel / 3.0f + i * Wdel);
			view.setBackgroundResource(R.drawable.tv_bg_norm_red);
			break;
		case 4:
			lp.width=0;
			break;
		}
		// Reassigning the params is what applies the new width.
		view.setLayoutParams(lp);
		view.invalidate();
	}
	private void Submitdata(final String weight,final String bmi,final String fat,final String water,final String muscle,final String bone,final String viscus,final String heat,final String age) {
		String timestr=System.currentTimeMillis()+"";	
		final String datatime=timestr.substring(0, timestr.length()-3);
			new Thread(
					new Runnable() {
						public void run() {			
							try {						
								JSONObject json = new JSONObject();								
								JSONObject params=new JSONObject();
								params.accumulate("datetime", datatime);	
								params.accumulate("accountid", MyApplication.accountid);
								params.accumulate("memberid", MyApplication.member.getMemberid());
								params.accumulate("weight", weight);
								params.accumulate("", bmi);
								params.accumulate("", fat);
								params.accumulate("water", water);
								params.accumulate("muscle", muscle);
								params.accumulate("bone", bone);
								params.accumulate("viscus", viscus);
								params.accumulate("heat", heat);
								params.accumulate("age", age);
								json.accumulate("action", "");
								json.accumulate("params", params);							
								RECODE=ServerHttp.http(Constant.UrlStr, json);	
								RECODE=Tools.removeBOM(RECODE);									
							} catch (Exception e) {
								
							}									
						}	
					}
				).start();
	}
	@Override
	public void onClick(View v) {
		// One dispatcher for every view that registered context as its click listener.
		switch (v.getId()) {
		case R.id.iv_userPhoto_home:
			// The photo opens Activity_MemberEdit in edit mode (isAdd false), but only when
			// someone is logged in and a member is selected.
			if (UtilSharedPreference.getStringValue(context, "userName", "").equals("")) {
				MyToast.showcenter(context,R.string.please_enter);
			} else {
				if (MyApplication.member!=null) {
					MyApplication.isAdd=false;
					ScreenSwitch.switchActivity(context,Activity_MemberEdit.class, null);
				}
			}
			break;
		case R.id.rela_home1:
			// The status area acts as a connect toggle and does nothing until BluetoothService is
			// bound.
			if(MyApplication.bleService==null){
				break;
			}
			// Not connected: the current status text decides the direction. From the disconnected
			// text it switches to searching and starts the service timer. From any other text it
			// stops the timer and shows disconnected.
			if(!MyApplication.Chable){
				String str=getResources().getString(R.string.device_disconnect);
				Log.e("click", str);
				if(tv_ble_status.getText().toString().equals(str)){
					tv_ble_status.setText(R.string.device_find);
					MyApplication.bleService.startTimer();
					Log.e("click", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
				}else{
					tv_ble_status.setText(R.string.device_disconnect);
					MyApplication.bleService.stopTimer();
					Log.e("click", "");
				}
			}else{
				// Connected: sets isManualdis, disconnects, clears the saved conaddress and shows
				// the disconnected state rather than the searching one.
				MyApplication.isManualdis=true;
				MyApplication.bleService.disconnect();	
				UtilSharedPreference.saveString(context, "conaddress", "");
				disconnectChgUI(context,false);
				
			}
			break;
		case R.id.rela_home2:
			 // Dumps the cached, not yet uploaded readings to the log before offering to share.
			 List<FatData> listfatdata =dbManager.query();
			 for(FatData da :listfatdata ){
				 Log.e("TAG", da._id+"   accountid="+da.accountid+"   memberid="+
						 da.memberid+"  datetime="+da.datatime+"   weight="+
						 da.weight+""+da.bmi+""+da.fat+"  water="+da.water+"   muscle="+
						 da.muscle+"   bone="+da.bone+"  viscus="+da.viscus+
						 "  heat="+da.heat+"  age="+da.age);
			 }
			
			// Sharing needs a network. The dialog is pinned to the bottom of the screen at full
			// width with no padding.
			if (getNewWorkState()) {
				final Dialog sharedialog = new Dialog(context, R.style.no_title);
				View view = View.inflate(context, R.layout.share_dialog, null);
				Window wd = sharedialog.getWindow();
				wd.setWindowAnimations(R.style.main_menu_animstyle);
				wd.setGravity(Gravity.BOTTOM);  
				wd.getDecorView().setPadding(0,0,0,0);
				android.view.WindowManager.LayoutParams lp = wd.getAttributes();    
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;                    
				lp.height=WindowManager.LayoutParams.WRAP_CONTENT;
				wd.setAttributes(lp);   
				ImageView im_share_xinlang=(ImageView)view.findViewById(R.id.im_share_xinlang);
				final ImageView iv_share_confirm_xinlang=(ImageView)view.findViewById(R.id.iv_share_confirm_xinlang);
				ImageView im_share_weixin=(ImageView)view.findViewById(R.id.im_share_weixin);
				final ImageView iv_share_confirm_weixin=(ImageView)view.findViewById(R.id.iv_share_confirm_weixin);
				ImageView im_share_tengx=(ImageView)view.findViewById(R.id.im_share_tengx);
				final ImageView iv_share_confirm_tengx=(ImageView)view.findViewById(R.id.iv_share_confirm_tengx);
				ImageView im_share_qzone=(ImageView)view.findViewById(R.id.im_share_qzone);
				final ImageView iv_share_confirm_qzone=(ImageView)view.findViewById(R.id.iv_share_confirm_qzone);
				ImageView im_share_twitter=(ImageView)view.findViewById(R.id.im_share_twitter);
				final ImageView iv_share_confirm_twitter=(ImageView)view.findViewById(R.id.iv_share_confirm_twitter);
				ImageView im_share_facebook=(ImageView)view.findViewById(R.id.im_share_facebook);
				final ImageView iv_share_confirm_facebook=(ImageView)view.findViewById(R.id.iv_share_confirm_facebook);
				final Button bt_confirm_share=(Button)view.findViewById(R.id.bt_confirm_share);
				
				// share_confirm points at the last marked check icon. Each platform icon hides
				// that icon, shows its own and records its index, so one target is marked at a
				// time. The default is index 1.
				share_confirm=iv_share_confirm_xinlang;
				shareIndex=1;
				im_share_xinlang.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						share_confirm.setVisibility(View.GONE);
						shareIndex=1;
						iv_share_confirm_xinlang.setVisibility(View.VISIBLE);
						share_confirm=iv_share_confirm_xinlang;
						
					}
				});
				im_share_weixin.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						share_confirm.setVisibility(View.GONE);
						shareIndex=2;
						
						iv_share_confirm_weixin.setVisibility(View.VISIBLE);
						share_confirm=iv_share_confirm_weixin;
						
					}
				});
				im_share_tengx.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						share_confirm.setVisibility(View.GONE);
						shareIndex=3;
						iv_share_confirm_tengx.setVisibility(View.VISIBLE);
						share_confirm=iv_share_confirm_tengx;
						
					}
				});
				im_share_qzone.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						share_confirm.setVisibility(View.GONE);
						shareIndex=4;
						iv_share_confirm_qzone.setVisibility(View.VISIBLE);
						share_confirm=iv_share_confirm_qzone;
						
					}
				});
				im_share_twitter.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						share_confirm.setVisibility(View.GONE);
						shareIndex=5;
						iv_share_confirm_twitter.setVisibility(View.VISIBLE);
						share_confirm=iv_share_confirm_twitter;
						
					}
				});
				im_share_facebook.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						share_confirm.setVisibility(View.GONE);
						shareIndex=6;
						iv_share_confirm_facebook.setVisibility(View.VISIBLE);
						share_confirm=iv_share_confirm_facebook;
					}
				});
				// Confirm closes the dialog and starts the share at once. Results come back
				// through onComplete, onError or onCancel.
				bt_confirm_share.setOnClickListener(new OnClickListener() {		
					@Override
					public void onClick(View v) {
						Log.e("share", shareIndex+"");
						sharedialog.dismiss();
						MyToast.show(context, R.string.share_Backstage);
						selectShare(shareIndex);
						
					}
				});
				
				sharedialog.setContentView(view);
				sharedialog.show();
			}else{
				MyToast.show(context, R.string.network_unavailable);
			}
			break;
		case R.id.rela_home3:
			 // The history curve needs a network, a login and a selected member.
			 if (getNewWorkState()) {
				if (UtilSharedPreference.getStringValue(context,"userName", "").equals("")) {
					MyToast.showcenter(context,R.string.please_enter);
				} else {
					if (MyApplication.member!=null) {
						ScreenSwitch.switchActivity(context,Activity_Record_Curve.class, null);
					}
				}
			 }else{
					MyToast.show(context, R.string.network_unavailable);
				}
			break;
		case R.id.topbar_left:
			menu.toggle();
			break;
		case R.id.topbar_right:
			ScreenSwitch.switchActivity(context, Activity_More.class, null);
			break;
		case R.id.iv_addUser:
			// Adding a member needs an account; accountid 0 means there is none.
			if (MyApplication.accountid==0) {
				MyToast.showcenter(context,R.string.please_enter);
			} else {
				MyApplication.isAdd=true;
				ScreenSwitch.switchActivity(context,Activity_MemberEdit.class, null);
			}
			break;
		case R.id.iv_delete_list:
			// Toggles delete mode. notifyDataSetChanged redraws every row, so the delete icons
			// appear or vanish everywhere.
			if(del){
				del=false;
				adapter.notifyDataSetChanged();	
			}else{
				del=true;		
				adapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	
	}
	protected void selectShare(int shareID) {
		// Captures the whole home ScrollView as a bitmap, saves it, and passes the saved file path
		// to the chosen platform. Only Qzone also takes the bitmap itself.
		Bitmap bmp = ScreenShotUtil.getBitmapByView(sv_home);
		String path = ScreenShotUtil.savePic(bmp);
		Log.e("path", path);	
		switch (shareID) {
		case 1:
			SinaWeibo(path);
			break;
		case 2:
			WeiXin(path);
			break;
		case 3:
			Tenx(path);
			break;
		case 4:
			Qzone(path,bmp);
			break;
		case 5:
			Twitter(path);
			break;
		case 6:
			Facebook(path);
			break;
		default:
			break;
		}
	}
	//新浪微博分享
	private void SinaWeibo(String path) {	
		// Each share helper sets the share text and image path, attaches this activity as the
		// listener and calls share, which reports back asynchronously.
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		sp.setText(getResources().getString(R.string.share_text));
		sp.imagePath = path;	
		Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
		weibo.setPlatformActionListener(this);		
		weibo.share(sp);
	}
	private void sendMail(String emailBody) {
		Intent email=new Intent(Intent.ACTION_SEND);
		//邮件主题
		String emailSubject="";
		email.setType("plain/text");
		//android.intent.extra.SUBJECT和android.intent.extra.TEXT都是由Google自己事先定义好的常量，其中一个代表主题，另一个代表邮件内容。
		email.putExtra(android.content.Intent.EXTRA_SUBJECT, emailSubject);
		email.putExtra(android.content.Intent.EXTRA_TEXT,emailBody);
		startActivityForResult(Intent.createChooser(email, ""), 1001);
	}
	//微信分享
	private void WeiXin(String path) {
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		sp.setText(getResources().getString(R.string.share_text));
		sp.imagePath = path;
		Platform Weix = ShareSDK.getPlatform(WechatMoments.NAME);
		Weix.setPlatformActionListener(this);
		Weix.share(sp);
	}
	//腾讯微博
	private void Tenx(String path) {
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		sp.setText(getResources().getString(R.string.share_text));
		sp.imagePath = path;
		Platform Tencent= ShareSDK.getPlatform(TencentWeibo.NAME);
		Tencent.setPlatformActionListener(this);
		Tencent.share(sp);		
	}
	/**
	 * Qzone links to a server copy of the screenshot, so a file name is built. Logged in with a
	 * member: accountid + memberid + file name, so 12, "5" and abc.jpg give 125abc.jpg. Logged in
	 * without a member: the int sum accountid + 0, then the name, giving 12abc.jpg. Logged out:
	 * the bare file name.
	 */
	private void Qzone(String path,final Bitmap bmp) {
		String namePath;
		final String photoName;
		if (!UtilSharedPreference.getStringValue(context, "userName", "").equals("")) {
			if(MyApplication.member==null){
				namePath =(MyApplication.accountid+0)+path.substring(path.lastIndexOf("/") + 1);
			}else{
				namePath =MyApplication.accountid+MyApplication.member.getMemberid()+path.substring(path.lastIndexOf("/") + 1);
			}
			
		}else{
			namePath=path.substring(path.lastIndexOf("/") + 1);
		}
		photoName=namePath;
		// The image is uploaded as base64 under that name on a worker thread with action
		// qq_avatar; the title URL below points at the same name.
		new Thread(
			new Runnable() {
				public void run() {			
					String panbit=BitMapTools.bitmapToBase64(bmp);
					try {						
						JSONObject json = new JSONObject();								
						JSONObject params=new JSONObject();
						params.accumulate("filename", photoName);	
						params.accumulate("avatar", panbit);
						json.accumulate("action", "qq_avatar");
						json.accumulate("params", params);							
						ServerHttp.http("http://share.example/", json);	
					} catch (Exception e) {
						e.printStackTrace();
					}									
				}	
			}
		).start();
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		sp.setTitle("Magic Scale");
		sp.setTitleUrl("http://share.example/qqshare/"+photoName);
		Log.e("titleUrl", "http://share.example/qqshare/"+photoName);
		sp.setText(getResources().getString(R.string.share_text));
		sp.imagePath = path;
		Platform qzone= ShareSDK.getPlatform(QZone.NAME);
		qzone.setPlatformActionListener(this);
		qzone.share(sp);
	}
	private void Twitter(String path) {
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		sp.setText(getResources().getString(R.string.share_text));
		sp.imagePath = path;
		Platform twitter = ShareSDK.getPlatform(Twitter.NAME);
		twitter.setPlatformActionListener(this);
		twitter.share(sp);
	}
	private void Facebook(String path) {
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		sp.setText(getResources().getString(R.string.share_text));
		sp.imagePath = path;
		Platform facebook = ShareSDK.getPlatform(Facebook.NAME);
		facebook.setPlatformActionListener(this);
		facebook.share(sp);
	}
	@SuppressLint("NewApi")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back must be pressed twice within 1000 ms to leave. The first press records the time,
		// shows a hint and returns before super, so default back handling does not run for it. The
		// second press finishes this activity and those below it in the task via finishAffinity.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if(System.currentTimeMillis()-time>=1000){
				time=System.currentTimeMillis();
				MyToast.show(context, R.string.to_exit);
				return false;
			}else{
				finishAffinity();	
				Log.e("exit", "exit");
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
		Log.e("Home", requestCode+"   "+resultCode+"  "+data);
	    // Dispatches on resultCode, not requestCode. Adding a member or switching login reloads
	    // the list; logging out clears both lists, the name, the sex icon and the photo.
	    if(resultCode==Constant.ADDMEMBER_CODE){
	    	Log.e("Home", "");
	    	tv_memberName.setText("");
	    	initMember();
	    }else  if(resultCode==Constant.ChangeLogin_CODE){
	    	Log.e("Home", "");
	    	tv_memberName.setText("");
	    	initMember();
	    }else if(resultCode==Constant.ExitLogin_CODE){
	    	Log.e("Home", "");
	    	member_list.clear();	
			bitmap_list.clear();
    		adapter.notifyDataSetChanged();
    		tv_memberName.setText(R.string.please_enter);
    		iv_userSex_home.setBackgroundResource(android.R.color.transparent);
    		iv_userPhoto_home.setImageBitmap(null);
	    }else if(resultCode==Constant.LAND_CODE){
	    	// After a login the returned name and accountid are saved to preferences before
	    	// initMember reloads the members; data must be non-null here.
	    	Log.e("Home", "");
	    	tv_memberName.setText("");
	    	String name=data.getStringExtra("name");
	    	int accountid=data.getIntExtra("accountid", 0);
			Log.e("home N A", name+"   "+accountid);
			UtilSharedPreference.saveString(context, "userName", name);
			UtilSharedPreference.saveInt(context, "accountId", accountid);
			initMember();
	    }
	}
	  
    /**
     * Main-thread handler for worker-thread replies. Each case reads the field its thread wrote
     * just before posting, so parsing and view updates happen on the UI thread.
     */
    @SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {			
			case 17:
				// Member list reply. A reply equal to the marker string compared here counts as a
				// network failure: the user is logged out locally by clearing the saved name and
				// account id.
				if (dialog!=null&&dialog.isShowing()) {
					dialog.dismiss();
				}
				if(MemberREcode.equals("异常")){
					MyToast.show(context, R.string.no_network);
					tv_memberName.setText(R.string.please_enter);
					MyApplication.login=false;
					MyApplication.isChangeState=false;
					UtilSharedPreference.saveString(context, "userName", "");
					UtilSharedPreference.saveInt(context, "accountId", 0);
				}else{
					// Error code "0" means success. The guest dialog is closed, Gson parses the
					// members, and each avatar hex string becomes a bitmap, or null when empty,
					// keeping bitmap_list aligned with member_list.
					if(Tools.getErrorCode(MemberREcode).equals("0")){
						if(Expdialog!=null&&Expdialog.isShowing()){
							Expdialog.dismiss();
						}
						Gson gson = new Gson();
						Member_JavaBean JavaBean = gson.fromJson(MemberREcode,Member_JavaBean.class);
						List<Member_JavaBean.Member> member = JavaBean.getParams();
						// An empty reply leaves both lists as initMember cleared them.
						if(member.size()>0){
							member_list.clear();
							member_list.addAll(member);
							bitmap_list.clear();
							for(Member_JavaBean.Member m : member){
								if(!m.getAvatar().equals("")){
									Bitmap bm=BitMapTools.convertBytesToBimap(context, BitMapTools.hexStringToBytes(m.getAvatar()));
									bitmap_list.add(bm);
								}else{
									bitmap_list.add(null);
								}
							}
						}
						adapter.notifyDataSetChanged();
						// The previously selected position is kept if it still exists; otherwise
						// the header and MyApplication.member are left as they were.
						if(member_list.size()>defaultMemIndex){
							Member_JavaBean.Member mem=member_list.get(defaultMemIndex);
							tv_memberName.setText(mem.getName()+"-"+TimeUntil.getNowage(TimeUntil.getStrTime2(mem.getBirth()+"000")));
							String string=getResources().getString(R.string.age);
							tv_memberName.append(string);
							iv_userPhoto_home.setImageBitmap(bitmap_list.get(defaultMemIndex));
							switch(Integer.parseInt(mem.getGender())){
							case 0:
								iv_userSex_home.setBackgroundResource(R.drawable.girl);
								break;
							case 1:
								iv_userSex_home.setBackgroundResource(R.drawable.boy);
								break;
							}
							MyApplication.member=mem;
						}
						// The current member, new or kept, is sent to the scale using the same
						// frame as in no_network.
						if(MyApplication.member!=null){
							int userid=Integer.parseInt(MyApplication.member.getMemberid());
							int userhigh=Integer.parseInt(MyApplication.member.getHeight());
							int userage=TimeUntil.getNowage(TimeUntil.getStrTime2(MyApplication.member.getBirth()+"000"));
							int usersex=Integer.parseInt(MyApplication.member.getGender());
							Log.e("dddd",userid+" "+userhigh+" "+userage+" "+usersex);
							byte jiaoyan=(byte)(0xe8+userid+userhigh+userage+usersex);
							byte[] sendmember={0x02,(byte)0xe2,0x04,(byte)userid,(byte)userhigh,(byte)userage,(byte)usersex,jiaoyan,(byte)0xaa};
							Log.e("", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u05b8\ufffd\ufffd \ufffd\ufffd ++++ "+Tools.bytesToHexString(sendmember));
							if (MyApplication.bleService!=null) {
								MyApplication.bleService.sendLight(sendmember);
							}
						}
					}else{
						MyToast.show(context, R.string.else_err);
					}
				}
				break;
			// Upload reply; obj holds {datatime, reply}. Only a success code deletes the cached
			// row with that datetime, so failed uploads stay in the database for confirmData to
			// retry.
			case 85:
				String[] upload=(String[])msg.obj;
				if(upload[1]!=null&&!upload[1].equals("")){
					if(Tools.getErrorCode(upload[1]).equals("0")){
						String datateime=upload[0];
						Log.e("TAG", datateime+"");
						dbManager.deleteData(datateime);
					}
				}
				break;
			// Delete reply. Reference equality with MyApplication.member decides whether the
			// deleted member was the current one.
			case 34:
				if (deldialog!=null&&deldialog.isShowing()) {
					deldialog.dismiss();
				}
				if(DelMemberREcode.equals("异常")){
					MyToast.show(context, R.string.no_network);
				}else{
					if(Tools.getErrorCode(DelMemberREcode).equals("0")){
						MyToast.show(context, R.string.del_success);
						// Deleting the current member selects the first remaining one, sets
						// defaultMemIndex to 0 and clears the bars.
						if(delMember==MyApplication.member){
							member_list.remove(delIndex);
							bitmap_list.remove(delIndex);
				    		adapter.notifyDataSetChanged();
				    		if(member_list.size()>0){			 	        	
			 		        	Member_JavaBean.Member mem=member_list.get(0);
				 		        tv_memberName.setText(mem.getName()+"-"+TimeUntil.getNowage(TimeUntil.getStrTime2(mem.getBirth()+"000")));
				 		        String string=getResources().getString(R.string.age);
				 				tv_memberName.append(string);
				 		        iv_userPhoto_home.setImageBitmap(bitmap_list.get(0));
			 		        	switch(Integer.parseInt(mem.getGender())){
			 		        	case 0:
			 		        		iv_userSex_home.setBackgroundResource(R.drawable.girl);
			 		        		break;
			 		        	case 1:
			 		        		iv_userSex_home.setBackgroundResource(R.drawable.boy);
			 		        		break;
			 		        	}
			 		        	MyApplication.member=mem;
			 		        	defaultMemIndex=0;
			 		        }
				    		reset_tv();
						}else{
							member_list.remove(delIndex);
							bitmap_list.remove(delIndex);
				    		adapter.notifyDataSetChanged();
				    		// Deleting a row above the selection shifts the selection up: selected
				    		// 3, deleted 1 gives 2.
				    		if(delIndex<defaultMemIndex){
				    			defaultMemIndex--;
				    		}
						}
						// With no members left the current member is cleared and the header
						// emptied.
						if(member_list.size()==0){
							MyApplication.member=null;
		 		        	tv_memberName.setText("");
		 		        	iv_userSex_home.setBackgroundResource(android.R.color.transparent);
		 		        	iv_userPhoto_home.setImageBitmap(null);
						}
					}else{
						MyToast.show(context, R.string.else_err);
					}
				}				
				break;
			// Version reply. params.ver is compared with the installed version name, and any
			// difference offers params.url. isFinishing avoids showing a dialog on an activity
			// that is closing.
			case 102:
				if(Tools.getErrorCode(checkRECODE).equals("0")){
					JSONObject json;
					try {
						json = new JSONObject(checkRECODE);
						JSONObject params=json.getJSONObject("params");
						String version=params.getString("ver").trim();
						String strUrl=params.getString("url");
						if(version.equals(Tools.getVersionName(context))){
							Log.e("handler", "");
						}else if(!isFinishing()){
							Log.e("handler", version);
							exitDialog(getResources().getString(R.string.detected_newVersion), 2,strUrl);
						}
						Log.e("handler", strUrl);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			}
		};
	};
    
	@Override
	protected void onStart() {
		super.onStart();
		// Switches Bluetooth back on each time the screen becomes visible, if an adapter was
		// found.
		if(MyApplication.mBluetoothAdapter!=null){
			if(!MyApplication.mBluetoothAdapter.isEnabled()){
				MyApplication.mBluetoothAdapter.enable();
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Teardown mirrors onCreate: drop the scale link, unbind the service, stop the broadcasts,
		// then close the database that the receiver and confirmData use.
		if(MyApplication.bleService!=null){
			Log.e("Home Destroy", "disconnect()");
			MyApplication.bleService.disconnect();	
		}	
		if (con != null) {
			unbindService(con);
			Log.e("", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
		}
		Log.e("Home Destroy", "");
		unregisterReceiver(mReceiver);
		dbManager.closeDB();
	}
	/**
	 * Publishes the bound BluetoothService through MyApplication.bleService and clears it when the
	 * service dies. A false result from initialize() is only logged.
	 */
	private ServiceConnection con=new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			MyApplication.bleService=null;
			
		}
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {		
			
				MyApplication.bleService=((BluetoothService.BLEBinder)service).getService();
				
			if (!MyApplication.bleService.initialize()) {
	            Log.e("", "");
	        }
		}
	};
	//广播
	private BroadcastReceiver mReceiver = new BroadcastReceiver(){		
		// Handles scale and network broadcasts on the main thread. str is the saved userName,
		// empty when logged out, and it gates the guest dialog and uploads.
		@SuppressLint("NewApi")
		public void onReceive(Context context, Intent intent) {
			float weight,bmi,fat,humidity,muscle,bone,basal,wei;
			float visceral;
			int age;
			String action=intent.getAction();
			String str=UtilSharedPreference.getStringValue(context,"userName","");
			Log.e("action", "-----------mReceiver:" + action);
			// Connected: the address is saved under conaddress. Without a login or guest data the
			// guest dialog is shown. The current member frame is sent, and the status shows
			// connected with the Bluetooth icon.
			if(action.equals("ble.notifyChange")){// 连接上 设备
				UtilSharedPreference.saveString(context, "conaddress", MyApplication.Address);
				if(!MyApplication.isInputUserMsg&&str.equals("")){
					Expdialog.show();
				}
				if(MyApplication.member!=null){
					int userid=Integer.parseInt(MyApplication.member.getMemberid());
					int userhigh=Integer.parseInt(MyApplication.member.getHeight());
					int userage=TimeUntil.getNowage(TimeUntil.getStrTime2(MyApplication.member.getBirth()+"000"));
					int usersex=Integer.parseInt(MyApplication.member.getGender());
					Log.e("dddd",userid+" "+userhigh+" "+userage+" "+usersex);
					byte jiaoyan=(byte)(0xe8+userid+userhigh+userage+usersex);
					byte[] sendmember={0x02,(byte)0xe2,0x04,(byte)userid,(byte)userhigh,(byte)userage,(byte)usersex,jiaoyan,(byte)0xaa};
					Log.e("", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u05b8\ufffd\ufffd \ufffd\ufffd ++++ "+Tools.bytesToHexString(sendmember));
					if (MyApplication.bleService!=null) {
						MyApplication.bleService.sendLight(sendmember);
					}
				}
				tv_ble_status.setText(R.string.device_connect);
				Drawable d = context.getResources().getDrawable(R.drawable.bluetooth);  
				tv_ble_status.setCompoundDrawablesRelativeWithIntrinsicBounds(null,d,null,null);
				ableTimer=false;
			}else if(action.equals("ble.disconnect")){// 未连接上设备
				// The service reported a disconnect; isScan true shows the searching text.
				disconnectChgUI(context, true);
			}else if(action.equals("ble.tizhong.value")){
				// Without a login or guest data the final reading is not shown; the guest dialog
				// appears instead.
				if(!MyApplication.isInputUserMsg&&str.equals("")){
					if (!Expdialog.isShowing()) {
						Expdialog.show();
					}
				}else{
					// Final values replace the live popup. Missing extras read as 0, which blanks
					// that bar.
					dialog_Weight.dismiss();
					weight=intent.getFloatExtra("weight", 0);//重量
					bmi=intent.getFloatExtra("bmi", 0);//BMI(身体健康指）
					fat=intent.getFloatExtra("fat", 0);//体脂率
					humidity=intent.getFloatExtra("humidity", 0);//水份
					muscle=intent.getFloatExtra("muscle", 0);//肌肉率
					bone=intent.getFloatExtra("bone", 0);//骨骼率
					visceral=intent.getFloatExtra("visceral", 0);//内脏脂肪等级
					basal=intent.getFloatExtra("basal", 0);//基础代谢率
					age=intent.getIntExtra("age", 0);
					
					// initHuman reloads age, sex and height from the current member before
					// grading, so a member change since the last reading is respected.
					initHuman();
					int index1=Normal_count_Until.getIndex_Weight(CurveHeight, Curvesex, weight);
					int index2=Normal_count_Until.getIndex_BMI(bmi);
					int index3=Normal_count_Until.getIndex_fat(Curveage, Curvesex, fat);
					int index4=Normal_count_Until.getIndex_humidity(Curveage, Curvesex, humidity);
					int index5=Normal_count_Until.getIndex_muscle(Curveage, Curvesex, muscle);
					int index6=Normal_count_Until.getIndex_bone(Curveage, Curvesex, bone);
					int index7=Normal_count_Until.getIndex_visceral_fat(visceral);
					int index8=Normal_count_Until.getIndex_Metabolism(Curveage, Curvesex, basal);
					int index9=Normal_count_Until.getIndex_age(Curveage, age);
				
					reset_tv(index1, weight, index2, bmi, index3, fat, index4, humidity, index5, muscle, index6, bone, index7, visceral, index8, basal, index9, age);					
					// Only a logged-in user with a member uploads and caches the reading; guests
					// only see the bars.
					if(MyApplication.member!=null&&!str.equals("")){
							String timelong=System.currentTimeMillis()+"";
							// datatime is the current time in whole seconds, made by dropping the
							// last three digits of the millisecond string: 1234567890123 becomes
							// 1234567890. Message 85 also uses it as the key for deleting the
							// cached row.
							String datatime=timelong.substring(0, timelong.length()-3);
							confirmserver(MyApplication.accountid, MyApplication.member.getMemberid()
									, datatime, weight, bmi, fat, humidity, muscle, bone, visceral, basal, age);  
							// The row is added before any upload reply can be handled, because
							// handler runs that reply only after this onReceive returns on the
							// same main thread. The FatData constructor takes the values in its
							// own order, which differs from confirmserver's.
							final FatData fatdata = new FatData(MyApplication.accountid,MyApplication.member.getMemberid(), datatime, humidity, bmi, weight, fat, muscle, bone, basal, age,visceral);
							dbManager.add(fatdata);
					}else{
						MyToast.showcenter(context, R.string.please_enter);
					}						
				}
			}else if(action.equals("ble.change.value")){	
				// Live weight: 0 hides the popup, and any other value shows it unless the guest
				// dialog is up. The label is updated either way.
				wei=intent.getFloatExtra("changewei", 0);//测量实时重量		
				if(!MyApplication.isInputUserMsg&&str.equals("")){
					if (!Expdialog.isShowing()) {
						Expdialog.show();
					}
				}
				if(wei==0){
					dialog_Weight.dismiss();
				}else{
					if(!dialog_Weight.isShowing()&&!Expdialog.isShowing()){
						dialog_Weight.show();
					}
				}
				tv_weight_dialog.setText(wei+"");
			}else if(action.equals("ble.Confirm.value")){
				if(!MyApplication.isInputUserMsg&&str.equals("")){
					if (!Expdialog.isShowing()) {
						Expdialog.show();
					}
				}
			}else if(action.equals("android.net.conn.CONNECTIVITY_CHANGE")){
				// A connectivity change retries every cached reading.
				confirmData();
			}
		}
		
	};
	/**
	 * Puts the UI into the unconnected state: searching text if isScan, disconnected text
	 * otherwise, both popups closed, and the broken-link Bluetooth icon.
	 */
	private void disconnectChgUI(Context context,boolean isScan){
		if(isScan){
			tv_ble_status.setText(R.string.device_find);
		}else{
			tv_ble_status.setText(R.string.device_disconnect);
		}
		
		if(dialog_Weight!=null&&dialog_Weight.isShowing()){
			dialog_Weight.dismiss();
		}
		if (Expdialog!=null) {
			Expdialog.dismiss();
		}
		Drawable d = context.getResources().getDrawable(R.drawable.bluetooth_cut_ioc);  
		tv_ble_status.setCompoundDrawablesRelativeWithIntrinsicBounds(null,d,null,null);
		ableTimer=true;
	}
	private void confirmData(){
		// Re-uploads every cached row; each success removes its row through message 85. Values are
		// stored as strings and parsed back; age goes through float and is truncated, so "30.0"
		// becomes 30. Offline, only a toast is shown.
		if(getNewWorkState()){
			List<FatData> listfatdata =dbManager.query();
			for(final FatData fatData:listfatdata){
				confirmserver(fatData.accountid, fatData.memberid, fatData.datatime, Float.parseFloat(fatData.weight), 
						Float.parseFloat(fatData.bmi), Float.parseFloat(fatData.fat), Float.parseFloat(fatData.water), 
						Float.parseFloat(fatData.muscle), Float.parseFloat(fatData.bone), Float.parseFloat(fatData.viscus),
						Float.parseFloat(fatData.heat), (int)Float.parseFloat(fatData.age));
			}
		}else{
			MyToast.show(context, R.string.network_unavailable);
		}
	}
	/**
	 * Side-menu adapter over member_list and bitmap_list; getItem returns the position, not the
	 * member.
	 */
	private class User_Adapter extends BaseAdapter{

		@Override
		public int getCount() {
			
			return member_list.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses rows through ViewHolder. The delete icon follows del, so one full refresh
			// switches delete mode on every row.
			ViewHolder viewHolder ;
				if(convertView==null){
					convertView=View.inflate(context, R.layout.user_adapter, null);
					viewHolder=new ViewHolder();
					viewHolder.iv_userPhoto_adapter=(CircularImage)convertView.findViewById(R.id.iv_userPhoto_adapter);
					viewHolder.tv_userName_adapter=(TextView)convertView.findViewById(R.id.tv_userName_adapter);
					viewHolder.iv_userSex_adapter=(ImageView)convertView.findViewById(R.id.iv_userSex_adapter);
					viewHolder.iv_userdel_adapter=(ImageView)convertView.findViewById(R.id.iv_userdel_adapter);
					convertView.setTag(viewHolder);
				}else{
					viewHolder=(ViewHolder)convertView.getTag();
				}
			viewHolder.iv_userPhoto_adapter.setImageBitmap(bitmap_list.get(position));
			viewHolder.tv_userName_adapter.setText(member_list.get(position).getName());
			switch(Integer.parseInt(member_list.get(position).getGender())){
			case 0:
				viewHolder.iv_userSex_adapter.setBackgroundResource(R.drawable.girl);
				break;
			case 1:
				viewHolder.iv_userSex_adapter.setBackgroundResource(R.drawable.boy);
				break;
			}
			if(del){
				viewHolder.iv_userdel_adapter.setVisibility(View.VISIBLE);
			}else{
				viewHolder.iv_userdel_adapter.setVisibility(View.GONE);
			}
			return convertView;
		}

		
	}
	/**
	 * Cached child views of one list row, stored as the row's tag.
	 */
	private static class ViewHolder {
		CircularImage iv_userPhoto_adapter;
		TextView tv_userName_adapter;
		ImageView iv_userSex_adapter;
		ImageView iv_userdel_adapter;
	}
	//重量，bmi,体脂率，水分，肌肉率,骨骼率,内脏脂肪等级,基础代射率，年龄
	private void confirmserver(final int accountid,final String memberid,final String datatime,final float weight,final float bmi,final float fat,final float humidity,final float muscle,final float bone,final float visceral,final float basal,final int age) {
		// Uploads one reading with action add_fat on a worker thread and posts message 85 with
		// {datatime, reply}. Any exception is dropped, no message is posted, and the cached row
		// stays for a later retry.
		new Thread(
				new Runnable() {
					public void run() {			
						try {						
							JSONObject json = new JSONObject();								
							JSONObject params=new JSONObject();
							params.accumulate("datetime", datatime);	
							params.accumulate("accountid", accountid);
							params.accumulate("memberid", memberid);
							params.accumulate("water", humidity);
							params.accumulate("bmi", bmi);
							params.accumulate("weight", weight);
							params.accumulate("fat", fat);
							params.accumulate("muscle", muscle);
							params.accumulate("bone", bone);
							params.accumulate("heat", basal);
							params.accumulate("age", age);
							params.accumulate("viscus", visceral);
							json.accumulate("action", "add_fat");
							json.accumulate("params", params);							
							String reply=Tools.removeBOM(ServerHttp.http(Constant.UrlStr, json));
							Message msg=new Message();
							msg.what=85;
							msg.obj=new String[]{datatime,reply};
							handler.sendMessage(msg);
						} catch (Exception e) {
							
						}									
					}	
				}
			).start();
	}
	/**
	 * Clears both lists and refreshes the adapter, so old rows are gone while loading. It then
	 * shows a progress dialog and requests get_member for MyApplication.accountid. Handler case 17
	 * closes the dialog and fills the lists.
	 */
	private void initMember() {
		// 获取成员
		member_list.clear(); // 列表清空，适配器刷新
		bitmap_list.clear();
		adapter.notifyDataSetChanged();
		dialog = MyDialog.showProgress(context);								 
		new Thread(
				new Runnable() {
					public void run() {			
						try {						
							JSONObject json = new JSONObject();								
							JSONObject params=new JSONObject();
							params.accumulate("accountid", MyApplication.accountid);
							json.accumulate("action", "get_member");
							json.accumulate("params", params);							
							MemberREcode=ServerHttp.http(Constant.UrlStr, json);	
							MemberREcode=Tools.removeBOM(MemberREcode);									
							handler.sendEmptyMessage(17);
						} catch (Exception e) {
							
						}									
					}	
				}
			).start();
	}
	/**
	 * Each share callback is forwarded as a MSG_ACTION_CCALLBACK message through UIHandler. arg1
	 * is 3 here, 1 for complete and 2 for error, where obj holds the Throwable; arg2 carries the
	 * action.
	 */
	@Override
	public void onCancel(Platform platform, int action) {
		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}
	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> arg2) {
		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		msg.arg1 = 1;
		msg.arg2 = action;
		Log.e("msg", platform.getClass().getSimpleName());
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}
	@Override
	public void onError(Platform platform, int action, Throwable t) {
		t.printStackTrace();

		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = t;
		UIHandler.sendMessage(msg, this);
	}
	/**
	 * UIHandler callback. Share results become short notifications. Errors are told apart by the
	 * exception's simple class name, so a missing WeChat, Google+ or QQ client gets its own text.
	 * Returns false.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		if(Sharedialog!=null&&Sharedialog.isShowing()){
			Sharedialog.dismiss();
		}
		
		switch (msg.what) {
		case MSG_TOAST: {
			String text = String.valueOf(msg.obj);
			Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
		}
			break;
		case MSG_ACTION_CCALLBACK: {
			switch (msg.arg1) {
			case 1: {
				// 成功
				showNotification(2000, getString(R.string.share_completed));
			}
				break;
			case 2: {
				// 失败
				String expName = msg.obj.getClass().getSimpleName();
				if ("WechatClientNotExistException".equals(expName)
						|| "WechatTimelineNotSupportedException".equals(expName)) {
					showNotification(2000, getString(R.string.wechat_client_inavailable));
				}
				else 
					if ("GooglePlusClientNotExistException".equals(expName)) {
					showNotification(2000, getString(R.string.google_plus_client_inavailable));
				} 
				else 
					if ("QQClientNotExistException".equals(expName)) {
					showNotification(2000, getString(R.string.qq_client_inavailable));
				} 
				else {
					showNotification(2000, getString(R.string.share_failed));
				}
			}
				break;
			case 3: {
				// 取消
				showNotification(2000, getString(R.string.share_canceled));
			}
				break;
			}
		}
			break;
		// Delayed message from showNotification that removes its notification.
		case MSG_CANCEL_NOTIFY: {
			NotificationManager nm = (NotificationManager) msg.obj;
			if (nm != null) {
				nm.cancel(msg.arg1);
			}
		}
			break;
		}
		return false;
	}
	/**
	 * Posts a notification with text. A positive cancelTime schedules MSG_CANCEL_NOTIFY to remove
	 * it after that many milliseconds; handleMessage passes 2000.
	 */
	private void showNotification(long cancelTime, String text) {
		try {
			Context app = getApplicationContext();
			NotificationManager nm = (NotificationManager) app
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// One fixed id, Integer.MAX_VALUE / 13 + 1 = 165191050, so each notice replaces the
			// last; cancelling it first clears any earlier one.
			final int id = Integer.MAX_VALUE / 13 + 1;
			nm.cancel(id);

			long when = System.currentTimeMillis();
			PendingIntent pi = PendingIntent.getActivity(app, 0, new Intent(), 0);
			Notification notification = new Notification.Builder(app).setSmallIcon(R.drawable.ic_launcher).setTicker(text)
					.setWhen(when).setContentTitle("sharesdk test").setContentText(text).setContentIntent(pi).build();
			// FLAG_AUTO_CANCEL removes the notice when it is tapped.
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			nm.notify(id, notification);

			if (cancelTime > 0) {
				Message msg = new Message();
				msg.what = MSG_CANCEL_NOTIFY;
				msg.obj = nm;
				msg.arg1 = id;
				UIHandler.sendMessageDelayed(msg, cancelTime, this);
			}
		} 
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * what codes read by handleMessage: MSG_ACTION_CCALLBACK carries share results and
	 * MSG_CANCEL_NOTIFY the delayed removal.
	 */
	private static final int MSG_TOAST = 1;
	private static final int MSG_ACTION_CCALLBACK = 2;
	private static final int MSG_CANCEL_NOTIFY = 3;
	
	public static String TEST_IMAGE;
	private static final String FILE_NAME = "/share_pic.jpg";
	
	/**
	 * Online means an active network exists; the mobile and Wi-Fi states are only logged.
	 */
	private Boolean getNewWorkState(){
		ConnectivityManager manager=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobileInfo=manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiInfo=manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo activeInfo=manager.getActiveNetworkInfo();
		if(activeInfo==null){
			Log.e("getNewWorkState", "");
			return false;
		}else{
			if(mobileInfo!=null&&wifiInfo!=null){
				Log.e("getNewWorkState", "========\ufffd\ufffd\u01f0\ufffd\ufffd\ufffd\ufffd\u05f4\u032c=mobile:"+mobileInfo.isConnected()+"           wifi:"+wifiInfo.isConnected());
			}
			return true;
		}
	}
}
