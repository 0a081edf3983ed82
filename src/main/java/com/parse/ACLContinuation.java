/*
 * Adapts one Bolts continuation to two ParseObject callbacks that both take the same ACL and user,
 * and picks the callback by an integer mode fixed at construction.
 */
package com.parse;

import bolts.Continuation;
import bolts.Task;

public final class ACLContinuation implements Continuation {
    public final int mode;
    public final ParseACL acl;
    public final ParseUser user;

    public ACLContinuation(ParseACL acl, ParseUser user, int mode) {
        this.mode = mode;
        this.acl = acl;
        this.user = user;
    }

    @Override
    public final Object then(Task task) {
        // Only mode 0 is matched exactly; any other value, such as 1 or 7, falls through to
        // thenWithAclAndUser1.
        switch(this.mode) {
            case 0: {
                return ParseObject.thenWithAclAndUser0(this.acl, this.user, task);
            }
            default: {
                return ParseObject.thenWithAclAndUser1(this.acl, this.user, task);
            }
        }
    }
}
