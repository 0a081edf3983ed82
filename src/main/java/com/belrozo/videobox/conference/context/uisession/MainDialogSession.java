/*
 * Turns conference UI commands and inner messages into dialogs on the attached activity: join
 * confirmation dialogs, the recording reminder, the cloud recording timeout alert, and the
 * record-control, live-stream, interpretation and NDI fragments. It registers its type sets with
 * both dispatchers in onAttach and removes them in onDetach, so it receives these types only while
 * attached. Command-driven dialogs are queued on the activity's event task manager and run later
 * against the current UI element. Shown dialogs are tracked in the inherited maps by type; showing
 * a type again dismisses the earlier one first, and anything not handled goes to the base class.
 */
package com.belrozo.videobox.conference.context.uisession;

import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.CustomizeInfo;
import com.belrozo.videobox.confapp.RecordMgr;
import com.belrozo.videobox.confapp.component.ZMConfEnumViewMode;
import com.belrozo.videobox.confapp.meeting.actionsheet.RecordMgrHolder;
import com.belrozo.videobox.conference.context.BaseConfContext;
import com.belrozo.videobox.conference.context.ConfContextManager;
import com.belrozo.videobox.conference.context.ZmContextGroupSessionType;
import com.belrozo.videobox.conference.context.ZmUISessionType;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.model.ZmDialogFragmentType;
import com.belrozo.videobox.conference.model.data.AlertDialogData;
import com.belrozo.videobox.conference.model.data.BackstageJoinLeaveResult;
import com.belrozo.videobox.conference.model.data.CmdResult;
import com.belrozo.videobox.conference.model.dispatcher.ConfInnerMsgDispatcher;
import com.belrozo.videobox.conference.model.dispatcher.ConfUICmdDispatcher;
import com.belrozo.videobox.conference.model.message.ConfInnerMessage;
import com.belrozo.videobox.conference.model.message.ConfUICommand;
import com.belrozo.videobox.conference.model.message.ZmAlertDialogType;
import com.belrozo.videobox.conference.model.message.ZmConfInnerMsgType;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conf.status.mgr.ConfMgr;
import com.belrozo.videobox.dialogs.JoinMeetingConfirmDialog;
import com.belrozo.videobox.dialogs.JoinVerifyMeetingInfoDialog;
import com.belrozo.videobox.dialogs.LiveStreamDialog;
import com.belrozo.videobox.dialogs.NdiBroadcastStatusDialog;
import com.belrozo.videobox.dialogs.RecordingReminderDialog;
import com.belrozo.videobox.dialogs.SelectPersonalLinkDialog;
import com.belrozo.videobox.fragment.RecordControlFragment;
import com.belrozo.videobox.conference.helper.AudioUtil;
import com.belrozo.videobox.view.LanguageInterpretationDialog;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.data.IUIElement;
import us.zoom.androidlib.data.event.EventAction;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

public class MainDialogSession extends DialogSessionBase {

    private static final String TAG = "ZmConfMainDialogSession";

    public MainDialogSession(@Nullable ConfUICmdDispatcher confEvents, @Nullable ConfInnerMsgDispatcher confInnerEvents) {
        super(confEvents, confInnerEvents);

        // These commands enter the set that onAttach registers with the UI command dispatcher.
        uiCommandTypes.add(ZmConfUICmdType.JB_CONFIRM_VERIFY_MEETING_INFO);
        uiCommandTypes.add(ZmConfUICmdType.JB_CONFIRM_MULTI_VANITY_URLS);
        uiCommandTypes.add(ZmConfUICmdType.JB_CONFIRM_UNRELIABLE_VANITY_URL);
        uiCommandTypes.add(ZmConfUICmdType.CONF_CMD_STATUS_CHANGED);
        uiCommandTypes.add(ZmConfUICmdType.ON_UI_JOIN_LEAVE_BACKSTAGE_RESULT);

        // Added on top of the two show-dialog types that the base constructor adds.
        innerMsgTypes.add(ZmConfInnerMsgType.MODE_VIEW_CHANGED);
        innerMsgTypes.add(ZmConfInnerMsgType.SWITCH_TO_OR_OUT_DRIVER_MODE);
    }

