/*
 * Formats epoch milliseconds and parses date strings with SimpleDateFormat patterns held in static
 * fields, moves instants by a month or a week through Calendar, and converts between second or
 * millisecond counts and minute:second text. A new formatter is built on each call, so no
 * formatter is shared between callers. The month helpers all funnel through getMonthCalendar. The
 * string week helpers parse an ISO_DATE_TIME_MILLIS string, find a Monday or Sunday, print only
 * its date and append DAY_START_TIME or DAY_END_TIME. Calendar.getInstance, GregorianCalendar and
 * SimpleDateFormat all work in the default time zone here.
 */
package com.pelvalix.lib_common.utils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class TimeUtils {


    /**
     * Suffixes appended to a yyyy-MM-dd date so the result matches ISO_DATE_TIME_MILLIS at the
     * first or last millisecond of that day.
     */
    private static final String DAY_START_TIME = "T00:00:00.000";
    private static final String DAY_END_TIME = "T23:59:59.999";

    private static String DATE_TIME_MILLIS = "yyyy-MM-dd HH:mm:ss.SSS";
    /**
     * Public and not final, so any reassignment changes what timeFormat(long) prints.
     */
    public static String sFormatB = "yyyy-MM-dd HH:mm";
    private static String ISO_DATE_TIME_MILLIS = "yyyy-MM-dd'T'HH:mm:ss.SSS";
    public static String sFormatD = "yyyy-MM-dd'T'HH:mm:ss";
    private static String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    static String sFormatF = "yyyy-MM-dd'T'HH:mm:ss.SSS Z";
    public static String sFormatG = "MM/dd HH:mm";
    private static String SNAPSHOT_FORMAT = "yyyy-MM-dd HH:mm";
    private static String DATE_ONLY = "yyyy-MM-dd";
    public final static String sFormatJ="yyyy/MM/dd  HH:mm";
    public static String sFormatK="yyyy-MM-dd_HH";

    /**
     * Prints the instant in the default time zone to minute precision; Locale.ENGLISH keeps the
     * output independent of the device locale.
     */
    public static String timeFormat(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat(sFormatB, Locale.ENGLISH);
        return sdf.format(time);
    }

    public static String timeFormat(long time, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.ENGLISH);
        return sdf.format(time);
    }

    /**
     * Same layout that parseTimeUrl(String) and getLoadMoreDate expect as input.
     */
    public static String timeFormatUrl(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat(ISO_DATE_TIME_MILLIS, Locale.ENGLISH);
        return sdf.format(time);
    }

    /**
     * The formatter is built before the emptiness check, so an invalid pattern throws
     * IllegalArgumentException even when time is empty; null or empty time returns 0, and text
     * that does not match throws ParseException.
     */
    public static long parseTimeUrl(String time, String pattern) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.ENGLISH);
        if (StringUtils.isNullOrEmpty(time)) return 0;
        return sdf.parse(time).getTime();
    }

    /**
     * DateFormat.parse(String) need not consume the whole string, so trailing text after the
     * milliseconds, such as a zone suffix, is ignored rather than rejected; null or empty input
     * gives 0.
     */
    public static long parseTimeUrl(String time) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat(ISO_DATE_TIME_MILLIS, Locale.ENGLISH);
        return StringUtils.isNullOrEmpty(time) ? 0 : sdf.parse(time).getTime();
    }


    /**
     * 传入秒数，转换成 00:00
     */
    public static String timeFormatSecond(int second) {
        // Minutes are not folded into hours: 125 gives "02:05" and 3725 gives "62:05".
        String result = "";
        int tempMinute = second / 60;
        int tempSecond = second % 60;
        if (tempMinute < 10) {
            result += "0" + tempMinute;
        } else {
            result += tempMinute;
        }
        result += ":";
        if (tempSecond < 10) {
            result += "0" + tempSecond;
        } else {
            result += tempSecond;
        }
        return result;
    }

    /**
     * 传入毫秒数，转换成 00:00
     */
    public static String timeFormatForSeconds(int second) {
        // The argument is milliseconds; integer division drops the sub-second part, so 125999
        // becomes 125 seconds and prints "02:05".
        String result = "";
        int tempMinute = second / 1000 / 60;
        int tempSecond = (second / 1000) % 60;
        if (tempMinute < 10) {
            result += "0" + tempMinute;
        } else {
            result += tempMinute;
        }
        result += ":";
        if (tempSecond < 10) {
            result += "0" + tempSecond;
        } else {
            result += tempSecond;
        }
        return result;
    }

    /**
     * 传入 00:00 或者 0:00:00 转换成  秒数
     */
    public static int timeFormatString(String time) {
        int tempSecond = 0;
        // "1:02:03" gives 3600 + 120 + 3 = 3723 and "02:05" gives 125; text with no colon is read
        // as plain seconds, and any non-numeric part throws NumberFormatException.
        String[] split = time.split(":");
        if (split.length == 3) {
            tempSecond += Integer.parseInt(split[0]) * 60 * 60;
            tempSecond += Integer.parseInt(split[1]) * 60;
        } else if (split.length == 2) {
            // 00:00
            tempSecond += Integer.parseInt(split[0]) * 60;
        }
        tempSecond += Integer.parseInt(split[split.length - 1]);


        return tempSecond;
    }

    /**
     * 传入秒数，转换成 xx分xx秒
     */
    public static String timeFormatForSecond(int second) {
        // 125 gives "2分钟5秒"; under a minute the minute part is left out, so 45 gives "45秒".
        int minute = second / 60;
        int second1 = second % 60;
        StringBuilder builder = new StringBuilder();
        if (minute != 0) {
            builder.append(minute).append("分钟");
        }
        builder.append(second1).append("秒");
        return builder.toString();
    }


    /**
     * The result uses ISO_DATE_TIME_MILLIS, so parseTimeUrl(String) and getLoadMoreDate can read
     * it back.
     */
    public static String getDate() {
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Current time one month back, the day clamped to that month's length; January minus one
        // is December of the previous year.
        calendar.add(Calendar.MONTH, -1);
        SimpleDateFormat sdf = new SimpleDateFormat(ISO_DATE_TIME_MILLIS, Locale.ENGLISH);

        return sdf.format(calendar.getTime());
    }


    /**
     * Parses an ISO_DATE_TIME_MILLIS string and returns the instant one month earlier in the same
     * layout; empty or unparseable input is treated as 0 milliseconds.
     */
    public static String getLoadMoreDate(String date) {
        return getLoadMonthDate(date, false);
    }

    /**
     * Moves one month forward when next is true and one back otherwise, keeping the time of day;
     * the day of month is clamped, so the 31st becomes the last day of a shorter month.
     */
    public static long getLoadMoreMillisecond(long millis, boolean next) {
        Calendar c = getMonthCalendar(millis, next);
        return c.getTime().getTime();
    }

    private static String getLoadMonthDate(String date, boolean next) {
        SimpleDateFormat sdf = new SimpleDateFormat(ISO_DATE_TIME_MILLIS, Locale.ENGLISH);
        Calendar c = getLoadMoreDateCalendar(date, next);
        return sdf.format(c.getTime());
    }

    private static Calendar getLoadMoreDateCalendar(String date, boolean next) {
        long millis = 0;
        try {
            // A failed parse is printed and leaves millis at 0, so the month shift then starts
            // from the epoch instead of failing.
            millis = parseTimeUrl(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return getMonthCalendar(millis, next);
    }

    /**
     * Shared by the string and millisecond month helpers.
     */
    private static Calendar getMonthCalendar(long millis, boolean next) {
        Date convertDate = new Date(millis);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(convertDate);
        calendar.add(Calendar.MONTH, next ? 1 : -1);
        return calendar;
    }


    /**
     * 去掉服务器返回时间中的 +08:00 时区后缀
     */
    public static String deleteServerReturnTime8(String time) {
        // Cuts at the first "+08:00" and drops it together with anything after it; strings
        // carrying another offset come back unchanged.
        int i = time.indexOf("+08:00");
        if (i == -1) return time;
        return time.substring(0, i);
    }

    public static long getSqlDate(String time) {
        // Turning each "T" into a space lets ISO strings parse with the space-separated DATE_TIME
        // and DATE_TIME_MILLIS patterns.
        if (!StringUtils.isEmpty(time) && time.contains("T")) {
            time = time.replace("T", " ");
        }
        Date date = null;
        try {
            SimpleDateFormat sdf;
            // 19 is the length of a "yyyy-MM-dd HH:mm:ss" value; any other length goes to the
            // millisecond pattern, whose parse ignores trailing text such as a zone suffix.
            if(time.length() == 19) {
                sdf = new SimpleDateFormat(DATE_TIME, Locale.ENGLISH);
            } else {
                sdf = new SimpleDateFormat(DATE_TIME_MILLIS, Locale.ENGLISH);
            }
            date = sdf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A failed parse is printed and reported as 0 rather than thrown.
        if (date == null) return 0;
        return date.getTime();
    }

    public static String getSnapshotFormatTime(String time) {
        // Unparseable input yields 0 and so prints the epoch in local time instead of failing.
        long millis = getSqlDate(time);
        SimpleDateFormat sdf = new SimpleDateFormat(SNAPSHOT_FORMAT, Locale.ENGLISH);
        return sdf.format(millis);
    }


    /**
     * 获取yyyy-MM-dd本周一0：00：00.000
     *
     * @param dateStr yyyy-MM-ddTHH:mm:ss.SSS
     * @return yyyy-MM-dd本周一
     */
    public static String getCurrentMonday(String dateStr) throws ParseException {
        // Parsing uses the default locale while output uses English; printing only the date drops
        // the time of day, so the result always starts at DAY_START_TIME.
        SimpleDateFormat sdf = new SimpleDateFormat(ISO_DATE_TIME_MILLIS, Locale.getDefault());
        Date date = sdf.parse(dateStr.trim());
        sdf = new SimpleDateFormat(DATE_ONLY, Locale.ENGLISH);
        String format = sdf.format(getFirstDayOfWeek(date));
        return format + DAY_START_TIME;
    }

    /**
     * 获取yyyy-MM-dd上周一0：00：00.000
     *
     * @param dateStr yyyy-MM-ddTHH:mm:ss.SSS
     * @return yyyy-MM-dd上周一
     */
    public static String getLastMonday(String dateStr) throws ParseException {
        // Goes back through geLastWeekMonday, which subtracts seven days from this week's Monday.
        SimpleDateFormat sdf = new SimpleDateFormat(ISO_DATE_TIME_MILLIS, Locale.getDefault());
        Date date = sdf.parse(dateStr.trim());
        sdf = new SimpleDateFormat(DATE_ONLY, Locale.ENGLISH);
        String format = sdf.format(geLastWeekMonday(date));
        return format + DAY_START_TIME;
    }

    /**
     * 获取yyyy-MM-dd本周日23：59：59.999
     *
     * @param dateStr yyyy-MM-ddTHH:mm:ss.SSS
     * @return yyyy-MM-dd本周日
     */
    public static String getCurrentWeekSunday(String dateStr) throws ParseException {
        // getLastDayOfWeek gives the Sunday that ends the Monday-based week, so a Sunday input
        // returns its own date.
        SimpleDateFormat sdf = new SimpleDateFormat(ISO_DATE_TIME_MILLIS, Locale.getDefault());
        Date date = sdf.parse(dateStr.trim());
        sdf = new SimpleDateFormat(DATE_ONLY, Locale.ENGLISH);
        String format = sdf.format(getLastDayOfWeek(date));
        return format + DAY_END_TIME;
    }


    /**
     * 获取yyyy-MM-dd上周日23：59：59.999
     *
     * @param dateStr yyyy-MM-ddTHH:mm:ss.SSS
     * @return yyyy-MM-dd上周日
     */
    public static String getLastWeekSunday(String dateStr) throws ParseException {
        // The Sunday of the week that starts at last Monday, which is the day before this week's
        // Monday.
        SimpleDateFormat sdf = new SimpleDateFormat(ISO_DATE_TIME_MILLIS, Locale.getDefault());
        Date date = sdf.parse(dateStr.trim());
        sdf = new SimpleDateFormat(DATE_ONLY, Locale.ENGLISH);
        String format = sdf.format(getLastDayOfWeek(geLastWeekMonday(date)));
        return format + DAY_END_TIME;
    }

    /**
     * With Monday set as first day before setTime, setting DAY_OF_WEEK moves within the
     * Monday-to-Sunday week holding the date, so a Sunday maps six days back; the time of day is
     * kept.
     */
    public static Date getFirstDayOfWeek(Date date) {
        Calendar c = new GregorianCalendar();
        c.setFirstDayOfWeek(Calendar.MONDAY);
        c.setTime(date);
        c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
        return c.getTime();
    }

    public static Date getLastDayOfWeek(Date date) {
        Calendar c = new GregorianCalendar();
        c.setFirstDayOfWeek(Calendar.MONDAY);
        c.setTime(date);
        // MONDAY is 2, so 2 + 6 = 8, one past SATURDAY (7); the lenient calendar rolls this to the
        // Sunday after that week's Saturday, again keeping the time of day.
        c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek() + 6);
        return c.getTime();
    }

    /**
     * 获得上周星期一的日期
     */
    public static Date geLastWeekMonday(Date date) {
        // Seven days before this week's Monday, with the input's time of day kept.
        Calendar cal = Calendar.getInstance();
        cal.setTime(getThisWeekMonday(date));
        cal.add(Calendar.DATE, -7);
        return cal.getTime();
    }

    /**
     * 获得本周星期一的日期
     */
    public static Date getThisWeekMonday(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // 如果是星期日则把时间往前推一天；其他日期时间不变
        if (Calendar.SUNDAY == (cal.get(Calendar.DAY_OF_WEEK))) {
            cal.add(Calendar.DATE, -1);
        }
        // 设置一个星期的开始日期；默认就是星期日，这里改为星期一
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        // 获得当前日期是一个星期的第几天
        int day = cal.get(Calendar.DAY_OF_WEEK);
        // 根据日历的规则，给当前日期减去星期几与一个星期第一天的差值
        cal.add(Calendar.DATE, cal.getFirstDayOfWeek() - day);

        return cal.getTime();
    }

    /**
     * 获得下周星期一时间
     */
    public static Date getNextWeekMonday(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(getThisWeekMonday(date));
        // Seven days after this week's Monday.
        cal.add(Calendar.DATE, 7);
        return cal.getTime();
    }

    /**
     * A zone offset introduced by "+" is cut off, so the rest is read in the default time zone; a
     * fraction of any length is reformatted to exactly three digits to fit the .SSS pattern.
     */
    public static Date DateFromString(String date) throws Exception {
        String newFormat = "yyyy-MM-dd'T'HH:mm:ss";
        int index = date.indexOf("+");
        if (index != -1) {
            date = date.substring(0, index);
        }
        int dotIndex = date.indexOf(".");
        if (dotIndex != -1) {
            newFormat += ".SSS";
            // ".5" formats as "0.500" and ".1234567" as "0.123"; the next line strips the leading
            // "0" and the three digits replace the original fraction.
            String format = new DecimalFormat("0.000").format(Double.parseDouble(date.substring(dotIndex, date.length()))).toString();
            format = format.substring(1, format.length());
            date = date.substring(0, dotIndex);
            date += format;
        }
        SimpleDateFormat df = new SimpleDateFormat(newFormat);
        return df.parse(date);
    }


    /**
     * Midnight at the start of the current day in the default time zone.
     */
    public static Date getDayBegin() {
        Calendar calendar = new GregorianCalendar();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    public static Date getDayEnd() {
        Calendar calendar = new GregorianCalendar();
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        return calendar.getTime();
    }

}
