// Stand-in for the LINE SDK's login scope (sign-in service, not reachable here); member names as the app calls them.
package com.linecorp.linesdk;

public final class Scope {

    public static final Scope c = new Scope("profile");
    public static final Scope d = new Scope("openid");
    public static final Scope e = new Scope("email");

    public final String code;

    private Scope(String code) {
        this.code = code;
    }
}
