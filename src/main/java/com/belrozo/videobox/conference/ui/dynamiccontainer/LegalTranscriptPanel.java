/*
 * Shows a transcription legal-notice strip whose question text is the first resource id from
 * AudioUtil.getTranscriptionLegalNoticeResIds. Tapping the notice group opens a legal-notice
 * dialog with the first two ids and then switches the layout, while the close button only switches
 * the layout. refreshViews reapplies the text and, when spoken feedback is on, announces a
 * combined notice on rootView.
 */
package com.belrozo.videobox.conference.ui.dynamiccontainer;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.belrozo.videobox.conference.helper.AudioUtil;

import us.zoom.androidlib.utils.ZmAccessibilityUtils;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.androidlib.widget.ZMLegalNoticeAlertDialog;
import us.zoom.videomeetings.R;

public class LegalTranscriptPanel extends PanelBase implements View.OnClickListener {

    @Nullable
    private View closeButton;
    @Nullable
    private View legalNoticeGroup;
    @Nullable
    private TextView legalQuestionText;

    public LegalTranscriptPanel(@NonNull DynamicContainer host) {
        super(host);
    }

    @NonNull
    @Override
    public String getContainerTag() {
        return "ZmDynamicLegalTranscriptContainer";
    }


    @Override
    public void initViews(@NonNull ViewGroup viewGroup) {
        super.initViews(viewGroup);
        FragmentActivity activity = getActivity();
        if (activity == null) {
            ZmExceptionDumpUtils.throwNullPointException("init");
            return;
        }

        closeButton = viewGroup.findViewById(R.id.btnClose);
        if (closeButton != null) {
            closeButton.setOnClickListener(this);
        }
        legalNoticeGroup = viewGroup.findViewById(R.id.groupTranscriptionLegal);
        if (legalNoticeGroup != null) {
            legalNoticeGroup.setOnClickListener(this);
        }
        legalQuestionText = viewGroup.findViewById(R.id.btnLegalQuestion);
        // Runs after the lookup, so the text and content description are set even before the first
        // refresh.
        updateLegalQuestionText();
    }

    @Override
    public void refreshViews() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        updateLegalQuestionText();

        // The announcement joins the tip string, a comma string and the notice text wrapped as a
        // button label, so screen-reader users hear the whole strip in one go.
        if (ZmAccessibilityUtils.isSpokenFeedbackEnabled(activity)) {
            ZmAccessibilityUtils.announceForAccessibilityCompat(rootView, activity.getResources().getString(R.string.zm_legal_notice_tip_transcription_260953)
                    + activity.getResources().getString(R.string.zm_mm_group_action_comma_213614)
                    + activity.getResources().getString(R.string.zm_accessibility_button_99142, activity.getResources().getString(AudioUtil.getTranscriptionLegalNoticeResIds()[0])));
        }

    }

    public void updateLegalQuestionText() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (legalQuestionText != null) {
            legalQuestionText.setText(activity.getResources()
                    .getString(AudioUtil.getTranscriptionLegalNoticeResIds()[0]));
            // The content description wraps the just-set text in the accessibility button string,
            // so it always matches the visible label.
            legalQuestionText.setContentDescription(activity.getResources().getString(R.string.zm_accessibility_button_99142,legalQuestionText.getText()));
        }
    }


    @Override
    public void onClick(View v) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            ZmExceptionDumpUtils.throwNullPointException("onClick");
            return;
        }

        if (v == closeButton) {
            // Close hands the panel's own layout id to layoutSwitcher, the same call made after
            // the dialog opens.
            layoutSwitcher.switchLayout(R.layout.zm_dynamic_conf_legal_transcription_panel);
        } else if (v == legalNoticeGroup) {
            // Indexes 0 and 1 are read below, so the array must hold at least two resource ids.
            int[] noticeIds = AudioUtil.getTranscriptionLegalNoticeResIds();
            ZMLegalNoticeAlertDialog.show(activity.getSupportFragmentManager(),
                    4,
                    noticeIds[0],
                    noticeIds[1]);
            layoutSwitcher.switchLayout(R.layout.zm_dynamic_conf_legal_transcription_panel);
        }
    }

}
