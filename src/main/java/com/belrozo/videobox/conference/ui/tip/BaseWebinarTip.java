package com.belrozo.videobox.conference.ui.tip;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * The practice session tip of a webinar: its action starts the webinar.
 */
public abstract class BaseWebinarTip extends BasePracticeTip {

    public abstract void onActionClick();

    public void updateView() {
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
