/*
 * Conference model for waiting-room state. After the base class declines a UI command,
 * handleUICommand turns status-change results with two specific codes into a true value on that
 * code's command live data and relays video download progress. Every path except a matching status
 * change returns false, including posted progress. Helper methods build a chat badge snapshot from
 * the conference context and messenger, sort splash data into none, image or video, and read the
 * meeting topic.
 */
package com.belrozo.videobox.conference.viewmodel.audio;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.ConfAppProtos;
import com.belrozo.videobox.conf.status.mgr.ConfMgr;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.model.data.CmdResult;
import com.belrozo.videobox.conference.model.message.ConfUICommand;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.model.data.ShowStateInfo;
import com.belrozo.videobox.ptapp.MeetingInfoProtos;

import us.zoom.androidlib.mvvm.ZmMutableLiveData;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmStringUtils;

public class WaitRoomConfModel extends ConfModel {
    /**
     * Return values of getSplashState.
     */
    public static final int SPLASH_NONE      = 0;
    public static final int SPLASH_IMAGE     = 1;
    public static final int SPLASH_VIDEO     = 2;

    public WaitRoomConfModel(@NonNull ZmBaseConfViewModel confViewModel) {
        super(confViewModel);
    }

    @NonNull
    @Override
    public String getTag() {
        return "ZmWaitRoomConfModel";
    }

    @Override
    public <T> boolean handleUICommand(@NonNull ConfUICommand<T> cmd, @Nullable T data) {
        if (super.handleUICommand(cmd, data)) {
            return true;
        }
        ZmConfUICmdType type = cmd.getCmdInfo().getType();
        ZMLog.d(getTag(), "handleUICommand type=%s", type.name());
        if (type == ZmConfUICmdType.CONF_CMD_STATUS_CHANGED) {
            // A status change whose data is not a CmdResult falls through and is reported as not
            // handled.
            if (data instanceof CmdResult) {
                return onConfStatusChanged((CmdResult) data);
            }
        } else if (type == ZmConfUICmdType.WAITING_ROOM_VIDEO_DOWNLOADING_PROGRESS
                && data instanceof Integer) {
            ZmMutableLiveData<Integer> uiCmd = (ZmMutableLiveData<Integer>) getUICmdLiveData(ZmConfUICmdType.WAITING_ROOM_VIDEO_DOWNLOADING_PROGRESS);
            if (uiCmd != null) {
                // Progress is posted, but the method still returns false below, so the command
                // counts as unhandled.
                uiCmd.postValue((Integer) data);
            }
        }
        return false;
    }
    /**
     * The visible flag is set only when a default conference context exists and chat is off; the
     * count is always the messenger's unread count.
     */
    @NonNull
    public ShowStateInfo createWaitRoomLiveData() {
        final ShowStateInfo waitingRoomData = new ShowStateInfo();
        IDefaultConfContext defaultConfContext = ConfMgr.getInstance().getDefaultConfContext();
        if (defaultConfContext != null && defaultConfContext.isChatOff()) {
            waitingRoomData.setVisible(true);
        }
        waitingRoomData.setCount(ConfMgr.getInstance().getMessenger().getUnreadCount());
        return waitingRoomData;
    }

    private boolean onConfStatusChanged(@NonNull CmdResult result) {
        ZMLog.i(getTag(), "onConfStatusChanged2, result=%s", result.toString());
        int cmd = result.getCmd();
        // Any other code returns false without posting anything.
        if (cmd != 148 && cmd != 149) {
            return false;
        }
        // The live data is looked up by the command code itself, so each of the two codes signals
        // on its own channel.
        ZmMutableLiveData<Boolean> uiCmd = (ZmMutableLiveData<Boolean>) getConfCmdLiveData(result.getCmd());
        if (uiCmd != null) {
            uiCmd.postValue(true);
        }
        return true;
    }

    /**
     * Checks run in order: null data or layout 0 gives none, and any nonzero download status gives
     * video even without a logo. Otherwise the result is image if either the logo path or the
     * description is non-empty. For example, layout 1, status 0, empty logo and description
     * "Welcome" give SPLASH_IMAGE.
     */
    public int getSplashState(ConfAppProtos.CmmWaitingRoomSplashData data) {
        if (data == null) {
            return SPLASH_NONE;
        }
        if (data.getLayout() == 0) {
            return SPLASH_NONE;
        }
        if (data.getVideoDownloadStatus() != 0) {
            return SPLASH_VIDEO;
        }
        if (ZmStringUtils.isEmptyOrNull(data.getLogoPath()) && ZmStringUtils.isEmptyOrNull(data.getDescription())) {
            return SPLASH_NONE;
        } else {
            return SPLASH_IMAGE;
        }
    }

    public String getMeetingTopic(@NonNull MeetingInfoProtos.MeetingInfoProto meetingInfo) {
        // The topic is joined onto an empty string, so a String is always returned.
        String strTopic = "" + meetingInfo.getTopic();
        return strTopic;
    }
}
