/*
 * Binds a ParseUser to a case number. then() passes the user and the finished task to one of
 * twelve methods and returns what that method returns. Case 0 goes to CachedCurrentUserController,
 * case 8 calls signUpAsync on the user itself, and the rest are static ParseUser methods.
 */
package com.parse;

import bolts.Continuation;
import bolts.Task;

// Runs one of several user continuation bodies, chosen by caseIndex.
public final class ParseUserContinuation implements Continuation {
  public final ParseUser user ;
  public final int caseIndex ;

  public ParseUserContinuation(ParseUser user, int caseIndex) {
    this.caseIndex = caseIndex;
    this.user = user;
  }

  @Override
  public Object then(Task task) {
    switch (caseIndex) {
      case 0 : return CachedCurrentUserController.afterUserLoaded(user, task) ;
      case 1 :
        return ParseUser.afterSignUp(user, task) ;
      case 2 :
        return ParseUser.afterLogIn(user, task) ;
      case 3 :
        return ParseUser.afterLogOut(user, task) ;
      case 4 :
        return ParseUser.afterUpgradeSession(user, task) ;
      case 5 :
        return ParseUser.afterRevokeSession(user, task) ;
      case 6 :
        return ParseUser.afterSaveCurrentUser(user, task) ;
      case 7 :
        return ParseUser.afterResolveLaziness(user, task) ;
      case 8 :
        // The only branch that makes an instance call, so a null user throws a
        // NullPointerException at this call itself.
        return user.signUpAsync(task) ;
      case 9 :
        return ParseUser.afterUnlink(user, task) ;
      case 10 :
        return ParseUser.afterFetchUser(user, task) ;
      default:
        return ParseUser.afterSynchronizeAuthData(user, task) ;
    }
  }
}
