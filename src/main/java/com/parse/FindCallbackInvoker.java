/*
 * Casts the task result to List and the error to ParseException before calling done.
 */
package com.parse;

import java.util.List;

public final class FindCallbackInvoker {
    public static void invoke(FindCallback callback, Object result, Throwable throwable) {
        callback.done(((List)result), ((ParseException)throwable));
    }
}
