package com.belrozo.videobox.confapp.meeting.scene;

import com.belrozo.videobox.conference.viewmodel.model.data.UserInstTypeInfo;
import com.belrozo.videobox.conference.viewmodel.model.data.UserInstTypesInfo;

public class ExtensionEventDispatcher {
    public static void dispatchActiveVideoChanged(Object a0) { }
    public static void dispatchAfterSwitchCamera(Object a0) { }
    public static void dispatchAttentionWhitelistChanged(Object a0) { }
    public static void dispatchAudioStatusChanged(Object a0) { }
    public static void dispatchAudioStatusChanged(Object a0, UserInstTypesInfo a1) { }
    public static void dispatchAvatarPermissionChanged(Object a0) { }
    public static void dispatchBeforeSwitchCamera(Object a0) { }
    public static void dispatchNameChanged(Object a0, UserInstTypeInfo a1) { }
    public static void dispatchNetworkRestrictionModeChanged(Object a0) { }
    public static void dispatchNetworkStatusChanged(Object a0) { }
    public static void dispatchNetworkStatusChanged(Object a0, UserInstTypesInfo a1) { }
    public static void dispatchPictureReady(Object a0) { }
    public static void dispatchPictureReady(Object a0, UserInstTypesInfo a1) { }
    public static void dispatchSpotlightStatusChanged(Object a0) { }
    public static void dispatchVideoFocusModeWhitelistChanged(Object a0) { }
    public static void dispatchVideoStatusChanged(Object a0) { }
    public static void dispatchVideoStatusChanged(Object a0, UserInstTypesInfo a1) { }
}
