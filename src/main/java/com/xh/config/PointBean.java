/*
 * Plain holder for one chart or history record: its id, date parts, time, y value as text, x
 * position, a selection flag and a hit rectangle.
 */
package com.xh.config;

import android.graphics.RectF;

/**
 * One record's point in the charts and the history table.
 */
public class PointBean {

	private String id;
	private String year;
	private String month;
	private String day;
	private String time;
	/**
	 * y is kept as text while x is a float position.
	 */
	private String y;
	private float x;
	private boolean selected;
	private RectF rectF;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * year and day have setters but no getters.
	 */
	public void setYear(String year) {
		this.year = year;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getY() {
		return y;
	}

	public void setY(String y) {
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * Returns the stored RectF itself, so changes made through it change this bean.
	 */
	public RectF getRectF() {
		return rectF;
	}

	public void setRectF(RectF rectF) {
		this.rectF = rectF;
	}
}
