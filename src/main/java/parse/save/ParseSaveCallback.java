/*
 * Save callback, shared through one instance built in the static initializer, that passes each
 * completion's exception argument to ParseFCM.a.
 */
package parse.save;

import com.parse.ParseException;
import com.parse.SaveCallback;
import com.parse.a3;
import com.parse.fcm.ParseFCM;

public final class ParseSaveCallback implements SaveCallback {
    public static final ParseSaveCallback INSTANCE;

    @Override
    public final void done(ParseException e) {
        ParseFCM.a(e);
    }

    static {
        ParseSaveCallback callback = new ParseSaveCallback();
        INSTANCE = callback;
    }

    @Override
    public void done(Throwable throwable) {
        // The Throwable overload forwards to a3.a together with this callback.
        a3.a(this, throwable);
    }
}
