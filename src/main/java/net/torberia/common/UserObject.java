package net.torberia.common;

import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.util.HashMap;
import java.util.List;

/**
 * The signed-in user with its UserPreference row (level, settings, progress) and the groups it
 * belongs to.
 */
public class UserObject {

    public ParseUser user;
    public ParseObject preference;
    // Null until fetchGroups has loaded them.
    public List<Group> groups;

    public UserObject(ParseUser user, ParseObject preference) {
        this.user = user;
        this.preference = preference;
    }

    public ParseUser getUser() {
        return user;
    }

    public ParseObject getPreference() {
        return preference;
    }

    // Other names callers use for the user and for the preference row.
    public ParseUser getParseUser() { return user; }
    public ParseUser getCurrentUser() { return user; }
    public ParseUser getObject() { return user; }
    public ParseUser get() { return user; }
    public ParseObject getParseObject() { return preference; }
    public ParseObject getUserData() { return preference; }
    public ParseObject getUserLog() { return preference; }
    public ParseObject getAttributes() { return preference; }

    public boolean isPremium() {
        return user.getInt("premiumType") > 0;
    }

    public boolean isTester() {
        return user.getBoolean("isTester");
    }

    /**
     * System and contents admins may record narration (and see the narrator icon everywhere).
     */
    public boolean isNarrator() {
        return user.getBoolean("isSystemAdmin") || user.getBoolean("isContentsAdmin");
    }

    public boolean isPrivileged() { return isNarrator(); }

    /**
     * Reloads the user and the preference row from the server in the background.
     */
    public void refresh() {
        user.fetchInBackground();
        if (preference.getObjectId() != null) {
            preference.fetchInBackground();
        }
    }

    public void fetch() { refresh(); }

    /**
     * Loads the user's groups from "getUserGroups". The listener runs once they are stored, and
     * also when the user belongs to none or the call fails (groups stay as they were).
     */
    public void fetchGroups(final OnCompleteListener listener) {
        final GroupListCallback groupListCallback = new GroupListCallback(new OnCompleteCallback<List<Group>>() {
            @Override
            public void onComplete(List<Group> loaded) {
                groups = loaded;
            }
        });
        ParseCloud.callFunctionInBackground("getUserGroups", new HashMap<String, Object>(), new FunctionCallback<List<ParseObject>>() {
            @Override
            public void done(List<ParseObject> parseObjects, ParseException e) {
                groupListCallback.done(parseObjects, e);
                listener.onComplete();
            }
        });
    }
}
