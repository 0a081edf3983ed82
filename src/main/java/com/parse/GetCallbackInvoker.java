/*
 * Casts the result to ParseObject and the error to ParseException, then calls done.
 */
package com.parse;

public final class GetCallbackInvoker {
    public static void invoke(GetCallback callback, Object result, Throwable throwable) {
        callback.done(((ParseObject)result), ((ParseException)throwable));
    }
}
