/*
 * Conference UI context tied to an activity's lifecycle that relays create, resume and destroy
 * callbacks to every ConfSessionHandler held in its listeners registry. The registry is created
 * with the session and reachable both as a public final field and through getListeners. Handlers
 * registered there before onCreate hear each later callback. Creation goes to the base class
 * before handlers are told, while resume and destroy reach the handlers first and the base class
 * afterwards.
 */
package com.belrozo.videobox.conference.context.uisession.activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.context.BaseConfContext;
import com.belrozo.videobox.conference.context.ZmContextGroupSessionType;
import com.belrozo.videobox.conference.model.handler.ConfSessionHandler;
import com.belrozo.videobox.conference.model.observer.ConfUIEventRegistry;
import com.belrozo.videobox.conference.model.observer.ConfUIEventsNode;
import com.belrozo.videobox.conference.model.observer.InnerMsgNode;

import us.zoom.androidlib.app.ZMActivity;

public class ActivityUISession extends BaseConfContext {

    @NonNull
    public final ConfUIEventRegistry listeners = new ConfUIEventRegistry();

    public ActivityUISession(@Nullable ConfUIEventsNode uiEventsNode,
                             @Nullable InnerMsgNode innerMsgNode) {
        super(uiEventsNode, innerMsgNode);
    }

    @Override
    public void onCreate(@NonNull ZMActivity activity, @NonNull ZmContextGroupSessionType groupSessionType) {
        // The base class processes creation before any handler is notified, so handlers see a
        // context the base class has already created.
        super.onCreate(activity, groupSessionType);
        for (ConfSessionHandler handler : listeners.getListeners()) {
            handler.onActivityCreate();
        }
    }

    @Override
    public void onDestroy(@NonNull ZMActivity activity) {
        // Handlers hear about destruction before super.onDestroy runs, because the base call comes
        // only after this loop finishes.
        for (ConfSessionHandler handler : listeners.getListeners()) {
            handler.onActivityDestroy();
        }
        super.onDestroy(activity);
    }

    @Override
    public void onResume(@NonNull ZMActivity activity) {
        // As with destroy, every handler runs before the base class resume call.
        for (ConfSessionHandler handler : listeners.getListeners()) {
            handler.onActivityResume();
        }
        super.onResume(activity);
    }

    @NonNull
    public ConfUIEventRegistry getListeners() {
        return listeners;
    }
}
