package com.pushwoosh;

import java.util.ArrayList;

/**
 * Outlined helper: a new list holding one first element, to which callers add the rest.
 */
public final class g_2 {
    public static <T> ArrayList<T> a(T first) {
        ArrayList<T> list = new ArrayList<>();
        list.add(first);
        return list;
    }
}
