/*
 * Converts between Date, epoch milliseconds, Calendar and strings using SimpleDateFormat patterns,
 * with a new formatter built on every call. sFormatA is the fallback pattern when getDateStr,
 * getDataTime or strToCalendar receives a null or empty format. The other methods use the format
 * exactly as given. longToDate chains dateToString and stringToDate.
 */
package com.galrizo.book.lib.view.datapicker;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

    /**
     * These are public and non-final, so reassigning sFormatA changes the default pattern for
     * every later call.
     */
    public static String sFormatA = "yyyy-MM-dd HH:mm";
    public static String sFormatB = "yyyy-MM-dd";

    public static String getDateStr(Date date, String format) {
        if (format == null || format.isEmpty()) {
            format = sFormatA;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }

    /**
     * If parsing fails, the stack trace is printed and date keeps its initial new Date(), so the
     * current time is returned instead.
     */
    public static long getDataTime(String arg, String format) {
        if (TextUtils.isEmpty(format)) {
            format = sFormatA;
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        Date date = new Date();
        try {
            date = dateFormat.parse(arg);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    /**
     * Parses in the default time zone. With sFormatB the hour, minute and second fields of the
     * returned Calendar come out as zero.
     */
    public static Calendar strToCalendar(String value, String format) {
        if (TextUtils.isEmpty(format)) {
            format = sFormatA;
        }
        SimpleDateFormat fmt = new SimpleDateFormat(format);
        Date date = null;
        try {
            date = fmt.parse(value);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date);
        return cal2;
    }


    /**
     * Truncates a timestamp to the precision of format by formatting it and then parsing it back.
     * For example, with sFormatB any time of day becomes local midnight. Returns null if the
     * reparse fails.
     */
    public static Date longToDate(long milli, String format) {
        Date date = null;
        String strDate = dateToString(new Date(milli), format);
        try {
            date = stringToDate(strDate, format);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static String dateToString(Date date, String format) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        return simpleDateFormat.format(date);
    }

    /**
     * Unlike getDataTime and strToCalendar, this method leaves ParseException for the caller to
     * handle.
     */
    public static Date stringToDate(String strDate, String format) throws ParseException {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);

        return simpleDateFormat.parse(strDate);
    }

}
