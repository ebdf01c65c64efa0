/*
 * Shows a member's body-measurement history as nine pairs of charts (weight, BMI, fat, water,
 * muscle, bone, visceral fat, basal metabolism, body age) for a chosen day, month or year.
 * onCreate binds the top bar, then setView reads the member profile, fills the date pickers,
 * starts a fetch for today and calls drawing_curve, whose pre-draw listeners size and attach each
 * chart once its container has been measured. getFatData sends a get_fat request on a worker
 * thread, puts the raw reply in RECODE and signals handler. handler parses the reply with Gson,
 * caches the records in MyApplication.fatdata_list and passes them to getfatdata, which builds one
 * point list per metric and calls reseting to rebuild the point charts. Picking a date in the
 * popup list, or coming back from the table screen with Del_Fat_CODE, runs that path again.
 */
package com.xh.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.xh.view.ChartView_lei;
import com.xh.view.ChartView_lei_BMI;
import com.xh.view.ChartView_lei_basal_metabolism;
import com.xh.view.ChartView_lei_body_age;
import com.xh.view.ChartView_lei_bone;
import com.xh.view.ChartView_lei_fat;
import com.xh.view.ChartView_lei_humidity;
import com.xh.view.ChartView_lei_muscle;
import com.xh.view.ChartView_lei_visceral_fat;
import com.xh.view.ChartView_wai;
import com.xh.view.ChartView_wai_BMI;
import com.xh.view.ChartView_wai_basal_metabolism;
import com.xh.view.ChartView_wai_body_age;
import com.xh.view.ChartView_wai_bone;
import com.xh.view.ChartView_wai_fat;
import com.xh.view.ChartView_wai_humidity;
import com.xh.view.ChartView_wai_muscle;
import com.xh.view.ChartView_wai_visceral_fat;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Serves as the click listener for the three date TextViews and both top-bar areas, so every tap
 * is routed through the one onClick switch.
 */
public class Activity_Record_Curve extends Activity implements View.OnClickListener {

    private RelativeLayout topbar_left, topbar_right;
    private TextView topbar_title;
    private ImageView iv_topbar_left, iv_topbar_right;
    /**
     * Holds this activity. It is set in onCreate before setTopView and setView run, because both
     * pass it as the click listener and use it as the Context for inflating views and building
     * charts.
     */
    private Activity_Record_Curve context;

    /**
     * Containers that each receive one axis chart (the ChartView_lei family) exactly once, from
     * its pre-draw listener in drawing_curve.
     */
    private RelativeLayout relaer_lei, relaer_lei_bmi, relaer_lei_fat,
            relaer_lei_humidity, relaer_lei_muscle, relaer_lei_bone,
            relaer_lei_visceral_fat, relaer_lei_basal_metabolism,
            relaer_lei_body_age;
    /**
     * Containers for the ChartView_wai family. The pre-draw listeners fill them first, and
     * reseting empties and refills each one every time new points arrive.
     */
    private LinearLayout relaer_wai, relaer_wai_bmi, relaer_wai_fat,
            relaer_wai_humidity, relaer_wai_muscle, relaer_wai_bone,
            relaer_wai_visceral_fat, relaer_wai_basal_metabolism,
            relaer_wai_body_age;
    /**
     * The text of these three views is the only record of the selected date. Queries, the date
     * comparison in the popup handler and the bundle sent to the table screen all read it back
     * from here.
     */
    private TextView  tv_note_year, tv_note_month, tv_note_day;
    private View popu_view;
    private PopupWindow popu_data;
    /**
     * width and height are written by every ChartView_wai pre-draw listener, so they keep the size
     * of whichever container was measured last, and reseting uses that one size for all nine point
     * charts. CurveHeight, sex and age come from the member profile in setView.
     */
    private int width, height, CurveHeight, sex, age;
    private ChartView_lei view_lei;
    private ChartView_lei_BMI view_lei_bmi;
    private ChartView_lei_fat view_lei_fat;
    private ChartView_lei_humidity view_lei_humidity;
    private ChartView_lei_muscle view_lei_muscle;
    private ChartView_lei_bone view_lei_bone;
    private ChartView_lei_visceral_fat view_lei_visceral_fat;
    private ChartView_lei_basal_metabolism view_lei_basal;
    private ChartView_lei_body_age view_lei_body_age;
    private ChartView_wai view_wai;
    private ChartView_wai_BMI view_wai_bmi;
    private ChartView_wai_fat view_wai_fat;
    private ChartView_wai_humidity view_wai_humidity;
    private ChartView_wai_muscle view_wai_muscle;
    private ChartView_wai_bone view_wai_bone;
    private ChartView_wai_visceral_fat view_wai_visceral_fat;
    private ChartView_wai_basal_metabolism view_wai_basal;
    private ChartView_wai_body_age view_wai_body_age;
    /**
     * Tells the popup item handler which picker opened it: 1 year, 2 month, 3 day, set in onClick.
     * It starts at 0, which the handler's switch ignores.
     */
    private int time_type = 0;
    /**
     * One-shot guards, one per pre-draw listener. The names ending in 1 belong to the
     * ChartView_lei listeners and the rest to the ChartView_wai listeners. Once a flag is true,
     * its listener only returns true on later frames.
     */
    private boolean hasMeasured1 = false, hasMeasured = false,
            BMI_hasMeasured1 = false, BMI_hasMeasured = false,
            fat_hasMeasured1 = false, fat_hasMeasured = false,
            humidity_hasMeasured1 = false, humidity_hasMeasured = false,
            muscle_hasMeasured1 = false, muscle_hasMeasured = false,
            bone_hasMeasured1 = false, bone_hasMeasured = false,
            visceral_fat_hasMeasured1 = false, visceral_fat_hasMeasured = false,
            basal_metabolism_hasMeasured1 = false,
            basal_metabolism_hasMeasured = false, body_age_hasMeasured1 = false,
            body_age_hasMeasured = false;
    /**
     * One list per metric. getfatdata appends the same records in the same order to every list, so
     * index i in any list refers to the same measurement.
     */
    private List<PointBean> list_point_weight = new ArrayList<PointBean>(),
            list_point_bmi = new ArrayList<PointBean>(),
            list_point_fat = new ArrayList<PointBean>(),
            list_point_humidity = new ArrayList<PointBean>(),
            list_point_muscle = new ArrayList<PointBean>(),
            list_point_bone = new ArrayList<PointBean>(),
            list_point_visceral_fat = new ArrayList<PointBean>(),
            list_point_basal_metabolism = new ArrayList<PointBean>(),
            list_point_body_age = new ArrayList<PointBean>();
    
