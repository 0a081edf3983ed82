/*
 * Null-tolerant emptiness checks: null and an empty collection or list both count as empty, so
 * callers need no separate null test.
 */
package us.zoom.androidlib.utils;

import androidx.annotation.Nullable;

import java.util.Collection;
import java.util.List;

/**
 * Collection helpers of the library.
 */
public class ZmCollectionsUtils {

    private ZmCollectionsUtils() {
    }

    public static boolean isCollectionEmpty(@Nullable Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isListEmpty(@Nullable List<?> list) {
        return list == null || list.isEmpty();
    }
}
