package com.belrozo.videobox.fragment.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.view.ScheduledMeetingItem;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

/**
 * The "Host a Meeting" page: start with video on or off, and the meeting option; the start button
 * hands the choices to submitSelection.
 */
public class BaseHostDialogFragment extends ZMDialogFragment {
    @Nullable
    protected CheckedTextView startCheckBox;
    @Nullable
    protected CheckedTextView optionCheckBox;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_host_meeting, container, false);
        startCheckBox = view.findViewById(R.id.chkStartVideo);
        optionCheckBox = view.findViewById(R.id.chkMeetingOption);
        startCheckBox.setOnClickListener(v -> startCheckBox.toggle());
        optionCheckBox.setOnClickListener(v -> optionCheckBox.toggle());
        view.findViewById(R.id.btnStartMeeting).setOnClickListener(v -> submitSelection());
        return view;
    }

    /** Starts the meeting with the choices made. */
    public void submitSelection() {
    }

    /** Called when a meeting of the user was scheduled. */
    public void onMeetingScheduled(ScheduledMeetingItem item) {
    }
}
