// Stand-in for the performer utility library's ObjectUtils, which can't be had here: written from this library's calls.
package com.performer.util;

import java.util.Objects;

public final class ObjectUtils {
    private ObjectUtils() {
    }

    public static boolean isEqual(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
