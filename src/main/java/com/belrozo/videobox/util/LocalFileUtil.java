package com.belrozo.videobox.util;

import androidx.annotation.Nullable;

import java.io.File;

public class LocalFileUtil {
    /** True if the path names an existing file. */
    public static boolean isValidPath(@Nullable String path) {
        return path != null && !path.isEmpty() && new File(path).isFile();
    }
}
