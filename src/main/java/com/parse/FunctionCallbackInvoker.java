/*
 * Passes the result as it is and casts only the error to ParseException for done.
 */
package com.parse;

public final class FunctionCallbackInvoker {
    public static void invoke(FunctionCallback callback, Object result, Throwable throwable) {
        callback.done(result, ((ParseException)throwable));
    }
}
