package net.torberia.common;

import com.parse.ParseUser;

/**
 * Completion callback that carries the signed-in or loaded user.
 */
public interface OnCompleteListenerWithParseUser {
    public void onUserLoaded(ParseUser user);
}
