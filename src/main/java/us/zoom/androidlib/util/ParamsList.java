/*
 * Stores named values of mixed types in one map, where each getter checks the stored value's type
 * and returns null or the given default when the key is missing or the type does not match. A key
 * holds only its last value, so putting a Boolean over a String replaces it.
 */
package us.zoom.androidlib.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * Named parameters handed to and from the conference context.
 */
public class ParamsList {
    @NonNull
    private final Map<String, Object> mParams = new HashMap<>();

    public void putString(@NonNull String key, @Nullable String value) {
        mParams.put(key, value);
    }

    @Nullable
    public String getString(@NonNull String key) {
        Object v = mParams.get(key);
        return v instanceof String ? (String) v : null;
    }

    /**
     * Only an Integer counts: after putString("n", "5"), getInt("n", 0) returns 0.
     */
    public int getInt(@NonNull String key, int defValue) {
        Object v = mParams.get(key);
        return v instanceof Integer ? (Integer) v : defValue;
    }

    public void putBoolean(@NonNull String key, boolean value) {
        mParams.put(key, value);
    }

    public boolean getBoolean(@NonNull String key, boolean defValue) {
        Object v = mParams.get(key);
        return v instanceof Boolean ? (Boolean) v : defValue;
    }
}
