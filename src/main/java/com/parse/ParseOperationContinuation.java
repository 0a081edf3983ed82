/*
 * Packs four constructor arguments into untyped slots along with a fixed case number. When the
 * prior task completes, then() casts the slots back and calls one of eleven static methods spread
 * across several classes. Each constructor sets its own caseIndex, so an instance always holds a
 * value from 0 to 10, and the overload chosen at the call site decides the branch. The slot a
 * value lands in does not always match its parameter position. then() undoes those choices when it
 * casts, so a constructor and its branch must be changed together.
 */
package com.parse;

import bolts.Capture;
import bolts.Continuation;
import bolts.Task;
import bolts.TaskCompletionSource;
import com.parse.http.ParseHttpRequest;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

// Runs one of several continuation bodies; each constructor fixes the case and its arguments.
public final class ParseOperationContinuation implements Continuation {
  /**
   * Typed Object so that one class can carry every argument set. A mismatch between what a
   * constructor stores and what its branch casts shows up only as a ClassCastException when then()
   * runs.
   */
  public final Object firstArg, secondArg, thirdArg, fourthArg;
  public final int caseIndex ;

  public ParseOperationContinuation(NetworkUserController controller, ParseRESTUserCommand command, String text, Map map) {
    this.caseIndex = 0;
    this.firstArg = controller;
    this.secondArg = command;
    this.thirdArg = text;
    this.fourthArg = map;
  }

  public ParseOperationContinuation(OfflineStore store, ParseObject object, ParseQuery.State state, ParseSQLiteDatabase database) {
    this.caseIndex = 1;
    this.firstArg = store;
    this.secondArg = object;
    this.thirdArg = state;
    this.fourthArg = database;
  }

  /**
   * Sets index 3 even though this constructor comes before the one that sets 2; the numbers follow
   * the switch, not declaration order.
   */
  public ParseOperationContinuation(OfflineStore store, Capture capture, ParseObject object, ParseSQLiteDatabase database) {
    this.caseIndex = 3;
    this.firstArg = store;
    this.secondArg = capture;
    this.thirdArg = object;
    this.fourthArg = database;
  }

  public ParseOperationContinuation(ParseObject object, JSONObject json, String text, ParseSQLiteDatabase database) {
    this.caseIndex = 2;
    this.firstArg = object;
    this.secondArg = json;
    this.thirdArg = text;
    this.fourthArg = database;
  }

  public ParseOperationContinuation(ParseQuery.CacheThenNetworkCallable callable, ParseQuery.State state, ParseUser user, TaskCompletionSource source) {
    this.caseIndex = 5;
    this.firstArg = callable;
    this.secondArg = state;
    this.thirdArg = user;
    this.fourthArg = source;
  }

  /**
   * Sets 4, which pairs with the branch calling ParseQuery.afterCacheResult; the constructor
   * above, with the callable first, sets 5.
   */
  public ParseOperationContinuation(ParseQuery.State state, ParseQuery.CacheThenNetworkCallable callable, TaskCompletionSource source, ParseCallback2 callback) {
    this.caseIndex = 4;
    this.firstArg = state;
    this.secondArg = callable;
    this.thirdArg = source;
    this.fourthArg = callback;
  }

  public ParseOperationContinuation(ParseRequest request, ParseHttpClient client, ParseHttpRequest httpRequest, ProgressCallback progressCallback) {
    this.caseIndex = 6;
    this.firstArg = request;
    this.secondArg = client;
    this.thirdArg = httpRequest;
    this.fourthArg = progressCallback;
  }

  /**
   * firstText goes into thirdArg and secondText into secondArg. Branch 7 passes thirdArg before
   * secondArg, so afterDeleteRows receives them in the constructor's order.
   */
  public ParseOperationContinuation(ParseSQLiteDatabase database, String firstText, String secondText, String[] texts) {
    this.caseIndex = 7;
    this.firstArg = database;
    this.thirdArg = firstText;
    this.secondArg = secondText;
    this.fourthArg = texts;
  }

