/*
 * Wraps one Calendar per instance, set to the current moment or to a given Date, optionally in a
 * given zone and locale, and reads its fields or formats its time. The static methods do not touch
 * that instance: each builds its own default Calendar or formatter per call.
 */
package com.galromex.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateTime {
    /**
     * Every constructor assigns this field, so the accessors below never see null.
     */
    private Calendar cal = null;

    public static Date Now(TimeZone zone,Locale aLocale) {
        return Calendar.getInstance(zone,aLocale).getTime();
    }

    public static Date Now() {
        return Calendar.getInstance().getTime();
    }

    public DateTime() {
        cal = Calendar.getInstance();
    }

    public DateTime(TimeZone zone,Locale aLocale){
        cal = Calendar.getInstance(zone, aLocale);
    }

    public DateTime(Date date) {
        cal = Calendar.getInstance();
        cal.setTime(date);
    }

    public DateTime(Date date,TimeZone zone,Locale aLocale) {
        cal = Calendar.getInstance(zone, aLocale);
        cal.setTime(date);
    }

    public Date GetDate() {
        return cal.getTime();
    }

    public TimeZone GetZone(){
        return cal.getTimeZone();
    }

    public int Year() {
        return cal.get(Calendar.YEAR);
    }

    public int Month() {
        // Calendar.MONTH is zero-based, so January returns 0 and December 11.
        return cal.get(Calendar.MONTH);
    }

    public int Day() {
        return cal.get(Calendar.DAY_OF_MONTH);
    }

    public int Hour() {
        // HOUR_OF_DAY gives the 24-hour clock, 0 to 23.
        return cal.get(Calendar.HOUR_OF_DAY);
    }

    public int Minute() {
        return cal.get(Calendar.MINUTE);
    }

    public int Second() {
        return cal.get(Calendar.SECOND);
    }

    public static Date AddYear(Date date, int year) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.YEAR, year);
        return cal.getTime();
    }

    /**
     * Calendar.add clamps the day to the target month's length, so January 31 plus one month gives
     * the last day of February.
     */
    public static Date AddMonth(Date date, int month) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.MONTH, month);
        return cal.getTime();
    }

    /**
     * format is a DateFormat style constant such as DateFormat.SHORT, applied with the default
     * locale and date only.
     */
    public static String ToString(Date date, int format) {
        DateFormat df = DateFormat.getDateInstance(format);
        return df.format(date);
    }

    /**
     * format is a SimpleDateFormat pattern; a new formatter is built per call.
     */
    public static String ToString(Date date, String format) {
        return new SimpleDateFormat(format).format(date);
    }

    public String ToString(int format) {
        DateFormat df = DateFormat.getDateInstance(format);
        return df.format(cal.getTime());
    }
    public String ToString(String format) {
        return new SimpleDateFormat(format).format(cal.getTime());
    }
}
