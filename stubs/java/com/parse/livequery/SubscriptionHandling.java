// Stand-in for the live-query client's subscription: the callbacks registered for one query.
package com.parse.livequery;

import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionHandling<T extends ParseObject> {
    public enum Event { CREATE, ENTER, UPDATE, LEAVE, DELETE }

    public interface HandleEventCallback<T extends ParseObject> {
        void onEvent(ParseQuery<T> query, T object);
    }

    public interface HandleErrorCallback<T extends ParseObject> {
        void onError(ParseQuery<T> query, LiveQueryException exception);
    }

    final ParseQuery<T> query;
    final int requestId;
    private final List<Object[]> eventCallbacks = new ArrayList<>();
    private final List<HandleErrorCallback<T>> errorCallbacks = new ArrayList<>();

    SubscriptionHandling(ParseQuery<T> query, int requestId) {
        this.query = query;
        this.requestId = requestId;
    }

    public SubscriptionHandling<T> handleEvent(Event event, HandleEventCallback<T> callback) {
        synchronized (eventCallbacks) {
            eventCallbacks.add(new Object[] {event, callback});
        }
        return this;
    }

    public SubscriptionHandling<T> handleError(HandleErrorCallback<T> callback) {
        synchronized (errorCallbacks) {
            errorCallbacks.add(callback);
        }
        return this;
    }

    @SuppressWarnings("unchecked")
    void didReceive(Event event, T object) {
        List<Object[]> callbacks;
        synchronized (eventCallbacks) {
            callbacks = new ArrayList<>(eventCallbacks);
        }
        for (Object[] entry : callbacks) {
            if (entry[0] == event) {
                ((HandleEventCallback<T>) entry[1]).onEvent(query, object);
            }
        }
    }

    void didFail(LiveQueryException exception) {
        List<HandleErrorCallback<T>> callbacks;
        synchronized (errorCallbacks) {
            callbacks = new ArrayList<>(errorCallbacks);
        }
        for (HandleErrorCallback<T> callback : callbacks) {
            callback.onError(query, exception);
        }
    }
}
