// Stand-in for the performer utility library's StringUtils, which can't be had here: written from this library's calls.
package com.performer.util;

import java.util.Arrays;
import java.util.Objects;
import java.util.stream.Collectors;

public final class StringUtils {
    private StringUtils() {
    }

    public static String castToString(Object value) {
        return Objects.toString(value, null);
    }

    public static boolean isNotBlank(String value) {
        return org.apache.commons.lang3.StringUtils.isNotBlank(value);
    }

    public static String capitalize(String value) {
        return org.apache.commons.lang3.StringUtils.capitalize(value);
    }

    public static String buildText(String[] parts) {
        return Arrays.stream(parts).filter(StringUtils::isNotBlank).collect(Collectors.joining(" "));
    }
}
