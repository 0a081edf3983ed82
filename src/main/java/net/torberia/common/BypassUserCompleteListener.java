/*
 * Final stage of the worldfamily flow, given the user after syncWorldFamilyAccount has filled in
 * the member data. A new user gets a freshly saved preference, set as the current UserObject
 * before the user itself is saved. A returning user is saved straight away and then reloaded
 * through loadUserObject. Both paths refetch the user, save the installation, send the offer code
 * to the Repro profile and end in checkProfileAndEnter; network failures show a dialog whose OK
 * goes Home.
 */
package net.torberia.common;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import io.repro.android.Repro;

public class BypassUserCompleteListener implements OnCompleteListenerWithParseUser{
    public final BypassActivity activity;
    /**
     * False only when BypassLoginContinuation reports a user created by that login; it picks the
     * branch in onUserLoaded.
     */
    public final boolean returningUser;

    public BypassUserCompleteListener(BypassActivity activity, boolean returningUser){
        this.activity = activity;
        this.returningUser = returningUser;
    }

    @Override
    public void onUserLoaded(final ParseUser user){
        // New user: the preference must be saved and set as current before the user save, because
        // the refetch step below reads it back from the current UserObject.
        if(!this.returningUser) {
            Log.i("[examplingo]", "reloginじゃない！！！");
            final ParseObject newUserPreference = TorberiaUtils.createUserPreference(true);
            newUserPreference.saveInBackground(new SaveCallback() {
                @Override
                public void done(ParseException e) {
                    if (e != null) {
                        showNetworkError();
                        return;
                    }
                    final UserObject userObject = new UserObject(ParseUser.getCurrentUser(), newUserPreference);
                    TorberiaUtils.setCurrentUserObject(userObject);
                    // Saves the member data that syncWorldFamilyAccount put on the user.
                    user.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException e) {
                            if (e != null) {
                                showNetworkError();
                                return;
                            }
                            ParseUser.getCurrentUser().fetchIfNeededInBackground(new GetCallback<ParseObject>() {
                                @Override
                                public void done(ParseObject object, ParseException e) {
                                    // On a failed refetch the UserObject set earlier is kept and
                                    // the flow continues; on success it is rebuilt with the same
                                    // preference.
                                    if (e == null) {
                                        UserObject userObject = new UserObject(ParseUser.getCurrentUser(), TorberiaUtils.getUserObject(BypassUserCompleteListener.this.activity).getPreference());
                                        TorberiaUtils.setCurrentUserObject(userObject);
                                    }
                                    BypassActivity.saveInstallationForUser(BypassUserCompleteListener.this.activity);
                                    // Reads the offer code from the UserObject built before the
                                    // save, whose user was the current user at that time.
                                    ParseUser currentUser = userObject.getUser();
                                    String offerCode = currentUser.getString("offerCode");
                                    if (offerCode == null) {
                                        offerCode = "";
                                    }
                                    // The second argument is false on this new-user path and true
                                    // on the returning path.
                                    TorberiaUtils.updateReproUserProfile(true,false,BypassUserCompleteListener.this.activity);
                                    Repro.setStringUserProfile("OfferCode", offerCode);
                                    BypassActivity.checkProfileAndEnter(BypassUserCompleteListener.this.activity, currentUser);
                                }
                            });
                        }
                    });
                }
            });
        }
        else {
            // Returning user: the save result is not inspected here. The flow goes on to the
            // refetch, and the boolean from loadUserObject decides between entering and the
            // network dialog.
            user.saveInBackground(new SaveCallback() {
                @Override
                public void done(ParseException e) {
                    ParseUser.getCurrentUser().fetchIfNeededInBackground(new GetCallback<ParseObject>() {
                        @Override
                        public void done(ParseObject object, ParseException e) {
                            // The preference comes from the current UserObject, so the returning
                            // user keeps the one already loaded.
                            if (e == null) {
                                UserObject userObject = new UserObject(ParseUser.getCurrentUser(), TorberiaUtils.getUserObject(activity).getPreference());
                                TorberiaUtils.setCurrentUserObject(userObject);
                            }
                            activity.loadUserObject(new OnCompleteListenerWithBoolean() {
                                @Override
                                public void onComplete(boolean result) {
                                    if (result) {
                                        BypassActivity.saveInstallationForUser(activity);
                                        ParseUser currentUser = TorberiaUtils.getUserObject(activity).getUser();
                                        String offerCode = currentUser.getString("offerCode");
                                        if (offerCode == null) {
                                            offerCode = "";
                                        }
                                        TorberiaUtils.updateReproUserProfile(true,true,activity);
                                        Repro.setStringUserProfile("OfferCode", offerCode);
                                        BypassActivity.checkProfileAndEnter(activity, currentUser);
                                    } else {
                                        new AlertDialog.Builder(activity).setTitle("確認")
                                                .setMessage("ネットワーク接続に問題があるようです。ネットワーク接続を確認し、１度アプリを再起動してください。")
                                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        BypassActivity activity = BypassUserCompleteListener.this.activity;
                                                        activity.openHome();
                                                    }
                                                })
                                                .show();
                                    }
                                }
                            });
                        }
                    });
                }
            });
        }

    }

    /**
     * Shared network error dialog for the new-user path; its OK goes Home instead of retrying.
     */
    private void showNetworkError() {
        new AlertDialog.Builder(activity).setTitle("確認")
                .setMessage("ネットワーク接続に問題があるようです。ネットワーク接続を確認し、１度アプリを再起動してください。")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.openHome();
                    }
                })
                .show();
    }
}
