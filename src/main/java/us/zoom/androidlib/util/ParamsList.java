package us.zoom.androidlib.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * Named parameters (strings, ints, longs, booleans) handed to and from the conference context.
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

    public void putInt(@NonNull String key, int value) {
        mParams.put(key, value);
    }

    public int getInt(@NonNull String key, int defValue) {
        Object v = mParams.get(key);
        return v instanceof Integer ? (Integer) v : defValue;
    }

    public void putLong(@NonNull String key, long value) {
        mParams.put(key, value);
    }

    public long getLong(@NonNull String key, long defValue) {
        Object v = mParams.get(key);
        return v instanceof Long ? (Long) v : defValue;
    }

    public void putBoolean(@NonNull String key, boolean value) {
        mParams.put(key, value);
    }

    public boolean getBoolean(@NonNull String key, boolean defValue) {
        Object v = mParams.get(key);
        return v instanceof Boolean ? (Boolean) v : defValue;
    }
}
