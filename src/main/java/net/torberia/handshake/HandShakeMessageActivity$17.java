package net.torberia.handshake;

import android.app.AlertDialog;
import android.util.Log;
import android.view.View;

import com.parse.FunctionCallback;
import com.parse.ParseException;

import java.util.Map;

import net.torberia.article.AlertDialogs;

/**
 * Callback for the report cloud call. It shows a success or failure notice.
 */
public class HandShakeMessageActivity$17 implements FunctionCallback<Map<String, Object>> {
    public final HandShakeMessageActivity activity;

    public HandShakeMessageActivity$17(HandShakeMessageActivity activity) {
        this.activity = activity;
    }

    public void reportResult(ParseException exception) {
        if (exception != null) {
            Log.e("[torberia]", "エラー発生", exception);
            AlertDialogs.showAlertDialog(
                    new AlertDialog.Builder(activity),
                    "確認",
                    "通報が失敗しました。再度試してみてください。",
                    "OK",
                    null);
        } else {
            AlertDialogs.showAlertDialog(
                    new AlertDialog.Builder(activity),
                    "確認",
                    "レシピーの運営側に通報しました。",
                    "OK",
                    null);
        }
        // Hidden on both outcomes, after the notice, so the bar never outlives the call.
        activity.progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void done(Map<String, Object> object, ParseException e) {
        reportResult(e);
    }
}
