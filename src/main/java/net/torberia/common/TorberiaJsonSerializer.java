package net.torberia.common;

import com.google.gson.Gson;
import com.vincentbrison.openlibraries.android.dualcache.CacheSerializer;

/**
 * Stores cache entries as JSON text. Read back as the given class, so an Object entry comes back
 * as maps, lists, strings, doubles and booleans.
 */
public class TorberiaJsonSerializer<T> implements CacheSerializer<T> {

    private final Gson gson = new Gson();
    private final Class<T> type;

    public TorberiaJsonSerializer(Class<T> type) {
        this.type = type;
    }

    @Override
    public T fromString(String data) {
        return gson.fromJson(data, type);
    }

    @Override
    public String toString(T object) {
        return gson.toJson(object);
    }
}
