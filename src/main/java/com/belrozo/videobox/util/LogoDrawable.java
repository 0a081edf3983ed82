package com.belrozo.videobox.util;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.NonNull;

/**
 * A logo image read from a local file; isLoaded() is false when the file could not be decoded.
 */
public class LogoDrawable extends BitmapDrawable {
    public LogoDrawable(@NonNull String path) {
        super(Resources.getSystem(), BitmapFactory.decodeFile(path));
    }

    public boolean isLoaded() {
        return getBitmap() != null;
    }
}
