package com.belrozo.videobox.conference.viewmodel.livedata;

import android.util.SparseArray;
import androidx.lifecycle.Observer;
import com.belrozo.videobox.conference.model.data.AnnotateStartedUpEvent;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.viewmodel.model.data.LabelledValue;
import com.belrozo.videobox.conference.viewmodel.model.data.NamedFlagInfo;
import com.belrozo.videobox.conference.viewmodel.model.data.RoomDeviceEntry;
import com.belrozo.videobox.conference.viewmodel.model.data.UserInstTypeInfo;
import com.belrozo.videobox.conference.viewmodel.model.scene.ZmSceneUIInfo;
import com.belrozo.videobox.ptapp.PTAppProtos;
import java.util.HashMap;
import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.mvvm.ZmMutableLiveData;
import us.zoom.androidlib.mvvm.ZmSingleLiveDataEvent;

public interface ConfLiveDataProvider {
    static void addCmdObservers(ZMActivity a0, ZMActivity a1, SparseArray<Observer> a2) { }
    static void addObservers(ZMActivity a0, ZMActivity a1, HashMap<ZmConfLiveDataType,Observer> a2) { }
    ZmSingleLiveDataEvent getAnnotationEvent(ZmAnnotationLiveDataType a0);
    default ZmMutableLiveData<AnnotateStartedUpEvent> getAnnotationEvent3(ZmAnnotationLiveDataType a0) { return null; }
    ZmMutableLiveData getBOLiveData(BOLiveDataType a0);
    default ZmMutableLiveData<Object> getConfCmdLiveData(int a0) { return null; }
    ZmSingleLiveDataEvent getConfDialogEvent(ZmConfDialogLiveDataType a0);
    default ZmMutableLiveData<PTAppProtos.InvitationItem> getConfDialogEvent3(ZmConfDialogLiveDataType a0) { return null; }
    default ZmMutableLiveData<RoomDeviceEntry> getConfDialogLiveData(ZmConfDialogLiveDataType a0) { return null; }
    ZmMutableLiveData getConfLiveData(ZmConfLiveDataType a0);
    default ZmMutableLiveData<Boolean> getConfStatusLiveData(int a0) { return null; }
    ZmMutableLiveData getDialogLiveData(ZmConfDialogLiveDataType a0);
    ZmSingleLiveDataEvent getEventByType(int a0);
    ZmMutableLiveData getInstLiveData(int a0);
    ZmSingleLiveDataEvent getJoinConfirmEvent(ZmJoinConfirmMLiveDataType a0);
    default ZmMutableLiveData getJoinConfirmLiveData(ZmJoinConfirmMLiveDataType a0) { return null; }
    ZmMutableLiveData getLeaveLiveData(LeaveLiveDataType a0);
    default ZmMutableLiveData<Boolean> getLiveData(ZmConfLiveDataType a0) { return null; }
    ZmMutableLiveData getMeetingLiveData(int a0);
    ZmSingleLiveDataEvent getSceneEvent(ZmSceneLiveDataType a0);
    default ZmMutableLiveData<ZmSceneUIInfo> getSceneEventLiveData(ZmSceneLiveDataType a0) { return null; }
    ZmMutableLiveData getSceneLiveData(ZmSceneLiveDataType a0);
    ZmSingleLiveDataEvent getShareEvent(ZmShareLiveDataType a0);
    default ZmMutableLiveData<NamedFlagInfo> getShareEvent3(ZmShareLiveDataType a0) { return null; }
    ZmMutableLiveData getShareLiveData(ZmShareLiveDataType a0);
    ZmMutableLiveData getUICmdLiveData(ZmConfUICmdType a0);
    default ZmMutableLiveData<UserInstTypeInfo> getUserCmdLiveData(int a0) { return null; }
    default ZmMutableLiveData<String> obtainCmdLiveData(ZmConfUICmdType a0) { return null; }
    default ZmMutableLiveData<LabelledValue> obtainLiveData(ZmConfLiveDataType a0) { return null; }
    default void removeLiveData(ZmConfLiveDataType a0) { }
    public static class SystemCallStatusData {
    }
    public static class ZmSceneUIInfo {
    }
    public static class UserChangeInfo {
    }
    public static class ArchiveStatusInfo {
    }
    public static class SelectHostItem {
    }
    public static class LeavePanelItem {
    }
    public static class UserListItem {
    }
    public static class ConfParams {
        public String getCustomMeetingId() { return null; }
        public boolean isInviteDisabled() { return false; }
        public boolean isMbCloseOnLeaveMeeting() { return false; }
    }
    public static class BackstageJoinLeaveResult {
    }
    public static class ShareContentInfo {
    }
    public static class ZMAsyncTask {
    }
    public static class ToastTipData {
    }
    public static class GuestRoleResult {
    }
    public static class GdprConfirmInfo {
    }
    public static class ZmMainSceneUIInfo {
    }
    public static class ZmDeviceUtils {
    }
    public static class ZmGallerySceneUIInfo {
    }
    public static class ToastTip {
    }
    public static class ZmDeviceWhitelistUtils {
    }
    public static class ParamsList {
        public Object getInt(String a0, int a1) { return null; }
    }
    public static class ZMToast {
    }
    public static class ZMActivity {
    }
    public static class ZmPermissionUtils {
    }
    public static class PermissionResultInfo {
    }
}
