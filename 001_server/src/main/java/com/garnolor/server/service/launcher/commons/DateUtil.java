package com.garnolor.server.service.launcher.commons;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Various common date-related functions.
 */
public class DateUtil {

    private static final ThreadSafeSimpleDateFormat usDateTimeFormatter = new ThreadSafeSimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static final ThreadSafeSimpleDateFormat usDateFormatter = new ThreadSafeSimpleDateFormat("yyyy-MM-dd");
    private static final ThreadSafeSimpleDateFormat usIsoDateTimeFormatter = new ThreadSafeSimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
    private static final ThreadSafeSimpleDateFormat almostSoapDateFormatter = new ThreadSafeSimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
    /**
     * Same instance as almostSoapDateFormatter, so both branches of parseSoapDate parse with one
     * pattern.
     */
    private static final ThreadSafeSimpleDateFormat dateWithZoneFormatter = almostSoapDateFormatter;

    /**
     * These values are passed straight to Calendar get, set and add.
     */
    public static final  int DATE_PART_YEAR = Calendar.YEAR;
    public static final  int DATE_PART_MONTH = Calendar.MONTH;
    public static final  int DATE_PART_DAY = Calendar.DAY_OF_MONTH;
    public static final  int DATE_PART_HOUR = Calendar.HOUR_OF_DAY;
    public static final  int DATE_PART_MINUTE = Calendar.MINUTE;
    public static final  int DATE_PART_SECOND = Calendar.SECOND;

    /**
     * Ordered from coarsest to finest. trimFrom resets every field from a given index onward.
     */
    private static final  int[] fieldOrder = new int[] { DATE_PART_YEAR, DATE_PART_MONTH, DATE_PART_DAY, DATE_PART_HOUR, DATE_PART_MINUTE, DATE_PART_SECOND };

