/*
 * Turns three NumberPickers found in a given view into a year, month and day picker, and reads the
 * choice back as text. initDateTimePicker must run before getTime, because it is what looks the
 * pickers up. A shared listener on year and month calls setDays, so the day range always fits the
 * selected month.
 */
package com.widget.time;

import android.view.View;
import android.widget.NumberPicker;
import android.widget.NumberPicker.OnValueChangeListener;

import com.xh.MagicScale.R;

import java.util.Calendar;

/**
 * Date picker over the timepicker layout: one NumberPicker each for year, month and day.
 */
public class WheelMain {

	private static final int START_YEAR = 1900, END_YEAR = 2100;
	private View view;
	private NumberPicker wv_year, wv_month, wv_day;
	public int screenheight;

	public WheelMain(View view) {
		this.view = view;
	}

	// month从0开始，和Calendar一样
	public void initDateTimePicker(int year, int month, int day) {
		wv_year = (NumberPicker) view.findViewById(R.id.year);
		wv_month = (NumberPicker) view.findViewById(R.id.month);
		wv_day = (NumberPicker) view.findViewById(R.id.day);
		wv_year.setMinValue(START_YEAR);
		wv_year.setMaxValue(END_YEAR);
		wv_year.setValue(year);
		wv_month.setMinValue(1);
		wv_month.setMaxValue(12);
		// The picker shows months 1–12, while the argument follows Calendar's 0–11, hence the +1.
		wv_month.setValue(month + 1);
		wv_day.setMinValue(1);
		// The day maximum is set before the day value, because NumberPicker clamps a value to its
		// current range.
		setDays();
		wv_day.setValue(day);
		OnValueChangeListener listener = new OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				setDays();
			}
		};
		wv_year.setOnValueChangedListener(listener);
		wv_month.setOnValueChangedListener(listener);
	}

	// 日的范围随年月变化
	private void setDays() {
		Calendar c = Calendar.getInstance();
		// clear() drops the current time fields, so only the year, the month and day 1 define the
		// date.
		c.clear();
		c.set(wv_year.getValue(), wv_month.getValue() - 1, 1);
		// For example, year 2024 with picker month 2 gives 29, and 2023 gives 28.
		wv_day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	// yyyy-M-d，月从1开始
	public String getTime() {
		return wv_year.getValue() + "-" + wv_month.getValue() + "-" + wv_day.getValue();
	}
}
