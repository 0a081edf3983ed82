/*
 * Completion step for logging in with the "worldfamily" auth data when nobody was signed in. On
 * the main thread it tells a cancelled login from a failed one. On success it passes the member
 * data to syncWorldFamilyAccount, flagged as a returning user unless Parse reports the user as
 * new.
 */
package net.torberia.common;

import android.app.AlertDialog;
import android.util.Log;
import android.view.View;

import com.parse.ParseException;
import com.parse.ParseUser;
import bolts.Continuation;
import bolts.Task;

import java.util.HashMap;

public class BypassLoginContinuation implements Continuation<ParseUser, Object>{
    public final BypassActivity activity;
    public final HashMap map;

    public BypassLoginContinuation(BypassActivity activity, HashMap map){
        this.activity = activity;
        this.map = map;
    }

    @Override
    public Object then(Task<ParseUser> task) {
        TorberiaUtils.runOnMainThread(new OnCompleteCallback(){
            @Override
            public void onComplete(Object param) {
                Task<ParseUser> task = (Task<ParseUser>) param;
                // A null result with no error counts as a cancel: only the progress bar is hidden
                // and a log line written, with no dialog.
                if (task.getResult()==null) {
                    BypassLoginContinuation.this.activity.progressBar.setVisibility(View.INVISIBLE);
                    if (task.getError()==null) {
                        Log.i("[examplingo]", "ユーザがExampleClubログインをキャンセルしました");
                    } else {
                        new AlertDialog.Builder(BypassLoginContinuation.this.activity).setTitle("確認")
                                .setMessage("ExampleClubのログインでエラーが発生しました。再度、試してください。(" + ((ParseException) task.getError()).getLocalizedMessage() + ")")
                                .setPositiveButton("OK", new BypassLoginErrorListener(BypassLoginContinuation.this))
                                .show();
                    }
                } else {
                    // isNew is true for a user created by this login. That case also fires the
                    // DoneLogIn Repro event, and it passes returningUser false so
                    // BypassUserCompleteListener creates a new preference.
                    if (ParseUser.getCurrentUser().isNew()) {
                        Log.i("[examplingo]", "ExampleClub経由で新規ユーザとしてログインしました");
                        BypassActivity.syncWorldFamilyAccount(BypassLoginContinuation.this.activity, false, map);
                        TorberiaUtils.fireReproEvent(TorberiaUtils.ReproEventName.DoneLogIn, null, null);
                    } else {
                        Log.i("[examplingo]", "ExampleClub経由で再ログインしました");
                        BypassActivity.syncWorldFamilyAccount(BypassLoginContinuation.this.activity, true, map);
                    }
                }
            }
        }, task);
        return null;
    }
}
