package net.torberia.handshake;

import android.widget.ImageButton;

import com.parse.FunctionCallback;
import com.parse.ParseException;

import java.util.Map;

import net.torberia.R;

/**
 * Enables the button only when the call succeeds and returns "available" as true. In every other
 * case the button stays as it was. The activity argument is not kept.
 */
public class HandShakeMessageActivity$9 implements FunctionCallback<Map<String, Object>> {
    public final ImageButton button;

    public HandShakeMessageActivity$9(HandShakeMessageActivity activity, ImageButton button) {
        this.button = button;
    }

    @Override
    public void done(Map<String, Object> object, ParseException exception) {
        if (exception == null) {
            if (object != null) {
                if ((Boolean) object.get("available")) {
                    button.setEnabled(true);
                    button.setAlpha(1.0f);
                    button.setImageResource(R.drawable.bot_bottom);
                }
            }
        }
    }
}
