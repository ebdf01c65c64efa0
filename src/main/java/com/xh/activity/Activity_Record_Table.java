/*
 * Shows a member's body-composition history as a two-column table: a narrow list of measurement
 * times and a wide list of metric values that scroll together. It starts from the records cached
 * in MyApplication. The user can pick a year, month or day from a popup to refetch that span from
 * the server, or switch to a delete mode where rows are checked and removed on the server. Network
 * calls run on worker threads that store the raw reply in a field and signal the handler. The
 * handler parses the reply on the main thread, rebuilds the source lists and calls reseting to
 * refresh both adapters. On leaving, the current lists are written back to MyApplication and the
 * chosen date goes back as the activity result.
 */
package com.xh.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.xh.MagicScale.R;
import com.xh.config.Constant;
import com.xh.application.MyApplication;
import com.xh.config.Fatdata_JavaBean;
import com.xh.config.PointBean;
import com.xh.until.MyDialog;
import com.xh.until.MyToast;
import com.xh.until.Normal_count_Until;
import com.xh.until.ScreenSwitch;
import com.xh.until.ServerHttp;
import com.xh.until.TimeUntil;
import com.xh.until.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 历史记录表格
 */

public class Activity_Record_Table extends Activity implements View.OnClickListener {

	private Activity_Record_Table context;
	/**
	 * True while the table is in delete mode: checkboxes show, the left top button becomes
	 * select-all and the delete bar is visible.
	 */
	private boolean isDel = false;
	private RelativeLayout topbar_right_text;
	private TextView iv_topbar_right_text;
	private TextView topbar_title_text;
	private RelativeLayout topbar_left_text;
	private TextView iv_topbar_left_text;
	private ListView sv_left;
	private ListView sv_right;
	private TextView tv_note_year_table;
	private TextView tv_note_month_table;
	private TextView tv_note_day_table;
	private PopupWindow popu_data;
	private ListView lv_popu_data;
	private List<String> list_month;
	private List<String> list_year;
	private List<String> list_day;
	private View popu_view;
	/**
	 * One checked flag per row in display (newest-first) order, so index 0 is the top row; it must
	 * stay the same length as timeTable_list.
	 */
	private List<Boolean> list_checked;
	private Table_timeAdapter time_adapter;
	private Table_fatDataAdapter fatData_adapter;
	private int time_type = 0; // 1:年 2:月 3:日
	/**
	 * Set once any fetch or delete reply has been handled; the top-left return button only writes
	 * the lists back and sets a result when this is true.
	 */
	private boolean isEdit = false;
	private List<String> list_time;
	/**
	 * Raw reply of the last fetch, written by the worker thread and read by the handler under
	 * message 17.
	 */
	private String RECODE;
	private List<PointBean> timeTable_list;
	private List<Fatdata_JavaBean.Fat> fatdata_list;
	/**
	 * Ids of the rows picked for deletion, in display order; the delete handler matches rows
	 * against it after the server confirms.
	 */
	private List<String> list_delId;
	private RelativeLayout relat_deldata_table;
	/**
	 * Select-all toggle state: the next tap on the left button either checks every row or clears
	 * every row.
	 */
	private boolean isSelect = false;
	/**
	 * Raw reply of the last multi-delete, read by the handler under message 34.
	 */
	private String DELCODE;
	/**
	 * Age, gender and height of the current member, used by the fat adapter to classify each
	 * metric into a colour band.
	 */
	private int age;
	private int sex;
	private int CurveHeight;
	private Dialog dialog;
	private Dialog deldialog;
	/**
	 * Vertical divider whose height is resized by change_line so that it matches the table's row
	 * count.
	 */
	private View view_line_table;

	/**
	 * Clears the mode flags before any views are built, so each new instance starts in view mode
	 * with no selection.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record_table);
		context = this;
		isDel = false;
		isEdit = false;
		isSelect = false;
		setTopView();
		setView();
	}

	/**
	 * Sets the divider height to a 40dp header plus i rows of 40dp and i one-dp gaps; for i = 3
	 * that is 40 + 120 + 3 = 163dp, each part converted to pixels separately.
	 */
	private void change_line(View view, int i) {
		Log.e("Line", i + " ");
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		lp.height = Tools.dip2px(context, 40) + Tools.dip2px(context, 40) * i
				+ Tools.dip2px(context, i);
		view.setLayoutParams(lp);
		view.invalidate();
	}

