// Stand-in for the performer utility library's DateUtils, which can't be had here: written from this library's calls.
package com.performer.util;

import java.text.ParseException;
import java.util.Date;

import org.apache.commons.lang3.time.DateFormatUtils;

public final class DateUtils {
    private DateUtils() {
    }

    public static Date castToDate(String value) {
        if (org.apache.commons.lang3.StringUtils.isBlank(value)) {
            return null;
        }
        try {
            return org.apache.commons.lang3.time.DateUtils.parseDateStrictly(value.trim(), "dd/MM/yyyy");
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static String formatDate(Date date, String pattern) {
        return date == null ? null : DateFormatUtils.format(date, pattern);
    }
}
