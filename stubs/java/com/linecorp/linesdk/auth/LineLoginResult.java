// Stand-in for the LINE SDK's login result; member names as the app reads them (q: code, s: profile, t: ID token, v: credential, w: error).
package com.linecorp.linesdk.auth;

import android.net.Uri;

import com.linecorp.linesdk.LineApiResponseCode;

public final class LineLoginResult {

    public static final class LineProfile {
        public final String q;
        public final String r;
        public final Uri s;

        public LineProfile(String userId, String displayName, Uri pictureUrl) {
            this.q = userId;
            this.r = displayName;
            this.s = pictureUrl;
        }
    }

    public static final class LineIdToken {
        public final String C;

        public LineIdToken(String email) {
            this.C = email;
        }
    }

    public static final class LineAccessToken {
        public final String q;

        public LineAccessToken(String token) {
            this.q = token;
        }
    }

    public static final class LineCredential {
        public final LineAccessToken q;

        public LineCredential(LineAccessToken accessToken) {
            this.q = accessToken;
        }
    }

    public final LineApiResponseCode q;
    public final LineProfile s;
    public final LineIdToken t;
    public final LineCredential v;
    public final String w;

    public LineLoginResult(LineApiResponseCode code, LineProfile profile, LineIdToken idToken, LineCredential credential) {
        this.q = code;
        this.s = profile;
        this.t = idToken;
        this.v = credential;
        this.w = code.name();
    }
}
