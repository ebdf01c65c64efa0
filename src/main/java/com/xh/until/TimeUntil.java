/*
 * Converts between date strings, millisecond timestamps and ages, using the default time zone.
 * getNowage compares a "y-m-d" birth string with today's date from getNowTime to count whole
 * years. The getStrTime variants and long2StrTime format a millisecond string. getlongTime and
 * str2LongTime parse Chinese-format dates back to second timestamps. changeTime and changeTime2
 * zero-pad the month and day.
 */
package com.xh.until;

import android.text.format.Time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUntil {
	public static int getNowage(String birth){
		// The birth string needs at least three dash-separated integer parts; otherwise a parse or
		// index exception propagates.
		String[] strbir = birth.split("-");
		int nowage = 0;
		String[] nowtime = getNowTime().split("-");
		int y = Integer.parseInt(nowtime[0])-Integer.parseInt(strbir[0]);
		int m = Integer.parseInt(nowtime[1])-Integer.parseInt(strbir[1]);
		int d = Integer.parseInt(nowtime[2])-Integer.parseInt(strbir[2]);
		// One year is subtracted while this year's birthday is still ahead: an earlier month, or
		// the same month with an earlier day. Example: birth month 5 day 10, checked on month 5
		// day 9, gives y − 1.
		if (m<0) {
			nowage = y-1;
		}else if(m == 0){
			if(d>=0){
				nowage = y;
			}else if(d<0){
				nowage = y-1;
			}
		}else if(m>0){
			nowage = y;
		}
		
		return nowage;
	}
	

	/**
	 * 
	 * @return 返回当前时间
	 */
	public static String getNowTime() {
		SimpleDateFormat sp = new SimpleDateFormat("yyyy-MM-dd");
		Date d = new Date(System.currentTimeMillis());
		String str = sp.format(d);
		return str;
	}
	
	
	public static String getNowTimeHMS(){
		Time t=new Time();
		t.setToNow(); // 取得系统时间。
		int year = t.year;
		int month = t.month+1;
		int date = t.monthDay;
		// Time.month counts from 0. No field is zero-padded.
		int hour = t.hour;
		int minute = t.minute;
		int second = t.second;
		String nowtime = year+"-"+month+"-"+date+"  "+hour+":"+minute+":"+second;
		return nowtime;
	}
	
	
	/**
	 * 毫秒时间戳转换成日期
	 * @param cc_time 毫秒时间戳
	 * @return 格式为yyyy年MM月dd日的日期
	 */
	public static String getStrTime(String cc_time) {
		String re_StrTime = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		// The input is milliseconds, not seconds; a non-numeric string throws
		// NumberFormatException.
		long lcc_time = Long.valueOf(cc_time);
		
		re_StrTime = sdf.format(new Date(lcc_time));
		
		return re_StrTime;
	}


	/**
	 * 毫秒时间戳转换成日期
	 * @param cc_time 毫秒时间戳
	 * @return 格式为yyyy-MM-dd的日期
	 */
	public static String getStrTime2(String cc_time) {
		String re_StrTime = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		long lcc_time = Long.valueOf(cc_time);
		re_StrTime = sdf.format(new Date(lcc_time));

		return re_StrTime;
	}
																			
	// 日期转换成时间戳
	public static String getlongTime(String user_time) {
		String re_time = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		Date d;
		try {
			d = sdf.parse(user_time);
			long l = d.getTime();
			re_time = sdf.format(d);
			String str = String.valueOf(l);
			// Cutting the last three digits of the millisecond string turns it into seconds. A
			// parse failure leaves the result null.
			re_time = str.substring(0, str.length() - 3);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return re_time;
	}
	//日期转换成时间戳
		public static String str2LongTime(String user_time) {
			String re_time = null;
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");
			Date d;
			try {
				d = sdf.parse(user_time);
				long l = d.getTime();
				re_time = sdf.format(d);
				String str = String.valueOf(l);
				// This uses the same millisecond-to-seconds truncation; the result is null when
				// the text does not match the pattern.
				re_time = str.substring(0, str.length() - 3);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return re_time;
		}
			
		//时间戳转换成时间
		public static String long2StrTime(String cc_time) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");
			long lcc_time = Long.valueOf(cc_time);
			return sdf.format(new Date(lcc_time));
		}
	public static String changeTime(String time){
		StringBuffer buffer = new StringBuffer();
		String yearString = time.substring(0,4);
		int m = time.lastIndexOf("-");
		int d = time.indexOf("-");
		System.out.println(m+" "+d);
		// The month is read from index 5 to the last dash, so the year must be exactly four
		// characters. Example: a year followed by "-3-7" becomes that year followed by "-03-07".
		int month = Integer.valueOf(time.substring(5,m));
		int day = Integer.valueOf(time.substring(m+1));
		System.out.println(month);
		System.out.println(day);
		String monthString;
		if(month>9){
			monthString = month+"";
		}else{
			monthString = 0+""+month;
		}
		String dayString;
		if(day>9){
			dayString = day+"";
		}else{
			dayString = 0+""+day;
		}
		buffer.append(yearString)
				.append("-")
				.append(monthString)
				.append("-")
				.append(dayString);
		
		return buffer.toString();
	}
	public static String changeTime2(String time){
		StringBuffer buffer = new StringBuffer();
		String yearString = time.substring(0,4);
		int m = time.lastIndexOf("-");
		int d = time.indexOf("-");
		System.out.println(m+" "+d);
		int month = Integer.valueOf(time.substring(5,m));
		int day = Integer.valueOf(time.substring(m+1));
		System.out.println(month);
		System.out.println(day);
		String monthString;
		if(month>9){
			monthString = month+"";
		}else{
			monthString = 0+""+month;
		}
		String dayString;
		if(day>9){
			dayString = day+"";
		}else{
			dayString = 0+""+day;
		}
		// The parsing matches changeTime; only the separators differ, giving 年, 月 and 日 markers.
		buffer.append(yearString)
				.append("年")
				.append(monthString)
				.append("月")
				.append(dayString)
				.append("日");		
		return buffer.toString();
	}
	
}
