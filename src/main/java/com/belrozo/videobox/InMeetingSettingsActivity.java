package com.belrozo.videobox;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.belrozo.videobox.fragment.dialog.SettingGeneralDialog;

import us.zoom.androidlib.app.ZMActivity;

/**
 * The settings screen opened from the meeting: it shows the general settings page.
 */
public class InMeetingSettingsActivity extends ZMActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            SettingGeneralDialog.show(getSupportFragmentManager());
        }
    }
}
