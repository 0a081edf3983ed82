/*
 * Hands a ParseUser, a string key and a map to one of three ParseUser handlers when the preceding
 * task completes.
 */
package com.parse;

import bolts.Continuation;
import bolts.Task;

import java.util.Map;

public final class UserMapContinuation implements Continuation {
    public final int mode;
    public final String key;
    public final Map map;
    public final ParseUser user;

    public UserMapContinuation(ParseUser user, String key, Map map, int mode) {
        this.mode = mode;
        // Both branches store the same three fields, so the mode affects only the dispatch in
        // then().
        if(mode != 1) {
            this.user = user;
            this.key = key;
            this.map = map;
            return;
        }

        this.user = user;
        this.key = key;
        this.map = map;
    }

    @Override
    public final Object then(Task task) {
        // Mode 2 and any value other than 0 or 1 reach thenWithStringAndMap2.
        switch(this.mode) {
            case 0: {
                return ParseUser.thenWithStringAndMap0(this.user, this.key, this.map, task);
            }
            case 1: {
                return ParseUser.thenWithStringAndMap1(this.user, this.key, this.map, task);
            }
            default: {
                return ParseUser.thenWithStringAndMap2(this.user, this.key, this.map, task);
            }
        }
    }
}