    /**
     * Does nothing without an attached activity; otherwise queues an action that builds a
     * cancelable, OK-only alert and shows it as CMR_TIMEOUT_MESSAGE, replacing any earlier alert
     * of that type.
     */
    private void sinkCMRStartTimeOut() {
        ZMActivity zmActivity = mActivity;
        if (zmActivity == null) {
            return;
        }
        zmActivity.getNonNullEventTaskManagerOrThrowException()
                .push("sinkCMRStartTimeOut", new EventAction("sinkCMRStartTimeOut") {
                    @Override
                    public void run(@NonNull IUIElement iuiElement) {
                        if (iuiElement instanceof ZMActivity) {
                            ZMActivity activity = (ZMActivity) iuiElement;
                            ZMAlertDialog.Builder builder = new ZMAlertDialog.Builder(activity)
                                    .setTitle(R.string.zm_record_msg_start_cmr_timeout)
                                    .setPositiveButton(R.string.zm_btn_ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    })
                                    .setCancelable(true);
                            showAlertDialog(new AlertDialogData(builder, ZmAlertDialogType.CMR_TIMEOUT_MESSAGE));
                        } else {
                            // A UI element that is not an activity is passed to the exception dump
                            // helper with a tag naming this path, and no alert is built.
                            ZmExceptionDumpUtils.throwNullPointException(
                                    TAG + " sinkCMRStartTimeOut");
                        }
                    }
                });


    }

    /**
     * Queued with pushEventLater; the action looks up the Dialog UI session for the activity when
     * it runs instead of using this instance, so the reminder is shown by whichever
     * MainDialogSession is attached at that time.
     */
    private void sinkReminderRecording() {
        ZMLog.i(TAG, "sinkReminderRecording");
        ZMActivity zmActivity = mActivity;
        if (zmActivity == null) {
            return;
        }
        zmActivity.getNonNullEventTaskManagerOrThrowException()
                .pushEventLater("sinkReminderRecording", new EventAction("sinkReminderRecording") {
                    @Override
                    public void run(@NonNull IUIElement iuiElement) {
                        if (iuiElement instanceof ZMActivity) {
                            ZMActivity activity = (ZMActivity) iuiElement;
                            BaseConfContext confContextBase =
                                    ConfContextManager.getInstance().getUISession(activity, ZmUISessionType.Dialog);
                            if (confContextBase instanceof MainDialogSession) {
                                MainDialogSession mainDialogSession = (MainDialogSession) confContextBase;
                                MainDialogSession.triggerRecordingReminder(mainDialogSession);
                            } else {
                                // A session of another type, or none, is reported to the dump
                                // helper; a UI element that is not an activity is ignored with no
                                // report.
                                ZmExceptionDumpUtils.throwNullPointException(
                                        TAG + " sinkReminderRecording");
                            }
                        }
                    }
                }, false);
    }

    /**
     * Runs the base detach first, then removes exactly the sets that onAttach added, so no more
     * commands or messages reach this session. A missing dispatcher is reported to the dump helper
     * instead of being skipped silently.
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

    /**
     * Returns true when the message is consumed here. The show-alert branch has no activity check,
     * while the show-fragment branch needs an active activity.
     */
    @Override
    public <T> boolean handleInnerMsg(@NonNull ConfInnerMessage<T> message) {
        ZMLog.d(MainDialogSession.class.getName(),
                "handleInnerMsg cmd=%s mActivity=" + mActivity, message.toString());
        ZmConfInnerMsgType cmd = message.getType();
        T data = message.getData();

        // The message is consumed even when the data is not an AlertDialogData; in that case
        // nothing is shown.
        if (cmd == ZmConfInnerMsgType.SHOW_ALERT_DIALOG) {
            if (data instanceof AlertDialogData) {
                AlertDialogData param = (AlertDialogData) data;
                showAlertDialog(param);
            }
            return true;
        } else if (cmd == ZmConfInnerMsgType.SHOW_DIALOG_FRAGMENT) {
            // Without an active activity the message is not consumed (false), and no fragment is
            // shown or dismissed.
            ZMActivity zmActivity = mActivity;
            if (zmActivity == null || !zmActivity.isActive()) {
                return false;
            }
            if (data instanceof ZmDialogFragmentType) {
                ZmDialogFragmentType type = (ZmDialogFragmentType) data;
                // Any fragment tracked for this type is dropped from the map, and dismissed if
                // still showing, before the new one is created.
                ZMDialogFragment dialogFragment = dialogFragments.remove(type);
                if (dialogFragment != null && dialogFragment.isShowing()) {
                    dialogFragment.dismiss();
                }
                if (type == ZmDialogFragmentType.RecordControl) {
                    RecordControlFragment recordControlFragment = RecordControlFragment.show(mActivity.getSupportFragmentManager());
                    dialogFragments.put(type, recordControlFragment);
                } else if (type == ZmDialogFragmentType.LiveStreamDialog) {
                    LiveStreamDialog liveStreamDialog = LiveStreamDialog.show(mActivity);
                    dialogFragments.put(type, liveStreamDialog);
                } else if (type == ZmDialogFragmentType.LanguageInterpretationDialog) {
                    // The interpretation dialog is shown but not put back in the map, so a later
                    // request for it cannot dismiss this one.
                    LanguageInterpretationDialog.show(mActivity);
                } else if (type == ZmDialogFragmentType.NDI_BROADCAST_STATUS_CHANGED) {
                    NdiBroadcastStatusDialog ndiBroadcastStatusDialog = NdiBroadcastStatusDialog.show(mActivity);
                    dialogFragments.put(type, ndiBroadcastStatusDialog);
                }
            }
            // Consumed even when the data is not a fragment type or names a type with no branch
            // here.
            return true;
        } else if (cmd == ZmConfInnerMsgType.MODE_VIEW_CHANGED) {
            // Only SILENT_VIEW dismisses the recording reminder; any other view mode is consumed
            // with no effect.
            if (data instanceof ZMConfEnumViewMode) {
                ZMConfEnumViewMode viewMode = (ZMConfEnumViewMode) data;
                if (viewMode == ZMConfEnumViewMode.SILENT_VIEW) {
                    ZMDialogFragment dialogFragment = dialogFragments.
                            remove(ZmDialogFragmentType.RECORDING_REMINDER_DIALOG);
                    if (dialogFragment != null && dialogFragment.isShowing()) {
                        dialogFragment.dismiss();
                    }
                }
            }
            return true;
        } else if (cmd == ZmConfInnerMsgType.SWITCH_TO_OR_OUT_DRIVER_MODE) {
            // Switching into or out of driver mode both dismiss the bandwidth-limit alert, if one
            // is tracked.
            dismissAlertDialog(ZmAlertDialogType.BANDWIDTH_LIMIT_DISABLE_VIDEO);
            return true;
        }

        return super.handleInnerMsg(message);
    }

    /**
     * Returns false without an attached activity. Each join confirmation command queues an action
     * that shows its dialog when run and is consumed at once.
     */
    @Override
    public <T> boolean handleUICommand(@NonNull ConfUICommand<T> message) {
        ZMLog.d(MainDialogSession.class.getName(),
                "handleUICommand cmd=%s mActivity=" + mActivity, message.toString());
        if (mActivity == null) {
            return false;
        }
        ZmConfUICmdType cmd = message.getCmdInfo().getType();
        T data = message.getData();
        if (cmd == ZmConfUICmdType.JB_CONFIRM_VERIFY_MEETING_INFO) {
            mActivity.getNonNullEventTaskManagerOrThrowException()
                    .push("sinkJoinConfVerifyMeetingInfo", new EventAction("sinkJoinConfVerifyMeetingInfo") {
                        @Override
                        public void run(@NonNull IUIElement iuiElement) {
                            // The UI element is cast to ZMActivity directly, without the
                            // instanceof check that the other branches use.
                            JoinVerifyMeetingInfoDialog.show((ZMActivity) iuiElement);
                        }
                    });
            return true;
        } else if (cmd == ZmConfUICmdType.JB_CONFIRM_MULTI_VANITY_URLS) {
            mActivity.getNonNullEventTaskManagerOrThrowException()
                    .push("sinkJoinConfConfirmMultiVanityURLs",
                            new EventAction("sinkJoinConfConfirmMultiVanityURLs") {
                                @Override
                                public void run(@NonNull IUIElement iuiElement) {
                                    if (iuiElement instanceof ZMActivity) {
                                        ZMActivity activity = (ZMActivity) iuiElement;
                                        SelectPersonalLinkDialog.show(activity.getSupportFragmentManager());
                                    } else {
                                        ZmExceptionDumpUtils.throwNullPointException(
                                                TAG + " JB_CONFIRM_MULTI_VANITY_URLS");
                                    }
                                }
                            });
            return true;
        } else if (cmd == ZmConfUICmdType.JB_CONFIRM_UNRELIABLE_VANITY_URL) {
            mActivity.getNonNullEventTaskManagerOrThrowException()
                    .push("sinkJoinConfConfirmUnreliableVanityURL",
                            new EventAction("sinkJoinConfConfirmUnreliableVanityURL") {
                                @Override
                                public void run(@NonNull IUIElement iuiElement) {
                                    if (iuiElement instanceof ZMActivity) {
                                        ZMActivity activity = (ZMActivity) iuiElement;
                                        IDefaultConfContext defaultConfContext = ConfMgr.getInstance().getDefaultConfContext();
                                        // With no default conference context when the action runs,
                                        // no confirmation dialog is shown.
                                        if (defaultConfContext == null) {
                                            return;
                                        }
                                        CustomizeInfo customizeInfo = defaultConfContext.getJoinMeetingConfirmInfo();
                                        JoinMeetingConfirmDialog.showConfirmDialog(activity.getSupportFragmentManager(),
                                                customizeInfo);
                                    } else {
                                        ZmExceptionDumpUtils.throwNullPointException(
                                                TAG + " JB_CONFIRM_UNRELIABLE_VANITY_URL");
                                    }
                                }
                            });
            return true;
        } else if (cmd == ZmConfUICmdType.CONF_CMD_STATUS_CHANGED) {
            // Only the two status codes named below are consumed here; for example, a CmdResult
            // with cmd 53 falls through to super.handleUICommand.
            if (data instanceof CmdResult) {
                CmdResult cmdResult = (CmdResult) data;
                int statusCmd = cmdResult.getCmd();
                // 86: recording reminder, 49: cloud recording start timed out
                if (statusCmd == 86) {
                    sinkReminderRecording();
                    return true;
                } else if (statusCmd == 49) {
                    sinkCMRStartTimeOut();
                    return true;
                }
            }
        } else if (cmd == ZmConfUICmdType.ON_UI_JOIN_LEAVE_BACKSTAGE_RESULT) {
            // Only a successful leave (isJoin false, isSuccess true) with a record manager that
            // needs the recording disclaimer queues the reminder; a join or a failed leave does
            // nothing here. This branch does not return true, so the command still goes to the
            // base class.
            if (data instanceof BackstageJoinLeaveResult) {
                BackstageJoinLeaveResult result = (BackstageJoinLeaveResult) data;
                if (!result.isJoin() && result.isSuccess()) {
                    RecordMgr recordMgr = RecordMgrHolder.getRecordMgr();
                    if (recordMgr != null && recordMgr.needPromptRecordingDisclaimer()) {
                        sinkReminderRecording();
                    }
                }
            }
        }
        return super.handleUICommand(message);
    }

    /**
     * Logs the status change and leaves all handling to the base class.
     */
    @Override
    public boolean onUserStatusChanged(int type, int cmd, long userId, int action) {
        ZMLog.d(MainDialogSession.class.getName(),
                "onUserStatusChanged cmd=%d userId=%d userAction=%d", cmd, userId, action);
        return super.onUserStatusChanged(type, cmd, userId, action);
    }

    /**
     * Static entry point that the queued reminder action uses to reach the private dialog method
     * on the session it looked up.
     */
    public static void triggerRecordingReminder(MainDialogSession mainDialogSession) {
        mainDialogSession.showRecordingReminderDialog();
    }

    /**
     * Static entry point to the private showAlertDialog, with the same replace-by-type behaviour.
     */
    public static void dispatchAlertDialog(MainDialogSession mainDialogSession, AlertDialogData param) {
        mainDialogSession.showAlertDialog(param);
    }

    /**
     * Base attach runs first, then both type sets are registered; a missing dispatcher is reported
     * to the dump helper instead of being skipped silently.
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
     * Does nothing without an active activity, or when AudioUtil says to skip the reminder; in
     * that case any reminder already tracked stays as it is.
     */
    private void showRecordingReminderDialog() {
        ZMActivity zmActivity = mActivity;
        if (zmActivity == null || !zmActivity.isActive()) {
            return;
        }
        if (!AudioUtil.shouldSkipRecordingReminder()) {
            ZMDialogFragment dialogFragment = dialogFragments.remove(ZmDialogFragmentType.RECORDING_REMINDER_DIALOG);
            if (dialogFragment != null && dialogFragment.isShowing()) {
                dialogFragment.dismiss();
            }
            dialogFragment = RecordingReminderDialog.newInstance();
            // The class name is the fragment tag. The new instance replaces the map entry that the
            // earlier lines removed.
            dialogFragment.show(mActivity.getSupportFragmentManager(), RecordingReminderDialog.class.getName());
            dialogFragments.put(ZmDialogFragmentType.RECORDING_REMINDER_DIALOG, dialogFragment);
        }
    }

    /**
     * Any alert tracked for the same type is removed and dismissed if showing. A fresh dialog is
     * then created from the builder, shown and tracked, so each type keeps at most one entry.
     */
    private void showAlertDialog(@NonNull AlertDialogData param) {
        ZMAlertDialog alertDialog = alertDialogs.remove(param.getType());
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        alertDialog = param.getBuilder().create();
        alertDialog.show();
        alertDialogs.put(param.getType(), alertDialog);
    }

    /**
     * Drops the entry for the type even when its dialog is no longer showing; nothing happens if
     * no dialog of that type is tracked.
     */
    private void dismissAlertDialog(@NonNull ZmAlertDialogType param) {
        ZMAlertDialog alertDialog = alertDialogs.remove(param);
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }
}
