package net.torberia.handshake;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;

import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;

import java.util.HashMap;
import java.util.Map;

import net.torberia.article.AlertDialogs;
import net.torberia.article.ProgressBarHelper;

/**
 * Confirmation handler that asks the cloud function "unmatchHandShake" to dissolve the handshake
 * with the activity's target user.
 */
public class HandShakeMessageActivity$16 implements DialogInterface.OnClickListener {
    public final HandShakeMessageActivity activity;

    public HandShakeMessageActivity$16(HandShakeMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {

        // Shows the progress bar (0 is View.VISIBLE). The returned map is used as the parameter
        // map for the call.
        HashMap<String, Object> params = ProgressBarHelper.setProgressBarVisibility(activity.progressBar, 0);
        params.put("toUserName", activity.targetUser.userName);
        params.put("toUserAppType", activity.targetUser.level);
        params.put("fromUserAppType", 1);
        ParseCloud.callFunctionInBackground("unmatchHandShake", params, new FunctionCallback<Map<String, Object>>() {
            public void handleUnmatchResult(ParseException exception) {
                if (exception != null) {
                    Log.e("[torberia]", "エラー発生", exception);
                    AlertDialogs.showAlertDialog(
                            new AlertDialog.Builder(activity),
                            "確認",
                            "HandShakeの解除ができませんでした。再度試してみてください。",
                            "OK",
                            null);
                } else {
                    AlertDialogs.showAlertDialog(
                            new AlertDialog.Builder(activity),
                            "確認",
                            "HandShakeを解除しました。",
                            "OK",
                            null);
                    // On success the screen is left right after the notice is shown.
                    activity.clickBackButton(null);
                }
                // Runs on both outcomes so the progress bar never stays up after the call returns.
                activity.progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void done(Map<String, Object> object, ParseException e) {
                handleUnmatchResult(e);
            }
        });
    }
}
