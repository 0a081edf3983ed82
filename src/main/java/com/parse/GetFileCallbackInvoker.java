/*
 * Casts the result to a File and the error to ParseException, then hands both to done.
 */
package com.parse;

import java.io.File;

public final class GetFileCallbackInvoker {
    public static void invoke(GetFileCallback callback, Object result, Throwable throwable) {
        callback.done(((File)result), ((ParseException)throwable));
    }
}
