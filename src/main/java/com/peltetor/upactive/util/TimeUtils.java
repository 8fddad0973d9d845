/*
 * Static date and time helpers that truncate timestamps to local midnight, compare calendar days,
 * map weekdays and format epoch milliseconds with SimpleDateFormat patterns. Each call builds a
 * new formatter. Unless a method sets a zone, results use the device's default time zone and
 * locale.
 */
package com.peltetor.upactive.util;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtils {

    public static boolean isYesterdayTime(long time) {
        // True for any moment before today's local midnight, not only yesterday: a timestamp from
        // last week also returns true, while one from earlier today does not.
        return getTimeToLong(time) < getTimeToLong(System.currentTimeMillis());
    }

    public static long getTimeToLong(long time) {
        // Clears hour, minute, second and millisecond in the default zone, returning the epoch
        // millis of that day's local midnight.
        Calendar calendarCurrent = Calendar.getInstance();
        calendarCurrent.setTimeInMillis(time);
        calendarCurrent.set(Calendar.HOUR_OF_DAY, 0);
        calendarCurrent.set(Calendar.MINUTE, 0);
        calendarCurrent.set(Calendar.SECOND, 0);
        calendarCurrent.set(Calendar.MILLISECOND, 0);
        return calendarCurrent.getTimeInMillis();
    }

    public static String format(long time) {
        // Zero and negative values yield an empty string, so an unset timestamp of 0 prints
        // nothing instead of the epoch date.
        if (time <= 0) {
            return "";
        } else {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            return simpleDateFormat.format(time);
        }
    }

    public static String formatYYYYMMddHHmm(long time) {
        if (time <= 0) {
            return "";
        } else {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            return simpleDateFormat.format(time);
        }
    }

    public static String formatYYYYMMdd(long time) {
        if (time <= 0) {
            return "";
        } else {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
            return simpleDateFormat.format(time);
        }
    }

    public static String formatPackgeInfo(long time) {
        if (time <= 0) {
            return "";
        } else {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM dd,yyyy");
            return simpleDateFormat.format(time);
        }
    }

    public static String getHHmmMMdd(long time) {
        // This formatter and the next two have no guard, so 0 formats as the epoch in the local
        // zone.
        return new SimpleDateFormat("HH:mm MM/dd").format(time);
    }

    public static String getHHmm(long time) {
        return new SimpleDateFormat("HH:mm").format(time);
    }

    public static String getHH(long time) {
        return  new SimpleDateFormat("HH").format(time);
    }

    //获取周X的方法集合
    public static int dayForWeek(String pTime) throws Exception {

        // Parses "yyyy-MM-dd" and remaps Calendar's Sunday-first numbering to Monday=1 through
        // Sunday=7. Sunday (1) becomes 7, Monday (2) becomes 1 and Saturday (7) becomes 6.
        // Unparseable text throws ParseException.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setTimeZone(TimeZone.getDefault());
        Calendar c = Calendar.getInstance();
        c.setTime(format.parse(pTime));
        if(c.get(Calendar.DAY_OF_WEEK)==1){
            return 7;
        }else{
            return  c.get(Calendar.DAY_OF_WEEK)-1;
        }
    }

    public static boolean is24HourStyle(Context context) {
        return DateFormat.is24HourFormat(context);
    }

    /**
     * @param day 时间戳
     * @return boolean
     * @Function: 判断时间戳是否属于今天
     */
    public static boolean isSameDay(long day) {
        // TimeStamp2Date with a null pattern uses "yyyy.MM.dd", the same pattern as getYYYYMMdd,
        // so equal strings mean the same local calendar day as now.
        String a1 = TimeStamp2Date(day, null);
        Log.d("dupli", "isSameDay: ");
        String b1 = getYYYYMMdd(System.currentTimeMillis());
        if (a1.equals(b1)) {
            return true;
        } else {
            return false;
        }
    }

    public static String TimeStamp2Date(long timestamp, String formats) {
        String format = "yyyy.MM.dd";
        // Null or empty formats keep the default pattern.
        if (!TextUtils.isEmpty(formats))
            format = formats;
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        return sdf.format(new Date(timestamp));
    }

    public static String formatTimeShort(long time, Context context) {
        String format = "HH:mm";
        boolean is24HourStyle = is24HourStyle(context);
        if (!is24HourStyle) {
            format = "hh:mm";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // Formatting in UTC treats time as milliseconds since midnight rather than as a date. For
        // example, 34,200,000 (9.5 hours) gives "09:30", and the leading zero is then dropped to
        // "9:30". In 12-hour mode, 48,600,000 gives "01:30" and then "1:30".
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        String formatStr = sdf.format(time);
        //去掉小时的前导0
        if (formatStr != null && formatStr.length() == 5 && formatStr.substring(0, 1).equals("0")) {
            formatStr = formatStr.substring(1);
        }
        return formatStr;

    }



    public static String getMMddyyyy(long time) {
        Date date = new Date(time);
        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
        return formatter.format(date);
    }

    public static String formatTimeLong(long time) {
        Date date = new Date(time);
        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd HH:mm");
        return formatter.format(date);
    }

    public static String getMMdd(long time) {
        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd");
        return formatter.format(time);
    }

    public static String getYYYYMMdd(long time) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");
        return formatter.format(time);
    }

    public static String getDay(long time) {
        SimpleDateFormat formatter = new SimpleDateFormat("dd");
        return formatter.format(time);
    }

    public static String getYear(long time) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
        return formatter.format(time);
    }

    public static long getSevenHourTime(long offsetTime) {
        //获取7点时间
        long l1 = 0;
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
        try {
            // Formatting to a date string and parsing it back drops the time of day, giving local
            // midnight; 7 hours (25,200,000 ms) are then added. A parse failure returns 0.
            l1 = format.parse(format.format(offsetTime)).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0L;
        }
        return l1 + 1000 * 3600 * 7;
    }

    public static long getOHourTime(long offsetTime) {
        //获取0点时间
        long l1 = 0;
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
        try {
            // Same midnight truncation; on a parse failure l1 stays 0, so 0 is returned.
            l1 = format.parse(format.format(offsetTime)).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return l1;
    }

    public static String getDDYYYY(long time) {
        SimpleDateFormat formatter = new SimpleDateFormat("dd.yyyy");
        return formatter.format(time);
    }

    public static boolean isOverTime(long time, int limitHour) {
        boolean isOver = false;
        // Compares the local hour of day with limitHour, so 14:05 with limitHour 14 already counts
        // as over; if parsing failed, the hour counts as 0.
        String hour = new SimpleDateFormat("HH").format(time);
        int hourInt = 0;
        try {
            hourInt = Integer.parseInt(hour);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        int intOver = hourInt - limitHour;
        isOver = intOver >= 0 ? true : false;
        return isOver;
    }

    //目前时间大于制定时间
    public static boolean isOverTime(int limitHour) {
        // Same test, applied to the current time.
        long curtime = System.currentTimeMillis();
        boolean isOver = false;
        String hour = new SimpleDateFormat("HH").format(curtime);
        int hourInt = 0;
        try {
            hourInt = Integer.parseInt(hour);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        int intOver = hourInt - limitHour;
        isOver = intOver >= 0 ? true : false;
        return isOver;
    }

    /*时间格式交换*/
    public static String getTimeMinHour(int time) {
        // Splits minutes into hours and remainder: 135 gives "2H 15Min", 45 gives "45Min" and 120
        // gives "2H 0Min".
        int hour = time / 60;
        int min = time % 60;
        if (hour == 0) {
            return min + "Min";
        } else {
            return hour + "H " + min + "Min";
        }
    }

    public static Date convertToDate(String time) throws Exception {
        // Expects year, month and day separated by colons; other text throws ParseException.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy:MM:dd");
        return sdf.parse(time);
    }

    /**
     * <p>Checks if two calendars represent the same day ignoring time.</p>
     *
     * @param cal1  the first calendar, not altered, not null
     * @param cal2  the second calendar, not altered, not null
     * @return true if they represent the same day
     */
    public static boolean isSameDay(Calendar cal1, Calendar cal2) {
        // Fields are read in each calendar's own time zone, so calendars in different zones can
        // disagree for the same instant.
        return (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH) &&
                cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * @param time1 时间戳
     * @param time2 时间戳
     * @return boolean
     * @Function: 判断两个时间戳是否属于同一天
     */
    public static boolean isSameDay(long time1, long time2) {
        // Both timestamps are read in the default zone before year, month and day of month are
        // compared.
        Calendar cal1 = Calendar.getInstance();
        cal1.setTimeInMillis(time1);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTimeInMillis(time2);
        return (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH) &&
                cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH));

    }
}
