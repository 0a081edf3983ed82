/*
 * Completion step for linking the "worldfamily" auth data to a signed-in user. It moves to the
 * main thread, then shows an error dialog on failure, or calls syncWorldFamilyAccount with the
 * member data and returningUser true on success.
 */
package net.torberia.common;

import android.app.AlertDialog;
import android.util.Log;
import android.view.View;

import com.parse.ParseException;
import bolts.Continuation;
import bolts.Task;

import java.util.HashMap;

public class BypassLinkContinuation implements Continuation<Void, Object>{
    public final BypassActivity activity;
    public final HashMap map;

    public BypassLinkContinuation(BypassActivity activity, HashMap map){
        this.activity = activity;
        this.map = map;
    }

    @Override
    public Object then(Task<Void> task) {
        // Bolts can call then off the main thread, so the dialog and view work are posted there
        // with the task passed as the parameter.
        TorberiaUtils.runOnMainThread(new OnCompleteCallback(){
            @Override
            public void onComplete(Object param) {
                Task<Void> task = (Task<Void>) param;
                if(task.getError()!=null){
                    // On failure the progress bar is hidden, and the dialog's OK only closes it,
                    // leaving the user on this screen.
                    BypassLinkContinuation.this.activity.progressBar.setVisibility(View.INVISIBLE);
                    new AlertDialog.Builder(BypassLinkContinuation.this.activity).setTitle("確認")
                            .setMessage("ExampleClubのログインでエラーが発生しました。再度、試してください。(" + ((ParseException) task.getError()).getLocalizedMessage() + ")")
                            .setPositiveButton("OK", null)
                            .show();
                }
                else{
                    Log.i("[examplingo]", "既存のアカウントにひもづけられました");
                    BypassActivity.syncWorldFamilyAccount(BypassLinkContinuation.this.activity, true, map);
                }
            }
        }, task);
        // The continuation's result is not used by anything.
        return null;
    }
}
