// Stand-in for Icepick (frankiesardo:icepick, not served here): runs the hand-written $$Icepick injectors that save and restore @State fields.
package icepick;

import android.os.Bundle;

public interface Bundler<T> {
    void put(String key, T value, Bundle bundle);

    T get(String key, Bundle bundle);
}
