package com.belrozo.videobox.conference.ui.tip;

import android.view.View;

import androidx.annotation.NonNull;

import com.belrozo.videobox.CurrentUserProvider;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfAppProtos;

/**
 * The practice session tip of a webinar: its action starts the webinar, or mutes and unmutes.
 */
public abstract class BaseWebinarTip extends BasePracticeTip {
    /** Whether the local audio is muted, as of the last updateView. */
    public boolean audioMuted;

    public abstract void onActionClick();

    public void updateView() {
        CmmUser myself = CurrentUserProvider.getMyself();
        ConfAppProtos.CmmAudioStatus audioStatus = myself == null ? null : myself.getAudioStatusObj();
        audioMuted = audioStatus != null && audioStatus.getIsMuted();
        if (startButton != null && progressBar != null) {
            startButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public String getLogTag() {
        return getClass().getSimpleName();
    }
}
