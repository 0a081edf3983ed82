/*
 * Turns join-flow events into values on live data channels that the join-confirmation UI observes,
 * and picks which single confirmation prompt to show next. handleUICommand gets only the commands
 * the parent ConfModel declines. It forwards each typed payload to the live data registered for
 * that command type. handleJoinConfConfirmMeetingStatus reads the conference context and walks a
 * fixed priority chain of checks, publishing at most one prompt per call before refreshing
 * ConfStatusHelper. confirmJoinWithName sends the user's answer back to the join controller, and
 * the initiated and screenNamePrompted flags carry state between these calls.
 */
package com.belrozo.videobox.conference.viewmodel.audio;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.nydus.camera.ZMCameraMgr;
import com.belrozo.videobox.confapp.CustomizeInfo;
import com.belrozo.videobox.confstatus.CarModeMgr;
import com.belrozo.videobox.ConfStatusHelper;
import com.belrozo.videobox.conf.status.mgr.ConfMgr;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.model.data.CmdResult;
import com.belrozo.videobox.conference.model.data.ConfirmMeetingInfoResult;
import com.belrozo.videobox.conference.model.data.ConfirmMeetingStatusResult;
import com.belrozo.videobox.conference.model.data.ConfirmPasswordValidateResult;
import com.belrozo.videobox.conference.model.data.GuestRoleResult;
import com.belrozo.videobox.conference.model.data.VerifyMeetingInfoResult;
import com.belrozo.videobox.conference.model.data.ZmConfViewMode;
import com.belrozo.videobox.conference.model.passcode.PasscodeInfo;
import com.belrozo.videobox.conference.model.message.ConfUICommand;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmJoinConfirmMLiveDataType;
import com.belrozo.videobox.conference.viewmodel.model.data.GdprConfirmInfo;
import com.belrozo.videobox.ptapp.MeetingInfoProtos;
import com.belrozo.videobox.util.PreferenceUtil;

import us.zoom.androidlib.mvvm.ZmMutableLiveData;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.androidlib.utils.ZmStringUtils;

public class JoinConfirmModel extends ConfModel {
    public static final int TYPE_ALTERNATE = 1;
    public static final int TYPE_DEFAULT = 0;
    /**
     * Set by handleJoinConfConfirmMeetingStatus and read through isStarted. Nothing shown resets
     * it, so once true it stays true, and it gates the switch to CONF_VIEW in confirmJoinWithName.
     */
    private boolean initiated = false;
    /**
     * Keeps the screen-name prompt from being published more than once. Only setScreenNamePrompted
     * clears it.
     */
    private boolean screenNamePrompted = false;

    public JoinConfirmModel(@NonNull ZmBaseConfViewModel zmBaseConfViewModel) {
        super(zmBaseConfViewModel);
    }

    /**
     * Only logs the result and reports the command as consumed; no live data changes.
     */
    private boolean handleConfCmdStatusChanged(@NonNull CmdResult cmdResult) {
        ZMLog.i(getTag(), "onConfStatusChanged2, result=%s", cmdResult.toString());
        return true;
    }

