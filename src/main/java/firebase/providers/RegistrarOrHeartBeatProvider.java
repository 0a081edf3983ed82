/*
 * Supplies a value on demand through the Provider interface, choosing how from the kind that the
 * constructor fixed. For kind 0, get() loads a ComponentRegistrar class by name and creates it
 * through its no-argument constructor. For kind 1 it returns the registrar it was given, and for
 * kind 2 it returns a shared static HeartBeatInfoStorage built from the stored context. get()
 * casts value back to the type that the matching constructor accepted.
 */
package firebase.providers;

import android.content.Context;
import android.util.Log;

import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.InvalidRegistrarException;
import com.google.firebase.heartbeatinfo.DefaultHeartBeatInfo;
import com.google.firebase.heartbeatinfo.HeartBeatInfoStorage;
import com.google.firebase.inject.Provider;

import java.lang.reflect.InvocationTargetException;

public final class RegistrarOrHeartBeatProvider implements Provider {

    public RegistrarOrHeartBeatProvider(ComponentRegistrar registrar) { this.value = registrar; this.kind = 1; }
    public RegistrarOrHeartBeatProvider(Context context) { this.value = context; this.kind = 2; }
    public RegistrarOrHeartBeatProvider(String className) { this.value = className; this.kind = 0; }

    @Override
    public final Object get()
    {
        switch(this.kind)
        {
            default:
                {
                    Context context = (Context)this.value;
                    int heartBeatValue = DefaultHeartBeatInfo.c;
                    HeartBeatInfoStorage currentStorage = HeartBeatInfoStorage.c;
                    synchronized(HeartBeatInfoStorage.class) {
                        // The null check runs inside the lock on HeartBeatInfoStorage.class, so
                        // two threads calling get() at once create the storage only once here.
                        // Later calls from any provider instance return that same object and
                        // ignore their own context.
                        if(HeartBeatInfoStorage.c == null) {
                            HeartBeatInfoStorage.c = new HeartBeatInfoStorage(context);
                        }

                        return HeartBeatInfoStorage.c;
                    }
                }
            case 0:
                {
                    String componentRegistrarName = (String)this.value;
                    ComponentRegistrar componentRegistrar = null;
                    try {
                        Class<ComponentRegistrar> clazz = ComponentRegistrar.class;
                        // Class.forName loads and initializes the named class; a name with no
                        // matching class goes to the ClassNotFoundException branch below.
                        Class<?> forName = Class.forName(componentRegistrarName);
                        // Checked before instantiation, so a class that is not a
                        // ComponentRegistrar is rejected without running its constructor.
                        if (!clazz.isAssignableFrom(forName)) {
                            throw new InvalidRegistrarException(String.format("Class %s is not an instance of %s", new Object[] {componentRegistrarName, "com.google.firebase.components.ComponentRegistrar"}));
                        }

                        // Needs an accessible no-argument constructor. A missing one raises
                        // NoSuchMethodException, an inaccessible one IllegalAccessException, and
                        // an abstract class InstantiationException, while an exception thrown by
                        // the constructor arrives wrapped in InvocationTargetException; each
                        // becomes an InvalidRegistrarException.
                        componentRegistrar = (ComponentRegistrar)forName.getDeclaredConstructor(new Class[0]).newInstance(new Object[0]);
                    } catch (ClassNotFoundException e) {
                        // A missing class is only logged, not thrown, so get() returns null for
                        // it: a name such as "x.Y" with no class behind it logs one warning and
                        // yields null.
                        Log.w("ComponentDiscovery", String.format("Class %s is not an found.", new Object[] {componentRegistrarName}));
                    } catch (IllegalAccessException e) {
                        throw new InvalidRegistrarException(String.format("Could not instantiate %s.", new Object[] {componentRegistrarName}), ((Throwable)e));
                    } catch (InstantiationException e) {
                        throw new InvalidRegistrarException(String.format("Could not instantiate %s.", new Object[] {componentRegistrarName}), ((Throwable)e));
                    } catch (NoSuchMethodException e) {
                        throw new InvalidRegistrarException(String.format("Could not instantiate %s", new Object[] {componentRegistrarName}), ((Throwable)e));
                    } catch (InvocationTargetException e) {
                        throw new InvalidRegistrarException(String.format("Could not instantiate %s", new Object[] {componentRegistrarName}), ((Throwable)e));
                    }

                    return componentRegistrar;
                }
            case 1:
                {
                    return (ComponentRegistrar) this.value;
                }
        }
    }

    // 0: registrar class name, 1: registrar instance, 2: context for the heart beat storage
    public final int kind;
    public final Object value;
}
