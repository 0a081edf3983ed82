package com.bumptech.glide.request.target;

import android.graphics.Point;
import android.view.Display;

/**
 * Outlined helper: the display's size in pixels.
 */
public final class a_2 {
    public static Point a(Display display) {
        Point size = new Point();
        display.getSize(size);
        return size;
    }
}
