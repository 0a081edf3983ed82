/*
 * Supplies one of two fixed values through the Provider interface. get() returns an empty set when
 * kind is 0, and null for any other kind. EMPTY_SET_PROVIDER and NULL_PROVIDER are the ready-made
 * instances for kind 0 and kind 1.
 */
package firebase.providers;

import com.google.firebase.components.OptionalProvider;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

import java.util.Collections;

public final class EmptySetOrNullProvider implements Provider {

    public static final EmptySetOrNullProvider EMPTY_SET_PROVIDER;
    public static final EmptySetOrNullProvider NULL_PROVIDER;

    static {
        EMPTY_SET_PROVIDER = new EmptySetOrNullProvider(0);
        NULL_PROVIDER = new EmptySetOrNullProvider(1);
    }

    public EmptySetOrNullProvider(int kind) { this.kind = kind; }

    @Override
    public final Object
    get()
    {
        switch(this.kind)
        {
            default:
                {
                    Deferred.DeferredHandler<Object> handler = OptionalProvider.c;
                    return null;
                }
            case 0:
                {
                    // Collections.emptySet() returns a shared immutable set, so a caller that
                    // tries to add to it gets an UnsupportedOperationException.
                    return Collections.emptySet();
                }
        }
    }

    public final int kind;
}
