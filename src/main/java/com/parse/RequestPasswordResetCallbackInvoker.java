/*
 * Passes only the error, cast to ParseException, because done takes no result.
 */
package com.parse;

public final class RequestPasswordResetCallbackInvoker {
    public static void invoke(RequestPasswordResetCallback callback, Throwable throwable) {
        callback.done(((ParseException)throwable));
    }
}
