/*
 * Passes polling callbacks from PollingUI into meeting live data. The listener is registered in
 * onCreated and removed in onCleared, so callbacks reach this model only between those two calls.
 * Status changes, and action results for action 3, publish a ConferenceUserInfo for the poll on
 * ON_POLLING_STATUS_CHANGED. A nonzero result for action 0 raises a dialog with the result code.
 * Image, document and result callbacks do nothing.
 */
package com.belrozo.videobox.conference.viewmodel.audio;

import androidx.annotation.NonNull;

import com.belrozo.videobox.PollingInfo;
import com.belrozo.videobox.PollingManager;
import com.belrozo.videobox.confapp.poll.PollingUI;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.model.data.ConferenceUserInfo;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfDialogLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conference.helper.AudioUtil;

import us.zoom.androidlib.mvvm.ZmMutableLiveData;
import us.zoom.androidlib.utils.ZmStringUtils;

public class PollModel extends ConfModel {

    @NonNull
    private PollingUI.IPollingUIListener pollingListener = new PollingUI.IPollingUIListener() {
        @Override
        public void onPollingStatusChanged(int status, String id) {
            // Status changes with no poll id, or that arrive while in the waiting room, are
            // dropped.
            if (ZmStringUtils.isEmptyOrNull(id)) {
                return;
            }
            if (AudioUtil.isInWaitingRoom()) {
                return;
            }
            ZmMutableLiveData<ConferenceUserInfo> changed = getConfLiveData(ZmConfLiveDataType.ON_POLLING_STATUS_CHANGED);
            if (changed != null) {
                // Observer presence is read before setValue, so the flag records whether anyone
                // was watching when the update was posted. The delivery is reported through
                // AudioUtil only in that case.
                boolean isChanged = changed.hasActiveObservers();
                PollingInfo info = PollingManager.getInstance().getPollingById(id);
                // An id that PollingManager no longer resolves produces no update.
                if (info == null) {
                    return;
                }
                boolean isAnonymous = info.getPollingType() == 3;
                changed.setValue(new ConferenceUserInfo(id, status, isChanged, isAnonymous));
                if (isChanged) {
                    AudioUtil.onPollingStatusDelivered();
                }
            }
        }

        @Override
        public void onPollingImageDownloaded(String imgId, String url, String path) {

        }

        @Override
        public void onPollingDocReceived() {

        }

        @Override
        public void onPollingResultUpdated(String id) {

        }

        @Override
        public void onPollingActionResult(int action, String id, int result) {
            // A nonzero result for action 0 shows a dialog carrying that result code. This check
            // is independent of the action 3 branch below.
            if (action == 0 && result != 0) {
                ZmMutableLiveData<Integer> data = getConfDialogEvent3(ZmConfDialogLiveDataType.SHOW_POLLING_RETRIEVE_DOC_FAILED);
                if (data != null) {
                    data.setValue(result);
                }
            }
            if (action == 3) {
                if (ZmStringUtils.isEmptyOrNull(id)) {
                    return;
                }
                PollingInfo info = PollingManager.getInstance().getPollingById(id);
                if (info == null) {
                    return;
                }

                ZmMutableLiveData<ConferenceUserInfo> data = getConfLiveData(ZmConfLiveDataType.ON_POLLING_STATUS_CHANGED);
                if (data != null) {
                    // Unlike status changes, the state comes from the poll info and the observed
                    // flag is always true.
                    data.setValue(new ConferenceUserInfo(id,
                            info.getPollingState(), true,
                            info.getPollingType() == 3));
                }

            }
        }
    };

    public PollModel(@NonNull ZmBaseConfViewModel confViewModel) {
        super(confViewModel);
    }

    @Override
    public void onCreated() {
        super.onCreated();
        PollingUI.getInstance().addListener(pollingListener);
    }

    @Override
    public void onCleared() {
        // Removed before the parent clears, mirroring the registration after the parent's
        // onCreated.
        PollingUI.getInstance().removeListener(pollingListener);
        super.onCleared();
    }


    @NonNull
    @Override
    public String getTag() {
        return "ZmConfPollModel";
    }
}
