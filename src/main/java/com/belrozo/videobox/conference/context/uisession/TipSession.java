/*
 * Shows short tip messages on the attached activity: a failure tip when a live stream cannot
 * start, and a vote-submitted tip when a poll activity returns OK, which also sends an
 * announce-text inner message. Unlike the dialog sessions, its command and message type sets are
 * static and shared by every instance. They are registered with the dispatchers in onAttach and
 * removed in onDetach. Anything not handled here is passed to the base class.
 */
package com.belrozo.videobox.conference.context.uisession;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.belrozo.videobox.confapp.TipMessageType;
import com.belrozo.videobox.conference.context.ConfContextManager;
import com.belrozo.videobox.conference.context.ZmContextGroupSessionType;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfStatus;
import com.belrozo.videobox.conference.model.data.CmdResult;
import com.belrozo.videobox.conference.model.data.announce.AnnounceText;
import com.belrozo.videobox.conference.model.dispatcher.ConfInnerMsgDispatcher;
import com.belrozo.videobox.conference.model.dispatcher.ConfUICmdDispatcher;
import com.belrozo.videobox.conference.model.message.ConfInnerMessage;
import com.belrozo.videobox.conference.model.message.ConfUICommand;
import com.belrozo.videobox.conference.model.message.ZmConfInnerMsgType;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conf.status.mgr.ConfMgr;
import com.belrozo.videobox.view.TipFragmentHelper;

import java.util.HashSet;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.data.IUIElement;
import us.zoom.androidlib.data.event.EventAction;
import us.zoom.androidlib.util.EventTaskManager;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.videomeetings.R;

public class TipSession extends BaseConfUISession {

    private static final String TAG = "ZmTipSession";

    /**
     * Static, filled once in the static block below and never changed afterwards, so every
     * instance registers and removes the same sets.
     */
    private static final HashSet<ZmConfInnerMsgType> innerMsgTypes = new HashSet<>();
    private static final HashSet<ZmConfUICmdType> uiCommandTypes = new HashSet<>();

    static {
        innerMsgTypes.add(ZmConfInnerMsgType.SHOW_MESSAGE_TIP);
        uiCommandTypes.add(ZmConfUICmdType.CONF_CMD_STATUS_CHANGED);
    }

    public TipSession(@Nullable ConfUICmdDispatcher confEvents, @Nullable ConfInnerMsgDispatcher confInnerEvents) {
        super(confEvents, confInnerEvents);
    }

    /**
     * Base attach first, then both static sets are registered; a missing dispatcher is reported to
     * the dump helper.
     */
    @Override
    public void onAttach(@NonNull ZMActivity zmActivity, @NonNull ZmContextGroupSessionType type) {
        super.onAttach(zmActivity, type);

        if (mUICmdDispatcher != null) {
            mUICmdDispatcher.onTypesAdded(this, uiCommandTypes);
        } else {
            ZmExceptionDumpUtils.throwNullPointException(
                    "addConfUICommands");
        }

        if (mInnerMsgDispatcher != null) {
            mInnerMsgDispatcher.onTypesAdded(this, innerMsgTypes);
        } else {
            ZmExceptionDumpUtils.throwNullPointException(
                    "addConfInnerMsgTypes");
        }
    }

    /**
     * Mirrors onAttach: after the base detach, the same static sets are removed from each
     * dispatcher.
     */
    @Override
    public void onDetach(@NonNull ZMActivity zmActivity) {
        super.onDetach(zmActivity);
        if (mUICmdDispatcher != null) {
            mUICmdDispatcher.onTypesRemoved(this, uiCommandTypes);
        } else {
            ZmExceptionDumpUtils.throwNullPointException(
                    "removeConfUICommands");
        }
        if (mInnerMsgDispatcher != null) {
            mInnerMsgDispatcher.onTypesRemoved(this, innerMsgTypes);
        } else {
            ZmExceptionDumpUtils.throwNullPointException(
                    "removeConfInnerMsgTypes");
        }
    }

    @Override
    public <T> boolean handleInnerMsg(@NonNull ConfInnerMessage<T> message) {
        ZMLog.d(TipSession.class.getName(),
                "handleInnerMsg cmd=%s mActivity=" + mActivity, message.toString());
        ZmConfInnerMsgType cmd = message.getType();
        // SHOW_MESSAGE_TIP is consumed only while an activity is attached, and this method shows
        // nothing for it; other types go to the base class.
        if (cmd == ZmConfInnerMsgType.SHOW_MESSAGE_TIP) {
            return mActivity != null;
        }
        return super.handleInnerMsg(message);
    }

