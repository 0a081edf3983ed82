package com.lanvatia.aiengine.inner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.charset.Charset;
import java.util.regex.Pattern;

public class FUN {

    public static final Charset UTF8 =
            Charset.forName("UTF-8");

    static {
        Pattern.compile("^[+-]?\\d+");
    }

    /**
     * decode a c-string
     *
     * @param s the byte array to decode
     * @return an c-string
     */
    @NonNull
    public static String decodeCString(@NonNull byte[] s) {
        // Reads up to the first zero byte, or the whole array if there is none.
        return new String(s, 0, cStringLength(s, s.length), UTF8);
    }

    /**
     * decode a c-string buffer
     *
     * @param s   the byte array to decode
     * @param cap the max length to decode
     * @return an c-string
     */
    @NonNull
    public static String decodeBounded(@NonNull byte[] s, int cap) {
        // cap is clamped to the array length; bytes 'a','b',0,'c' with cap 4 decode to "ab".
        return new String(s, 0, cStringLength(s, cap), UTF8);
    }

    /**
     * find the valid length
     *
     * @param s     the byte array to search
     * @param count the max length value
     * @return the valid length
     */
    public static int cStringLength(@Nullable byte[] s, int count) {
        // Null gives length 0.
        if (s == null) {
            return 0;
        }
        // A count of zero or less gives length 0.
        int cap = Math.min(count, s.length);
        int i = 0;
        for (; i < cap; i++) {
            if (s[i] == 0) {
                break;
            }
        }
        return i;
    }
}
