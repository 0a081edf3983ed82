package com.belrozo.videobox.conference.ui.container2.activeshare;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conference.ui.activeshare.UserShareFragment;

/**
 * The main page while a share is shown with the video small.
 */
public class ShareVideoSmallFragment extends UserShareFragment {
    @NonNull
    public static ShareVideoSmallFragment newInstance() {
        return new ShareVideoSmallFragment();
    }
}
