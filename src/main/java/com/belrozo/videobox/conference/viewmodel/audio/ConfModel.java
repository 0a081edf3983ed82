/*
 * Base class for conference data models that are bound to a conference view model. It keeps a
 * reference to that view model and forwards every live-data and single-event lookup to the view
 * model's live-data provider or event mapper. The callback hooks for UI commands, user status,
 * chat and user events only log and return false, meaning "not handled", so subclasses override
 * just the ones they need. Once onCleared drops the view-model reference, every lookup returns
 * null instead of reaching the view model. The methods ending in 3 and getEventAt2 add no logic of
 * their own and call the matching lookup in this class.
 */
package com.belrozo.videobox.conference.viewmodel.audio;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.context.event.UserEvent;
import com.belrozo.videobox.conference.model.data.ChatMessage;
import com.belrozo.videobox.conference.model.message.ConfUICommand;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.livedata.BOLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ConfLiveDataProvider;
import com.belrozo.videobox.conference.viewmodel.livedata.LeaveLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmAnnotationLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfDialogLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmJoinConfirmMLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmSceneLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmShareLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.listener.LiveDataEventMapper;
import com.belrozo.videobox.mainboard.Mainboard;

import java.util.List;

import us.zoom.androidlib.mvvm.ZmMutableLiveData;
import us.zoom.androidlib.mvvm.ZmSingleLiveDataEvent;
import us.zoom.androidlib.mvvm.viewmodel.ZmBaseModel;
import us.zoom.androidlib.util.ZMLog;

/**
 * 会议室数据获取模型基类。具体模型继承这个类，并实现各自功能，
 * 如果模型子类对某种数据不感兴趣，则可以不复写相关方法。
 * <p>
 * ConfModel 封装各种获取会议相关数据的简便方法。
 */
public abstract class ConfModel extends ZmBaseModel implements ConfLiveDataProvider, LiveDataEventMapper {

    /**
     * Nullable because onCleared sets it to null, so every getter below checks it before using it.
     */
    @Nullable
    public ZmBaseConfViewModel confViewModel;

    public ConfModel(@NonNull ZmBaseConfViewModel confViewModel) {
        super(confViewModel);
        // A typed reference is kept here so the getters can reach getLiveDataProvider and
        // getLiveDataEventMapper on the conference view model.
        this.confViewModel = confViewModel;
    }

    /**
     * Lifecycle hooks that only log under the subclass's tag, so a subclass that needs setup or
     * teardown overrides them.
     */
    public void onCreated() {
        ZMLog.i(getTag(), "onCreated");
    }

    public void onDestroyed() {
        ZMLog.i(getTag(), "onDestroyed");
    }

    /**
     * 获取 Log TAG，所有子类必须实现此方法。
     */
    @Override
    @NonNull
    public abstract String getTag();

    /**
     * ZmBaseModel 触发了 onCleared。
     */
    @Override
    public void onCleared() {
        // The base cleanup runs first, then the reference is cleared, so later lookups return null
        // rather than reaching a view model that is being torn down.
        super.onCleared();
        confViewModel = null;
    }

    /**
     * 处理 UI Command。
     *
     * @return 返回 true，表示此 UI 命令在此模型得到处理。
     */
    public <T> boolean handleUICommand(@NonNull ConfUICommand<T> confUICmd, @Nullable T data) {
        // confUICmd must be non-null, because toString is called on it unconditionally.
        ZMLog.d(getTag(), "handleUICommand confUICmd=%s", confUICmd.toString());
        // False tells the caller that this model did not handle the command, and a subclass that
        // consumes the command returns true.
        return false;
    }

    public boolean onUserStatusChanged(int instType, int cmd, long userId, int userAction) {
        // Only instType and cmd are logged, and userId and userAction are ignored by this default.
        ZMLog.d(getTag(), "onUserStatusChanged instType=%d cmd=%d", instType, cmd);
        return false;
    }

    public boolean onUsersStatusChanged(int instType, boolean allUser, int cmd, @NonNull List<Long> userIds) {
        // allUser and userIds are not read here, and the default reports the change as unhandled.
        ZMLog.d(getTag(), "onUsersStatusChanged instType=%d cmd=%d", instType, cmd);
        return false;
    }

    public boolean onChatMessagesReceived(boolean isLargeGroup, @NonNull List<ChatMessage> messages) {
        // The message list is not inspected, and only the large-group flag is logged.
        ZMLog.d(getTag(), "onChatMessagesReceived isLargeGroup=%b", isLargeGroup);
        return false;
    }

    public boolean onUserEvents(int cmd, boolean isLargeGroup, int eventType, @NonNull List<UserEvent> events) {
        // cmd and the event list are ignored, and only the large-group flag and eventType reach
        // the log.
        ZMLog.d(getTag(), "onUserEvents isLargeGroup =%b eventType=%d", isLargeGroup, eventType);
        return false;
    }

    @Override
    @Nullable
    public ZmMutableLiveData getLeaveLiveData(@NonNull LeaveLiveDataType type) {
        // Returns null while the reference is cleared, and otherwise returns whatever the provider
        // gives for this type, which may also be null.
        return confViewModel == null ? null : confViewModel.getLiveDataProvider().getLeaveLiveData(type);
    }

