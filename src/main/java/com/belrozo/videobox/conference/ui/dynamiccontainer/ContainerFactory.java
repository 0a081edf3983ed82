package com.belrozo.videobox.conference.ui.dynamiccontainer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.ui.container3.DynamicContainerHost;

import us.zoom.videomeetings.R;

/**
 * The panels of DynamicControlContainers: live transcript (language switch), legal notice of the
 * transcription, live webinar and identity verification, each in the view of its layout. The
 * caption is a plain view with no panel.
 */
public abstract class ContainerFactory extends DynamicContainerHost {

    @Override
    public void setupContainers() {
        layoutIds.put(R.layout.zm_dynamic_conf_live_transcript, R.id.dynamicLiveTranscript);
        layoutIds.put(R.layout.zm_dynamic_conf_legal_transcription_panel, R.id.dynamicLegalTranscription);
        layoutIds.put(R.layout.zm_dynamic_caption_panel, R.id.dynamicCaptionPanel);
        layoutIds.put(R.layout.zm_dynamic_live_webinar, R.id.dynamicLiveWebinarPanel);
        layoutIds.put(R.layout.zm_dynamic_idp_verify_panel, R.id.dynamicIdpVerify);
    }

    @Nullable
    @Override
    public PanelBase createContainer(int layout) {
        if (layout == R.layout.zm_dynamic_conf_live_transcript) {
            return new LanguageSwitchPanel(this);
        } else if (layout == R.layout.zm_dynamic_conf_legal_transcription_panel) {
            return new LegalTranscriptPanel(this);
        } else if (layout == R.layout.zm_dynamic_live_webinar) {
            return new LiveWebinarPanel(this);
        } else if (layout == R.layout.zm_dynamic_idp_verify_panel) {
            return new IdpVerifyPanel(this);
        } else if (layout == R.layout.zm_dynamic_caption_panel) {
            // A plain panel: DynamicControlContainers writes its caption.
            return new PanelBase(this) {
                @NonNull
                @Override
                public String getContainerTag() {
                    return "CaptionPanel";
                }

                @Override
                public void refresh() {
                }

                @NonNull
                @Override
                public String getLogTag() {
                    return "CaptionPanel";
                }
            };
        }
        return null;
    }
}