    @Override
    public <T> boolean handleUICommand(@NonNull ConfUICommand<T> message) {
        ZMLog.d(TipSession.class.getName(), "handleUICommand cmd=%s", message.toString());
        ZmConfUICmdType cmd = message.getCmdInfo().getType();
        T data = message.getData();
        // Only status code 53 is consumed here. Its result is narrowed to int and used as the
        // channel id; for example, a result of 2 looks up the name of channel 2. Other codes go to
        // the base class.
        if (cmd == ZmConfUICmdType.CONF_CMD_STATUS_CHANGED) {
            if (data instanceof CmdResult) {
                CmdResult cmdAndResult = (CmdResult) data;
                int statusCmd = cmdAndResult.getCmd();
                // 53: live stream failed to start
                if (statusCmd == 53) {
                    showLiveStreamStartFailed((int) cmdAndResult.getResult());
                    return true;
                }
            }
        }

        return super.handleUICommand(message);
    }

    /**
     * Returns false at once without an attached activity. Only RESULT_OK with request code 1011 is
     * handled here.
     */
    @Override
    public boolean onActivityResult(@NonNull ZMActivity zmActivity,
                                    int requestCode, int resultCode, @Nullable Intent intent) {
        FragmentActivity activity = mActivity;
        if (activity == null) {
            return false;
        }
        boolean result = false;
        if (resultCode == Activity.RESULT_OK) {
            // 1011: a poll vote was submitted
            if (requestCode == 1011) {
                TipFragmentHelper.showIconTip(activity, activity.getSupportFragmentManager(),
                        TipMessageType.TIP_VOTE_SUBMITTED.name(), -1,
                        R.string.zm_msg_polling_submit_233656, R.drawable.zm_ic_tick, 0, 0, 3000L
                );

                // Besides the visible tip, an ANNOUNCE_TEXT_IN_UI inner message carrying the
                // vote-submitted string is sent through ConfContextManager for this activity.
                ConfContextManager.getInstance().dispatchInnerMsg(zmActivity, new ConfInnerMessage(
                        ZmConfInnerMsgType.ANNOUNCE_TEXT_IN_UI, new AnnounceText(
                        0, R.string.zm_polling_msg_vote_submited)));

                result = true;
            }
        }

        // The base class sees the result only when this session did not handle it.
        if (!result) {
            result = super.onActivityResult(zmActivity, requestCode, resultCode, intent);
        }

        return result;
    }

    /**
     * Does nothing without an attached activity or when it has no event task manager; otherwise
     * queues the tip with pushLater so it runs against the current UI element.
     */
    private void showLiveStreamStartFailed(final int channelId) {
        ZMLog.i(TAG, "sinkLiveStreamStartTimeOut");
        ZMActivity activity = mActivity;
        if (activity == null) {
            return;
        }
        EventTaskManager eventTaskManager = activity.getEventTaskManager();
        if (eventTaskManager != null) {
            eventTaskManager.pushLater(new EventAction("sinkLiveStreamStartTimeOut") {
                @Override
                public void run(@NonNull IUIElement iuiElement) {
                    if (iuiElement instanceof ZMActivity) {
                        ZMActivity zmActivity = (ZMActivity) iuiElement;
                        IDefaultConfStatus confStatusObj = ConfMgr.getInstance().getDefaultConfStatus();
                        // With no default conference status when the action runs, no tip is shown.
                        if (confStatusObj == null) {
                            return;
                        }
                        String channelName = confStatusObj.getLiveChannelsName(channelId);

                        // A null or empty channel name becomes "", so the formatted message never
                        // holds the text "null".
                        channelName = ZmStringUtils.isEmptyOrNull(channelName) ? "" : channelName;
                        String message = zmActivity.getString(R.string.zm_alert_live_streaming_failed, channelName);
                        TipFragmentHelper.showTextTip(zmActivity.getSupportFragmentManager(),
                                TipMessageType.TIP_LIVE_STREAM_START_FAIL.name(), null, message, 3000L);
                    } else {
                        // A UI element that is not an activity is reported to the dump helper, and
                        // no tip is shown.
                        ZmExceptionDumpUtils.throwNullPointException(
                                TAG + " sinkLiveStreamStartTimeOut");
                    }
                }
            });
        }
    }
}
