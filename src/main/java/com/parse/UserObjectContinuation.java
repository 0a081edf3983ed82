/*
 * Shares one continuation type among three handlers that each take two objects and a boolean flag:
 * one ParseTaskUtils callback step and two ParseObject steps. The constructor chosen sets the mode
 * and what first and second hold, and then() casts them back in the same positions.
 */
package com.parse;

import bolts.Continuation;
import bolts.Task;
import bolts.TaskCompletionSource;

import java.util.List;

public final class UserObjectContinuation implements Continuation {
    public final int mode;
    public final Object first;
    public final Object second;
    /**
     * Passed to every handler unchanged.
     */
    public final boolean flag;

    public UserObjectContinuation(boolean flag, TaskCompletionSource taskCompletionSource, ParseCallback2 parseCallback2) {
        this.mode = 0;
        this.flag = flag;
        this.first = taskCompletionSource;
        this.second = parseCallback2;
    }

    public UserObjectContinuation(List list, ParseUser parseUser, boolean flag) {
        this.mode = 1;
        this.first = list;
        this.second = parseUser;
        this.flag = flag;
    }

    /**
     * Differs from the list-and-user constructor in its argument types and order, String then
     * List, and this selects mode 2 rather than mode 1.
     */
    public UserObjectContinuation(String str, List list, boolean flag) {
        this.mode = 2;
        this.first = str;
        this.second = list;
        this.flag = flag;
    }

    @Override
    public final Object then(Task task) {
        switch (this.mode) {
            case 0:
                return ParseTaskUtils.thenWithCallback(this.flag, (TaskCompletionSource) this.first, (ParseCallback2) this.second, task);
            case 1:
                return ParseObject.thenWithListAndUser((List) this.first, (ParseUser) this.second, this.flag, task);
            default:
                return ParseObject.thenWithStringAndList((String) this.first, (List) this.second, this.flag, task);
        }
    }
}
