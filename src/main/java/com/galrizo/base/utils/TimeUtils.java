/*
 * Converts between epoch milliseconds, Date values and text in a set of fixed SimpleDateFormat
 * patterns, formats media positions as minutes and seconds, and derives month-shifted times and
 * Monday-to-Sunday week boundaries. Every method builds a new SimpleDateFormat or Calendar per
 * call, so no formatter is shared between calls; the only shared state is the static pattern
 * fields. The string week methods parse an sFormatC timestamp, find the boundary day through the
 * Date helpers at the bottom, and append a fixed start or end time. The month paths parse sFormatC
 * text to milliseconds and hand them to getMonthCalendar.
 */
package com.galrizo.base.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

@SuppressWarnings("unused")
public class TimeUtils {
    /**
     * The public patterns are not final, so reassigning one changes the output of every method
     * that reads it, such as timeFormat with sFormatB.
     */
    public static String sFormatB = "yyyy-MM-dd HH:mm";
    public static String sFormatF = "yyyy-MM-dd'T'HH:mm:ss.SSS Z";
    public static String sFormatD = "yyyy-MM-dd'T'HH:mm:ss";
    public static String sFormatG = "MM/dd HH:mm";
    //标准时间
    private static String sFormatC = "yyyy-MM-dd'T'HH:mm:ss.SSS";
    private static String sFormatI = "yyyy-MM-dd";
    private static String sFormatE = "yyyy-MM-dd HH:mm:ss";
    private static String sFormatA = "yyyy-MM-dd HH:mm:ss.SSS";
    private static String sFormatH = "yyyy-MM-dd HH:mm";
    public static final String sFormatJ = "yyyy/MM/dd  HH:mm";
    /**
     * Appended to a yyyy-MM-dd date, these give a full sFormatC timestamp covering the first and
     * the last millisecond of that day.
     */
    private static final String DAY_START_TIME = "T00:00:00.000";
    private static final String DAY_END_TIME = "T23:59:59.999";
    public static String sFormatY = "yyyy";
    public static String sFormatMD = "MM/dd";
    public static String sFormatK = "yyyy-MM-dd_HH";
    public static String sFormatZ = "yyyy/MM/dd";

    /**
     * 将时间戳转化为按照B样式格式化处理后的时间
     *
     * @param mSelectDay
     * @return
     */
    public static String timeFormat(long mSelectDay) {
        // Formats in the default time zone; Locale.ENGLISH keeps the digits the same whatever the
        // user's locale is.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(sFormatB, Locale.ENGLISH);
        return simpleDateFormat.format(mSelectDay);
    }

