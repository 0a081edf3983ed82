package com.belrozo.videobox.fragment.tablet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

/**
 * The "Meeting Settings" page; ZmNewSettingMeetingDialogFragment (a MeetingSettingsFragment) shows it as a dialog.
 */
public class SettingsBaseFragment extends ZMDialogFragment {
    /** The drive mode option of the page, when it has one. */
    @Nullable
    protected View driveModeView;

    /** Hides the drive mode option (for meetings where drive mode is not available). */
    public void hideDriveModeView() {
        if (driveModeView != null) {
            driveModeView.setVisibility(View.GONE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_setting_page, container, false);
        ((TextView) view.findViewById(R.id.txtTitle)).setText(R.string.zm_title_meeting_settings);
        return view;
    }
}