    @Override
    @Nullable
    public ZmMutableLiveData getUICmdLiveData(@NonNull ZmConfUICmdType type) {
        return confViewModel == null ? null : confViewModel.getLiveDataProvider().getUICmdLiveData(type);
    }

    @Override
    @Nullable
    public ZmMutableLiveData getDialogLiveData(@NonNull ZmConfDialogLiveDataType type) {
        return confViewModel == null ? null : confViewModel.getLiveDataProvider().getDialogLiveData(type);
    }

    @Override
    @Nullable
    public ZmMutableLiveData getShareLiveData(@NonNull ZmShareLiveDataType type) {
        return confViewModel == null ? null : confViewModel.getLiveDataProvider().getShareLiveData(type);
    }

    @Override
    @Nullable
    public ZmMutableLiveData getSceneLiveData(@NonNull ZmSceneLiveDataType type) {
        return confViewModel == null ? null : confViewModel.getLiveDataProvider().getSceneLiveData(type);
    }

    @Override
    @Nullable
    public ZmMutableLiveData getInstLiveData(int type) {
        // Unlike most of these lookups, this one takes a plain int type and passes it to the
        // provider unchanged.
        return confViewModel == null ? null : confViewModel.getLiveDataProvider().getInstLiveData(type);
    }

    @Override
    @Nullable
    public ZmMutableLiveData getConfLiveData(@NonNull ZmConfLiveDataType type) {
        return confViewModel == null ? null : confViewModel.getLiveDataProvider().getConfLiveData(type);
    }

    @Override
    @Nullable
    public ZmMutableLiveData getBOLiveData(@NonNull BOLiveDataType type) {
        return confViewModel == null ? null : confViewModel.getLiveDataProvider().getBOLiveData(type);
    }

    @Override
    @Nullable
    public ZmMutableLiveData getMeetingLiveData(int type) {
        return confViewModel == null ? null : confViewModel.getLiveDataProvider().getMeetingLiveData(type);
    }

    @Override
    @Nullable
    public ZmSingleLiveDataEvent getConfDialogEvent(@NonNull ZmConfDialogLiveDataType type) {
        // Single-shot events come from the event mapper rather than the live-data provider, but
        // the same null guard on the reference applies.
        return confViewModel == null ? null : confViewModel.getLiveDataEventMapper().getConfDialogEvent(type);
    }

    @Override
    @Nullable
    public ZmSingleLiveDataEvent getShareEvent(@NonNull ZmShareLiveDataType type) {
        return confViewModel == null ? null : confViewModel.getLiveDataEventMapper().getShareEvent(type);
    }

    @Override
    @Nullable
    public ZmSingleLiveDataEvent getShareEvent3(@NonNull ZmShareLiveDataType type) {
        // Calls the overridable getShareEvent, so a subclass that overrides getShareEvent also
        // changes what this method returns.
        return getShareEvent(type);
    }

    @Override
    @Nullable
    public ZmSingleLiveDataEvent getConfDialogEvent3(@NonNull ZmConfDialogLiveDataType type) {
        return getConfDialogEvent(type);
    }

    @Override
    @Nullable
    public ZmSingleLiveDataEvent getJoinConfirmEvent3(@NonNull ZmJoinConfirmMLiveDataType type) {
        return getJoinConfirmEvent(type);
    }

    @Override
    @Nullable
    public ZmSingleLiveDataEvent getEventAt2(int index) {
        // The index is passed unchanged as the event type, so getEventAt2(n) gives the same result
        // as getEventByType(n).
        return getEventByType(index);
    }

    @Override
    @Nullable
    public ZmSingleLiveDataEvent getSceneEvent3(@NonNull ZmSceneLiveDataType type) {
        return getSceneEvent(type);
    }

    @Override
    @Nullable
    public ZmSingleLiveDataEvent getAnnotationEvent3(@NonNull ZmAnnotationLiveDataType type) {
        return getAnnotationEvent(type);
    }

    @Override
    @Nullable
    public ZmSingleLiveDataEvent getJoinConfirmEvent(@NonNull ZmJoinConfirmMLiveDataType type) {
        return confViewModel == null ? null : confViewModel.getLiveDataEventMapper().getJoinConfirmEvent(type);
    }

    @Override
    @Nullable
    public ZmSingleLiveDataEvent getEventByType(int type) {
        return confViewModel == null ? null : confViewModel.getLiveDataEventMapper().getEventByType(type);
    }

    @Override
    @Nullable
    public ZmSingleLiveDataEvent getAnnotationEvent(@NonNull ZmAnnotationLiveDataType type) {
        return confViewModel == null ? null : confViewModel.getLiveDataEventMapper().getAnnotationEvent(type);
    }

    @Override
    @Nullable
    public ZmSingleLiveDataEvent getSceneEvent(@NonNull ZmSceneLiveDataType type) {
        return confViewModel == null ? null : confViewModel.getLiveDataEventMapper().getSceneEvent(type);
    }

    public boolean isMainboardReady() {
        // Does not depend on confViewModel, so it still gives a result after onCleared. It is true
        // only when a Mainboard instance exists and reports itself initialized.
        Mainboard mainboard = Mainboard.getMainboard();
        return mainboard != null && mainboard.isInitialized();
    }
}
