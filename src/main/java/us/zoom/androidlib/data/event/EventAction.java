package us.zoom.androidlib.data.event;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.androidlib.data.IUIElement;

/**
 * Work queued on a screen part; it runs once the part is active, with the part as its argument.
 */
public abstract class EventAction {
    @Nullable
    private final String mName;

    public EventAction() {
        this(null);
    }

    public EventAction(@Nullable String name) {
        mName = name;
    }

    public abstract void run(@NonNull IUIElement uiElement);
}
