/*
 * Casts the result to a byte array and the error to ParseException for done.
 */
package com.parse;

public final class GetDataCallbackInvoker {
    public static void invoke(GetDataCallback callback, Object result, Throwable throwable) {
        callback.done(((byte[])result), ((ParseException)throwable));
    }
}
