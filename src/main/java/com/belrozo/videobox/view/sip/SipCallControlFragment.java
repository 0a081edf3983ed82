package com.belrozo.videobox.view.sip;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.androidlib.app.ZMFragment;
import us.zoom.videomeetings.R;

/**
 * The page of the active phone call, with its dial panel and call controller.
 */
public class SipCallControlFragment extends ZMFragment {
    @NonNull
    private final SipCallController callController = new SipCallController();

    @Nullable
    public SipCallController getCallController() {
        return callController;
    }

    /** Shows the dial panel of the call; on tablets the keypad is the SipDialKeyboardFragment beside this page. */
    public void showDialPanel() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_setting_page, container, false);
        ((TextView) view.findViewById(R.id.txtTitle)).setText(R.string.zm_title_sip_call_control);
        return view;
    }
}
