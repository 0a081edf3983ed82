/*
 * Finishes an anonymous Parse login started from BypassActivity's worldfamily dialogs. It creates
 * and saves a new preference, makes that preference the current UserObject together with the new
 * user, then saves the installation, updates the Repro profile and opens Home. A failed login or
 * preference save shows the activity's retry dialog instead, which leaves the user on that screen.
 */
package net.torberia.common;

import android.util.Log;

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
            // Waits for the save, so the UserObject is set only after the preference has been
            // stored.
            newUserPreference.saveInBackground(new SaveCallback() {
                @Override
                public void done(ParseException e) {
                    if (e != null) {
                        activity.showRetryError(e);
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
            this.activity.showRetryError(e);
        }
    }
}
