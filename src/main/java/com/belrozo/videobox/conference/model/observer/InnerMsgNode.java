/*
 * Keeps, for each inner-message type, the set of handlers subscribed to it, and links nodes into a
 * tree. A node that has both a parent and its own handler reports its changes upward under that
 * handler. Additions are forwarded on every call, while removals are forwarded only for types
 * whose handler set became empty here, so a parent keeps a type registered while any child still
 * needs it. Each mutating call reports through ZmExceptionDumpUtils when it is not on the main
 * thread, since the map and sets are plain HashMap and HashSet.
 */
package com.belrozo.videobox.conference.model.observer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.model.handler.ConfInnerMsgHandler;
import com.belrozo.videobox.conference.model.message.ZmConfInnerMsgType;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmAppUtils;
import us.zoom.androidlib.utils.ZmCollectionsUtils;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;

public class InnerMsgNode implements InnerMsgObserver {

    private static final String TAG = "ZmConfInnerMsgNode";

    /**
     * Entries are deleted as soon as their set empties, so a present key always has at least one
     * handler.
     */
    @NonNull
    private HashMap<ZmConfInnerMsgType, HashSet<ConfInnerMsgHandler>> handlersByType = new HashMap<>();

    /**
     * This is the identity the node uses toward its parent. When it is null, nothing is forwarded
     * even if a parent exists.
     */
    @Nullable
    private ConfInnerMsgHandler handler;

    @Nullable
    private InnerMsgNode parent;

    public InnerMsgNode(@Nullable InnerMsgNode parent,
            @Nullable ConfInnerMsgHandler handler) {
        this.parent = parent;
        this.handler = handler;
    }

    @Override
    public void onTypesAdded(@NonNull ConfInnerMsgHandler handler, @NonNull Set<ZmConfInnerMsgType> msgTypes) {
        ZMLog.i(TAG, "addConfInnerMsgTypes, handler=" + handler);
        if (!ZmAppUtils.isMainThread()) {
            ZmExceptionDumpUtils.throwIllegalThreadStateException("addConfInnerMsgTypes is not called from main thread");
        }
        if (ZmCollectionsUtils.isCollectionEmpty(msgTypes)) {
            return;
        }
        // Adding a handler that is already present leaves its HashSet unchanged, but the whole
        // msgTypes set is still forwarded to the parent below.
        for (ZmConfInnerMsgType msgType : msgTypes) {

            HashSet<ConfInnerMsgHandler> curEventHandlers = handlersByType.get(msgType);
            if (curEventHandlers == null) {
                curEventHandlers = new HashSet<>();
                handlersByType.put(msgType, curEventHandlers);
            }

            curEventHandlers.add(handler);
        }

        // Example: a child with handler H receives onTypesAdded(A,{X}) and then
        // onTypesAdded(B,{X}). The parent gets (H,{X}) twice, but its set for X holds H only once.
        if (parent != null && this.handler != null) {
            parent.onTypesAdded(this.handler, msgTypes);
        }
    }

    @Override
    public void onTypesRemoved(@NonNull ConfInnerMsgHandler handler, @NonNull Set<ZmConfInnerMsgType> msgTypes) {
        ZMLog.i(TAG, "removeConfInnerMsgTypes, handler=" + handler);
        if (!ZmAppUtils.isMainThread()) {
            ZmExceptionDumpUtils.throwIllegalThreadStateException("removeConfInnerMsgTypes is not called from main thread");
        }
        if (ZmCollectionsUtils.isCollectionEmpty(msgTypes)) {
            return;
        }
        // This collects only the types whose last handler has left, so the parent is told to drop
        // just those.
        HashSet<ZmConfInnerMsgType> removedEvents = new HashSet<>();
        for (ZmConfInnerMsgType msgType : msgTypes) {
            HashSet<ConfInnerMsgHandler> curEventHandlers = handlersByType.get(msgType);
            // A type with no set is skipped, so removing an unknown type or handler changes
            // nothing and forwards nothing.
            if (curEventHandlers != null && !curEventHandlers.isEmpty()) {
                curEventHandlers.remove(handler);
                if (curEventHandlers.isEmpty()) {
                    handlersByType.remove(msgType);
                    // Example: X holds {A,B}. Removing A keeps X and forwards nothing. Removing B
                    // empties X, so the parent gets onTypesRemoved(H,{X}).
                    removedEvents.add(msgType);
                }
            }
        }

        if (!removedEvents.isEmpty() && parent != null && this.handler != null) {
            parent.onTypesRemoved(this.handler, removedEvents);
        }
    }

    @Override
    public void onTypeAdded(@NonNull ConfInnerMsgHandler handler, @NonNull ZmConfInnerMsgType msgType) {
        ZMLog.i(TAG, "addConfInnerMsgType, handler=" + handler);
        if (!ZmAppUtils.isMainThread()) {
            ZmExceptionDumpUtils.throwIllegalThreadStateException("addConfInnerMsgType is not called from main thread");
        }

        HashSet<ConfInnerMsgHandler> curEventHandlers = handlersByType.get(msgType);
        if (curEventHandlers == null) {
            curEventHandlers = new HashSet<>();
            handlersByType.put(msgType, curEventHandlers);
        }

        curEventHandlers.add(handler);

        if (parent != null && this.handler != null) {
            parent.onTypeAdded(this.handler, msgType);
        }
    }

    @Override
    public void onTypeRemoved(@NonNull ConfInnerMsgHandler handler, @NonNull ZmConfInnerMsgType msgType) {
        ZMLog.i(TAG, "removeConfInnerMsgType, handler=" + handler);
        if (!ZmAppUtils.isMainThread()) {
            ZmExceptionDumpUtils.throwIllegalThreadStateException("removeConfInnerMsgType is not called from main thread");
        }

        HashSet<ConfInnerMsgHandler> curEventHandlers = handlersByType.get(msgType);
        if (curEventHandlers != null && !curEventHandlers.isEmpty()) {
            curEventHandlers.remove(handler);
            // As in the bulk removal, the parent hears about a type only when the last local
            // handler for it is gone.
            if (curEventHandlers.isEmpty()) {
                handlersByType.remove(msgType);
                if (parent != null && this.handler != null) {
                    parent.onTypeRemoved(this.handler, msgType);
                }
            }
        }
    }

    @Nullable
    public HashSet<ConfInnerMsgHandler> getHandlers(
            @NonNull ZmConfInnerMsgType eventType) {
        HashSet<ConfInnerMsgHandler> handlers = handlersByType.get(eventType);
        // Returns null rather than an empty set when there are no subscribers.
        if (handlers == null || handlers.isEmpty()) {
            return null;
        }
        ZMLog.i(TAG, "getConfInnerEventHandlers, type=%s handlers size=%d", eventType.name(), handlers.size());
        // Returns a copy, so callers can iterate it while handlers add or remove types.
        return new HashSet<>(handlers);
    }

    public void clearHandlers() {
        ZMLog.i(TAG, "clearConfInnerMsgTypes, handler");
        if (!ZmAppUtils.isMainThread()) {
            ZmExceptionDumpUtils.throwIllegalThreadStateException("clearConfInnerMsgTypes is not called from main thread");
        }
        // The parent is told before clear runs, because keySet is a live view that clear would
        // empty.
        if (parent != null && handler != null && !handlersByType.isEmpty()) {
            parent.onTypesRemoved(handler, handlersByType.keySet());
        }
        handlersByType.clear();
    }
}
