/*
 * Casts the result to an InputStream and the error to ParseException, then hands both to done.
 */
package com.parse;

import java.io.InputStream;

public final class GetDataStreamCallbackInvoker {
    public static void invoke(GetDataStreamCallback callback, Object result, Throwable throwable) {
        callback.done(((InputStream)result), ((ParseException)throwable));
    }
}
