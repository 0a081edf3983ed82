/*
 * Carries out intents handed to the meeting screen by implementing IConfDoIntent. Each intent
 * becomes a dialog event, a share event, or a call on a sibling model looked up by class name from
 * the owning view model. Switch-call and incoming-call intents raise dialogs, and ask-to-leave
 * goes to ZmConfStateModel. Join-by-URL and return-to-participants go to TopTitleConfModel, and
 * share requests post a file path or web URL to share live data. It also keeps two plain flags,
 * processing and inBackground, which callers set and read; no method here changes them on its own.
 */
package com.belrozo.videobox.conference.viewmodel.audio;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.belrozo.videobox.PListActivity;
import com.belrozo.videobox.ViewOnlyHelper;
import com.belrozo.videobox.confapp.meeting.confhelper.ConfDataHelper;
import com.belrozo.videobox.confapp.meeting.premeeting.IConfDoIntent;
import com.belrozo.videobox.confapp.meeting.premeeting.confIntent.ZMAskToLeaveIntentWrapper;
import com.belrozo.videobox.confapp.meeting.premeeting.confIntent.ZMConfIntentWrapper;
import com.belrozo.videobox.confapp.meeting.premeeting.confIntent.ZMJoinByUrlConfIntentWrapper;
import com.belrozo.videobox.confapp.meeting.premeeting.confIntent.ZMNewIncomingCallConfIntentWrapper;
import com.belrozo.videobox.confapp.meeting.premeeting.confIntent.ZMReturnToConfShareIntentWrapper;
import com.belrozo.videobox.confapp.meeting.premeeting.confIntent.ZMSwitchCallConfIntentWrapper;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.model.data.NamedFlagInfo;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfDialogLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmShareLiveDataType;
import com.belrozo.videobox.conf.status.mgr.ConfMgr;
import com.belrozo.videobox.ptapp.PTAppProtos;
import com.belrozo.videobox.share.ShareMgr;
import com.belrozo.videobox.conference.helper.AudioUtil;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.mvvm.ZmMutableLiveData;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;

public class ConfIntentModel extends ConfModel implements IConfDoIntent {

    /**
     * Written only by setProcessing and read only by isProcessing; no other method here consults
     * it.
     */
    private boolean processing = false;

    public ConfIntentModel(@NonNull ZmBaseConfViewModel confViewModel) {
        super(confViewModel);
    }
    public void setProcessing(boolean processing) {
        this.processing = processing;
    }

    /** Whether the meeting screen is behind another app's screen. */
    private boolean inBackground = false;

    public void setInBackground(boolean inBackground) {
        this.inBackground = inBackground;
    }

    public boolean isInBackground() {
        return inBackground;
    }

