// Stand-in for the LINE SDK's login parameters (sign-in service, not reachable here); member names as the app calls them (a: scopes or build, b: bot prompt).
package com.linecorp.linesdk.auth;

import com.linecorp.linesdk.Scope;

import java.util.List;

public final class LineAuthenticationParams {

    public enum BotPrompt { normal, aggressive }

    public final List<Scope> scopes;
    public final BotPrompt botPrompt;

    private LineAuthenticationParams(List<Scope> scopes, BotPrompt botPrompt) {
        this.scopes = scopes;
        this.botPrompt = botPrompt;
    }

    public static final class Builder {
        public List<Scope> a;
        public BotPrompt b;

        public Builder scopes(List<Scope> scopes) {
            a = scopes;
            return this;
        }

        public Builder botPrompt(BotPrompt botPrompt) {
            b = botPrompt;
            return this;
        }

        public LineAuthenticationParams a() {
            return new LineAuthenticationParams(a, b);
        }

        public LineAuthenticationParams build() {
            return a();
        }
    }
}
