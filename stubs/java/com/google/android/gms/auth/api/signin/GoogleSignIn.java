// Stand-in for Google Sign-In (sign-in service, not reachable here): any result hands back a stand-in Google account ("standin-" ID token).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;

public final class GoogleSignIn {

    private GoogleSignIn() { }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity);
    }

    /**
     * A null intent is a cancelled sign-in; any other result is the stand-in account.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.CANCELED)));
        }
        GoogleSignInAccount account = new GoogleSignInAccount(3, "standin-google-user", "standin-google-id-token",
                null, "Stand-in User", null, null, Long.MAX_VALUE / 1000, "standin-google-user",
                new ArrayList<>(), null, null);
        return Tasks.forResult(account);
    }
}