    /** Whether the participant list is open over the meeting screen. */
    public boolean isPListShowing() {
        // Walks the whole in-process stack, so an open participant list anywhere in it, not just
        // on top, gives true.
        for (int i = 0; i < ZMActivity.getInProcessActivityCountInStack(); i++) {
            if (ZMActivity.getInProcessActivityInStackAt(i) instanceof PListActivity) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void alertSwitchCall(@NonNull ZMConfIntentWrapper confIntentWrapper) {
        // A wrapper that is neither an incoming-call nor a switch-call wrapper is ignored.
        if (confIntentWrapper instanceof ZMNewIncomingCallConfIntentWrapper) {
            ZMLog.d(getTag(), "alertSwitchCall ZMNewIncomingCallConfIntentWrapper");

            PTAppProtos.InvitationItem item = ((ZMNewIncomingCallConfIntentWrapper) confIntentWrapper).getMinvitationItem();
            if (item == null) {
                return;
            }
            long meetingNo = item.getMeetingNumber();
            IDefaultConfContext defaultConfContext = ConfMgr.getInstance().getDefaultConfContext();
            if (defaultConfContext != null) {
                long confNo = defaultConfContext.getConfNumber();
                // An invitation to the meeting already in progress is dropped unless it carries a
                // PBX call id. Example: with current meeting 123, an invitation to 123 with an
                // empty PBX id shows nothing, while the same invitation with a PBX id shows the
                // dialog. Without a default context the comparison is skipped and the dialog is
                // shown.
                if (confNo == meetingNo && TextUtils.isEmpty(item.getPbxCallId())) {
                    return;
                }
            }

            if (confViewModel == null) {
                ZmExceptionDumpUtils.throwNullPointException("alertSwitchCall");
                return;
            }
            // The dialog event carries the invitation item itself; a missing event channel is
            // reported through ZmExceptionDumpUtils and no dialog is raised.
            ZmMutableLiveData<PTAppProtos.InvitationItem> data = getConfDialogEvent3(ZmConfDialogLiveDataType.SHOW_NEW_INCOMING_CALL_DIALOG);
            if (data != null) {
                data.setValue(item);
            } else {
                ZmExceptionDumpUtils.throwNullPointException("alertSwitchCall");
            }

        } else if (confIntentWrapper instanceof ZMSwitchCallConfIntentWrapper) {
            ZMSwitchCallConfIntentWrapper switchCallConfIntentWrapper = (ZMSwitchCallConfIntentWrapper) confIntentWrapper;

            ZmMutableLiveData<ZMSwitchCallConfIntentWrapper> data = getConfDialogEvent3(ZmConfDialogLiveDataType.SHOW_SWITCH_CALL_DIALOG);
            if (data != null) {
                data.setValue(switchCallConfIntentWrapper);
            } else {
                ZmExceptionDumpUtils.throwNullPointException("alertSwitchCall");
            }
        }
    }

    @Override
    public void askToLeave(@NonNull ZMAskToLeaveIntentWrapper confIntentWrapper) {
        if (confViewModel == null) {
            ZmExceptionDumpUtils.throwNullPointException("askToLeave");
            return;
        }
        // Leaving is handed to the state model together with the reason from the intent; if the
        // model is missing, the failure is reported and nothing else happens.
        ZmConfStateModel confStateModel = (ZmConfStateModel) confViewModel.getConfModel(ZmConfStateModel.class.getName());
        if (confStateModel == null) {
            ZmExceptionDumpUtils.throwNullPointException("askToLeave");
            return;
        }
        confStateModel.notifyLeaveWithError(confIntentWrapper.getmReason());
    }

    public boolean isProcessing() {
        return processing;
    }
    @Override
    public void joinByUrl(@NonNull ZMJoinByUrlConfIntentWrapper confIntentWrapper) {
        if (confViewModel == null) {
            ZmExceptionDumpUtils.throwNullPointException("joinByUrl");
            return;
        }
        Uri uri = Uri.parse(confIntentWrapper.getmUrlAction());
        // A null parse result skips the hand-off without any report, unlike a missing
        // TopTitleConfModel.
        if (uri != null) {
            TopTitleConfModel topTitleConfModel = (TopTitleConfModel) confViewModel.getConfModel(TopTitleConfModel.class.getName());
            if (topTitleConfModel == null) {
                ZmExceptionDumpUtils.throwNullPointException("joinByUrl");
                return;
            }
            topTitleConfModel.handleUri(uri);
        }
    }

    @Override
    public void returnToPlist() {

        if (confViewModel == null) {
            ZmExceptionDumpUtils.throwNullPointException("returnToPlist");
            return;
        }

        TopTitleConfModel topTitleConfModel = (TopTitleConfModel) confViewModel.getConfModel(TopTitleConfModel.class.getName());
        if (topTitleConfModel == null) {
            ZmExceptionDumpUtils.throwNullPointException("returnToPlist");
            return;
        }
        // Reuses TopTitleConfModel's participants-click handling instead of opening the list
        // directly.
        topTitleConfModel.onClickParticipants();
    }

    @Override
    public void returnToShareLocalFile() {
        if (confViewModel == null) {
            ZmExceptionDumpUtils.throwNullPointException("returnToShareLocalFile");
            return;
        }
        // With no pending file from the PT side there is nothing to share, and nothing is cleared.
        Uri mUri = ConfDataHelper.getInstance().getShareFleFromPT();
        if (null == mUri) {
            return;
        }
        // During a direct share or a screen share, and in a view-only meeting, the pending share
        // info is discarded instead of posted.
        if (AudioUtil.isDirectShare() || ShareMgr.getInstance().isSharingScreen()) {
            ZMLog.e(getTag(), "onPTAskShareFile: direct share or share screen");
            ConfDataHelper.getInstance().clearShareInfoFromPT();
        } else if (ViewOnlyHelper.isViewOnlyMeeting()) {
            ZMLog.e(getTag(), "onPTAskShareFile: isViewOnlyMeeting");
            ConfDataHelper.getInstance().clearShareInfoFromPT();
        } else {
            ZMLog.i(getTag(), "onPTAskShareFile: file:" + mUri);
            ZmMutableLiveData<NamedFlagInfo> data = getShareEvent3(ZmShareLiveDataType.SHARE_BYPATHEXTENSION);
            if (data != null) {
                // Posts the file path with the flag set to true; this branch does not clear the
                // pending share info.
                data.setValue(new NamedFlagInfo(mUri.getPath(), true));
            }
        }
    }

    @Override
    public void startShareWebview(@NonNull ZMReturnToConfShareIntentWrapper confIntentWrapper) {
        // The URL from the intent is posted unchanged. Without the share event channel the request
        // is reported and dropped.
        ZmMutableLiveData<String> data = getShareEvent3(ZmShareLiveDataType.PRESENTER_START_SHARE_WEBVIEW);
        if (data != null) {
            data.setValue(confIntentWrapper.getmUrl());
        } else {
            ZmExceptionDumpUtils.throwNullPointException("startShareWebview");
        }
    }

    @NonNull
    @Override
    public String getTag() {
        return "ZmConfHandleIntentModel";
    }
}
