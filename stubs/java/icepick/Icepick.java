// Stand-in for Icepick (frankiesardo:icepick, not served here): runs the hand-written $$Icepick injectors that save and restore @State fields.
package icepick;

import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Icepick {
    private static final Map<Class<?>, Injector.Object<Object>> INJECTORS = new LinkedHashMap<>();

    private Icepick() {
    }

    /** The injector of the nearest class (the target's own or a superclass) that has a $$Icepick class. */
    @SuppressWarnings("unchecked")
    private static synchronized Injector.Object<Object> injectorFor(Class<?> cls) {
        if (INJECTORS.containsKey(cls)) {
            return INJECTORS.get(cls);
        }
        Injector.Object<Object> injector;
        try {
            injector = (Injector.Object<Object>) Class.forName(cls.getName() + "$$Icepick").getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            Class<?> parent = cls.getSuperclass();
            injector = parent == null || parent.getName().startsWith("android.") || parent.getName().startsWith("java.")
                    ? new Injector.Object<>() : injectorFor(parent);
        }
        INJECTORS.put(cls, injector);
        return injector;
    }

    public static <T> void saveInstanceState(T target, Bundle state) {
        if (state != null) {
            injectorFor(target.getClass()).save(target, state);
        }
    }

    public static <T> void restoreInstanceState(T target, Bundle state) {
        if (state != null) {
            injectorFor(target.getClass()).restore(target, state);
        }
    }
}
