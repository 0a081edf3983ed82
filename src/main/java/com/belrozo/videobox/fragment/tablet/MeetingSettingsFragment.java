/*
 * Tablet meeting settings page; hiding the drive-mode view also saves the drive-mode preference as
 * off, but only when that view exists, otherwise nothing happens.
 */
package com.belrozo.videobox.fragment.tablet;

import android.view.View;

import com.belrozo.videobox.util.PreferenceUtil;

/**
 * Tablet meeting settings fragment.
 */
public class MeetingSettingsFragment extends SettingsBaseFragment {
    private static final String TAG = "ZmNewSettingMeetingFragment";

    @Override
    public void hideDriveModeView() {
        View view = this.driveModeView;
        if (view != null) {
            view.setVisibility(View.GONE);
            PreferenceUtil.saveBooleanValue("drive_mode_enabled", false);
        }
    }
}
