/*
 * Routes a launch that names a partner entry ("asridge", "worldfamily" or "personalrecipe")
 * through Parse sign-in and setup, then opens HomeActivity. onCreate picks the branch. asridge
 * stores a session id under externalServiceIds and opens the plan purchase screen, whose result
 * comes back to onActivityResult. worldfamily asks a cloud function for member data, then links or
 * logs in through the continuation classes, which lead to syncWorldFamilyAccount and
 * checkProfileAndEnter. personalrecipe stores an offer code and reloads the user. Fields set in
 * onCreate carry the entry id, the parameters and the saved services to these later callbacks.
 */
package net.torberia.common;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.parse.FunctionCallback;
import com.parse.GetCallback;
import com.parse.LogInCallback;
import com.parse.LogOutCallback;
import com.parse.ParseAnonymousUtils;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import io.repro.android.Repro;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import net.torberia.R;
import net.torberia.home.HomeActivity;
import net.torberia.setting.BuyPlanActivity;
import net.torberia.tour.DemographicSelectActivity;

import org.apache.commons.lang3.StringUtils;

public class BypassActivity extends BaseActivity {
    /**
     * Shown while a branch waits on the network; hidden again by the result handler and by the
     * error paths, including those in the continuation classes.
     */
    public ProgressBar progressBar;
    /**
     * Entry id from the "id" extra; onActivityResult checks it to decide whether the asridge entry
     * is rolled back.
     */
    public String entryId;
    /**
     * Copy of the user's externalServiceIds, taken in onCreate before the asridge entry is added
     * and only when the user already had that map; onActivityResult restores it if no plan was
     * bought. It stays null for a user who had no map, and then the asridge key is removed
     * instead.
     */
    public Map<String,Object> savedExternalServices;
    /**
     * Values from the "params" extra: for asridge, [0] is the session id and [1] the plan set; for
     * worldfamily, [0] is the account number; for personalrecipe, [0] is an optional offer suffix.
     */
    public String[] launchParams;
    /**
     * Static, so it outlives this activity; set only when the asridge branch creates an anonymous
     * user, and read after the purchase result to send that new user to DemographicSelectActivity
     * instead of Home.
     */
    public static boolean demographicRequired = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult( requestCode, resultCode, data );
        ((TorberiaApplication)getApplication()).tutorialShown = false;
        progressBar.setVisibility(View.GONE);
        // 55: result of BuyPlanActivity started for the asridge entry
        if(requestCode == 55) {
            if (data == null || !data.getBooleanExtra("purchased", false)) {
                // No purchase (or the plans left by back, with no result): restore the previous external services or drop the asridge entry
                final ParseUser user = TorberiaUtils.getUserObject(this).getUser();
                Map<String,Object> externalServices = user.getMap("externalServiceIds");
                // Rollback applies only to the asridge entry and only when the user has an
                // externalServiceIds map. For example, a user who had a map before launch gets
                // that earlier copy back, while a user who had none gets the asridge key removed
                // from the map onCreate created.
                if(externalServices!=null && entryId.equals("asridge")) {
                    if(savedExternalServices!=null){
                        externalServices = savedExternalServices;
                    }
                    else{
                        externalServices.remove(entryId);
                    }
                }
                // The chosen map is put back on the in-memory user; no save is issued from this
                // method.
                user.put("externalServiceIds", externalServices);
            }
            // Whether or not a plan was bought, the flow ends here: a user created anonymously by
            // the asridge branch goes to the demographic screen, tagged with keyActivity "bypass",
            // and everyone else goes Home.
            if(BypassActivity.demographicRequired){
                Intent intent = new Intent(this, DemographicSelectActivity.class);
                intent.putExtra("keyActivity","bypass");
                startActivity(intent);
                finish();
            }
            else {
                openHome();
            }

        }
    }

    /**
     * Common exit of every branch and of most dialogs. It starts HomeActivity from the application
     * context and finishes this activity, so Back does not return to the entry screen.
     */
    public final void openHome(){
        Intent homeIntent = new Intent(getApplicationContext(),HomeActivity.class);
        startActivity(homeIntent);
        this.finish();
    }

    // Launch parameters missing: tells the user and goes Home.
    private void showInvalidLaunchParams(){
        new AlertDialog.Builder(this).setTitle("エラー")
                .setMessage("起動パラメータが不正です")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BypassActivity.this.openHome();
                    }
                })
                .show();
    }

    // A failed sign-in or save: hides the progress and asks the user to try again.
    final void showRetryError(ParseException e){
        progressBar.setVisibility(View.GONE);
        Log.e("[examplingo]", "エラーが発生しました:" + e.getLocalizedMessage());
        // The Parse error code is appended to the message, and the OK button has no listener, so
        // the dialog only closes and the user stays on this screen.
        new AlertDialog.Builder(this).setTitle("確認")
                .setMessage("エラーが発生しました。再度、試してください。(" + String.valueOf(e.getCode()) + ")")
                .setPositiveButton("OK", null)
                .show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bypass);
        progressBar = findViewById(R.id.progressBar);
        ((TorberiaApplication)getApplication()).tutorialShown = true;
        // The id selects one of the branches below; an id matching none of the three leaves the
        // screen showing its layout and does nothing more.
        entryId = getIntent().getStringExtra("id");
        launchParams = getIntent().getStringArrayExtra("params");
        String entryUrl = getIntent().getStringExtra("url");
        if(entryId.equals("asridge")){
            // asridge needs two parameters, the session id and the plan set; with fewer the user
            // is told and sent Home.
            if(launchParams==null || launchParams.length < 2){
                showInvalidLaunchParams();
                return;
            }
            final String sessionId = launchParams[0];
            final String planSet = launchParams[1];
            // With nobody signed in, an anonymous Parse user is created first, and that new user
            // is flagged to fill in demographics after the purchase.
            if(ParseUser.getCurrentUser()==null){
                ParseAnonymousUtils.logIn(new LogInCallback() {
                    @Override
                    public void done(ParseUser user, ParseException e) {
                        if (e == null) {
                            BypassActivity.demographicRequired = true;
                            // The preference is saved without waiting; the UserObject is built
                            // from the in-memory object right away.
                            final ParseObject newUserPreference = TorberiaUtils.createUserPreference(true);
                            newUserPreference.saveInBackground();
                            UserObject userObject = new UserObject(ParseUser.getCurrentUser(), newUserPreference);
                            // A new user has no external services yet, so the map is built fresh,
                            // as {asridge: {sessionId: params[0]}}.
                            Map<String, Object> externalServices = new HashMap<String, Object>();
                            Map<String, Object> params = new HashMap<String, Object>();
                            params.put("sessionId", sessionId);
                            externalServices.put("asridge", params);
                            userObject.getUser().put("externalServiceIds", externalServices);
                            TorberiaUtils.setCurrentUserObject(userObject);
                            saveInstallationForUser(BypassActivity.this);
                            TorberiaUtils.updateReproUserProfile(true,false, BypassActivity.this);
                            // The plan set gets the "_asridge" suffix, so "basic" becomes
                            // "basic_asridge"; request code 55 routes the result to
                            // onActivityResult.
                            Intent i = new Intent(BypassActivity.this, BuyPlanActivity.class);
                            i.putExtra("targetPlanset", planSet+"_asridge");
                            startActivityForResult(i, 55);
                        } else {
                            Log.e("[examplingo]", "エラーが発生しました:" + e.getLocalizedMessage());
                            // A failed anonymous login closes this activity when OK is pressed,
                            // rather than going Home.
                            new AlertDialog.Builder(BypassActivity.this).setTitle("確認")
                                    .setMessage("エラーが発生しました。再度、試してください。(" + String.valueOf(e.getCode()) + ")")
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            BypassActivity.this.finish();
                                        }
                                    })
                                    .show();
                        }
                    }
                });
            }
            else{
                // Existing user: a copy of the current map is kept so onActivityResult can restore
                // it, and the asridge entry then replaces any earlier one in the live map.
                final ParseUser user = TorberiaUtils.getUserObject(this).getUser();
                Map<String,Object> externalServices = user.getMap("externalServiceIds");
                if(externalServices==null){
                    externalServices = new HashMap<String, Object>();
                }
                else{
                    savedExternalServices = new HashMap<String, Object>(externalServices);
                }
                Map<String,Object> params = new HashMap<String,Object>();
                params.put("sessionId", sessionId);
                externalServices.put("asridge", params);
                user.put("externalServiceIds", externalServices);
                Intent i = new Intent(this, BuyPlanActivity.class);
                i.putExtra("targetPlanset", planSet+"_asridge");
                startActivityForResult(i, 55);
            }
        }
        else if(entryId.equals("worldfamily")){
            // worldfamily needs at least the account number in the first parameter.
            if(launchParams==null || launchParams.length == 0){
                showInvalidLaunchParams();
                return;
            }
            // Shows the processing overlay and the progress bar while the cloud lookup runs.
            final ViewGroup layout = (ViewGroup)findViewById(R.id.processingView);
            layout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            String acno = launchParams[0];
            // Non-numeric values are base64-encoded; the first three decoded characters are dropped
            if(!StringUtils.isNumeric(acno)){
                try {
                    byte[] data = Base64.decode(acno.getBytes("UTF-8"), Base64.DEFAULT);
                    acno = new String(data);
                    acno = acno.substring(3);
                } catch (UnsupportedEncodingException | IllegalArgumentException | IndexOutOfBoundsException ex) {
                    Log.e("[examplingo]","base64デコードに失敗しました",ex);
                }
            }
            Log.i("[examplingo]", "acno:" + acno);
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("acno", acno);
            // Effectively final copy for the callback, which is needed because acno is reassigned
            // above.
            final String acnoCopy = acno;
            ParseCloud.callFunctionInBackground("getWFMemberInfo", params, new FunctionCallback<HashMap>() {
                @Override
                public void done(HashMap map, ParseException e) {
                    // Proceeds only when the call succeeded and returned a non-empty email and no
                    // wfc_message. Any non-empty wfc_message, even with an email present, leads to
                    // the error branch instead.
                    if (e == null && map != null && map.get("email") != null && !((String) (map.get("email"))).equals("") && (map.get("wfc_message")==null || ((String) (map.get("wfc_message"))).equals(""))) {
                        // A missing note or handle falls back to an empty string; the email is
                        // already known to be non-empty here.
                        String note="";
                        if(map.get("wfc_note")!=null){
                            note = (String)(map.get("wfc_note"));
                        }
                        String email = "";
                        if(map.get("email")!=null){
                            email = (String)(map.get("email"));
                        }
                        String c_handle = "";
                        if(map.get("c_handle")!=null){
                            c_handle = (String)(map.get("c_handle"));
                        }
                        // entryMap carries the member data into syncWorldFamilyAccount, with
                        // wfc_note stored as offerCode; loginMap holds the account number as the
                        // auth id for the "worldfamily" provider.
                        final HashMap entryMap = new HashMap();
                        entryMap.put("acno", acnoCopy);
                        entryMap.put("email", email);
                        entryMap.put("c_handle", c_handle);
                        entryMap.put("offerCode", note);
                        Log.i("[examplingo]", acnoCopy + ":" + email + ":" + c_handle + ":" + note);
                        final HashMap loginMap = new HashMap();
                        loginMap.put("id", acnoCopy);
                        ParseUser currentUser = ParseUser.getCurrentUser();
                        // A signed-in user whose email is empty or differs from the member's email
                        // is logged out first, so linkWorldFamily then logs in instead of linking;
                        // a user with the same email is linked directly.
                        if(currentUser!=null && (currentUser.getEmail()==null || currentUser.getEmail().equals("") || !(currentUser.getEmail().equals(email)))){
                            Log.i("[examplingo]","既存のユーザを一旦ログアウト処理します");
                            ParseUser.logOutInBackground(new LogOutCallback() {
                                @Override
                                public void done(ParseException e) {
                                    // Runs whatever the logout result; linkWorldFamily checks the
                                    // current user again to choose between link and login.
                                    linkWorldFamily(BypassActivity.this, entryMap, loginMap  );
                                }
                            });
                        }
                        else {
                            linkWorldFamily(BypassActivity.this, entryMap, loginMap  );
                        }
                    }
                    else{
                        BypassActivity.this.progressBar.setVisibility(View.GONE);

                        // A server-supplied wfc_message is shown as is; otherwise a fixed
                        // membership notice is shown and any error is logged. Both dialogs go Home
                        // on OK, first signing in anonymously when nobody is signed in.
                        if (map != null && map.get("wfc_message")!=null && !((String) (map.get("wfc_message"))).equals("")) {
                            new AlertDialog.Builder(BypassActivity.this).setTitle("確認")
                                    .setMessage((String)map.get("wfc_message"))
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (ParseUser.getCurrentUser() != null) {
                                                BypassActivity.this.openHome();
                                            } else {
                                                // BypassAnonymousLoginCallback creates the
                                                // preference and opens Home once the anonymous login
                                                // finishes.
                                                ParseAnonymousUtils.logIn(new BypassAnonymousLoginCallback(BypassActivity.this));
                                            }
                                        }
                                    })
                                    .show();
                        }
                        else {
                            if(e!=null){
                                Log.e("[examplingo]", "getWFMemberInfoでエラーが発生しました",e);
                            }
                            new AlertDialog.Builder(BypassActivity.this).setTitle("確認")
                                    .setMessage("ExampleClubの会員の方のみ、ExampleClubのオンラインレッスンを利用できます。")
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (ParseUser.getCurrentUser() != null) {
                                                BypassActivity.this.openHome();
                                            } else {
                                                ParseAnonymousUtils.logIn(new BypassAnonymousLoginCallback(BypassActivity.this));
                                            }
                                        }
                                    })
                                    .show();
                        }
                    }
                }
            });
        }
        else if(entryId.equals("personalrecipe")){
            final ViewGroup layout = (ViewGroup)findViewById(R.id.processingView);
            layout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            // applyPersonalRecipeOffer needs a current user, so one is created anonymously first
            // when none exists.
            if (ParseUser.getCurrentUser() != null) {
                applyPersonalRecipeOffer();
            } else {
                ParseAnonymousUtils.logIn(new LogInCallback() {
                    @Override
                    public void done(ParseUser user, ParseException e) {
                        if (e == null) {
                            Log.i("[examplingo]", "Anonymousログインしました");
                            final ParseObject newUserPreference = TorberiaUtils.createUserPreference(true);
                            // This waits for the preference save and then for
                            // setCurrentUserObjectThen; the offer step runs only after both
                            // complete, and a failed save shows the retry dialog.
                            newUserPreference.saveInBackground(new SaveCallback() {
                                @Override
                                public void done(ParseException e) {
                                    if (e != null) {
                                        showRetryError(e);
                                        return;
                                    }
                                    UserObject userObject = new UserObject(ParseUser.getCurrentUser(), newUserPreference);
                                    TorberiaUtils.setCurrentUserObjectThen(userObject, new OnCompleteListener() {
                                        public void onComplete() {
                                            saveInstallationForUser(BypassActivity.this);
                                            TorberiaUtils.updateReproUserProfile(true,false, BypassActivity.this);
                                            BypassActivity.this.applyPersonalRecipeOffer();
                                        }
                                    });
                                }
                            });
                        } else {
                            showRetryError(e);
                        }
                    }
                });
            }

        }
    }

    /**
     * Links the "worldfamily" auth data to the signed-in user, or logs in with it when nobody is
     * signed in. The matching continuation runs on completion, and both reach
     * syncWorldFamilyAccount on success. map is the member data from getWFMemberInfo, and loginMap
     * holds {id: acno}.
     */
    public static void linkWorldFamily(final BypassActivity activity, final HashMap map, HashMap loginMap  ) {
        ParseUser currentUser = ParseUser.getCurrentUser();
        if(currentUser!=null){
            currentUser.linkWithInBackground("worldfamily", loginMap).continueWith(new BypassLinkContinuation(activity, map));
        }
        else {
            ParseUser.logInWithInBackground("worldfamily", loginMap).continueWith(new BypassLoginContinuation(activity, map));
        }
    }

    /**
     * Builds the offer code from the first launch parameter and saves it on the current user. It
     * then refetches the user and its preference, rebuilds the current UserObject and reloads it
     * before going Home. At each failing step a dialog appears, and its OK still goes Home.
     */
    public final void applyPersonalRecipeOffer(){
        ParseUser currentUser = ParseUser.getCurrentUser();
        // Default when no suffix is given; otherwise, for example, params ["ab"] give "PEREAB".
        String offerCode = "PERE01";
        if(launchParams!=null && launchParams.length > 0 && !launchParams[0].equals("")){
            offerCode = "PERE" + launchParams[0].toUpperCase();
        }
        // Relies on a current user, which onCreate ensures before calling this.
        currentUser.put("offerCode",offerCode);
        currentUser.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if(e==null) {
                    // The user is fetched if needed, and the preference is then fetched fresh, so
                    // the new UserObject pairs the saved user with the server copy of the
                    // preference.
                    ParseUser.getCurrentUser().fetchIfNeededInBackground(new GetCallback<ParseObject>() {
                        @Override
                        public void done(ParseObject object, ParseException e) {
                            if (e == null) {
                                TorberiaUtils.getUserObject(BypassActivity.this).getPreference().fetchInBackground(new GetCallback<ParseObject>() {
                                            public void done(ParseObject object, ParseException e) {
                                                if (e == null) {
                                                    TorberiaUtils.setCurrentUserObjectThen(new UserObject(ParseUser.getCurrentUser(), object), new OnCompleteListener() {
                                                        @Override
                                                        public void onComplete() {
                                                            // loadUserObject reports success as a boolean; only
                                                            // on true are the installation saved and the offer
                                                            // code sent to the Repro profile.
                                                            BypassActivity.this.loadUserObject(new OnCompleteListenerWithBoolean() {
                                                                @Override
                                                                public void onComplete(boolean result){
                                                                    if(result) {
                                                                        BypassActivity.saveInstallationForUser(BypassActivity.this);
                                                                        // Reads the code back from the reloaded user,
                                                                        // falling back to an empty string for the profile
                                                                        // value.
                                                                        String offerCode = TorberiaUtils.getUserObject(BypassActivity.this).getUser().getString("offerCode");
                                                                        if (offerCode == null) {
                                                                            offerCode = "";
                                                                        }
                                                                        TorberiaUtils.updateReproUserProfile(true,true,BypassActivity.this);
                                                                        Repro.setStringUserProfile("OfferCode", offerCode);
                                                                        BypassActivity.this.openHome();
                                                                    }
                                                                    else{
                                                                        new AlertDialog.Builder(BypassActivity.this).setTitle("確認")
                                                                                .setMessage("ネットワーク接続に問題があるようです。ネットワーク接続を確認し、１度アプリを再起動してください。")
                                                                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                                                    @Override
                                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                                        BypassActivity.this.openHome();
                                                                                    }
                                                                                })
                                                                                .show();
                                                                    }
                                                                }
                                                            });
                                                        }
                                                    });
                                                } else {
                                                    new AlertDialog.Builder(BypassActivity.this).setTitle("確認")
                                                            .setMessage("ネットワーク接続に問題があるようです。ネットワーク接続を確認し、１度アプリを再起動してください。")
                                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    BypassActivity.this.openHome();
                                                                }
                                                            })
                                                            .show();
                                                }
                                            }
                                        }
                                );
                            } else {
                                new AlertDialog.Builder(BypassActivity.this).setTitle("確認")
                                        .setMessage("ネットワーク接続に問題があるようです。ネットワーク接続を確認し、１度アプリを再起動してください。")
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                BypassActivity.this.openHome();
                                            }
                                        })
                                        .show();
                            }
                        }
                    });
                }
                else{
                    // A failed save of the offer code is reported to the user as a bad launch URL,
                    // and OK still goes Home.
                    new AlertDialog.Builder(BypassActivity.this).setTitle("確認")
                            .setMessage("起動URLが不正です。お手数ですが、サポートにお問合せください。")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    BypassActivity.this.openHome();
                                }
                            })
                            .show();
                }
            }
        });
    }

    /**
     * Ties this device to the current user. It starts background loads of word lists and
     * subscribed media, stores the username on the installation with the badge reset to 0, saves
     * it without waiting, and passes it to the Repro profile. A current Parse user is required,
     * since getUsername is called on it.
     */
    public static void saveInstallationForUser(final BypassActivity activity) {
        TorberiaUtils.loadWordListsFromCloud(activity.getApplicationContext(), null);
        TorberiaUtils.loadSubscribedMedia(activity.getApplicationContext(), null);
        ParseInstallation currentInstallation = ParseInstallation.getCurrentInstallation();
        currentInstallation.put("username", ParseUser.getCurrentUser().getUsername());
        currentInstallation.put("badge", 0);
        currentInstallation.saveInBackground();
        TorberiaUtils.setReproUserProfile(currentInstallation,activity);
    }

    /**
     * Copies the member data onto the current user without saving it: acno becomes displayName, a
     * non-empty offerCode is stored, and externalServiceIds.worldfamily is created or updated. The
     * user then goes to BypassUserCompleteListener, either directly or through
     * TorberiaUtils.OnEmailCheckedCallback, which receives the listener.
     */
    public static void syncWorldFamilyAccount(final BypassActivity activity, boolean returningUser, HashMap map) {
        final OnCompleteListenerWithParseUser listener = new BypassUserCompleteListener(activity, returningUser);
        final Pattern pattern = TorberiaUtils.emailPattern;
        ParseUser user = ParseUser.getCurrentUser();
        // A missing or empty acno leaves displayName unchanged.
        if(map.get("acno")!=null && !((String)map.get("acno")).equals("")) {
            user.put("displayName", map.get("acno"));
        }
        if(map.get("offerCode")!=null && !((String)map.get("offerCode")).equals("")) {
            user.put("offerCode", map.get("offerCode"));
        }
        Map<String,Object> externalServices = user.getMap("externalServiceIds");
        if(externalServices==null){
            externalServices = new HashMap<String, Object>();
        }
        Map<String,Object> wfParams = (Map<String,Object>)externalServices.get("worldfamily");
        if(wfParams == null){
            wfParams = new HashMap<String,Object>();
        }
        // authAt marks the first link only: it is set when the entry has neither authAt nor acno,
        // so a later login keeps the original time.
        if(wfParams.get("authAt") == null && wfParams.get("acno") == null) {
            wfParams.put("authAt", new Date());
        }
        // acno is always overwritten, with an empty string when the member data has none.
        wfParams.put("acno", map.get("acno") != null ? map.get("acno") : "");
        // c_handle is filled only when the entry has none yet; an existing handle is kept even if
        // the member data differs.
        if(map.get("c_handle")!=null && !((String)map.get("c_handle")).equals("")){
            if(wfParams.get("c_handle")==null || wfParams.get("c_handle").equals("")){
                wfParams.put("c_handle", map.get("c_handle"));
            }
        }
        if(map.get("email")!=null && !((String)map.get("email")).equals("")) {
            wfParams.put("email", map.get("email"));
        }
        externalServices.put("worldfamily", wfParams);
        user.put("externalServiceIds", externalServices);
        // When the member data has an email, a user who already has an email is handed over as is.
        // Otherwise countOthersWithEmail is called with the member email, and its callback gets
        // the user, the map and the listener.
        if(map.get("email")!=null && !((String)map.get("email")).equals("")) {
            String email = user.getString("email");
            if(email!=null && !email.equals("") || map.get("email")==null || ((String) (map.get("email"))).equals("")){
                listener.onUserLoaded(user);
                return;
            }

            final HashMap checkParams = new HashMap();
            checkParams.put("email", (String)(map.get("email")));
            ParseCloud.callFunctionInBackground("countOthersWithEmail", checkParams, new TorberiaUtils.OnEmailCheckedCallback(user,map,listener));

        }
        else{
            listener.onUserLoaded(user);
        }
    }

    /**
     * A user with no profile field gets a dialog asking them to set a password in the account
     * settings, and its OK goes Home; a user with a profile goes Home at once.
     */
    public static void checkProfileAndEnter(final BypassActivity activity,  ParseUser user){
        if(user.get("profile")==null){
            new AlertDialog.Builder(activity)
                    .setTitle("確認")
                    .setMessage("ExampleClub会員としてExamplingoアプリをご利用になる方へ\n\nパスワードの設定をお願い致します。\n\n右下の設定ボタン=>アカウント設定=>パスワード登録から登録を完了してください。")
                    .setPositiveButton("OK",new BypassDialogDismissListener(activity))
                    .show();
        }
        else {
            activity.openHome();
        }
    }
}