  /**
   * Differs from the next constructor only by the static type of its last parameter, String versus
   * Map, so a bare null literal there would make the call ambiguous.
   */
  public ParseOperationContinuation(ParseUser user, String text, Map map, String otherText) {
    this.caseIndex = 10;
    this.firstArg = user;
    this.thirdArg = text;
    this.fourthArg = map;
    this.secondArg = otherText;
  }

  /**
   * As in case 10, the fourth parameter is stored in secondArg and branch 9 passes it last, which
   * restores the constructor's order.
   */
  public ParseOperationContinuation(ParseUser user, String text, Map map, Map otherMap) {
    this.caseIndex = 9;
    this.firstArg = user;
    this.thirdArg = text;
    this.fourthArg = map;
    this.secondArg = otherMap;
  }

  /**
   * secondFlag goes to fourthArg and text to thirdArg. Branch 8 passes secondArg, then fourthArg,
   * then thirdArg, so the method still sees both flags before the text.
   */
  public ParseOperationContinuation(Capture capture, AtomicBoolean firstFlag, AtomicBoolean secondFlag, String text) {
    this.caseIndex = 8;
    this.firstArg = capture;
    this.secondArg = firstFlag;
    this.fourthArg = secondFlag;
    this.thirdArg = text;
  }

  @Override
  public Object then(Task task) {
    switch (caseIndex) {
      case 0 :
        return NetworkUserController.afterAuthDataLogIn((NetworkUserController) firstArg, (ParseRESTUserCommand) secondArg, (String) thirdArg, (Map) fourthArg, task) ;
      case 1 :
        return OfflineStore.afterMatchQuery((OfflineStore) firstArg, (ParseObject) secondArg, (ParseQuery.State) thirdArg, (ParseSQLiteDatabase) fourthArg, task) ;
      case 2 :
        return OfflineStore.afterSaveJson((ParseObject) firstArg, (JSONObject) secondArg, (String) thirdArg, (ParseSQLiteDatabase) fourthArg, task) ;
      case 3 :
        return OfflineStore.afterCaptureObject((OfflineStore) firstArg, (Capture) secondArg, (ParseObject) thirdArg, (ParseSQLiteDatabase) fourthArg, task) ;
      case 4 :
        return ParseQuery.afterCacheResult((ParseQuery.State) firstArg, (ParseQuery.CacheThenNetworkCallable) secondArg, (TaskCompletionSource) thirdArg, (ParseCallback2) fourthArg, task) ;
      case 5 :
        return ParseQuery.afterNetworkResult((ParseQuery.CacheThenNetworkCallable) firstArg, (ParseQuery.State) secondArg, (ParseUser) thirdArg, (TaskCompletionSource) fourthArg, task) ;
      case 6 :
        return ParseRequest.afterSendRequest((ParseRequest) firstArg, (ParseHttpClient) secondArg, (ParseHttpRequest) thirdArg, (ProgressCallback) fourthArg, task) ;
      case 7 :
        return ParseSQLiteDatabase.afterDeleteRows((ParseSQLiteDatabase) firstArg, (String) thirdArg, (String) secondArg, (String[]) fourthArg, task) ;
      case 8 :
        return ParseObject.afterCheckMatchingObject((Capture) firstArg, (AtomicBoolean) secondArg, (AtomicBoolean) fourthArg, (String) thirdArg, task) ;
      case 9 :
        return ParseUser.afterLinkWith((ParseUser) firstArg, (String) thirdArg, (Map) fourthArg, (Map) secondArg, task) ;
      // Only index 10 reaches here, since no constructor sets a value above it.
      default:
        return ParseUser.afterSaveAuthData((ParseUser) firstArg, (String) thirdArg, (Map) fourthArg, (String) secondArg, task) ;
    }
  }
}
