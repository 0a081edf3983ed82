package com.pushwoosh;

import androidx.annotation.NonNull;

/**
 * Outlined helper: a text followed by a value.
 */
public final class f_2 {
    @NonNull
    public static String a(String text, Object value) {
        return text + value;
    }
}