	private void setView() {
		// The birth value gets three zeros appended (times 1000) before formatting, and the
		// member's age comes from the formatted date.
		age = TimeUntil.getNowage(TimeUntil.getStrTime2(MyApplication.member
				.getBirth() + "000"));
		sex = Integer.parseInt(MyApplication.member.getGender());
		CurveHeight = Integer.parseInt(MyApplication.member.getHeight());
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The extras must carry year, month and day strings; they seed the three date labels and
		// are returned unchanged unless the user picks another date.
		String year = bundle.getString("year");
		String month = bundle.getString("month");
		String day = bundle.getString("day");
		Log.e("table date", year + "-" + month + "-" + day);
		view_line_table = findViewById(R.id.view_line_table);
		relat_deldata_table = (RelativeLayout) findViewById(R.id.relat_deldata_table);
		relat_deldata_table.setOnClickListener(context);
		sv_left = (ListView) findViewById(R.id.sv_left);
		sv_right = (ListView) findViewById(R.id.sv_right);
		// Each list's scroll listener mirrors its first visible position and that row's pixel
		// offset onto the other list, so time rows and value rows stay aligned.
		sv_left.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				View subView = view.getChildAt(0);
				if (subView != null) {
					final int top = subView.getTop();

					sv_right.setSelectionFromTop(firstVisibleItem, top);
				}
			}
		});
		sv_right.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				View subView = view.getChildAt(0);
				if (subView != null) {
					final int top = subView.getTop();

					sv_left.setSelectionFromTop(firstVisibleItem, top);
				}
			}
		});
		// Working copies of the cached lists; the cached lists in MyApplication are only replaced
		// when the screen is left or a delete succeeds.
		list_checked = new ArrayList<Boolean>();
		list_delId = new ArrayList<String>();
		timeTable_list = new ArrayList<PointBean>();
		timeTable_list.clear();
		timeTable_list.addAll(MyApplication.time_list);
		// One unchecked flag per record, so list_checked starts with the same length as the data.
		for (PointBean point : timeTable_list) {
			list_checked.add(false);
		}
		time_adapter = new Table_timeAdapter();
		sv_left.setAdapter(time_adapter);
		fatdata_list = new ArrayList<Fatdata_JavaBean.Fat>();
		fatdata_list.clear();
		fatdata_list.addAll(MyApplication.fatdata_list);
		fatData_adapter = new Table_fatDataAdapter();
		sv_right.setAdapter(fatData_adapter);
		// The adapters must exist before reseting runs, because reseting fills their display
		// lists.
		reseting();
		tv_note_year_table = (TextView) findViewById(R.id.tv_note_year_table);
		tv_note_month_table = (TextView) findViewById(R.id.tv_note_month_table);
		tv_note_day_table = (TextView) findViewById(R.id.tv_note_day_table);
		tv_note_year_table.setText(year);
		tv_note_month_table.setText(month);
		tv_note_day_table.setText(day);
		tv_note_year_table.setOnClickListener(context);
		tv_note_month_table.setOnClickListener(context);
		tv_note_day_table.setOnClickListener(context);
		list_year = new ArrayList<String>();
		list_month = new ArrayList<String>();
		list_day = new ArrayList<String>();
		list_time = new ArrayList<String>();
		// The year choices run from 2015 to 2044, 30 entries.
		for (int i = 0; i < 30; i++) {
			list_year.add(i + 2015 + "");
		}
		// The month choices run from "00" to "12"; "00" means the whole year. The day choices
		// below run from "00" to "31", where "00" means the whole month.
		for (int i = 0; i < 13; i++) {
			String mo;
			if (i < 10) {
				mo = "0" + i;
			} else {
				mo = i + "";
			}
			list_month.add(mo);
		}
		for (int i = 0; i < 32; i++) {
			String mo;
			if (i < 10) {
				mo = "0" + i;
			} else {
				mo = i + "";
			}
			list_day.add(mo);
		}
		popu_view = View.inflate(context, R.layout.popu_data, null);
		// The popup's background drawable, together with focusable and outside-touchable, lets a
		// touch outside the popup close it.
		popu_data = new PopupWindow(popu_view,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popu_data.setBackgroundDrawable(new BitmapDrawable());
        popu_data.setFocusable(true);
        popu_data.setOutsideTouchable(true);
		popu_data.setWidth(Tools.dip2px(context, 69));
		popu_data.setHeight(Tools.dip2px(context, 238));
		lv_popu_data = (ListView) popu_view.findViewById(R.id.lv_popu_data);
		// This local adapter shows list_time, which onClick refills with year, month or day
		// choices before the popup opens.
		DataTimeAdapter time_adapter = new DataTimeAdapter();
		lv_popu_data.setAdapter(time_adapter);
		lv_popu_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Records the date shown before the pick, so a refetch only happens when the
				// selection actually changes.
				String beforetime = tv_note_year_table.getText().toString()
						+ tv_note_month_table.getText().toString()
						+ tv_note_day_table.getText().toString();
				popu_data.dismiss();
				// time_type tells which label opened the popup; position indexes the matching
				// source list, because list_time is a copy of it in the same order.
				switch (time_type) {
				case 1:
					tv_note_year_table.setText(list_year.get(position));
					break;
				case 2:
					tv_note_month_table.setText(list_month.get(position));
					// Choosing month "00" (position 0) also sets the day to list_day.get(0), which
					// is "00", so the whole year is requested.
					if (list_month.get(position).equals("00")) {
						tv_note_day_table.setText(list_day.get(position));
					}
					break;
				case 3:
					tv_note_day_table.setText(list_day.get(position));
					break;
				}
				String year_po = tv_note_year_table.getText().toString();
				String month_po = tv_note_month_table.getText().toString();
				String day_po = tv_note_day_table.getText().toString();
				String aftertime = year_po + month_po + day_po;
				if (!beforetime.equals(aftertime)) {
					String startTime = year_po + "年" + month_po + "月" + day_po
							+ "日00时00分00秒";
					String stopTime = year_po + "年" + month_po + "月" + day_po
							+ "日23时59分59秒";
					// Builds the query span. "00" month covers Jan 1 to Dec 31. "00" day covers
					// day 1 to the month's last day, e.g. year 2016, month 02 gives day 29 because
					// GregorianCalendar takes the zero-based month 1. Otherwise the span is the
					// single day.
					if (month_po.equals("00")) {
						startTime = year_po + "年1月1日00时00分00秒";
						stopTime = year_po + "年12月31日23时59分59秒";
					} else {
						if (day_po.equals("00")) {
							startTime = year_po + "年" + month_po
									+ "月1日00时00分00秒";
							stopTime = year_po + "年" + month_po + "月"
									+ new java.util.GregorianCalendar(Integer.parseInt(year_po), Integer.parseInt(month_po) - 1, 1).getActualMaximum(java.util.Calendar.DAY_OF_MONTH)
									+ "日23时59分59秒";
						}
					}
					// Empties the table and its flags at once, so the old rows disappear while the
					// new range loads.
					timeTable_list.clear();
					fatdata_list.clear();
					list_checked.clear();
					reseting();
					getFatData(startTime, stopTime);
				}
			}
		});
	}

	private void setTopView() {
		topbar_left_text = (RelativeLayout) findViewById(R.id.topbar_left_text);
		iv_topbar_left_text = (TextView) findViewById(R.id.iv_topbar_left_text);
		iv_topbar_left_text.setBackgroundResource(R.drawable.bt_return_bg);
		iv_topbar_right_text = (TextView) findViewById(R.id.iv_topbar_right_text);
		iv_topbar_right_text.setBackgroundResource(R.drawable.bt_edit_bg);
		topbar_right_text = (RelativeLayout) findViewById(R.id.topbar_right_text);
		topbar_title_text = (TextView) findViewById(R.id.topbar_title_text);
		topbar_title_text.setText(R.string.historical_record);
		topbar_left_text.setOnClickListener(context);
		topbar_right_text.setOnClickListener(context);
	}

	/**
	 * Rebuilds both adapters' display lists by copying the source lists in reverse, so the newest
	 * record is on top. It also resizes the divider to match. It must run after every change to
	 * timeTable_list or fatdata_list, because getCount reads the source lists while getView reads
	 * the copies.
	 */
	private void reseting() {
		 change_line(view_line_table, timeTable_list.size());
		// the adapters draw from these newest-first copies, so they follow every change of the data
		time_adapter.getPointbeanList().clear();
		fatData_adapter.getListFat().clear();
		for (int i = timeTable_list.size() - 1; i >= 0; i--) {
			time_adapter.getPointbeanList().add(timeTable_list.get(i));
			// fatdata_list is indexed by the same i, so the two source lists must be equal in
			// length and aligned record for record.
			fatData_adapter.getListFat().add(fatdata_list.get(i));
		}
		time_adapter.notifyDataSetChanged();
		fatData_adapter.notifyDataSetChanged();
	}

	/**
	 * Feeds the left time column. The count comes from timeTable_list, while the rows come from
	 * pointbeanList, the reversed copy that reseting fills.
	 */
	private class Table_timeAdapter extends BaseAdapter {

		private List<PointBean> pointbeanList = new ArrayList<PointBean>();

		@Override
		public int getCount() {
			return timeTable_list.size();
		}

		public List<PointBean> getPointbeanList() {
			return pointbeanList;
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder_Time viewHolder;
			if (convertView != null) {
				viewHolder = (ViewHolder_Time) convertView.getTag();
			} else {
				viewHolder = new ViewHolder_Time();
				convertView = View.inflate(context, R.layout.table_time, null);
				viewHolder.tv_time_tableadapter = (TextView) convertView
						.findViewById(R.id.tv_time_tableadapter);
				viewHolder.cb_check_fatdata = (CheckBox) convertView
						.findViewById(R.id.cb_check_fatdata);
				convertView.setTag(viewHolder);

			}
			// In delete mode the checkbox shows this display row's flag; outside it the box is
			// hidden.
			if (isDel) {
				viewHolder.cb_check_fatdata.setVisibility(View.VISIBLE);
				viewHolder.cb_check_fatdata.setChecked(list_checked
						.get(position));
			} else {
				viewHolder.cb_check_fatdata.setVisibility(View.GONE);
			}
			viewHolder.cb_check_fatdata
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(
								CompoundButton buttonView, boolean isChecked) {
							// Stores the box state at this display position, which is also the
							// index the delete button uses to read row ids.
							list_checked.set(position, isChecked);
						}
					});
			// The month field holds "MM/dd". The date is printed on the first row and on any row
			// whose date differs from the row above; rows with the same date as the row above show
			// only the time, e.g. "02/29 08:30" then "09:15".
			if (position == 0) {
				viewHolder.tv_time_tableadapter.setText(pointbeanList.get(
						position).getMonth()
						+ " "
						+ pointbeanList.get(position).getTime());
			} else {
				if (!pointbeanList.get(position).getMonth()
						.equals(pointbeanList.get(position - 1).getMonth())) {
					viewHolder.tv_time_tableadapter.setText(pointbeanList.get(
							position).getMonth()
							+ " "
							+ pointbeanList.get(position).getTime());
				} else {
					viewHolder.tv_time_tableadapter.setText(pointbeanList.get(
							position).getTime());
				}
			}
			return convertView;
		}
	}

	/**
	 * Feeds the right value column from fatlist, the reversed copy filled by reseting, while its
	 * count comes from fatdata_list.
	 */
	private class Table_fatDataAdapter extends BaseAdapter {

		private List<Fatdata_JavaBean.Fat> fatlist = new ArrayList<Fatdata_JavaBean.Fat>();

		public List<Fatdata_JavaBean.Fat> getListFat() {
			return fatlist;
		}

		@Override
		public int getCount() {
			return fatdata_list.size();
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
			ViewHolder_FatData viewHolder;
			if (convertView != null) {
				viewHolder = (ViewHolder_FatData) convertView.getTag();
			} else {
				viewHolder = new ViewHolder_FatData();
				convertView = View
						.inflate(context, R.layout.table_fatdata, null);
				viewHolder.tv_weight_adapter = (TextView) convertView
						.findViewById(R.id.tv_weight_adapter);
				viewHolder.tv_bmi_adapter = (TextView) convertView
						.findViewById(R.id.tv_bmi_adapter);
				viewHolder.tv_fat_adapter = (TextView) convertView
						.findViewById(R.id.tv_fat_adapter);
				viewHolder.tv_humidity_adapter = (TextView) convertView
						.findViewById(R.id.tv_humidity_adapter);
				viewHolder.tv_muscle_adapter = (TextView) convertView
						.findViewById(R.id.tv_muscle_adapter);
				viewHolder.tv_bone_adapter = (TextView) convertView
						.findViewById(R.id.tv_bone_adapter);
				viewHolder.tv_visceral_fat_adapter = (TextView) convertView
						.findViewById(R.id.tv_visceral_fat_adapter);
				viewHolder.tv_basal_adapter = (TextView) convertView
						.findViewById(R.id.tv_basal_adapter);
				viewHolder.tv_age_adapter = (TextView) convertView
						.findViewById(R.id.tv_age_adapter);
				convertView.setTag(viewHolder);

			}
			// 体重
			float weight = Float.parseFloat(fatlist.get(position).getWeight());
			int index_wei = Normal_count_Until.getIndex_Weight(CurveHeight,
					sex, weight);
			switch (index_wei) {
			case 0:
				viewHolder.tv_weight_adapter.setTextColor(Color
						.parseColor(Constant.low_color));
				break;
			case 1:
				viewHolder.tv_weight_adapter.setTextColor(Color
						.parseColor(Constant.normal_color));
				break;
			case 2:
				viewHolder.tv_weight_adapter.setTextColor(Color
						.parseColor(Constant.bithigh_color));
				break;
			case 3:
				viewHolder.tv_weight_adapter.setTextColor(Color
						.parseColor(Constant.high_color));
				break;
			}
			viewHolder.tv_weight_adapter.setText(weight + "");
			// bmi
			float bmi = Float.parseFloat(fatlist.get(position).getBmi());
			int index_bmi = Normal_count_Until.getIndex_BMI(bmi);
			switch (index_bmi) {
			case 0:
				viewHolder.tv_bmi_adapter.setTextColor(Color
						.parseColor(Constant.low_color));
				break;
			case 1:
				viewHolder.tv_bmi_adapter.setTextColor(Color
						.parseColor(Constant.normal_color));
				break;
			case 2:
				viewHolder.tv_bmi_adapter.setTextColor(Color
						.parseColor(Constant.bithigh_color));
				break;
			case 3:
				viewHolder.tv_bmi_adapter.setTextColor(Color
						.parseColor(Constant.high_color));
				break;
			}
			viewHolder.tv_bmi_adapter.setText(bmi + "");
			// 脂肪
			float fat = Float.parseFloat(fatlist.get(position).getFat());
			int index_fat = Normal_count_Until.getIndex_fat(age, sex, fat);
			switch (index_fat) {
			case 0:
				viewHolder.tv_fat_adapter.setTextColor(Color
						.parseColor(Constant.low_color));
				break;
			case 1:
				viewHolder.tv_fat_adapter
						.setTextColor(Color.parseColor(Constant.normal_color));
				break;
			case 2:
				viewHolder.tv_fat_adapter
						.setTextColor(Color.parseColor(Constant.bithigh_color));
				break;
			case 3:
				viewHolder.tv_fat_adapter
						.setTextColor(Color.parseColor(Constant.high_color));
				break;
			}
			viewHolder.tv_fat_adapter.setText(fat + "");
			// 水份
			float humidity = Float.parseFloat(fatlist.get(position).getWater());
			int index_humidity = Normal_count_Until.getIndex_humidity(age, sex, humidity);
			switch (index_humidity) {
			case 0:
				viewHolder.tv_humidity_adapter.setTextColor(Color
						.parseColor(Constant.low_color));
				break;
			case 1:
				viewHolder.tv_humidity_adapter.setTextColor(Color
						.parseColor(Constant.normal_color));
				break;
			case 2:
				viewHolder.tv_humidity_adapter.setTextColor(Color
						.parseColor(Constant.bithigh_color));
				break;
			case 3:
				viewHolder.tv_humidity_adapter.setTextColor(Color
						.parseColor(Constant.high_color));
				break;
			}
			viewHolder.tv_humidity_adapter.setText(humidity + "");
			// 肌肉
			float muscle = Float.parseFloat(fatlist.get(position).getMuscle());
			int index_muscle = Normal_count_Until.getIndex_muscle(age, sex, muscle);
			
			switch (index_muscle) {
			case 0:
				viewHolder.tv_muscle_adapter.setTextColor(Color
						.parseColor(Constant.low_color));
				break;
			case 1:
				viewHolder.tv_muscle_adapter.setTextColor(Color
						.parseColor(Constant.normal_color));
				break;
			case 2:
				viewHolder.tv_muscle_adapter.setTextColor(Color
						.parseColor(Constant.bithigh_color));
				break;
			case 3:
				viewHolder.tv_muscle_adapter.setTextColor(Color
						.parseColor(Constant.high_color));
				break;
			}
			viewHolder.tv_muscle_adapter.setText(muscle + "");
			// 骨骼
			float bone = Float.parseFloat(fatlist.get(position).getBone());
			int index_bone = Normal_count_Until.getIndex_bone(age, sex, bone);
			switch (index_bone) {
			case 0:
				viewHolder.tv_bone_adapter.setTextColor(Color
						.parseColor(Constant.low_color));
				break;
			case 1:
				viewHolder.tv_bone_adapter.setTextColor(Color
						.parseColor(Constant.normal_color));
				break;
			case 2:
				viewHolder.tv_bone_adapter.setTextColor(Color
						.parseColor(Constant.bithigh_color));
				break;
			case 3:
				viewHolder.tv_bone_adapter.setTextColor(Color
						.parseColor(Constant.high_color));
				break;
			}
			viewHolder.tv_bone_adapter.setText(bone + "");
			// 内脏脂肪
			float visceral_fat = Float.parseFloat(fatlist.get(position)
					.getViscus());
			int index_visceral_fat = Normal_count_Until.getIndex_visceral_fat(visceral_fat);
			
			switch (index_visceral_fat) {
			case 0:
				viewHolder.tv_visceral_fat_adapter.setTextColor(Color
						.parseColor(Constant.low_color));
				break;
			case 1:
				viewHolder.tv_visceral_fat_adapter.setTextColor(Color
						.parseColor(Constant.normal_color));
				break;
			case 2:
				viewHolder.tv_visceral_fat_adapter.setTextColor(Color
						.parseColor(Constant.bithigh_color));
				break;
			case 3:
				viewHolder.tv_visceral_fat_adapter.setTextColor(Color
						.parseColor(Constant.high_color));
				break;
			}
			viewHolder.tv_visceral_fat_adapter.setText(visceral_fat + "");
			// 基础代谢
			float basal = Float.parseFloat(fatlist.get(position).getHeat());
			int index_basal = Normal_count_Until.getIndex_Metabolism(age, sex, basal);
			switch (index_basal) {
			case 0:
				viewHolder.tv_basal_adapter.setTextColor(Color
						.parseColor(Constant.low_color));
				break;
			case 1:
				viewHolder.tv_basal_adapter.setTextColor(Color
						.parseColor(Constant.normal_color));
				break;
			case 2:
				viewHolder.tv_basal_adapter.setTextColor(Color
						.parseColor(Constant.bithigh_color));
				break;
			case 3:
				viewHolder.tv_basal_adapter.setTextColor(Color
						.parseColor(Constant.high_color));
				break;
			}
			// Basal metabolism is shown truncated to an int, e.g. 1456.7 is shown as "1456".
			viewHolder.tv_basal_adapter.setText((int) basal + "");
			// 身体年龄
			int body_age = Integer.parseInt(fatlist.get(position).getAge());
			int index_body_age = Normal_count_Until.getIndex_age(age, body_age);
			switch (index_body_age) {
			case 0:
				viewHolder.tv_age_adapter.setTextColor(Color
						.parseColor(Constant.low_color));
				break;
			case 1:
				viewHolder.tv_age_adapter.setTextColor(Color
						.parseColor(Constant.normal_color));
				break;
			case 2:
				viewHolder.tv_age_adapter.setTextColor(Color
						.parseColor(Constant.bithigh_color));
				break;
			case 3:
				viewHolder.tv_age_adapter.setTextColor(Color
						.parseColor(Constant.high_color));
				break;
			}
			viewHolder.tv_age_adapter.setText(body_age + "");
			return convertView;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each date label sets time_type, copies its choice list into list_time and opens the
		// popup 20dp above the label's bottom edge.
		case R.id.tv_note_year_table:
			time_type = 1;
			list_time.clear();
			list_time.addAll(list_year);
			popu_data.showAsDropDown(tv_note_year_table, 0,
					Tools.dip2px(context, -20));
			break;
		case R.id.tv_note_month_table:
			time_type = 2;
			list_time.clear();
			list_time.addAll(list_month);
			popu_data.showAsDropDown(tv_note_month_table, 0,
					Tools.dip2px(context, -20));
			break;
		case R.id.tv_note_day_table:
			time_type = 3;
			list_time.clear();
			list_time.addAll(list_day);
			popu_data.showAsDropDown(tv_note_day_table, 0,
					Tools.dip2px(context, -20));
			break;
		case R.id.relat_deldata_table:
			// Gathers the ids of the checked rows by display index from the reversed list, then
			// sends them all in one delete request.
			list_delId.clear();
			for (int i = 0; i < list_checked.size(); i++) {
				if (list_checked.get(i)) {
					list_delId.add(time_adapter.getPointbeanList().get(i)
							.getId());
				}
			}
			delmoreFatData(list_delId);
			break;
		case R.id.topbar_left_text:
			// In delete mode this button toggles select-all, refilling list_checked with all-true
			// or all-false flags at the current row count.
			if (isDel) {
				list_checked.clear();
				if (isSelect) {
					for (int i = 0; i < timeTable_list.size(); i++) {
						list_checked.add(false);
					}
					isSelect = false;
				} else {
					for (int i = 0; i < timeTable_list.size(); i++) {
						list_checked.add(true);
					}
					isSelect = true;
				}
				reseting();
			} else {
				// Outside delete mode it leaves the screen; after a fetch or delete it first
				// writes the lists back to MyApplication and returns the shown date with
				// Del_Fat_CODE.
				if(isEdit){
					MyApplication.time_list.clear();
					MyApplication.time_list.addAll(timeTable_list);
					MyApplication.fatdata_list.clear();
					MyApplication.fatdata_list.addAll(fatdata_list);
					Intent intent=new Intent();
					intent.putExtra("table_year", tv_note_year_table.getText().toString());
					intent.putExtra("table_month", tv_note_month_table.getText().toString());
					intent.putExtra("table_day", tv_note_day_table.getText().toString());
					setResult(Constant.Del_Fat_CODE, intent);
					ScreenSwitch.finish(context);
				}else{
					ScreenSwitch.finish(context);
				}
			}
			break;
		case R.id.topbar_right_text:
			// Toggles delete mode; notifying the time adapter redraws its rows so the checkboxes
			// appear or hide.
			if (isDel) {
				isDel = false;
				time_adapter.notifyDataSetChanged();
				iv_topbar_left_text.setText("");
				iv_topbar_left_text.setBackgroundResource(R.drawable.bt_return_bg);
				relat_deldata_table.setVisibility(View.GONE);
			} else {
				isDel = true;
				time_adapter.notifyDataSetChanged();
				iv_topbar_left_text.setText(R.string.select_all);
				iv_topbar_left_text.setBackgroundResource(android.R.color.transparent);
				relat_deldata_table.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	/**
	 * The back key always writes the working lists back to MyApplication and returns the shown
	 * date, whether or not anything was fetched or deleted.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MyApplication.time_list.clear();
			MyApplication.time_list.addAll(timeTable_list);
			MyApplication.fatdata_list.clear();
			MyApplication.fatdata_list.addAll(fatdata_list);
			Intent intent=new Intent();
			intent.putExtra("table_year", tv_note_year_table.getText().toString());
			intent.putExtra("table_month", tv_note_month_table.getText().toString());
			intent.putExtra("table_day", tv_note_day_table.getText().toString());
			setResult(Constant.Del_Fat_CODE, intent);
			ScreenSwitch.finish(context);
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	// 获取数据
	private void getFatData(final String startTime, final String stopTime) {
		Log.e("getdataTime", "startTime : "+startTime);
		Log.e("getdataTime", "stopTime : "+stopTime);
		dialog = MyDialog.showProgress(context);
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// 创建木有\的json格式数据
					JSONObject json = new JSONObject();
					JSONObject params = new JSONObject();
					params.accumulate("startdatetime",
							TimeUntil.str2LongTime(startTime));
					params.accumulate("stopdatetime",
							TimeUntil.str2LongTime(stopTime));
					params.accumulate("accountid", MyApplication.accountid);
					params.accumulate("memberid",
							MyApplication.member.getMemberid());

					json.accumulate("action", "get_fat");
					json.accumulate("params", params);
					RECODE = Tools.removeBOM(ServerHttp.http(
							Constant.UrlStr, json));
					handler.sendEmptyMessage(17);
				} catch (Exception e) {
				}

			}
		}).start();
	}

	/**
	 * Lists the popup's current choices from list_time.
	 */
	private class DataTimeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list_time.size();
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
			ViewHolder viewHolder;
			if (convertView != null) {
				viewHolder = (ViewHolder) convertView.getTag();
			} else {
				viewHolder = new ViewHolder();
				convertView = View.inflate(context,
						R.layout.data_time_adapter, null);
				viewHolder.tv_data_time = (TextView) convertView
						.findViewById(R.id.tv_data_time);
				convertView.setTag(viewHolder);
			}
			viewHolder.tv_data_time.setText(list_time.get(position));
			return convertView;
		}
	}

	static class ViewHolder {

		TextView tv_data_time;
	}

	static class ViewHolder_Time {
		TextView tv_time_tableadapter;
		CheckBox cb_check_fatdata;
	}

	static class ViewHolder_FatData {
		TextView tv_weight_adapter;
		TextView tv_bmi_adapter;
		TextView tv_fat_adapter;
		TextView tv_humidity_adapter;
		TextView tv_muscle_adapter;
		TextView tv_bone_adapter;
		TextView tv_visceral_fat_adapter;
		TextView tv_basal_adapter;
		TextView tv_age_adapter;
	}

	// 删除数据
	private void delmoreFatData(final List<String> idList) {
		deldialog = MyDialog.showProgress(context);
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String idString = "";
					for (int i = 0; i < idList.size(); i++) {
						if (i == 0) {
							idString += "{\"id\":" + idList.get(i) + "}";
						} else {
							idString += ",{\"id\":" + idList.get(i) + "}";
						}
					}
					String jsonString = "{\"action\":" + "\"" + "delete_fat_muilt"
							+ "\"" + ",\"params\":[" + idString + "]}";
					JSONObject json = new JSONObject(jsonString);
					DELCODE=Tools.removeBOM(ServerHttp.http(Constant.UrlStr, json));
					handler.sendEmptyMessage(34);
				} catch (Exception e) {
					Log.e("json", " " + e.getMessage());
				}
			}
		}).start();
	}

	/**
	 * Runs on the thread that created the activity and handles both network replies: 17 for a
	 * fetch and 34 for a delete.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 17:
				isEdit = true;
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				// A reply equal to the marker string "异常" is shown as a no-network toast;
				// otherwise error code "0" means success.
				if (RECODE.equals("异常")) {
					MyToast.show(context, R.string.no_network);
				} else {
					if (Tools.getErrorCode(RECODE).equals("0")) {
						Gson gson = new Gson();
						Fatdata_JavaBean bean = gson.fromJson(RECODE,
								Fatdata_JavaBean.class);
						// Replaces all three source lists with the fetched records, building one
						// time row and one unchecked flag per record, in the server's order.
						List<Fatdata_JavaBean.Fat> fat = bean.getParams();
						list_checked.clear();
						fatdata_list.clear();
						timeTable_list.clear();
						fatdata_list.addAll(fat);
						for (Fatdata_JavaBean.Fat f : fat) {
							// The datetime gets three zeros appended before formatting, and its
							// fields are cut between the 年, 月, 日, 时 and 分 markers. For
							// "2016年02月29日08时30分…" this gives month "02/29" and time "08:30".
							String timeStr = TimeUntil
									.long2StrTime(f.getDatetime() + "000");
							String year = timeStr.substring(0,
									timeStr.indexOf("年"));
							String month = timeStr.substring(
									timeStr.indexOf("年") + 1,
									timeStr.indexOf("月"));
							String day = timeStr.substring(
									timeStr.indexOf("月") + 1,
									timeStr.indexOf("日"));
							String hour = timeStr.substring(
									timeStr.indexOf("日") + 1,
									timeStr.indexOf("时"));
							String minute = timeStr.substring(
									timeStr.indexOf("时") + 1,
									timeStr.indexOf("分"));
							PointBean point = new PointBean();
							point.setId(f.getId());
							point.setDay("" + day);
							point.setMonth(month + "/" + day);
							point.setTime(hour + ":" + minute);
							point.setYear("" + year);
							timeTable_list.add(point);
							list_checked.add(false);
						}
						reseting();
					}
				}
				break;
			case 34:
				isEdit=true;
				if (deldialog != null && deldialog.isShowing()) {
					deldialog.dismiss();
				}
				if (DELCODE.equals("异常")) {
					MyToast.show(context, R.string.no_network);
				} else {
					if (Tools.getErrorCode(DELCODE).equals("0")) {
						// Removes every source row whose id was sent for deletion, keeping
						// timeTable_list, fatdata_list and list_checked aligned.
						for(int i=0;i<timeTable_list.size();i++){
							for (int j = 0; j <list_delId.size(); j++) {
								if(list_delId.get(j).equals(timeTable_list.get(i).getId())){
									timeTable_list.remove(i);
									fatdata_list.remove(i);
									// list_checked is in reversed order, so after the removal size
									// minus i is the removed row's display index. With 5 rows,
									// removing source row 1 leaves 4, and flag 3 is removed, which
									// is 5 - 1 - 1.
									list_checked.remove(timeTable_list.size() - i);
									// the next entry has moved into index i
									i--;
									break;
								}
							}
						}
						reseting();
						// The cache now refers to the adapters' newest-first display lists
						// themselves, so later reseting calls also change what MyApplication
						// holds.
						MyApplication.time_list=time_adapter.getPointbeanList();
						MyApplication.fatdata_list=fatData_adapter.getListFat();
					} else if (Tools.getErrorCode(DELCODE).equals("-1")) {
						MyToast.show(context, R.string.else_err);
					}

				}
				break;
			}
		};
	};
}
