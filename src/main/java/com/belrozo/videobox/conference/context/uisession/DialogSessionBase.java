/*
 * Base class for the dialog sessions: each instance holds the UI command types and inner message
 * types it subscribes to, plus maps from dialog type to the alert dialog or dialog fragment
 * currently tracked for that type, one entry per type. Every instance starts out subscribed to the
 * show-alert and show-fragment inner messages. Subclasses add their own types in their
 * constructors and register the sets with the dispatchers.
 */
package com.belrozo.videobox.conference.context.uisession;

import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.context.BaseConfContext;
import com.belrozo.videobox.conference.model.ZmDialogFragmentType;
import com.belrozo.videobox.conference.model.dispatcher.ConfInnerMsgDispatcher;
import com.belrozo.videobox.conference.model.dispatcher.ConfUICmdDispatcher;
import com.belrozo.videobox.conference.model.message.ZmAlertDialogType;
import com.belrozo.videobox.conference.model.message.ZmConfInnerMsgType;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.model.node.EventsNode;
import com.belrozo.videobox.conference.model.observer.InnerMsgNode;

import java.util.HashMap;
import java.util.HashSet;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;

public class DialogSessionBase extends BaseConfContext {
    public final HashSet<ZmConfUICmdType> uiCommandTypes = new HashSet<>();
    public final HashSet<ZmConfInnerMsgType> innerMsgTypes = new HashSet<>();
    /**
     * Keyed by alert type so that a new dialog of a type can find and dismiss the one it replaces.
     */
    public HashMap<ZmAlertDialogType, ZMAlertDialog> alertDialogs = new HashMap<>();
    public HashMap<ZmDialogFragmentType, ZMDialogFragment> dialogFragments = new HashMap<>();
    public DialogSessionBase(@Nullable ConfUICmdDispatcher confEvents, @Nullable ConfInnerMsgDispatcher confInnerEvents) {
        super(confEvents, confInnerEvents);
        innerMsgTypes.add(ZmConfInnerMsgType.SHOW_ALERT_DIALOG);
        innerMsgTypes.add(ZmConfInnerMsgType.SHOW_DIALOG_FRAGMENT);
    }

    /** A session that registers its UI commands through the events node itself. */
    public DialogSessionBase(@Nullable EventsNode eventsNode, @Nullable InnerMsgNode innerMsgNode) {
        // The casts pick the dispatcher constructor, since two null arguments would match both
        // constructors; chaining still adds the two show-dialog inner message types.
        this((ConfUICmdDispatcher) null, (ConfInnerMsgDispatcher) null);
        this.eventsNode = eventsNode;
    }
}
