// Stand-in for Icepick (frankiesardo:icepick, not served here): runs the hand-written $$Icepick injectors that save and restore @State fields.
package icepick;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class Injector {

    /** The root of every injector: nothing of its own to save or restore. */
    public static class Object<T> extends Injector {
        public void restore(T target, Bundle state) {
        }

        public void save(T target, Bundle state) {
        }
    }

    /** Reads and writes the values under keys made unique by the injector's class name. */
    public static class Helper {
        private final String baseKey;
        private final Map<String, Bundler<?>> bundlers;

        public Helper(String baseKey, Map<String, Bundler<?>> bundlers) {
            this.baseKey = baseKey;
            this.bundlers = bundlers;
        }

        private String key(String name) {
            return baseKey + name;
        }

        public boolean getBoolean(Bundle state, String name) { return state.getBoolean(key(name)); }
        public void putBoolean(Bundle state, String name, boolean value) { state.putBoolean(key(name), value); }
        public Boolean getBoxedBoolean(Bundle state, String name) {
            return state.containsKey(key(name)) ? (Boolean) state.get(key(name)) : null;
        }
        public void putBoxedBoolean(Bundle state, String name, Boolean value) {
            if (value != null) state.putBoolean(key(name), value); else state.remove(key(name));
        }
        public int getInt(Bundle state, String name) { return state.getInt(key(name)); }
        public void putInt(Bundle state, String name, int value) { state.putInt(key(name), value); }
        public long getLong(Bundle state, String name) { return state.getLong(key(name)); }
        public void putLong(Bundle state, String name, long value) { state.putLong(key(name), value); }
        public String getString(Bundle state, String name) { return state.getString(key(name)); }
        public void putString(Bundle state, String name, String value) { state.putString(key(name), value); }
        public Serializable getSerializable(Bundle state, String name) { return state.getSerializable(key(name)); }
        public void putSerializable(Bundle state, String name, Serializable value) { state.putSerializable(key(name), value); }
        public <P extends Parcelable> P getParcelable(Bundle state, String name) { return state.getParcelable(key(name)); }
        public void putParcelable(Bundle state, String name, Parcelable value) { state.putParcelable(key(name), value); }
        public ArrayList<String> getStringArrayList(Bundle state, String name) { return state.getStringArrayList(key(name)); }
        public void putStringArrayList(Bundle state, String name, ArrayList<String> value) { state.putStringArrayList(key(name), value); }
    }
}