    /**
     * list_time backs the popup adapter. onClick copies list_year, list_month or list_day into it
     * before showing the popup, so a clicked position indexes both list_time and the source list.
     */
    private List<String> list_year, list_month, list_day, list_time;
    /**
     * Message.what value that the fetch thread sends and that handler switches on.
     */
    private final static int getData = 17;
    /**
     * Raw server reply. The worker thread in getFatData writes it before sending the message, and
     * handler reads it on the main thread after the message arrives.
     */
    private String RECODE = "";
    private ListView lv_popu_data;
    /**
     * Progress dialog created by each getFatData call and dismissed by handler when the reply
     * message is handled.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.record_curve);
        context = this;

        // If setTopView or setView throws (for example on a non-numeric profile field), the stack
        // trace is printed and creation goes on with whatever views were bound before the failure.
        try {
            setTopView();
            setView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the date pickers and chart containers, starts the first fetch, sets up the date popup
     * and its selection handler, creates the chart views, and then registers the deferred chart
     * layout through drawing_curve.
     */
    private void setView() {
        // birth is stored in seconds; append "000" to get milliseconds
        age = TimeUntil.getNowage(TimeUntil.getStrTime2(MyApplication.member
                .getBirth() + "000"));
        // Gender and height must be integer strings. Integer.parseInt throws NumberFormatException
        // otherwise, and onCreate's catch stops setup at this point.
        sex = Integer.parseInt(MyApplication.member.getGender());
        CurveHeight = Integer.parseInt(MyApplication.member.getHeight());
        Log.e("", age + "  " + sex + "  " + CurveHeight);
        // The current time string is split on '-', and its first three parts are used as year,
        // month and day, so at least three parts are expected.
        String[] timear = TimeUntil.getNowTime().split("-");

        relaer_lei = (RelativeLayout) findViewById(R.id.relaer_lei);
        relaer_wai = (LinearLayout) findViewById(R.id.relaer_wai);
        relaer_lei_bmi = (RelativeLayout) findViewById(R.id.relaer_lei_bmi);
        relaer_wai_bmi = (LinearLayout) findViewById(R.id.relaer_wai_bmi);
        relaer_lei_fat = (RelativeLayout) findViewById(R.id.relaer_lei_fat);
        relaer_wai_fat = (LinearLayout) findViewById(R.id.relaer_wai_fat);
        relaer_lei_humidity = (RelativeLayout) findViewById(R.id.relaer_lei_humidity);
        relaer_wai_humidity = (LinearLayout) findViewById(R.id.relaer_wai_humidity);
        relaer_lei_muscle = (RelativeLayout) findViewById(R.id.relaer_lei_muscle);
        relaer_wai_muscle = (LinearLayout) findViewById(R.id.relaer_wai_muscle);
        relaer_lei_bone = (RelativeLayout) findViewById(R.id.relaer_lei_bone);
        relaer_wai_bone = (LinearLayout) findViewById(R.id.relaer_wai_bone);
        relaer_lei_visceral_fat = (RelativeLayout) findViewById(R.id.relaer_lei_viscera);
        relaer_wai_visceral_fat = (LinearLayout) findViewById(R.id.relaer_wai_viscera);
        relaer_lei_basal_metabolism = (RelativeLayout) findViewById(R.id.relaer_lei_metabolism);
        relaer_wai_basal_metabolism = (LinearLayout) findViewById(R.id.relaer_wai_metabolism);
        relaer_lei_body_age = (RelativeLayout) findViewById(R.id.relaer_lei_age);
        relaer_wai_body_age = (LinearLayout) findViewById(R.id.relaer_wai_age);
        tv_note_year = (TextView) findViewById(R.id.tv_note_year);
        tv_note_month = (TextView) findViewById(R.id.tv_note_month);
        tv_note_day = (TextView) findViewById(R.id.tv_note_day);

        // The screen opens on today's date, so the first query below covers the current day.
        tv_note_year.setText(timear[0]);
        tv_note_month.setText(timear[1]);
        tv_note_day.setText(timear[2]);

        tv_note_year.setOnClickListener(context);
        tv_note_month.setOnClickListener(context);
        tv_note_day.setOnClickListener(context);
        list_year = new ArrayList<String>();
        list_month = new ArrayList<String>();
        list_day = new ArrayList<String>();
        list_time = new ArrayList<String>();
        // Year choices run from 2015 to 2044, 30 entries.
        for (int i = 0; i < 30; i++) {
            list_year.add(i + 2015 + "");
        }
        // "00" selects the whole year
        for (int i = 0; i < 13; i++) {
            String mo = "";
            if (i < 10) {
                mo = "0" + i;
            } else {
                mo = "" + i;
            }
            list_month.add(mo);
        }
        // "00" selects the whole month
        for (int i = 0; i < 32; i++) {
            String mo = "";
            if (i < 10) {
                mo = "0" + i;
            } else {
                mo = "" + i;
            }
            list_day.add(mo);
        }

        // The query range is the whole selected day, from 00:00:00 to 23:59:59, written in the
        // year/month/day/hour/minute/second marker format that TimeUntil.str2LongTime parses in
        // getFatData.
        String startTime = tv_note_year.getText().toString()
                + "年"
                + tv_note_month.getText().toString()
                + "月"
                + tv_note_day.getText().toString() + "日00时00分00秒";
        String stopTime = tv_note_year.getText().toString()
                + "年"
                + tv_note_month.getText().toString()
                + "月"
                + tv_note_day.getText().toString() + "日23时59分59秒";

        // The request runs on a worker thread. Its reply is handled through handler after setView
        // returns, once the chart views and pre-draw listeners below are in place.
        getFatData(startTime, stopTime);

        popu_view = View.inflate(context, R.layout.popu_data, null);
        // The popup gets a fixed 69 x 238 dp size. It is focusable and touchable outside, so a tap
        // outside closes it. On older platform versions a PopupWindow only closes on an outside
        // touch when it has a background drawable, which is why an empty BitmapDrawable is set.
        popu_data = new PopupWindow(popu_view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popu_data.setBackgroundDrawable(new BitmapDrawable());
        popu_data.setFocusable(true);
        popu_data.setOutsideTouchable(true);
        popu_data.setWidth(Tools.dip2px(context, 69));
        popu_data.setHeight(Tools.dip2px(context, 238));
        lv_popu_data = (ListView) popu_view.findViewById(R.id.lv_popu_data);
        
        // One adapter serves all three pickers. Its content changes only through list_time, which
        // onClick refills before each show.
        DataTimeAdapter time_adapter = new DataTimeAdapter();
        lv_popu_data.setAdapter(time_adapter);
        lv_popu_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Takes a snapshot of the date before the selection is applied. The comparison
                // further down uses it to skip the reload when the same value is picked again.
                String beforetime = "" + tv_note_year.getText().toString()
                        + tv_note_month.getText().toString()
                        + tv_note_day.getText().toString();
                popu_data.dismiss();
                // The position is looked up in the list that matches time_type. That is the list
                // onClick copied into list_time, so the visible row and the stored value agree.
                switch (time_type) {
                case 1:
                    tv_note_year.setText(list_year.get(position));
                    break;
                case 2:
                    tv_note_month.setText(list_month.get(position));
                    // Choosing month "00" (position 0) also sets the day to list_day.get(0), which
                    // is "00", so whole-year mode shows both month and day as "00".
                    if (list_month.get(position).equals("00")) {
                        tv_note_day.setText(list_day.get(position));
                    }
                    break;
                case 3:
                    tv_note_day.setText(list_day.get(position));
                    break;
                default:
                    break;
                }
                String year_po = tv_note_year.getText().toString();
                String month_po = tv_note_month.getText().toString();
                String day_po = tv_note_day.getText().toString();
                String aftertime = "" + year_po + month_po + day_po;
                // Only a real change to the date clears the charts and sends a new request.
                if (!beforetime.equals(aftertime)) {
                    String startTime = year_po + "年"
                            + month_po + "月" + day_po + "日00时00分00秒";
                    String stopTime = year_po + "年"
                            + month_po + "月" + day_po + "日23时59分59秒";
                    // Month "00" is checked first, so it selects the whole year whatever the day.
                    // Otherwise day "00" selects the whole month. GregorianCalendar months are
                    // zero-based, hence the minus one, and getActualMaximum gives that month's
                    // last day. For example, month "02" in a leap year builds
                    // GregorianCalendar(year, 1, 1), the maximum is 29, and the stop time is day
                    // 29 at 23:59:59.
                    if (month_po.equals("00")) {
                        startTime = year_po + "年1月1日00时00分00秒";
                        stopTime = year_po + "年12月31日23时59分59秒";
                    } else if (day_po.equals("00")) {
                        startTime = year_po+"年"+month_po+"月1日00时00分00秒";
                        stopTime = year_po+"年"+month_po+"月"+new java.util.GregorianCalendar(Integer.parseInt(year_po), Integer.parseInt(month_po)-1, 1).getActualMaximum(java.util.Calendar.DAY_OF_MONTH)+"日23时59分59秒";
                    }
                    // Empties the cached records and every point list, then redraws through
                    // reseting, so the charts show no points while the new request is in flight.
                    MyApplication.fatdata_list.clear();

                    list_point_weight.clear();
                    list_point_bmi.clear();
                    list_point_fat.clear();
                    list_point_humidity.clear();
                    list_point_muscle.clear();
                    list_point_bone.clear();
                    list_point_visceral_fat.clear();
                    list_point_basal_metabolism.clear();
                    list_point_body_age.clear();
                    reseting();
                    getFatData(startTime, stopTime);
                }
            }
        });
        // The chart views must exist before drawing_curve registers its listeners, because each
        // listener configures and attaches one of these fields when it first runs.
        view_lei = new ChartView_lei(context);
        view_wai = new ChartView_wai(context);
        view_lei_bmi = new ChartView_lei_BMI(context);
        view_wai_bmi = new ChartView_wai_BMI(context);
        view_lei_fat = new ChartView_lei_fat(context);
        view_wai_fat = new ChartView_wai_fat(context);
        view_lei_humidity = new ChartView_lei_humidity(context);
        view_wai_humidity = new ChartView_wai_humidity(context);
        view_lei_muscle = new ChartView_lei_muscle(context);
        view_wai_muscle = new ChartView_wai_muscle(context);
        view_lei_bone = new ChartView_lei_bone(context);
        view_wai_bone = new ChartView_wai_bone(context);
        view_lei_visceral_fat = new ChartView_lei_visceral_fat(context);
        view_wai_visceral_fat = new ChartView_wai_visceral_fat(context);
        view_lei_basal = new ChartView_lei_basal_metabolism(context);
        view_wai_basal = new ChartView_wai_basal_metabolism(context);
        view_lei_body_age = new ChartView_lei_body_age(context);
        view_wai_body_age = new ChartView_wai_body_age(context);
        // Layout is not measured yet at this point, so sizing is left to the pre-draw listeners
        // that drawing_curve registers.
        drawing_curve();
    }

    /**
     * Registers nine listeners on vto, one per ChartView_lei chart, and nine on vto1, one per
     * ChartView_wai chart. Each listener does its one-time setup on the first pre-draw pass where
     * its flag is still false, and always returns true so the frame is drawn. None of them is
     * removed, so on later frames they only return true.
     */
    private void drawing_curve() {
        ViewTreeObserver vto = relaer_lei.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                if (!hasMeasured1) {
                    // These locals hide the width and height fields, so the axis charts' sizes do
                    // not affect the size reseting uses.
                    int height = relaer_lei.getMeasuredHeight();
                    int width = relaer_lei.getMeasuredWidth();

                    hasMeasured1 = true;
                    // The x-axis labels are the days "1" to "31". The weight axis gets y labels
                    // 40, 60, 80 and 100, and the other axis charts below get 12, 20, 28 and 36.
                    List<String> x_list = new ArrayList<String>();
                    for (int i = 1; i <= 31; i++) {
                        x_list.add(i + "");
                    }
                    List<String> y_list = new ArrayList<String>();
                    y_list.add("40");
                    y_list.add("60");
                    y_list.add("80");
                    y_list.add("100");

                    view_lei.SetInfo(x_list, y_list, width, height);
                    relaer_lei.addView(view_lei);
                    return true;
                } else {
                    return true;
                }
            }
        });
        final ViewTreeObserver vto1 = relaer_wai.getViewTreeObserver();
        vto1.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {

                if (!hasMeasured) {
                    // Writes the width and height fields. Each later ChartView_wai listener
                    // overwrites them with its own container's size.
                    height = relaer_wai.getMeasuredHeight();
                    width = relaer_wai.getMeasuredWidth();

                    hasMeasured = true;
                    // Assigns a new empty list to the field, so the first drawing has no points.
                    // getfatdata later fills whatever list the field holds at that time, and
                    // reseting draws it.
                    list_point_weight = new ArrayList<PointBean>();

                    // The weight bounds come from the profile height and sex. They are passed as
                    // range[0] then range[1], the same order reseting uses, so both paths draw the
                    // same band.
                    float[] range = Normal_count_Until.getRange_Weight(
                            CurveHeight, sex);
                    view_wai.SetInfo(list_point_weight, width, height, false,
                            range[0], range[1]);
                    // Removing the children first keeps exactly one chart in the container.
                    relaer_wai.removeAllViews();
                    relaer_wai.addView(view_wai);
                }
                return true;
            }
        });
        relaer_lei_bmi.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                if (!BMI_hasMeasured1) {
                    int height = relaer_lei_bmi.getMeasuredHeight();
                    int width = relaer_lei_bmi.getMeasuredWidth();

                    BMI_hasMeasured1 = true;
                    List<String> x_list = new ArrayList<String>();
                    for (int i = 1; i <= 31; i++) {
                        x_list.add(i + "");
                    }
                    List<String> y_list = new ArrayList<String>();
                    y_list.add("12");
                    y_list.add("20");
                    y_list.add("28");
                    y_list.add("36");
                    view_lei_bmi.SetInfo(x_list, y_list, width, height);
                    relaer_lei_bmi.addView(view_lei_bmi);
                    return true;
                } else {
                    return true;
                }
            }
        });
        relaer_wai_bmi.getViewTreeObserver();
        vto1.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {

                if (!BMI_hasMeasured) {
                    height = relaer_wai_bmi.getMeasuredHeight();
                    width = relaer_wai_bmi.getMeasuredWidth();

                    BMI_hasMeasured = true;
                    list_point_bmi = new ArrayList<PointBean>();
                    // BMI uses the fixed pair 24.9f and 18.5f, in the same argument positions as
                    // the computed ranges and the same values reseting passes.
                    view_wai_bmi.SetInfo(list_point_bmi, width, height, false,
                            24.9f, 18.5f);
                    relaer_wai_bmi.removeAllViews();
                    relaer_wai_bmi.addView(view_wai_bmi);
                }
                return true;
            }
        });
        relaer_lei_fat.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                if (!fat_hasMeasured1) {
                    int height = relaer_lei_fat.getMeasuredHeight();
                    int width = relaer_lei_fat.getMeasuredWidth();

                    fat_hasMeasured1 = true;
                    List<String> x_list = new ArrayList<String>();
                    for (int i = 1; i <= 31; i++) {
                        x_list.add(i + "");
                    }
                    List<String> y_list = new ArrayList<String>();
                    y_list.add("12");
                    y_list.add("20");
                    y_list.add("28");
                    y_list.add("36");
                    view_lei_fat.SetInfo(x_list, y_list, width, height);
                    relaer_lei_fat.addView(view_lei_fat);
                    return true;
                } else {
                    return true;
                }
            }
        });
        relaer_wai_fat.getViewTreeObserver();
        vto1.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {

                if (!fat_hasMeasured) {
                    height = relaer_wai_fat.getMeasuredHeight();
                    width = relaer_wai_fat.getMeasuredWidth();

                    fat_hasMeasured = true;
                    list_point_fat = new ArrayList<PointBean>();
                    // The fat bounds depend on the member's age and sex rather than height.
                    float[] range = Normal_count_Until.getRange_Fat(age, sex);
                    view_wai_fat.SetInfo(list_point_fat, width, height, false,
                            range[0], range[1]);
                    relaer_wai_fat.removeAllViews();
                    relaer_wai_fat.addView(view_wai_fat);
                }
                return true;
            }
        });
        relaer_lei_humidity.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                if (!humidity_hasMeasured1) {
                    int height = relaer_lei_humidity.getMeasuredHeight();
                    int width = relaer_lei_humidity.getMeasuredWidth();

                    humidity_hasMeasured1 = true;
                    List<String> x_list = new ArrayList<String>();
                    for (int i = 1; i <= 31; i++) {
                        x_list.add(i + "");
                    }
                    List<String> y_list = new ArrayList<String>();
                    y_list.add("12");
                    y_list.add("20");
                    y_list.add("28");
                    y_list.add("36");
                    view_lei_humidity.SetInfo(x_list, y_list, width, height);
                    relaer_lei_humidity.addView(view_lei_humidity);
                    return true;
                } else {
                    return true;
                }
            }
        });
        relaer_wai_humidity.getViewTreeObserver();
        vto1.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {

                if (!humidity_hasMeasured) {
                    height = relaer_wai_humidity.getMeasuredHeight();
                    width = relaer_wai_humidity.getMeasuredWidth();

                    humidity_hasMeasured = true;
                    list_point_humidity = new ArrayList<PointBean>();
                    // The water-metric bounds come from age and sex through getRange_humidity.
                    float[] range = Normal_count_Until.getRange_humidity(age,
                            sex);
                    view_wai_humidity.SetInfo(list_point_humidity, width,
                            height, false, range[0], range[1]);
                    relaer_wai_humidity.removeAllViews();
                    relaer_wai_humidity.addView(view_wai_humidity);
                }
                return true;
            }
        });
        relaer_lei_muscle.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                if (!muscle_hasMeasured1) {
                    int height = relaer_lei_muscle.getMeasuredHeight();
                    int width = relaer_lei_muscle.getMeasuredWidth();

                    muscle_hasMeasured1 = true;
                    List<String> x_list = new ArrayList<String>();
                    for (int i = 1; i <= 31; i++) {
                        x_list.add(i + "");
                    }
                    List<String> y_list = new ArrayList<String>();
                    y_list.add("12");
                    y_list.add("20");
                    y_list.add("28");
                    y_list.add("36");
                    view_lei_muscle.SetInfo(x_list, y_list, width, height);
                    relaer_lei_muscle.addView(view_lei_muscle);
                    return true;
                } else {
                    return true;
                }
            }
        });
        relaer_wai_muscle.getViewTreeObserver();
        vto1.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {

                if (!muscle_hasMeasured) {
                    height = relaer_wai_muscle.getMeasuredHeight();
                    width = relaer_wai_muscle.getMeasuredWidth();

                    muscle_hasMeasured = true;
                    list_point_muscle = new ArrayList<PointBean>();
                    // The muscle bounds are computed from age and sex.
                    float[] range = Normal_count_Until.getRange_muscle(age, sex);
                    view_wai_muscle.SetInfo(list_point_muscle, width, height,
                            false, range[0], range[1]);
                    relaer_wai_muscle.removeAllViews();
                    relaer_wai_muscle.addView(view_wai_muscle);
                }
                return true;
            }
        });
        relaer_lei_bone.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                if (!bone_hasMeasured1) {
                    int height = relaer_lei_bone.getMeasuredHeight();
                    int width = relaer_lei_bone.getMeasuredWidth();

                    bone_hasMeasured1 = true;
                    List<String> x_list = new ArrayList<String>();
                    for (int i = 1; i <= 31; i++) {
                        x_list.add(i + "");
                    }
                    List<String> y_list = new ArrayList<String>();
                    y_list.add("12");
                    y_list.add("20");
                    y_list.add("28");
                    y_list.add("36");
                    view_lei_bone.SetInfo(x_list, y_list, width, height);
                    relaer_lei_bone.addView(view_lei_bone);
                    return true;
                } else {
                    return true;
                }
            }
        });
        relaer_wai_bone.getViewTreeObserver();
        vto1.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {

                if (!bone_hasMeasured) {
                    height = relaer_wai_bone.getMeasuredHeight();
                    width = relaer_wai_bone.getMeasuredWidth();

                    bone_hasMeasured = true;
                    list_point_bone = new ArrayList<PointBean>();
                    // The bone bounds are computed from age and sex.
                    float[] range = Normal_count_Until.getRange_bone(age, sex);
                    view_wai_bone.SetInfo(list_point_bone, width, height, false,
                            range[0], range[1]);
                    relaer_wai_bone.removeAllViews();
                    relaer_wai_bone.addView(view_wai_bone);
                }
                return true;
            }
        });
        relaer_lei_visceral_fat.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                if (!visceral_fat_hasMeasured1) {
                    int height = relaer_lei_visceral_fat.getMeasuredHeight();
                    int width = relaer_lei_visceral_fat.getMeasuredWidth();

                    visceral_fat_hasMeasured1 = true;
                    List<String> x_list = new ArrayList<String>();
                    for (int i = 1; i <= 31; i++) {
                        x_list.add(i + "");
                    }
                    List<String> y_list = new ArrayList<String>();
                    y_list.add("12");
                    y_list.add("20");
                    y_list.add("28");
                    y_list.add("36");
                    view_lei_visceral_fat.SetInfo(x_list, y_list, width, height);
                    relaer_lei_visceral_fat.addView(view_lei_visceral_fat);
                    return true;
                } else {
                    return true;
                }
            }
        });
        relaer_wai_visceral_fat.getViewTreeObserver();
        vto1.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {

                if (!visceral_fat_hasMeasured) {
                    height = relaer_wai_visceral_fat.getMeasuredHeight();
                    width = relaer_wai_visceral_fat.getMeasuredWidth();

                    visceral_fat_hasMeasured = true;
                    list_point_visceral_fat = new ArrayList<PointBean>();
                    // Visceral fat uses the fixed pair 8.8f and 6.3f, the same values reseting
                    // passes.
                    view_wai_visceral_fat.SetInfo(list_point_visceral_fat,
                            width, height, false, 8.8f, 6.3f);
                    relaer_wai_visceral_fat.removeAllViews();
                    relaer_wai_visceral_fat.addView(view_wai_visceral_fat);
                }
                return true;
            }
        });
        relaer_lei_basal_metabolism.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                if (!basal_metabolism_hasMeasured1) {
                    int height = relaer_lei_basal_metabolism.getMeasuredHeight();
                    int width = relaer_lei_basal_metabolism.getMeasuredWidth();

                    basal_metabolism_hasMeasured1 = true;
                    List<String> x_list = new ArrayList<String>();
                    for (int i = 1; i <= 31; i++) {
                        x_list.add(i + "");
                    }
                    List<String> y_list = new ArrayList<String>();
                    y_list.add("12");
                    y_list.add("20");
                    y_list.add("28");
                    y_list.add("36");
                    view_lei_basal.SetInfo(x_list, y_list, width, height);
                    relaer_lei_basal_metabolism.addView(view_lei_basal);
                    return true;
                } else {
                    return true;
                }
            }
        });
        relaer_wai_basal_metabolism.getViewTreeObserver();
        vto1.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {

                if (!basal_metabolism_hasMeasured) {
                    height = relaer_wai_basal_metabolism.getMeasuredHeight();
                    width = relaer_wai_basal_metabolism.getMeasuredWidth();

                    basal_metabolism_hasMeasured = true;
                    list_point_basal_metabolism = new ArrayList<PointBean>();
                    // The basal metabolism bounds come from age and sex through
                    // getRange_Metabolism.
                    float[] range = Normal_count_Until.getRange_Metabolism(age,
                            sex);
                    view_wai_basal.SetInfo(list_point_basal_metabolism, width,
                            height, false, range[0], range[1]);
                    relaer_wai_basal_metabolism.removeAllViews();
                    relaer_wai_basal_metabolism.addView(view_wai_basal);

                }
                return true;
            }
        });
        relaer_lei_body_age.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                if (!body_age_hasMeasured1) {
                    int height = relaer_lei_body_age.getMeasuredHeight();
                    int width = relaer_lei_body_age.getMeasuredWidth();

                    body_age_hasMeasured1 = true;
                    List<String> x_list = new ArrayList<String>();
                    for (int i = 1; i <= 31; i++) {
                        x_list.add(i + "");
                    }
                    List<String> y_list = new ArrayList<String>();
                    y_list.add("12");
                    y_list.add("20");
                    y_list.add("28");
                    y_list.add("36");
                    view_lei_body_age.SetInfo(x_list, y_list, width, height);
                    relaer_lei_body_age.addView(view_lei_body_age);
                    return true;
                } else {
                    return true;
                }
            }
        });
        relaer_wai_body_age.getViewTreeObserver();
        vto1.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {

                if (!body_age_hasMeasured) {
                    height = relaer_wai_body_age.getMeasuredHeight();
                    width = relaer_wai_body_age.getMeasuredWidth();

                    body_age_hasMeasured = true;
                    list_point_body_age = new ArrayList<PointBean>();
                    // The body-age band is the member's age plus and minus four. For age 30 the
                    // chart gets 34 and 26.
                    view_wai_body_age.SetInfo(list_point_body_age, width,
                            height, false, age + 4, age - 4);
                    relaer_wai_body_age.removeAllViews();
                    relaer_wai_body_age.addView(view_wai_body_age);
                }
                return true;
            }
        });
    }

    /**
     * Binds the top bar: a return icon on the left area, a list icon on the right area and the
     * title string. Both areas use this activity as the click listener, so context must already be
     * set.
     */
    private void setTopView() {
        topbar_left = (RelativeLayout) findViewById(R.id.topbar_left);
        iv_topbar_left = (ImageView) findViewById(R.id.iv_topbar_left);
        iv_topbar_left.setBackgroundResource(R.drawable.bt_return_bg);
        iv_topbar_right = (ImageView) findViewById(R.id.iv_topbar_right);
        iv_topbar_right.setBackgroundResource(R.drawable.bt_list_bg);
        topbar_right = (RelativeLayout) findViewById(R.id.topbar_right);
        topbar_title = (TextView) findViewById(R.id.topbar_title);
        topbar_title.setText(R.string.ingredient);

        topbar_left.setOnClickListener(context);
        topbar_right.setOnClickListener(context);

    }

    /**
     * Rebuilds every metric's point list from the server records, then redraws through reseting.
     * It is called by handler after a successful fetch, and by onActivityResult with the cached
     * MyApplication.fatdata_list. An empty record list leaves every chart with no points.
     */
    private void getfatdata(List<Fatdata_JavaBean.Fat> fat) {
        list_point_weight.clear();
        list_point_bmi.clear();
        list_point_fat.clear();
        list_point_humidity.clear();
        list_point_muscle.clear();
        list_point_bone.clear();
        list_point_visceral_fat.clear();
        list_point_basal_metabolism.clear();
        list_point_body_age.clear();

        // MyApplication.time_list is static, so any code that reads it sees the weight points of
        // the latest rebuild. It is cleared here so that earlier points are not kept.
        MyApplication.time_list.clear();
        for (Fatdata_JavaBean.Fat f : fat) {
            // datetime is in seconds; append "000" to get milliseconds
            String timeStr = TimeUntil.long2StrTime(f.getDatetime() + "000");
            // Date fields are cut out of the long2StrTime text by finding each year, month, day,
            // hour and minute marker in turn. If a marker is missing, indexOf returns -1 and
            // substring throws. For text of the form ...年05月07日08时30分..., month is "05", day is
            // "07", and the time becomes "08:30".
            String year = timeStr.substring(0, timeStr.indexOf("年"));
            String month = timeStr.substring(timeStr.indexOf("年") + 1,
                    timeStr.indexOf("月"));
            String day = timeStr.substring(timeStr.indexOf("月") + 1,
                    timeStr.indexOf("日"));
            String hour = timeStr.substring(timeStr.indexOf("日") + 1,
                    timeStr.indexOf("时"));
            String minute = timeStr.substring(timeStr.indexOf("时") + 1,
                    timeStr.indexOf("分"));

            // Each record becomes nine PointBeans that share id, year, day, a month/day label and
            // an hour:minute time. Only Y differs, taken from that metric's getter as a string.
            PointBean weight = new PointBean();
            weight.setId(f.getId());
            weight.setDay(day);
            weight.setMonth(month + "/" + day);
            weight.setTime(hour + ":" + minute);
            weight.setYear(year);
            weight.setY(f.getWeight() + "");

            // The same weight PointBean object goes into both the local list and
            // MyApplication.time_list.
            list_point_weight.add(weight);
            MyApplication.time_list.add(weight);

            PointBean bmi = new PointBean();
            bmi.setId(f.getId());
            bmi.setDay(day);
            bmi.setMonth(month + "/" + day);
            bmi.setTime(hour + ":" + minute);
            bmi.setYear(year);
            bmi.setY(f.getBmi() + "");
            list_point_bmi.add(bmi);

            // Named fatp because fat is already the parameter name.
            PointBean fatp = new PointBean();
            fatp.setId(f.getId());
            fatp.setDay(day);
            fatp.setMonth(month + "/" + day);
            fatp.setTime(hour + ":" + minute);
            fatp.setYear(year);
            fatp.setY(f.getFat() + "");
            list_point_fat.add(fatp);

            PointBean humidity = new PointBean();
            humidity.setId(f.getId());
            humidity.setDay(day);
            humidity.setMonth(month + "/" + day);
            humidity.setTime(hour + ":" + minute);
            humidity.setYear(year);
            humidity.setY(f.getWater() + "");
            list_point_humidity.add(humidity);

            PointBean muscle = new PointBean();
            muscle.setId(f.getId());
            muscle.setDay(day);
            muscle.setMonth(month + "/" + day);
            muscle.setTime(hour + ":" + minute);
            muscle.setYear(year);
            muscle.setY(f.getMuscle() + "");
            list_point_muscle.add(muscle);

            PointBean bone = new PointBean();
            bone.setId(f.getId());
            bone.setDay(day);
            bone.setMonth(month + "/" + day);
            bone.setTime(hour + ":" + minute);
            bone.setYear(year);
            bone.setY(f.getBone() + "");
            list_point_bone.add(bone);

            PointBean visceral_fat = new PointBean();
            visceral_fat.setId(f.getId());
            visceral_fat.setDay(day);
            visceral_fat.setMonth(month + "/" + day);
            visceral_fat.setTime(hour + ":" + minute);
            visceral_fat.setYear(year);
            visceral_fat.setY(f.getViscus() + "");
            list_point_visceral_fat.add(visceral_fat);

            PointBean basal = new PointBean();
            basal.setId(f.getId());
            basal.setDay(day);
            basal.setMonth(month + "/" + day);
            basal.setTime(hour + ":" + minute);
            basal.setYear(year);
            basal.setY(f.getHeat() + "");
            list_point_basal_metabolism.add(basal);

            PointBean agep = new PointBean();
            agep.setId(f.getId());
            agep.setDay(day);
            agep.setMonth(month + "/" + day);
            agep.setTime(hour + ":" + minute);
            agep.setYear(year);
            agep.setY(f.getAge() + "");
            list_point_body_age.add(agep);
        }

        // Redraws once after all records are converted, so every chart gets its complete list.
        reseting();

    }

    /**
     * Replaces every ChartView_wai chart with a new instance built from the current point lists,
     * and swaps it into its container. All nine use the width and height fields, which stay 0
     * until a ChartView_wai pre-draw listener has run. The age and sex based ranges are computed
     * again on each call.
     */
    private void reseting() {
        // The weight range is computed the same way as in its pre-draw listener, so a redraw keeps
        // the same band.
        float[] range = Normal_count_Until.getRange_Weight(CurveHeight, sex);
        view_wai = new ChartView_wai(context);
        view_wai.SetInfo(list_point_weight, width, height, false, range[0],
                range[1]);
        relaer_wai.removeAllViews();
        relaer_wai.addView(view_wai);

        view_wai_bmi = new ChartView_wai_BMI(context);
        view_wai_bmi.SetInfo(list_point_bmi, width, height, false, 24.9f, 18.5f);
        relaer_wai_bmi.removeAllViews();
        relaer_wai_bmi.addView(view_wai_bmi);

        float[] range_fat = Normal_count_Until.getRange_Fat(age, sex);
        view_wai_fat = new ChartView_wai_fat(context);
        view_wai_fat.SetInfo(list_point_fat, width, height, false, range_fat[0],
                range_fat[1]);
        relaer_wai_fat.removeAllViews();
        relaer_wai_fat.addView(view_wai_fat);

        float[] range_humidity = Normal_count_Until.getRange_humidity(age, sex);
        view_wai_humidity = new ChartView_wai_humidity(context);
        view_wai_humidity.SetInfo(list_point_humidity, width, height, false,
                range_humidity[0], range_humidity[1]);
        relaer_wai_humidity.removeAllViews();
        relaer_wai_humidity.addView(view_wai_humidity);

        float[] range_muscle = Normal_count_Until.getRange_muscle(age, sex);
        view_wai_muscle = new ChartView_wai_muscle(context);
        view_wai_muscle.SetInfo(list_point_muscle, width, height, false,
                range_muscle[0], range_muscle[1]);
        relaer_wai_muscle.removeAllViews();
        relaer_wai_muscle.addView(view_wai_muscle);

        float[] range_bone = Normal_count_Until.getRange_bone(age, sex);
        view_wai_bone = new ChartView_wai_bone(context);
        view_wai_bone.SetInfo(list_point_bone, width, height, false,
                range_bone[0], range_bone[1]);
        relaer_wai_bone.removeAllViews();
        relaer_wai_bone.addView(view_wai_bone);

        view_wai_visceral_fat = new ChartView_wai_visceral_fat(context);
        view_wai_visceral_fat.SetInfo(list_point_visceral_fat, width, height,
                false, 8.8f, 6.3f);
        relaer_wai_visceral_fat.removeAllViews();
        relaer_wai_visceral_fat.addView(view_wai_visceral_fat);

        float[] range_basal = Normal_count_Until.getRange_Metabolism(age, sex);
        view_wai_basal = new ChartView_wai_basal_metabolism(context);
        view_wai_basal.SetInfo(list_point_basal_metabolism, width, height,
                false, range_basal[0], range_basal[1]);
        relaer_wai_basal_metabolism.removeAllViews();
        relaer_wai_basal_metabolism.addView(view_wai_basal);

        // As in its listener, the body-age band is the member's age plus and minus four, using the
        // age read in setView.
        view_wai_body_age = new ChartView_wai_body_age(context);
        view_wai_body_age.SetInfo(list_point_body_age, width, height, false,
                age + 4, age - 4);
        relaer_wai_body_age.removeAllViews();
        relaer_wai_body_age.addView(view_wai_body_age);
    }

    /**
     * A Handler built with no Looper argument attaches to the looper of the thread that creates
     * it, here the main thread while the activity is being constructed. The reply is therefore
     * processed where views can be changed.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

            case getData:
                // The progress dialog is closed on every reply message, whether or not the reply
                // is usable.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // When RECODE equals this fixed marker string, the no_network toast is shown and
                // nothing is parsed. Otherwise only error code "0" leads to parsing, and any other
                // code leaves the charts unchanged.
                if (RECODE.equals("异常")) {
                    MyToast.show(context, R.string.no_network);
                } else {
                    if (Tools.getErrorCode(RECODE).equals("0")) {
                        Gson gson = new Gson();
                        // The JSON reply is mapped onto Fatdata_JavaBean, and its params list
                        // holds one Fat record per measurement.
                        Fatdata_JavaBean bean = gson.fromJson(RECODE,
                                Fatdata_JavaBean.class);
                        List<Fatdata_JavaBean.Fat> fat = bean.getParams();

                        // Keeps a copy of the records so onActivityResult can redraw without a new
                        // request.
                        MyApplication.fatdata_list.clear();
                        MyApplication.fatdata_list.addAll(fat);

                        getfatdata(fat);
                    }
                }
                break;
            default:
                break;
            }
        }
    };

    /**
     * Shows a progress dialog and sends one get_fat request on a new thread. startTime and
     * stopTime must be in the marker format built by setView and the popup handler, because
     * str2LongTime converts them before sending. The message is sent only after RECODE is
     * assigned, so handler always reads this request's reply. An exception inside run skips the
     * message, and handler does not run for that request.
     */
    private void getFatData(final String startTime, final String stopTime) {
        Log.e("getdataTime", "startTime : " + startTime);
        Log.e("getdataTime", "stopTime : " + stopTime);
        dialog = MyDialog.showProgress(context);
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // Request body: action get_fat, with params holding the start and stop times,
                    // the account id and the member id. accumulate on a new key simply stores the
                    // value.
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

                    // Any byte-order mark is removed from the reply before it is stored, so later
                    // JSON and error-code parsing sees clean text.
                    RECODE = Tools.removeBOM(ServerHttp.http(Constant.UrlStr, json));
                    handler.sendEmptyMessage(getData);
                } catch (Exception e) {
                }
            }
        }).start();
    }

    /**
     * The date fields each prepare the shared popup and show it under the tapped view, raised by
     * 20 dp. The left top-bar area closes the screen. The right area opens Activity_Record_Table
     * with the current year, month and day strings under the keys year, month and day.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_note_year:
            time_type = 1;
            // list_time must be refilled before the popup is shown, because the adapter reads it
            // directly and the item handler indexes the source list with the same position.
            list_time.clear();
            list_time.addAll(list_year);
            popu_data.showAsDropDown(tv_note_year, 0,
                    Tools.dip2px(context, -20));
            break;
        case R.id.tv_note_month:
            time_type = 2;
            list_time.clear();
            list_time.addAll(list_month);
            popu_data.showAsDropDown(tv_note_month, 0,
                    Tools.dip2px(context, -20));
            break;
        case R.id.tv_note_day:
            time_type = 3;
            list_time.clear();
            list_time.addAll(list_day);
            popu_data.showAsDropDown(tv_note_day, 0,
                    Tools.dip2px(context, -20));
            break;
        case R.id.topbar_left:
            ScreenSwitch.finish(context);
            break;

        case R.id.topbar_right:
            Bundle bundle = new Bundle();
            bundle.putString("year", tv_note_year.getText().toString());
            bundle.putString("month", tv_note_month.getText().toString());
            bundle.putString("day", tv_note_day.getText().toString());
            ScreenSwitch.switchActivity(context, Activity_Record_Table.class,
                    bundle);
            break;

        default:
            break;
        }
    }

    /**
     * Lists list_time, one row per string. getItem and getItemId both return the position, and the
     * click handler reads values from the source lists rather than from the adapter.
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
            // A recycled row reuses the ViewHolder stored in its tag. A new row is inflated from
            // data_time_adapter and tagged, so findViewById runs once per row view.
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

    /**
     * Row cache that holds the single TextView of a data_time_adapter row.
     */
    static class ViewHolder {
        TextView tv_data_time;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.e("Curve", "requestCode:" + requestCode + " resultCode: "
                + resultCode + " Intent:" + data);

        // Del_Fat_CODE carries the date chosen on the table screen in the extras table_year,
        // table_month and table_day. Any other result code changes nothing.
        if (resultCode == Constant.Del_Fat_CODE) {
            String year = data.getStringExtra("table_year");
            String month = data.getStringExtra("table_month");
            String day = data.getStringExtra("table_day");
            tv_note_year.setText(year);
            tv_note_month.setText(month);
            tv_note_day.setText(day);
            // Only the date fields change here. The charts are redrawn from the records cached by
            // the last fetch in MyApplication.fatdata_list, and no new request is sent.
            getfatdata(MyApplication.fatdata_list);
        }
    }

}
