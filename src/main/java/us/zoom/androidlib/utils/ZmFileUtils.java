package us.zoom.androidlib.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns content the user picked into a file path the app can read.
 */
public class ZmFileUtils {

    private ZmFileUtils() {
    }

    /**
     * A file Uri gives its path; a content Uri is copied into cacheDir under its display name and
     * the copy's path is returned. Null when the content can't be read.
     */
    @Nullable
    public static String getReadableFilePathFromUriAllowCopyFiletoCache(@Nullable Context context,
                                                                       @Nullable Uri uri,
                                                                       @Nullable String cacheDir) {
        if (context == null || uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (cacheDir == null) {
            return null;
        }
        String name = queryDisplayName(context, uri);
        if (name == null) {
            name = "share_" + System.currentTimeMillis();
        }
        File dir = new File(cacheDir);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File out = new File(dir, new File(name).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            if (in == null) {
                return null;
            }
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
        } catch (IOException | SecurityException e) {
            return null;
        }
        return out.getAbsolutePath();
    }

    @Nullable
    private static String queryDisplayName(Context context, Uri uri) {
        try (Cursor c = context.getContentResolver().query(uri,
                new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (c != null && c.moveToFirst()) {
                return c.getString(0);
            }
        } catch (Exception e) {
            // no name
        }
        return null;
    }

    /** True when no readable file was got for the picked content. */
    public static boolean isInvalid(@Nullable String path, @Nullable Uri uri) {
        if (path == null || path.length() == 0) {
            return true;
        }
        File f = new File(path);
        return !f.isFile() || !f.canRead();
    }
}