    /**
     * Every failure, including a ParseException, becomes null.
     */
    public static Date parseUsDate(String s) {
        try {
            return parseUsDateWithException(s);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Patterns are tried in order and only the third failure propagates. fullyParse rejects
     * trailing text, so a date-only string is left for the second pattern and the 'T' form falls
     * through to the third.
     */
    public static Date parseUsDateWithException(String s) throws ParseException {
        if (s == null) {
            return null;
        }
        try {
           return fullyParse(usDateTimeFormatter, s);

        } catch (Exception e) {
            try {
                return fullyParse(usDateFormatter, s);
            } catch (Exception e1) {
                return fullyParse(usIsoDateTimeFormatter, s);
            }
        }
    }

    /**
     * Parses and ensures that the entire date string is parseable. DateFormat.parse() does not ensure that by default.
     * @param format a formatter
     * @param s a date string
     * @return the date parsed
     * @throws ParseException if the date is bad
     */
    public static Date fullyParse(DateFormat format, String s) throws ParseException {
        ParsePosition pp = new ParsePosition(0);
        Date d = format.parse(s, pp);
        if (d == null) {
            throw new ParseException("Unparseable date '" + s + "'", pp.getErrorIndex());
        }
        // parse(String, ParsePosition) stops at the first unparsed character and reports success.
        // This check rejects leftover text.
        if (pp.getIndex() < s.length()) {
            throw new ParseException("Cannot fully parse the date '" + s + "'", pp.getIndex());
        }
        return d;
    }

    public static String formatUsDate(Date d) {
        if (d == null) {
            return null;
        }
        return usDateTimeFormatter.format(d);
    }

    /* SOAP dates come in two forms: 1) ending with 'Z' - date in UTC
       2) ending with an offset like '-07:00' - date in a specific timezone. SimpleDateFormat does not parse the colon in
       the offset, so this method rewrites the date into a parseable form. Returns null if the date cannot be parsed.
    */
    public static Date parseSoapDate(String s) {
        if (s == null || "".equals(s)) {
            return null;
        }

        // Safe to index the last character because null and empty input returned above.
        boolean isUtc = ('Z' == s.charAt(s.length() - 1));

        if (!isUtc) {
            int lastIndexOfColon = s.lastIndexOf(':');
            // No colon (-1), a leading colon, or a trailing colon yields null. Dropping the last
            // colon turns "+01:00" into "+0100", which the Z pattern accepts.
            if ((lastIndexOfColon <= 0) || ((lastIndexOfColon + 1) == s.length())) {
                return null;
            }
            // The last ':' will be deleted from the date
            s = s.substring(0, lastIndexOfColon) + s.substring(lastIndexOfColon + 1, s.length());
        } else {
            // If date is in UTC it has Z at the end we need to replace it by  -0000
            // Otherwise an error Unparseable date will be thrown
            s = s.substring(0, s.length() - 1) + "-0000";
        }

        // Both branches use the same formatter instance, so they behave identically.
        try {
            if (isUtc) {
                return fullyParse(dateWithZoneFormatter,s);
            }
            else {
                return fullyParse(almostSoapDateFormatter,s);
            }
        } catch (ParseException e) {
            return null;
        }
    }

    public static String formatSoapDate(Date d) {
        if (d == null) {
            return null;
        }
        // Z prints the offset as "+0100". The colon goes before the last two characters, giving
        // "+01:00".
        String fd = almostSoapDateFormatter.format(d);
        // "+01:00" instead of 0100
        return fd.substring(0, fd.length() - 2) + ":" + fd.substring(fd.length() - 2, fd.length());
    }



    public static String formatUsDay(Date d) {
        if (d == null) {
            return null;
        }
        return usDateFormatter.format(d);
    }

    public static Date constructDate(int year, int month, int day) {
        Calendar c = new GregorianCalendar();
        // clear() zeroes the time of day and milliseconds. Without it the current time would leak
        // into the result.
        c.clear();
        // constructor uses 0-11 months - we use 1-12 everywhere
        c.set(year, month - 1, day);
        return c.getTime();
    }

    public static Date constructDate(int year, int month, int day, int hour, int minute, int second, int millisecond) {
        return constructDate(year, month, day, hour, minute, second, millisecond, null);
    }

    public static Date constructDate(int year, int month, int day, int hour, int minute, int second, int millisecond, TimeZone tz) {
        Calendar c = new GregorianCalendar();
        c.clear();
        // constructor uses 0-11 months - we use 1-12 everywhere
        c.set(year, month - 1, day, hour, minute, second);
        c.set(Calendar.MILLISECOND, millisecond);
        if (tz != null) {
            c.setTimeZone(tz);
        }
        return c.getTime();
    }

    /**
     * Returns -1 for anything that is not a DATE_PART_ value. Callers treat -1 as unknown and
     * return null.
     */
    private static int calculateFieldIndex(int field) {

        for (int i=0; i<fieldOrder.length; i++) {
            if (fieldOrder[i] == field) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Sets the fields from the given index on to their default values, on a copy of the calendar.
     * @param calendar: starting calendar
     * @param index: settings for fields starts from this field (inclusive)
     * @return calendar with fields set to default values
     */
    private static Calendar trimFrom(Calendar calendar, int index) {

        // The copy uses the default time zone, not the zone of the given calendar.
        GregorianCalendar cal = new GregorianCalendar();
        /* We want to keep original calendar as is */
        cal.setTime(calendar.getTime());

        for (int i=index; i<fieldOrder.length; i++) {

            int field = fieldOrder[i];

            /* We set temp calendar to default value (FIRST == 0 except for days and years)
             * In this case we do not have to deal with truncating different sceario when user wants to get diffences between hours for example
             * Worked fields will be always set to FIRST_OF_FIELD values)
             */
            if ((field != Calendar.DAY_OF_MONTH) && (field != Calendar.YEAR)) {
                // MONTH resets to 0 (January). Hour, minute and second reset to 0. DAY_OF_MONTH
                // and YEAR start at 1.
                cal.set(field, 0);
            } else {
                /* We don't want to "trim" too much :)  */
                cal.set(field, 1);
            }
        }

        // Milliseconds are always cleared, even when the loop resets nothing.
        cal.set(Calendar.MILLISECOND, 0);

        return cal;
    }

    private static long calculateYears(Calendar c1, Calendar c2) {

        return c2.get(Calendar.YEAR) - c1.get(Calendar.YEAR);

    }

    private static long calculateMonths(Calendar c1, Calendar c2) {

        // Counts months on one scale. December (11) to the next January (0) gives (12y+12) -
        // (12y+11) = 1.
        long mStart = c1.get(Calendar.YEAR) * 12 + c1.get(Calendar.MONTH);
        long mStop = c2.get(Calendar.YEAR) * 12 + c2.get(Calendar.MONTH);

        return mStop - mStart;
    }

    private static long calculateFromSeconds(Calendar c1, Calendar c2, long divisor) {

        // Integer division truncates toward zero, so partial units are dropped for negative
        // differences too.
        long base = (c2.getTime().getTime() - c1.getTime().getTime()) / 1000;
        return base / divisor;

    }


    /**
     * Aligning both calendars makes the result count boundaries crossed. 23:59 to 00:01 the next
     * day is 1 day, even though only two minutes passed.
     */
    private static long getDifferenceAtPosition(Calendar c1, Calendar c2, int position) {

        /* calendars must be "aligned" to the field we are working with (all lowe order
           fields will be set to default values */

        Calendar cal1 = trimFrom(c1, position + 1);
        Calendar cal2 = trimFrom(c2, position + 1);

        int field = fieldOrder[position];

        switch(field) {

        case DATE_PART_YEAR:
            return calculateYears(cal1, cal2);

        case DATE_PART_MONTH:
            return calculateMonths(cal1, cal2);

        case DATE_PART_DAY:

            /* Days are counted with the zone and daylight offsets of both calendars cleared */

            cal1.set(Calendar.ZONE_OFFSET, 0);
            cal2.set(Calendar.ZONE_OFFSET, 0);
            cal1.set(Calendar.DST_OFFSET, 0);
            cal2.set(Calendar.DST_OFFSET, 0);

            // 86400 seconds per day.
            return calculateFromSeconds(cal1, cal2, 24 * 60 * 60);

        case DATE_PART_HOUR:
            return calculateFromSeconds(cal1, cal2, 60 * 60);

        case DATE_PART_MINUTE:
            return calculateFromSeconds(cal1, cal2, 60);

        case DATE_PART_SECOND:
            return calculateFromSeconds(cal1, cal2, 1);

        }

        return 0;
    }

    public static Integer dateDiff(Date d1, Date d2, int field) {
        int fieldPos = calculateFieldIndex(field);

        if (d1 == null || d2 == null || fieldPos<0) {
            return null;
        }

        Calendar cal1 = new GregorianCalendar();
        Calendar cal2 = new GregorianCalendar();

        cal1.setTime(d1);
        cal2.setTime(d2);

        long difference  = getDifferenceAtPosition(cal1, cal2, fieldPos);
        // A difference outside the int range yields null instead of wrapping, e.g. a seconds
        // difference above 2147483647.
        return difference <= Integer.MAX_VALUE && difference >= Integer.MIN_VALUE ? new Integer((int)difference) : null;
    }

    public static Date dateTrunc(Date date, int field) {

        int idx = calculateFieldIndex(field);
        if (idx < 0) {
            return  null;
        }

        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(date);

        // Keeps the given field and every coarser one. Truncating to MONTH gives the first of the
        // month at midnight.
        Calendar tCal = trimFrom(cal,idx+1);
        return tCal.getTime();

    }

    public static Integer datePart(Date date, int field) {

        int idx = calculateFieldIndex(field);
        if (date == null || idx < 0) {
            return  null;
        }

        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(date);

        int value = cal.get(fieldOrder[idx]);
        // Months are reported as 1-12. Other fields are returned as Calendar gives them.
        if (fieldOrder[idx] == Calendar.MONTH) {
            // Java has month strangely from 0
            value++;
        }

        return new Integer(value);
    }

    public static Date datetimeAdd(Date date, Integer number, int field) {

        int idx = calculateFieldIndex(field);
        if (date == null || number == null || idx < 0) {
            return  null;
        }

        Calendar cal = new GregorianCalendar();
        cal.setTime(date);
        // it is enough to use addition for ALL stuff. Really ALL. Even for sophisticated Month addition (see JavaDoc)
        cal.add(fieldOrder[idx], number);
        return cal.getTime();
    }

    public static Date dayAdd(Date date, Integer number, int field) {

        int idx = calculateFieldIndex(field);
        if (date == null || number == null || idx < 0) {
            return  null;
        }

        int fieldType = fieldOrder[idx];
        // Finer fields throw instead of returning null, unlike the unknown-field case above.
        if (fieldType != Calendar.YEAR && fieldType != Calendar.MONTH && fieldType != Calendar.DAY_OF_MONTH) {
            throw new IllegalArgumentException("Unable to add non-DAY field to DAY datatype.");
        }

        Calendar cal = new GregorianCalendar();
        cal.setTime(date);
        // it is enough to use addition for ALL stuff. Really ALL. Even for sophisticated Month addition (see JavaDoc)
        cal.add(fieldType, number);
        return cal.getTime();
    }


    public static boolean isKnownDatePart(int field) {
        return (calculateFieldIndex(field) != -1);
    }

    public static Date clearTime(Date date) {
        // Uses the default time zone and locale, so "midnight" is local midnight.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }


    public static String toInternalString(Date date) {
        if (date == null) {
            return null;
        }
        return usDateFormatter.format(date);
    }

    public static Date fromInternalString(String s) {
        s = StringUtil.trimToNull(s);
        if (s == null) {
            return null;
        }

        try {
            return fullyParse(usDateFormatter, s);
        } catch (ParseException e) {
            return null;
        }

    }

}
