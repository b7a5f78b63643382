/*
 * Converts between date strings and epoch times with SimpleDateFormat in the default time zone.
 * Failures are printed and turned into a fallback value rather than thrown.
 */
package com.ixmelix.GreenSmart.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {
    public static long date2TimeStamp(String date_str){
        long date = 0;
        try{
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            // Returns seconds, not milliseconds like the other methods; any failure, including a
            // null or mismatched string, gives 0.
            date=sdf.parse(date_str).getTime()/1000;
        } catch(Exception e) {
            e.printStackTrace();
        }
        return date;
    }


    public static String stampToDate(Long timeStamp){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        Date  date = new Date(timeStamp);
        return simpleDateFormat.format(date);
    }
    public static String parseLong2String(long times){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        Date  date = new Date(times);
        return simpleDateFormat.format(date);
    }
    public static String parseLong2S(long times){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
        Date  date = new Date(times);
        return simpleDateFormat.format(date);
    }
    public static String stampToDates(Long timeStamp){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        Date  date = new Date(timeStamp);
        return simpleDateFormat.format(date);
    }

    public static long parseString2LongTime(String times,String type){
        Date date = null;
        try {
            date = new SimpleDateFormat(type).parse(times);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Returns milliseconds, or 0 if the text does not match the given pattern.
        return date == null ? 0 : date.getTime();
    }

    public static long parseSting2time(String string){
        Calendar calendar =Calendar.getInstance();
        try {
            // Only hour and minute are parsed, so the date falls on 1 January 1970; "08:30" is 8.5
            // hours after that local midnight. On a parse failure the calendar keeps the current
            // time, which is returned instead.
            calendar.setTime(new  SimpleDateFormat("HH:mm").parse(string));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar.getTimeInMillis();
    }
}
