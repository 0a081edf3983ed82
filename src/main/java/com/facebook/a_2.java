package com.facebook;

/**
 * Outlined helper: the current wall-clock time in milliseconds.
 */
public final class a_2 {
    public static long a() {
        return System.currentTimeMillis();
    }
}
