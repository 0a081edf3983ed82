package com.belrozo.videobox.conference.ui.container2.activeshare;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conference.ui.activeshare.UserShareFragment;

/**
 * The main page while a share is shown with a strip of videos.
 */
public class ShareVideoStripFragment extends UserShareFragment {
    @NonNull
    public static ShareVideoStripFragment newInstance() {
        return new ShareVideoStripFragment();
    }
}
