package net.torberia.common;

import android.util.Log;

import com.parse.ParseCloud;
import com.parse.ParseException;
import bolts.Task;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Checks server health by blocking up to 10 seconds. It fills val$map with availability and
 * session flags, then calls the callback on this same thread.
 */
public class TorberiaUtils$22 implements Callable<Object> {
  public final Map val$map;
  public final OnCompletionListenerWithObject val$callback;

  public TorberiaUtils$22(final Map map, final OnCompletionListenerWithObject callback) {
    this.val$map = map;
    this.val$callback = callback;
  }

  @Override
  public Object call() throws InterruptedException {
    Log.v("[torberia]", "TorberiaUtils#checkIfParseServerAvailable in Callable#call");


    Task<String> h1 = ParseCloud.callFunctionInBackground("checkHealth", Collections.emptyMap());

    // On timeout the task is unfinished, so its error and result are both null. The server then
    // counts as unavailable.
    h1.waitForCompletion(10, TimeUnit.SECONDS);
    final ParseException e = (ParseException) h1.getError();
    if (e != null || h1.getResult() == null) {
      Log.e("[torberia]", "TorberiaUtils#checkIfParseServerAvailable Parse Server is unavailable: " + h1.getResult(), e);
      this.val$map.put("IS_PARSESERVER_AVAILABLE", false);
      // Only an invalid-session error marks the token invalid. Other failures, including a
      // timeout, leave it valid.
      if (e != null && e.getCode() == ParseException.INVALID_SESSION_TOKEN) {
        this.val$map.put("IS_SESSION_TOKEN_VALID", false);
      } else {
        this.val$map.put("IS_SESSION_TOKEN_VALID", true);
      }

    } else {
      if (h1.isCompleted()) {
        Log.v("[torberia]", "TorberiaUtils#checkIfParseServerAvailable task is completed");
        this.val$map.put("IS_PARSESERVER_AVAILABLE", true);
      } else if (h1.isFaulted()) {
        Log.v("[torberia]", "TorberiaUtils#checkIfParseServerAvailable task is faulted");
        this.val$map.put("IS_PARSESERVER_AVAILABLE", false);
      } else {
        Log.v("[torberia]", "TorberiaUtils#checkIfParseServerAvailable task is cancelled");
        this.val$map.put("IS_PARSESERVER_AVAILABLE", false);
      }

      this.val$map.put("IS_SESSION_TOKEN_VALID", true);
    }


    Log.v("[torberia]", "TorberiaUtils#checkIfParseServerAvailable completion will be called");
    // The callback always runs, with the same map instance it was given.
    this.val$callback.onComplete(this.val$map);
    return null;
  }
}
