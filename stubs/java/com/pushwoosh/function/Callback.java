// Stand-in for the push SDK's callback type (com.pushwoosh.function is not in the served 4.x artifact): only the members the app calls.
package com.pushwoosh.function;

public interface Callback<T, E extends Exception> {
    void process(Result<T, E> result);
}
