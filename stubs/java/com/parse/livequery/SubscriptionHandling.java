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

    public interface HandleSubscribeCallback<T extends ParseObject> {
        void onSubscribe(ParseQuery<T> query);
    }

    final ParseQuery<T> query;
    final int requestId;
    private final List<Object[]> eventCallbacks = new ArrayList<>();
    private final List<HandleErrorCallback<T>> errorCallbacks = new ArrayList<>();
    private final List<HandleSubscribeCallback<T>> subscribeCallbacks = new ArrayList<>();
    private boolean subscribed;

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

    /** The callback runs once the server has acknowledged the subscription, at once where it already has. */
    public SubscriptionHandling<T> handleSubscribe(HandleSubscribeCallback<T> callback) {
        synchronized (subscribeCallbacks) {
            if (!subscribed) {
                subscribeCallbacks.add(callback);
                return this;
            }
        }
        callback.onSubscribe(query);
        return this;
    }

    void didSubscribe() {
        List<HandleSubscribeCallback<T>> callbacks;
        synchronized (subscribeCallbacks) {
            subscribed = true;
            callbacks = new ArrayList<>(subscribeCallbacks);
        }
        for (HandleSubscribeCallback<T> callback : callbacks) {
            callback.onSubscribe(query);
        }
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
