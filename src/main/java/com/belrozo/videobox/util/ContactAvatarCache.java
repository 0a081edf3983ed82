package com.belrozo.videobox.util;

import android.content.ContentUris;
import android.content.Context;
import android.provider.ContactsContract;

import androidx.annotation.Nullable;

import com.belrozo.videobox.VideoBoxApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Photos of the phone's contacts, copied once into the cache folder so that they can be shown by path.
 */
public class ContactAvatarCache {
    private static final ContactAvatarCache sInstance = new ContactAvatarCache();

    public static ContactAvatarCache getInstance() { return sInstance; }

    /** The cached photo of the contact, or null if it has none. */
    @Nullable
    public String getAvatarPath(int contactId) {
        Context context = VideoBoxApplication.getNonNullInstance();
        File file = new File(new File(context.getCacheDir(), "contact_avatars"), contactId + ".jpg");
        if (file.isFile()) return file.getAbsolutePath();
        try (InputStream in = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(),
                ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId))) {
            if (in == null) return null;
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            }
            return file.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            file.delete();
            return null;
        }
    }
}
