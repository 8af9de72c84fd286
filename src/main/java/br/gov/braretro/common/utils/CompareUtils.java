/*
 * Equality through Objects.equals: two nulls are equal, and a single null is not.
 */
package br.gov.braretro.common.utils;

import java.util.Objects;

public final class CompareUtils {

    private CompareUtils() {
    }

    public static boolean isEqual(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
