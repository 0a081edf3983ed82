// Stand-in part of the live-query client (com.parse.livequery): reads what the SDK keeps package-private
// (a query's where-clause, the app's keys) and builds objects from the server's JSON.
package com.parse;

import org.json.JSONObject;

public final class LiveQueryAccess {
    private LiveQueryAccess() {
    }

    public static JSONObject where(ParseQuery<?> query) {
        return (JSONObject) PointerEncoder.get().encode(query.getBuilder().build().constraints());
    }

    public static String applicationId() {
        return ParsePlugins.get().applicationId();
    }

    public static String clientKey() {
        return ParsePlugins.get().clientKey();
    }

    public static String sessionToken() {
        ParseUser user = ParseUser.getCurrentUser();
        return user != null ? user.getSessionToken() : null;
    }

    public static <T extends ParseObject> T decode(JSONObject json, String className) {
        return ParseObject.fromJSON(json, className, ParseDecoder.get());
    }
}
