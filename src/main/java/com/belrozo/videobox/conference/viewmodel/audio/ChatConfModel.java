/*
 * Turns chat events for the meeting screen into live-data updates. handleUICommand lets the parent
 * class try each UI command first and handles only chat-message deletion itself, flagging both the
 * deletion and a toolbar refresh. onChatMessagesReceived always asks for a toolbar refresh. It
 * then stops early for the waiting room, special scenes, direct share, syncing or chat switched
 * off. Otherwise it trims the batch to the newest readable messages and posts them to one of two
 * chat live-data channels. isWebinarAttendee gets its answer from the QA component, and only while
 * in a webinar meeting.
 */
package com.belrozo.videobox.conference.viewmodel.audio;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ConfStatusHelper;
import com.belrozo.videobox.QAComponentHelper;
import com.belrozo.videobox.confapp.qa.ZoomQAComponent;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.model.data.ChatMessage;
import com.belrozo.videobox.conference.model.message.ConfUICommand;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.model.data.UserListInfo;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conf.status.mgr.ConfMgr;
import com.belrozo.videobox.util.zmurl.StatusSync;
import com.belrozo.videobox.conference.helper.AudioUtil;

import java.util.LinkedList;
import java.util.List;

import us.zoom.androidlib.mvvm.ZmMutableLiveData;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;

public class ChatConfModel extends ConfModel {
    public ChatConfModel(@NonNull ZmBaseConfViewModel confViewModel) {
        super(confViewModel);
    }

    @Override
    public <T> boolean handleUICommand(@NonNull ConfUICommand<T> uiCommand, @Nullable T data) {
        // The parent gets the first try, and a true from it ends handling so this class does not
        // process the same command again.
        if (super.handleUICommand(uiCommand, data)) {
            return true;
        }
        ZMLog.d(getTag(), "handleUICommand type=%s", uiCommand.toString());
        if (uiCommand.getUICmd().getType() == ZmConfUICmdType.CHAT_MESSAGE_DELETED) {
            handleMessageDeleteUICmd();
            return true;
        }
        // Any other command type returns false so the caller can keep routing it.
        return false;
    }

    private void handleMessageDeleteUICmd() {
        ZmMutableLiveData<Boolean> chatMessageDeleted = getUICmdLiveData(ZmConfUICmdType.CHAT_MESSAGE_DELETED);
        if (chatMessageDeleted != null) {
            chatMessageDeleted.setValue(true);
        }
        ZmMutableLiveData<Boolean> refreshVideoToolbar = getConfLiveData(ZmConfLiveDataType.REFRESH_TOOLBAR);
        if (refreshVideoToolbar != null) {
            refreshVideoToolbar.setValue(true);
        }
    }

    /**
     * Returns false unless the user is in a meeting that is a webinar and a QA component exists;
     * in that case the component decides.
     */
    public boolean isWebinarAttendee() {
        if (ConfStatusHelper.isInConf() && AudioUtil.isWebinar()) {
            ZoomQAComponent component = QAComponentHelper.getQAComponent();
            if (component != null) {
                return component.isWebinarAttendee();
            }
        }
        return false;
    }

    @Override
    public boolean onChatMessagesReceived(boolean isSelectAll, @NonNull List<ChatMessage> messageList) {
        // The parent's return value is ignored; this method returns true on every path except a
        // missing scene model.
        super.onChatMessagesReceived(isSelectAll, messageList);
        ZMLog.d(getTag(), "onChatMessagesReceived isLargeGroup=%b", isSelectAll);

        ZmMutableLiveData<Boolean> refreshVideoToolbar = getConfLiveData(ZmConfLiveDataType.REFRESH_TOOLBAR);
        if (refreshVideoToolbar != null) {
            refreshVideoToolbar.setValue(true);
        }
        // Waiting-room users get only the unread-marker update. If that live data is missing, the
        // method falls through to the checks below.
        if (AudioUtil.isInWaitingRoom()) {
            ZmMutableLiveData<Boolean> waitingRoomMsgNoReadLiveData = getConfLiveData(ZmConfLiveDataType.WAIT_ROOM_UN_READ_MSG_CHANGED);
            if (waitingRoomMsgNoReadLiveData != null) {
                waitingRoomMsgNoReadLiveData.setValue(true);
                return true;
            }
        }
        if (confViewModel != null) {
            ZmSceneConfModel sceneConfModel = (ZmSceneConfModel) confViewModel.getConfModel(ZmSceneConfModel.class.getName());
            if (sceneConfModel == null) {
                ZmExceptionDumpUtils.throwNullPointException("onChatMessagesReceived");
                return false;
            } else if (sceneConfModel.getSceneState().isInSpecialScene()) {
                return true;
            }
        }
        if (AudioUtil.isDirectShare()) {
            return true;
        }
        IDefaultConfContext defaultConfContext = ConfMgr.getInstance().getDefaultConfContext();
        // Without a default context chat counts as on, so only the sync check can stop delivery
        // here.
        boolean isChatOff = defaultConfContext != null ? defaultConfContext.isChatOff() : false;
        if (StatusSync.getInstance().isSyncing() || isChatOff) {
            return true;
        }
        // Collect at most the 10 newest readable messages, keeping their original order
        LinkedList<ChatMessage> chatMessagesList = new LinkedList<>();
        for (int i = messageList.size() - 1; i >= 0; i--) {
            ChatMessage message = messageList.get(i);
            if (message == null || message.isEncrypted()) {
                continue;
            }
            // The size check runs after the skip test, so unreadable messages never count toward
            // the limit. Example: with 15 messages and index 13 encrypted, the loop takes indices
            // 14, 12, 11 down to 4 and stores them as 4 through 12, then 14.
            if (chatMessagesList.size() >= 10) {
                break;
            }
            chatMessagesList.addFirst(message);
        }
        // A batch made only of null or encrypted messages posts nothing.
        if (chatMessagesList.isEmpty()) {
            return true;
        }
        UserListInfo data = new UserListInfo(isSelectAll, chatMessagesList);


        ZmMutableLiveData<UserListInfo> chatMessagesReceived = getConfLiveData(ZmConfLiveDataType.CHAT_MESSAGES_RECEIVED);
        // The main channel gets the data only while it has active observers; otherwise the AX
        // channel gets it, so each batch goes to at most one of the two.
        if (chatMessagesReceived != null && chatMessagesReceived.hasActiveObservers()) {
            chatMessagesReceived.setValue(data);
            return true;
        }
        ZmMutableLiveData<UserListInfo> chatMessagesReceivedAx = getConfLiveData(ZmConfLiveDataType.CHAT_MESSAGES_RECEIVED_AX);
        if (chatMessagesReceivedAx != null) {
            chatMessagesReceivedAx.setValue(data);
        }
        return true;
    }

    @NonNull
    @Override
    public String getTag() {
        return "ZmChatConfModel";
    }
}
