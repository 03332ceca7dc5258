package com.norronex.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

public class Method {
	   public static String ChangeTime(String oldtime){
			String outtime=null;
			SimpleDateFormat tempDate = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		    tempDate.format(new Date()).toString();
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

				if(diffSeconds<60){
					outtime="刚刚";
				}
				else if (newstime.getDate()==nowtime.getDate()&&newstime.getMonth()==nowtime.getMonth()) {
					if (newstime.getMinutes()<10) {
						outtime="今天"+" "+newstime.getHours()+":"+"0"+newstime.getMinutes();
					}
					else {
						outtime="今天"+" "+newstime.getHours()+":"+newstime.getMinutes();
					}
				}
				else if (newstime.getDate()==nowtime.getDate()-1&&newstime.getMonth()==nowtime.getMonth()) {
					if (newstime.getMinutes()<10) {
						outtime="昨天"+" "+newstime.getHours()+":"+"0"+newstime.getMinutes();
					}
					else {
						outtime="昨天"+" "+newstime.getHours()+":"+newstime.getMinutes();
					}
				}
				
				else {
					outtime=(newstime.getMonth()+1)+"月"+newstime.getDate()+"日";
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		    return outtime;
	}
}
