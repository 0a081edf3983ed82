/*
 * Casts the result to ParseGeoPoint and the error to ParseException, then calls done.
 */
package com.parse;

public final class LocationCallbackInvoker {
    public static void invoke(LocationCallback callback, Object result, Throwable throwable) {
        callback.done(((ParseGeoPoint)result), ((ParseException)throwable));
    }
}
