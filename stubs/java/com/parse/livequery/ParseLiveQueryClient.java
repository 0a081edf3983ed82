// Stand-in for the live-query client (com.parse.livequery is not served by the registry): speaks parse-server's
// live-query protocol (connect, subscribe, unsubscribe; subscribed answers; create/enter/update/leave/delete events) over an OkHttp websocket.
package com.parse.livequery;

import com.parse.LiveQueryAccess;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class ParseLiveQueryClient {
    public static class Factory {
        public static ParseLiveQueryClient getClient(URI uri) {
            return new ParseLiveQueryClient(uri);
        }
    }

    private static final OkHttpClient httpClient = new OkHttpClient();

    private final URI uri;
    private final List<SubscriptionHandling<? extends ParseObject>> subscriptions = new ArrayList<>();
    private WebSocket webSocket;
    private boolean connected;
    private int nextRequestId = 1;

    ParseLiveQueryClient(URI uri) {
        this.uri = uri;
    }

    public synchronized <T extends ParseObject> SubscriptionHandling<T> subscribe(ParseQuery<T> query) {
        SubscriptionHandling<T> subscription = new SubscriptionHandling<>(query, nextRequestId++);
        subscriptions.add(subscription);
        if (webSocket == null) {
            connect();
        } else if (connected) {
            send(subscribeOp(subscription));
        }
        return subscription;
    }

    public synchronized <T extends ParseObject> void unsubscribe(ParseQuery<T> query) {
        for (SubscriptionHandling<? extends ParseObject> subscription : new ArrayList<>(subscriptions)) {
            if (subscription.query == query) {
                subscriptions.remove(subscription);
                if (connected) {
                    send(op("unsubscribe", subscription.requestId));
                }
            }
        }
    }

    public synchronized void reconnect() {
        close();
        connect();
    }

    public synchronized void disconnect() {
        close();
    }

    private void close() {
        if (webSocket != null) {
            webSocket.close(1000, null);
        }
        webSocket = null;
        connected = false;
    }

    private void connect() {
        Request request = new Request.Builder().url(uri.toString()).build();
        webSocket = httpClient.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket socket, Response response) {
                try {
                    JSONObject connect = new JSONObject().put("op", "connect")
                            .put("applicationId", LiveQueryAccess.applicationId());
                    putIfSet(connect, "clientKey", LiveQueryAccess.clientKey());
                    putIfSet(connect, "sessionToken", LiveQueryAccess.sessionToken());
                    socket.send(connect.toString());
                } catch (JSONException e) {
                    failAll(new LiveQueryException("connect", e));
                }
            }

            @Override
            public void onMessage(WebSocket socket, String text) {
                if (socket == webSocket) {
                    handleMessage(text);
                }
            }

            @Override
            public void onFailure(WebSocket socket, Throwable t, Response response) {
                if (socket == webSocket) {
                    synchronized (ParseLiveQueryClient.this) {
                        webSocket = null;
                        connected = false;
                    }
                    failAll(new LiveQueryException("websocket failure", t));
                }
            }
        });
    }

    private void handleMessage(String text) {
        try {
            JSONObject message = new JSONObject(text);
            String op = message.optString("op");
            if (op.equals("connected")) {
                synchronized (this) {
                    connected = true;
                    for (SubscriptionHandling<? extends ParseObject> subscription : subscriptions) {
                        send(subscribeOp(subscription));
                    }
                }
            } else if (op.equals("subscribed")) {
                SubscriptionHandling<? extends ParseObject> subscription = find(message.optInt("requestId", -1));
                if (subscription != null) {
                    subscription.didSubscribe();
                }
            } else if (op.equals("error")) {
                LiveQueryException exception = new LiveQueryException(message.optString("error"), message.optInt("code"), message.optBoolean("reconnect"));
                SubscriptionHandling<? extends ParseObject> subscription = find(message.optInt("requestId", -1));
                if (subscription != null) {
                    subscription.didFail(exception);
                } else {
                    failAll(exception);
                }
            } else if (message.has("object")) {
                SubscriptionHandling<? extends ParseObject> subscription = find(message.optInt("requestId", -1));
                if (subscription != null) {
                    deliver(subscription, SubscriptionHandling.Event.valueOf(op.toUpperCase()), message.getJSONObject("object"));
                }
            }
        } catch (JSONException | IllegalArgumentException e) {
            failAll(new LiveQueryException("bad message: " + text, e));
        }
    }

    private <T extends ParseObject> void deliver(SubscriptionHandling<T> subscription, SubscriptionHandling.Event event, JSONObject json) {
        String className = json.optString("className", subscription.query.getClassName());
        T object = LiveQueryAccess.decode(json, className);
        subscription.didReceive(event, object);
    }

    private synchronized SubscriptionHandling<? extends ParseObject> find(int requestId) {
        for (SubscriptionHandling<? extends ParseObject> subscription : subscriptions) {
            if (subscription.requestId == requestId) {
                return subscription;
            }
        }
        return null;
    }

    private void failAll(LiveQueryException exception) {
        List<SubscriptionHandling<? extends ParseObject>> all;
        synchronized (this) {
            all = new ArrayList<>(subscriptions);
        }
        for (SubscriptionHandling<? extends ParseObject> subscription : all) {
            subscription.didFail(exception);
        }
    }

    private String subscribeOp(SubscriptionHandling<? extends ParseObject> subscription) {
        try {
            JSONObject query = new JSONObject().put("className", subscription.query.getClassName())
                    .put("where", LiveQueryAccess.where(subscription.query));
            JSONObject op = new JSONObject(op("subscribe", subscription.requestId)).put("query", query);
            putIfSet(op, "sessionToken", LiveQueryAccess.sessionToken());
            return op.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String op(String op, int requestId) {
        try {
            return new JSONObject().put("op", op).put("requestId", requestId).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void putIfSet(JSONObject json, String key, String value) throws JSONException {
        if (value != null) {
            json.put(key, value);
        }
    }

    private void send(String text) {
        if (webSocket != null) {
            webSocket.send(text);
        }
    }
}
