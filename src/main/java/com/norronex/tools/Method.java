/*
 * Formats a "yyyy-MM-dd HH:mm:ss" timestamp relative to the current time as "just now", today with
 * the time, yesterday with the time, or a month-and-day date. isYesterday supplies the
 * calendar-day test for the third case.
 */
package com.norronex.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

public class Method {
	   public static String ChangeTime(String oldtime){
			String outtime=null;
			// Parsed in the device's default time zone, the same zone the today and yesterday
			// checks use.
			SimpleDateFormat tempDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		    try {
		    	Date newstime=tempDate.parse(oldtime);
        		Date nowtime=new Date(System.currentTimeMillis());
				GregorianCalendar cal1 = new GregorianCalendar();
				GregorianCalendar cal2 = new GregorianCalendar();
				cal1.setTime(newstime);
				cal2.setTime(nowtime);
				long milliseconds1 = cal1.getTimeInMillis();
				long milliseconds2 = cal2.getTimeInMillis();
				long diff = milliseconds2 - milliseconds1;
				long diffSeconds = diff / 1000;

				// Any difference below 60 seconds gives "刚刚", including a negative one for a time
				// after now.
				if(diffSeconds<60){
					outtime="刚刚";
				}
				else if (newstime.getDate()==nowtime.getDate()&&newstime.getMonth()==nowtime.getMonth()&&newstime.getYear()==nowtime.getYear()) {
					// Only minutes are zero-padded: 9:05 today gives "今天 9:05", and 14:30 gives
					// "今天 14:30".
					if (newstime.getMinutes()<10) {
						outtime="今天"+" "+newstime.getHours()+":"+"0"+newstime.getMinutes();
					}
					else {
						outtime="今天"+" "+newstime.getHours()+":"+newstime.getMinutes();
					}
				}
				else if (isYesterday(newstime, nowtime)) {
					if (newstime.getMinutes()<10) {
						outtime="昨天"+" "+newstime.getHours()+":"+"0"+newstime.getMinutes();
					}
					else {
						outtime="昨天"+" "+newstime.getHours()+":"+newstime.getMinutes();
					}
				}
				
				else {
					// getMonth() is zero-based, hence the +1: a time on 5 March gives "3月5日", with
					// the year dropped.
					outtime=(newstime.getMonth()+1)+"月"+newstime.getDate()+"日";
				}
			} catch (ParseException e) {
				// An unparsable string leaves outtime null, so null is returned.
				e.printStackTrace();
			}
		    return outtime;
	}

	/** Whether newstime falls on the calendar day before nowtime's, across month and year ends too. */
	public static boolean isYesterday(Date newstime, Date nowtime) {
		GregorianCalendar cal1 = new GregorianCalendar();
		GregorianCalendar cal3 = new GregorianCalendar();
		cal1.setTime(newstime);
		cal3.setTime(nowtime);
		cal3.add(GregorianCalendar.DATE, -1);
		return cal1.get(GregorianCalendar.YEAR)==cal3.get(GregorianCalendar.YEAR)&&cal1.get(GregorianCalendar.DAY_OF_YEAR)==cal3.get(GregorianCalendar.DAY_OF_YEAR);
	}
}
