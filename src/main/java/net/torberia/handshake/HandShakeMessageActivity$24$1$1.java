package net.torberia.handshake;

import android.util.Log;

import com.parse.FunctionCallback;
import com.parse.ParseException;

import java.util.Map;

/**
 * Handles the result of "updateHandShakeMessageImageUrl", which runs once the image upload has
 * completed.
 */
public class HandShakeMessageActivity$24$1$1 implements FunctionCallback<Map<String, Object>> {
    public final HandShakeMessageActivity$24$1 activity;

    public HandShakeMessageActivity$24$1$1(HandShakeMessageActivity$24$1 activity) {
        this.activity = activity;
    }

    public void handleUpdateResult(ParseException exception) {
        // Cleared before the error check so the cell always leaves the uploading state. A failure
        // also sets uploadFailed.
        activity.outer.object.uploading = false;

        if (exception != null) {
            Log.e("[torberia]", "updateHandShakeMessageImageUrlでエラーが発生しました", exception);
            activity.outer.object.uploadFailed = true;
        }
    }

    @Override
    public void done(Map<String, Object> object, ParseException e) {
        handleUpdateResult(e);
    }
}
