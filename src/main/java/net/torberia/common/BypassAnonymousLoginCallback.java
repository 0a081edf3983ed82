package net.torberia.common;

import android.app.AlertDialog;
import android.util.Log;
import android.view.View;

import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.SaveCallback;

public class BypassAnonymousLoginCallback implements LogInCallback{
    public final BypassActivity activity;

    public BypassAnonymousLoginCallback(BypassActivity activity){
        this.activity = activity;
    }

    @Override
    public void done(ParseUser user, ParseException e) {
        if (e == null) {
            Log.i("[examplingo]", "Anonymousログインしました");
            final ParseObject newUserPreference = TorberiaUtils.createUserPreference(true);
            newUserPreference.saveInBackground(new SaveCallback() {
                @Override
                public void done(ParseException e) {
                    if (e != null) {
                        activity.progressBar.setVisibility(View.GONE);
                        Log.e("[examplingo]", "エラーが発生しました:" + e.getLocalizedMessage());
                        new AlertDialog.Builder(activity).setTitle("確認")
                                .setMessage("エラーが発生しました。再度、試してください。(" + String.valueOf(e.getCode()) + ")")
                                .setPositiveButton("OK", null)
                                .show();
                        return;
                    }
                    UserObject userObject = new UserObject(ParseUser.getCurrentUser(), newUserPreference);
                    TorberiaUtils.setCurrentUserObjectThen(userObject, new OnCompleteListener() {
                        public void onComplete() {
                            BypassActivity.saveInstallationForUser(activity);
                            TorberiaUtils.updateReproUserProfile(true,false,activity);
                            activity.openHome();
                        }
                    });
                }
            });
        } else {
            this.activity.progressBar.setVisibility(View.GONE);
            Log.e("[examplingo]", "エラーが発生しました:" + e.getLocalizedMessage());
            new AlertDialog.Builder(this.activity).setTitle("確認")
                    .setMessage("エラーが発生しました。再度、試してください。(" + String.valueOf(e.getCode()) + ")")
                    .setPositiveButton("OK", null)
                    .show();
        }
    }
}
