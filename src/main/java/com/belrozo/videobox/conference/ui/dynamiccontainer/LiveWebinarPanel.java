/*
 * Hosts a LiveWebinarView and forwards its live toggle into the ON_CC_OPTION_CHANGE live data of
 * the TopTitleConfModel for the current activity. Nothing is kept in sync on refresh; the panel
 * only pushes the checked state outward when the user toggles.
 */
package com.belrozo.videobox.conference.ui.dynamiccontainer;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.audio.ConfModel;
import com.belrozo.videobox.conference.viewmodel.audio.TopTitleConfModel;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.view.LiveWebinarView;

import us.zoom.androidlib.mvvm.ZmMutableLiveData;
import us.zoom.videomeetings.R;

public class LiveWebinarPanel extends PanelBase {

    @Nullable
    private LiveWebinarView webinarView;

    public LiveWebinarPanel(@NonNull DynamicContainer host) {
        super(host);
    }

    @NonNull
    @Override
    public String getContainerTag() {
        return "ZmDynamicLiveWebinar";
    }


    @Override
    public void initViews(@NonNull ViewGroup viewGroup) {
        super.initViews(viewGroup);
        webinarView = viewGroup.findViewById(R.id.dynamicLiveWebinar);
        // initViews assumes the layout contains the dynamicLiveWebinar view, since the listener is
        // set without a check.
        webinarView.setLiveClickListener(new LiveWebinarView.LiveClickListener() {
            @Override
            public void onLiveClick(boolean isChecked) {
                // The view model is looked up on every click rather than cached, and a missing
                // model silently drops the click.
                ConfModel topTitleConfModel = (TopTitleConfModel) ConfViewModelProvider.getInstance()
                        .getViewModel(getActivity(), TopTitleConfModel.class.getName());
                if (topTitleConfModel == null) {
                    return;
                }
                ZmMutableLiveData<Boolean> liveData = topTitleConfModel.getConfLiveData(ZmConfLiveDataType.ON_CC_OPTION_CHANGE);
                if (liveData != null) {
                    // setValue delivers the checked state to observers of this live data; it is
                    // called from the click callback, which LiveData requires to run on the main
                    // thread.
                    liveData.setValue(isChecked);
                }
            }
        });
    }

    /**
     * Left empty, so refreshes from the host change nothing in this panel.
     */
    @Override
    public void refreshViews() {

    }

}