    @Override
    public <T> boolean handleUICommand(@NonNull ConfUICommand<T> confUICommand, @Nullable T data) {
        // The parent gets the first chance, so a type it accepts never reaches the dispatch below.
        if (super.handleUICommand(confUICommand, data)) {
            return true;
        }
        ZMLog.i(getTag(), "handleUICommand, type=%s", confUICommand.toString());
        ZmConfUICmdType type = confUICommand.getCommand().getType();
        // Unlike the later branches, a payload that is not a CmdResult is not consumed here; it
        // falls through to the final return false.
        if (type == ZmConfUICmdType.CONF_CMD_STATUS_CHANGED) {
            if (data instanceof CmdResult) {
                return handleConfCmdStatusChanged((CmdResult) data);
            }
        } else if (type == ZmConfUICmdType.JB_CONFIRM_VERIFY_MEETING_INFO) {
            // This command and the next carry no payload, so observers only receive a TRUE signal.
            ZmMutableLiveData liveData = getUICmdLiveData(ZmConfUICmdType.JB_CONFIRM_VERIFY_MEETING_INFO);
            if (liveData == null) {
                // A missing channel is passed to ZmExceptionDumpUtils.throwNullPointException and
                // the command is declined with false.
                ZmExceptionDumpUtils.throwNullPointException("JB_CONFIRM_VERIFY_MEETING_INFO");
                return false;
            }
            liveData.setValue(Boolean.TRUE);
            return true;
        } else if (type == ZmConfUICmdType.JB_CONFIRM_MULTI_VANITY_URLS) {
            ZmMutableLiveData liveData = getUICmdLiveData(ZmConfUICmdType.JB_CONFIRM_MULTI_VANITY_URLS);
            if (liveData == null) {
                ZmExceptionDumpUtils.throwNullPointException("JB_CONFIRM_MULTI_VANITY_URLS");
                return false;
            }
            liveData.setValue(Boolean.TRUE);
            return true;
        } else if (type == ZmConfUICmdType.JB_CONFIRM_UNRELIABLE_VANITY_URL) {
            // The published value comes from the conference context, not from the command payload.
            // A null context declines the command, and a null confirm info is published as null.
            IDefaultConfContext confContext = ConfMgr.getInstance().getConfContext();
            if (confContext == null) {
                return false;
            }
            CustomizeInfo joinMeetingConfirmInfo = confContext.getJoinMeetingConfirmInfo();
            ZmMutableLiveData liveData = getUICmdLiveData(ZmConfUICmdType.JB_CONFIRM_UNRELIABLE_VANITY_URL);
            if (liveData != null) {
                liveData.setValue(joinMeetingConfirmInfo);
                return true;
            } else {
                ZmExceptionDumpUtils.throwNullPointException("JB_CONFIRM_MULTI_VANITY_URLS");
                return false;
            }
        } else if (type == ZmConfUICmdType.JB_CONFIRM_MEETING_INFO) {
            if (data instanceof ConfirmMeetingInfoResult) {
                ConfirmMeetingInfoResult confirmMeetingInfoResult = (ConfirmMeetingInfoResult) data;
                ZMLog.i(getTag(), "onJoinConfConfirmMeetingInfo, result=%s", confirmMeetingInfoResult.toString());
                ZmMutableLiveData liveData = getUICmdLiveData(ZmConfUICmdType.JB_CONFIRM_MEETING_INFO);
                if (liveData == null) {
                    ZmExceptionDumpUtils.throwNullPointException("JB_CONFIRM_MEETING_INFO");
                    return false;
                }
                liveData.setValue(confirmMeetingInfoResult);
            }
            return true;
        } else if (type == ZmConfUICmdType.JB_CONFIRM_PASSWORD_VALIDATE_RESULT) {
            if (data instanceof ConfirmPasswordValidateResult) {
                ConfirmPasswordValidateResult confirmPasswordValidateResult = (ConfirmPasswordValidateResult) data;
                ZMLog.i(getTag(), "onJoinConfConfirmPasswordValidateResult, result=%s", confirmPasswordValidateResult.toString());
                ZmMutableLiveData liveData = getUICmdLiveData(ZmConfUICmdType.JB_CONFIRM_PASSWORD_VALIDATE_RESULT);
                if (liveData == null) {
                    ZmExceptionDumpUtils.throwNullPointException("JB_CONFIRM_PASSWORD_VALIDATE_RESULT");
                    return false;
                }
                liveData.setValue(confirmPasswordValidateResult);
            }
            return true;
        } else if (type == ZmConfUICmdType.JB_CONFIRM_MEETING_STATUS) {
            if (data instanceof ConfirmMeetingStatusResult) {
                ConfirmMeetingStatusResult confirmMeetingStatusResult = (ConfirmMeetingStatusResult) data;
                ZMLog.i(getTag(), "onJoinConfConfirmMeetingStatus, result=%s", confirmMeetingStatusResult.toString());
                // When the meeting cannot be joined now, the command still counts as consumed but
                // observers get nothing.
                if (!confirmMeetingStatusResult.canJoinNow()) {
                    return true;
                }
                ZmMutableLiveData liveData = getUICmdLiveData(ZmConfUICmdType.JB_CONFIRM_MEETING_STATUS);
                if (liveData == null) {
                    ZmExceptionDumpUtils.throwNullPointException("JB_CONFIRM_MEETING_STATUS");
                    return false;
                }
                liveData.setValue(Boolean.TRUE);
            }
            return true;
        } else if (type == ZmConfUICmdType.JB_REQUEST_REAL_NAME_AUTH_SMS) {
            if (data instanceof Integer) {
                ZmMutableLiveData liveData = getUICmdLiveData(ZmConfUICmdType.JB_REQUEST_REAL_NAME_AUTH_SMS);
                if (liveData == null) {
                    ZmExceptionDumpUtils.throwNullPointException("JB_REQUEST_REAL_NAME_AUTH_SMS");
                    return false;
                }
                liveData.setValue((Integer) data);
            }
            return true;
        } else if (type == ZmConfUICmdType.JB_CONFIRM_VERIFY_MEETING_INFO_RESULT) {
            if (data instanceof VerifyMeetingInfoResult) {
                ZmMutableLiveData liveData = getUICmdLiveData(ZmConfUICmdType.JB_CONFIRM_VERIFY_MEETING_INFO_RESULT);
                if (liveData == null) {
                    ZmExceptionDumpUtils.throwNullPointException("JB_CONFIRM_VERIFY_MEETING_INFO_RESULT");
                    return false;
                }
                liveData.setValue((VerifyMeetingInfoResult) data);
            }
            return true;
        } else if (type == ZmConfUICmdType.JB_CONFIRM_VERIFY_MY_GUEST_ROLE_RESULT) {
            if (data instanceof GuestRoleResult) {
                ZmMutableLiveData liveData = getUICmdLiveData(ZmConfUICmdType.JB_CONFIRM_VERIFY_MY_GUEST_ROLE_RESULT);
                // This branch and the next two skip the null report. A missing channel is ignored
                // and the command still counts as consumed. Only this branch uses postValue
                // instead of setValue.
                if (liveData != null) {
                    liveData.postValue((GuestRoleResult) data);
                }
            }
            return true;
        } else if (type == ZmConfUICmdType.JB_WEBINAR_NEED_REGISTER) {
            if (data instanceof Boolean) {
                ZmMutableLiveData liveData = getUICmdLiveData(ZmConfUICmdType.JB_WEBINAR_NEED_REGISTER);
                if (liveData != null) {
                    liveData.setValue((Boolean) data);
                }
            }
            return true;
        } else if (type == ZmConfUICmdType.JUMP_TO_EXTERNAL_URL) {
            if (data instanceof String) {
                ZmMutableLiveData liveData = getUICmdLiveData(ZmConfUICmdType.JUMP_TO_EXTERNAL_URL);
                if (liveData != null) {
                    liveData.setValue((String) data);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * The flag is set first, so isStarted is true even when the context is missing. The checks run
     * in a fixed order and only the first that applies acts. For example, a context needing both
     * the webinar disclaimer and a login prompt publishes only SHOW_JOIN_WEBINAR_DISCLAIMER. The
     * login prompt can then only come from a later call.
     */
    public void handleJoinConfConfirmMeetingStatus() {
        this.initiated = true;
        IDefaultConfContext confContext = ConfMgr.getInstance().getConfContext();
        // Returns before the final ConfStatusHelper refresh.
        if (confContext == null) {
            ZMLog.i(getTag(), "handleJoinConfConfirmMeetingStatus, fail to get conf Context!");
            return;
        }
        // With no confirmation needed, the UI goes straight to CONF_VIEW. In car mode, or without
        // a confViewModel, the view mode is left as it is.
        if (!confContext.needUserConfirmToJoinOrStartMeeting()) {
            if (!CarModeMgr.getInstance().isCarModeOn()) {
                ZmBaseConfViewModel confViewModel = this.confViewModel;
                if (confViewModel != null) {
                    ZmConfStateModel zmConfStateModel = (ZmConfStateModel) confViewModel.getViewModel(ZmConfStateModel.class.getName());
                    if (zmConfStateModel != null) {
                        zmConfStateModel.switchConfViewMode(ZmConfViewMode.CONF_VIEW);
                    } else {
                        ZmExceptionDumpUtils.throwNullPointException("confirmNamePassword");
                    }
                }
            }
        } else if (confContext.needPromptJoinMeetingDisclaimer()) {
            CustomizeInfo joinMeetingDisclaimer = confContext.getJoinMeetingDisclaimer();
            // A null or empty disclaimer publishes the value 2 on SHOW_NET_ERROR_DIALOG. Otherwise
            // the disclaimer object itself, with its type set to 2, goes to
            // SHOW_PRIVACY_DISCLAIMER.
            if (joinMeetingDisclaimer == null || joinMeetingDisclaimer.isEmpty()) {
                ZmMutableLiveData liveData = getJoinConfirmLiveData(ZmJoinConfirmMLiveDataType.SHOW_NET_ERROR_DIALOG);
                if (liveData != null) {
                    liveData.setValue(2);
                }
            } else {
                joinMeetingDisclaimer.setType(2);
                ZmMutableLiveData liveData = getJoinConfirmLiveData(ZmJoinConfirmMLiveDataType.SHOW_PRIVACY_DISCLAIMER);
                if (liveData != null) {
                    liveData.setValue(joinMeetingDisclaimer);
                }
            }
        } else if (confContext.needPromptOnZoomJoinDisclaimer()) {
            ZmMutableLiveData liveData = getJoinConfirmLiveData(ZmJoinConfirmMLiveDataType.SHOW_ON_ZOOM_JOIN_DISCLAIMER);
            if (liveData != null) {
                liveData.setValue(Boolean.TRUE);
            }
        } else if (confContext.needPromptJoinWebinarDisclaimer()) {
            ZmMutableLiveData liveData = getJoinConfirmLiveData(ZmJoinConfirmMLiveDataType.SHOW_JOIN_WEBINAR_DISCLAIMER);
            if (liveData != null) {
                liveData.setValue(Boolean.TRUE);
            }
        } else if (confContext.needPromptLoginWhenJoin()) {
            ZmMutableLiveData liveData = getJoinConfirmLiveData(ZmJoinConfirmMLiveDataType.SHOW_LOGIN_WHEN_JOIN);
            if (liveData != null) {
                liveData.setValue(Boolean.TRUE);
            }
        } else {
            // All four values are read first, but the name check comes before GDPR. A user with no
            // screen name therefore sees the name prompt even when GDPR confirmation is also
            // pending.
            String myScreenName = confContext.getMyScreenName();
            boolean needConfirmGDPR = confContext.needConfirmGDPR();
            String toSUrl = confContext.getToSUrl();
            String privacyUrl = confContext.getPrivacyUrl();
            if (ZmStringUtils.isEmptyOrNull(myScreenName)) {
                // The name prompt is shown only once until reset
                if (this.screenNamePrompted) {
                    // A repeat call while the name is still empty returns here, without publishing
                    // and without the final refresh.
                    return;
                }
                this.screenNamePrompted = true;
                // Prefills the prompt with the name confirmJoinWithName saved under the same
                // "screen_name" key, or an empty string if none was saved. The password field is
                // hidden because this is a name-only prompt.
                String readStringValue = PreferenceUtil.readStringValue("screen_name", "");
                PasscodeInfo passcodeInfo = new PasscodeInfo();
                passcodeInfo.setScreenName(readStringValue);
                passcodeInfo.setShowPassword(false);
                ZmMutableLiveData liveData = getJoinConfirmLiveData(ZmJoinConfirmMLiveDataType.SHOW_NAME_PASSWORD);
                if (liveData != null) {
                    liveData.setValue(passcodeInfo);
                }
            } else if (!needConfirmGDPR || ZmStringUtils.isEmptyOrNull(toSUrl) || ZmStringUtils.isEmptyOrNull(privacyUrl)) {
                if (confContext.needPromptChinaMeetingPrivacy()) {
                    ZmMutableLiveData liveData = getJoinConfirmLiveData(ZmJoinConfirmMLiveDataType.SHOW_CDPR_CONFIRM_DIALOG);
                    if (liveData != null) {
                        liveData.setValue(Boolean.TRUE);
                    }
                } else if (confContext.needPromptGuestParticipantLoginWhenJoin()) {
                    ZmMutableLiveData liveData = getJoinConfirmLiveData(ZmJoinConfirmMLiveDataType.SHOW_GUEST_PARTICIPANT_LOGIN_WHEN_JOIN);
                    if (liveData != null) {
                        liveData.setValue(Boolean.TRUE);
                    }
                } else {
                    // If neither audio nor video privacy needs confirming, nothing is published
                    // and only the final refresh runs. hostName stays null when the context has no
                    // meeting item, and that null is published as is.
                    String hostName = null;
                    if (confContext.needPromptUnmuteAudioPrivacyWhenJoinMeeting()) {
                        MeetingInfoProtos.MeetingInfoProto meetingItem = confContext.getMeetingItem();
                        ZmMutableLiveData liveData = getJoinConfirmLiveData(ZmJoinConfirmMLiveDataType.SHOW_UNMUTE_AUDIO_PRIVACY_WHEN_JOIN_MEETING);
                        if (liveData != null) {
                            if (meetingItem != null) {
                                hostName = meetingItem.getMeetingHostName();
                            }
                            liveData.setValue(hostName);
                        }
                    } else if (confContext.needConfirmVideoPrivacyWhenJoinMeeting()) {
                        // Without a camera there is nothing to preview, so confirm directly
                        if (ZMCameraMgr.getNumberOfCameras() <= 0) {
                            // With no camera, video privacy is confirmed as true without asking.
                            // The status is refreshed here because the early return skips the
                            // refresh at the end.
                            ConfMgr.getInstance().getConfJoinController().onUserConfirmVideoPrivacy(true);
                            ConfStatusHelper.getInstance().refresh();
                            return;
                        }
                        ZmMutableLiveData liveData = getJoinConfirmLiveData(ZmJoinConfirmMLiveDataType.SHOW_PREVIEW_VIDEO_DIALOG);
                        if (liveData != null) {
                            liveData.setValue(Boolean.TRUE);
                        }
                    }
                }
            } else {
                // Both URLs are known to be non-empty here; 0 and 2 are passed as fixed constants.
                GdprConfirmInfo gdprConfirmInfo = new GdprConfirmInfo(0, 2, toSUrl, privacyUrl);
                ZmMutableLiveData liveData = getJoinConfirmLiveData(ZmJoinConfirmMLiveDataType.SHOW_GDPR_CONFIRM_DIALOG);
                if (liveData != null) {
                    liveData.setValue(gdprConfirmInfo);
                }
            }
        }
        // Runs after every branch except three early returns: a missing context, an already shown
        // name prompt, or a device with no cameras.
        ConfStatusHelper.getInstance().refresh();
    }

    /**
     * True once handleJoinConfConfirmMeetingStatus has been called at least once.
     */
    public boolean isStarted() {
        return this.initiated;
    }

    public void startPreview() {
        // Only publishes TRUE on START_PREVIEW for observers to act on.
        ZmMutableLiveData liveData = getJoinConfirmLiveData(ZmJoinConfirmMLiveDataType.START_PREVIEW);
        if (liveData != null) {
            liveData.setValue(Boolean.TRUE);
        }
    }

    @Override
    @NonNull
    public String getTag() {
        return "ZmJoinConfirmModel";
    }

    @Override
    public void onCleared() {
        super.onCleared();
    }

    /**
     * An empty or null password means a name-only confirmation. The name is saved (even when
     * empty), the join is confirmed, and the view switches to CONF_VIEW only if the flow has
     * started and car mode is off. With a password, the name is saved only when non-empty, both
     * values go to onUserInputPassword with false, and the view mode is untouched. For example,
     * password "" with name "Guest" saves "Guest" and confirms, while password "123" with name ""
     * saves nothing.
     */
    public void confirmJoinWithName(String password, String screenName) {
        if (ZmStringUtils.isEmptyOrNull(password)) {
            PreferenceUtil.saveStringValue("screen_name", screenName);
            ConfMgr.getInstance().getConfJoinController().onUserConfirmToJoin(true, screenName);
            if (isStarted() && !CarModeMgr.getInstance().isCarModeOn()) {
                ZmBaseConfViewModel confViewModel = this.confViewModel;
                if (confViewModel != null) {
                    ZmConfStateModel zmConfStateModel = (ZmConfStateModel) confViewModel.getViewModel(ZmConfStateModel.class.getName());
                    if (zmConfStateModel != null) {
                        zmConfStateModel.switchConfViewMode(ZmConfViewMode.CONF_VIEW);
                    } else {
                        ZmExceptionDumpUtils.throwNullPointException("confirmNamePassword");
                    }
                }
            }
        } else {
            if (!ZmStringUtils.isEmptyOrNull(screenName)) {
                PreferenceUtil.saveStringValue("screen_name", screenName);
            }
            ConfMgr.getInstance().getConfJoinController().onUserInputPassword(password, screenName, false);
        }
    }

    public void setScreenNamePrompted(boolean prompted) {
        // Clearing the guard lets the next handleJoinConfConfirmMeetingStatus call publish the
        // name prompt again.
        this.screenNamePrompted = prompted;
    }
}
