package us.zoom.androidlib.widget;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

/**
 * Short messages at the bottom of the screen.
 */
public class ZMToast {

    private ZMToast() {
    }

    public static void show(@Nullable Context context, @Nullable CharSequence text, int duration) {
        if (context == null || text == null || text.length() == 0) {
            return;
        }
        Toast.makeText(context, text, duration).show();
    }

    public static void show(@Nullable Context context, @StringRes int textId, int duration) {
        if (context == null) {
            return;
        }
        show(context, context.getText(textId), duration);
    }
}
