package com.melvitra.edugroup.hallo.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Format Date to given format.
 */
public class ServerDateConverterUtil {

    /**
     * Formats date with ("dd.MM.yyyy - HH:mm") default format.
     * @param date to be formatted
     * @return formatted date string
     */
    public static String dateTime(final Date date) {
        // A new formatter is built per call. It uses the device locale and default time zone, a
        // 24-hour clock and zero-padded fields.
        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy - HH:mm", Locale.getDefault());
        // No null guard here, unlike dateAndTime.
        return format.format(date);
    }

    public static String dateAndTime(final Date date) {
        // A null date yields null instead of a formatted string.
        if(date == null){
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy, HH:mm", Locale.getDefault());
        return format.format(date);
    }

    /**
     * Formats date with ("dd.MM.yyyy") default format.
     * @param date to be formatted
     * @return formatted date string
     */
    public static String date(final Date date) {
        // No null guard; same formatter rules as dateTime.
        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
        return format.format(date);
    }

}