    public static String timeFormat(long mSelectDay, String format) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.ENGLISH);
        return simpleDateFormat.format(mSelectDay);
    }

    public static String timeFormatUrl(long mSelectDay) {
        SimpleDateFormat f = new SimpleDateFormat(sFormatC, Locale.ENGLISH);
        return f.format(mSelectDay);
    }

    /**
     * Returns 0 instead of throwing when StringUtils.isEmpty reports the text empty; text that
     * does not match timePattern still throws ParseException.
     */
    public static long parseTimeUrl(String timeUrl, String timePattern) throws ParseException {
        SimpleDateFormat f = new SimpleDateFormat(timePattern, Locale.ENGLISH);
        if (!StringUtils.isEmpty(timeUrl)) {
            return f.parse(timeUrl).getTime();
        }
        return 0;
    }

    /**
     * Uses sFormatC, the same pattern timeFormatUrl writes, so the two round-trip to the
     * millisecond within one time zone.
     */
    public static long parseTimeUrl(String timeUrl) throws ParseException {
        SimpleDateFormat f = new SimpleDateFormat(sFormatC, Locale.ENGLISH);
        if (!StringUtils.isEmpty(timeUrl)) {
            return f.parse(timeUrl).getTime();
        }
        return 0;
    }

    /**
     * 跟据   视频当前的播放时间（秒）  来获取  时间进度
     *
     * @param mVideoCurrentPosition
     * @return 格式为 00:00（分:秒）
     */
    public static String timeFormatSecond(int mVideoCurrentPosition) {

        // Example: 125 seconds gives minute 2 and second 5, so "02:05"; minutes are not capped at
        // 59 or at two digits, so 6000 gives "100:00".
        int second = mVideoCurrentPosition % 60;
        int minute = mVideoCurrentPosition / 60;
        String secondText = "";
        String minuteText = "";

        if (minute < 10) {
            minuteText = "0" + minute;
        } else {
            minuteText = minute + "";
        }
        if (second < 10) {
            secondText = "0" + second;
        } else {
            secondText = second + "";
        }

        StringBuilder text = new StringBuilder();

        text.append(minuteText).append(":").append(secondText);
        return text + "";
    }

    /**
     * 根据当前时间（毫秒） 格式化
     * 斤各式为 00:00
     *
     * @param time
     * @return
     */
    public static String timeFormatForSeconds(int time) {

        // Milliseconds are truncated to whole seconds first: 65999 becomes 65, which gives
        // "01:05".
        int mVideoCurrentPosition = time / 1000;
        int second = mVideoCurrentPosition % 60;
        int minute = mVideoCurrentPosition / 60;
        String secondText = "";
        String minuteText = "";

        if (minute < 10) {
            minuteText = "0" + minute;
        } else {
            minuteText = minute + "";
        }
        if (second < 10) {
            secondText = "0" + second;
        } else {
            secondText = second + "";
        }

        StringBuilder text = new StringBuilder();

        text.append(minuteText).append(":").append(secondText);
        return text + "";
    }

    /**
     * Parses h:m:s, m:s or s text into total seconds, adding the last part as seconds in every
     * case. Example: "1:02:03" is 3600 + 120 + 3 = 3723 and "2:03" is 123. A part that is not an
     * integer throws NumberFormatException.
     */
    public static int timeFormatString(String time) {

        String[] times = time.split(":");

        int result = 0;

        if (times.length == 3) {
            result = Integer.parseInt(times[0]) * 60 * 60 + Integer.parseInt(times[1]) * 60;
        } else if (times.length == 2) {
            result = Integer.parseInt(times[0]) * 60;
        }

        result += Integer.parseInt(times[times.length - 1]);

        return result;
    }


    /**
     * 根据秒数 格式化
     * 斤各式为 xx分xx秒
     *
     * @param time
     * @return
     */
    public static String timeFormatForSecond(int time) {

        // Minutes are left out when zero: 125 gives 2 minutes then 5 seconds, while 45 gives only
        // the seconds part.
        int minute = time / 60;
        int second = time % 60;
        StringBuilder text = new StringBuilder();
        if (minute != 0) {
            text.append(minute).append("分钟");
        }
        text.append(second).append("秒");
        return text.toString();
    }

    /**
     * 获取当前日期的前一个月的时间
     */
    public static String getDate() {
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.add clamps the day to the shorter month, so the 31st lands on the last day of
        // the previous month.
        calendar.add(Calendar.MONTH, -1);
        SimpleDateFormat f = new SimpleDateFormat(sFormatC, Locale.ENGLISH);
        return f.format(calendar.getTime());
    }


    /**
     * 加载更多对应的日期获取
     *
     * @return
     */
    public static String getLoadMoreDate(String time) {
        // Moves the sFormatC timestamp one month back and returns it in the same pattern.
        return getLoadMonthDate(time, false);
    }

    /**
     * Shifts epoch milliseconds one month forward when isAdd is true and one month back otherwise,
     * keeping the time of day.
     */
    public static long getLoadMoreMillisecond(long time, boolean isAdd) {
        Calendar calendar = getMonthCalendar(time, isAdd);
        return calendar.getTime().getTime();
    }

    private static String getLoadMonthDate(String time, boolean isAdd) {
        SimpleDateFormat f = new SimpleDateFormat(sFormatC, Locale.ENGLISH);
        Calendar calendar = getLoadMoreDateCalendar(time, isAdd);
        return f.format(calendar.getTime());
    }

    private static Calendar getLoadMoreDateCalendar(String time, boolean isAdd) {
        long timeMillis = 0;
        try {
            // Unparseable text is logged and timeMillis stays 0, so the month shift starts from
            // the epoch in local time instead of raising an exception.
            timeMillis = parseTimeUrl(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return getMonthCalendar(timeMillis, isAdd);
    }

    private static Calendar getMonthCalendar(long time, boolean isAdd) {
        Date date = new Date(time);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int month = calendar.get(Calendar.MONTH);
        // Adding a month clamps the day to the target month's length, and January minus one goes
        // to December of the previous year.
        calendar.add(Calendar.MONTH, isAdd ? 1 : -1);
        return calendar;
    }

    /**
     * Cuts the first "+08:00" and everything after it, and returns the input unchanged when it is
     * absent.
     */
    public static String deleteServerReturnTime8(String str) {
        int i = str.indexOf("+08:00");
        if (i == -1) return str;
        return str.substring(0, i);
    }

    public static long getSqlDate(String str) {
        // The 'T' separator becomes a space so that both ISO-style and space-separated timestamps
        // fit the space patterns.
        if (!StringUtils.isEmpty(str) && str.contains("T")) {
            str = str.replace("T", " ");
        }
        SimpleDateFormat sdf;
        // Exactly 19 characters matches yyyy-MM-dd HH:mm:ss; any other length is tried with
        // milliseconds, and a parse failure yields 0.
        if (str.length() == 19) {
            sdf = new SimpleDateFormat(sFormatE, Locale.ENGLISH);
        } else {
            sdf = new SimpleDateFormat(sFormatA, Locale.ENGLISH);
        }
        Date date = null;
        try {
            date = sdf.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date == null ? 0 : date.getTime();
    }

    /**
     * 获取年月日时分
     *
     * @param time
     * @return
     */
    public static String getSnapshotFormatTime(String time) {
        // An unparseable time yields 0 from getSqlDate, so the epoch is formatted instead of an
        // error being raised.
        long longTime = getSqlDate(time);

        return new SimpleDateFormat(sFormatH, Locale.ENGLISH).format(longTime);
    }


    /**
     * 获取本周周一的开始时间
     */
    public static String getCurrentMonday(String currentTime) throws ParseException {
        // The input must be sFormatC text; it is parsed in the default locale and time zone, and
        // only its date part survives in the result.
        SimpleDateFormat formateFormat = new SimpleDateFormat(sFormatC, Locale.getDefault());
        Date date = formateFormat.parse(currentTime.trim());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(sFormatI, Locale.ENGLISH);
        return simpleDateFormat.format(getFirstDayOfWeek(date)) + DAY_START_TIME;
    }

    public static String getLastMonday(String currentTime) throws ParseException {
        SimpleDateFormat formateFormat = new SimpleDateFormat(sFormatC, Locale.getDefault());
        Date date = formateFormat.parse(currentTime.trim());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(sFormatI, Locale.ENGLISH);
        return simpleDateFormat.format(geLastWeekMonday(date)) + DAY_START_TIME;
    }


    /**
     * 获取本周周日的结束时间
     */
    public static String getCurrentWeekSunday(String currentTime) throws ParseException {
        SimpleDateFormat formateFormat = new SimpleDateFormat(sFormatC, Locale.getDefault());
        Date date = formateFormat.parse(currentTime.trim());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(sFormatI, Locale.ENGLISH);
        return simpleDateFormat.format(getLastDayOfWeek(date)) + DAY_END_TIME;
    }

    public static String getLastWeekSunday(String currentTime) throws ParseException {
        SimpleDateFormat formateFormat = new SimpleDateFormat(sFormatC, Locale.getDefault());
        Date date = formateFormat.parse(currentTime.trim());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(sFormatI, Locale.ENGLISH);
        // Monday of the previous week is found first, then the Sunday that closes that week.
        return simpleDateFormat.format(getLastDayOfWeek(geLastWeekMonday(date))) + DAY_END_TIME;
    }

    /**
     * 获取当前日期中这一周的周一
     *
     * @return
     * @function
     */
    public static Date getFirstDayOfWeek(Date date) {
        // Setting the first day before setTime makes the week fields count from Monday, so a
        // Sunday maps back to the Monday six days earlier rather than forward.
        Calendar calendar = new GregorianCalendar();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.setTime(date);
        calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
        return calendar.getTime();
    }

    /**
     * 获取当前日期中这一周的周日
     *
     * @return
     * @function
     */
    public static Date getLastDayOfWeek(Date date) {
        Calendar calendar = new GregorianCalendar();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.setTime(date);
        // MONDAY + 6 is 8, past Saturday's 7; the lenient calendar resolves it to six days after
        // the week's Monday, the Sunday that ends it. The input's time of day is kept.
        calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek() + 6);
        return calendar.getTime();
    }

    /**
     * 获取上一周的周一
     *
     * @param date
     * @return
     */
    public static Date geLastWeekMonday(Date date) {
        Calendar cal = Calendar.getInstance();
        // Starts from this week's Monday so that subtracting seven days always lands on a Monday.
        cal.setTime(getThisWeekMonday(date));
        //上一周
        cal.add(Calendar.DATE, -7);
        return cal.getTime();

    }


    //获得当前周- 周一的日期
    public static Date getThisWeekMonday(Date date) {
        // DAY_OF_WEEK numbering stays Sunday 1 to Saturday 7 whatever the first day is, so the
        // final add moves back by day minus 2: Wednesday (4) goes back 2 days and Saturday (7)
        // back 5. A Sunday, first stepped to Saturday, goes back 6 in total.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // 获得当前日期是一个星期的第几天
        int day = cal.get(Calendar.DAY_OF_WEEK);
        // 解决周日会出现 并到下一周的情况
        if (1 == day) {
            // Without this step a Sunday (1) would add 2 - 1 = 1 day and jump to the next week's
            // Monday.
            cal.add(Calendar.DATE, -1);
        }
        // 设置一个星期的第一天，按中国的习惯一个星期的第一天是星期一
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        // 获得当前日期是一个星期的第几天
        day = cal.get(Calendar.DAY_OF_WEEK);
        // 根据日历的规则，给当前日期减去星期几与一个星期第一天的差值
        cal.add(Calendar.DATE, cal.getFirstDayOfWeek() - day);
        return cal.getTime();
    }

    //获得下一周的周一的日期
    public static Date getNextWeekMonday(Date date) {
        Calendar cal = Calendar.getInstance();
        // Seven days after this week's Monday; the time of day is kept.
        cal.setTime(getThisWeekMonday(date));
        //下一周
        cal.add(Calendar.DATE, 7);
        return cal.getTime();
    }


}
