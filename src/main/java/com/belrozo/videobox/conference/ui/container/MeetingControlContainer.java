package com.belrozo.videobox.conference.ui.container;

import android.view.View;

/**
 * The meeting screen's toolbar as the phone shows it: the top bar and the bottom bar, with the
 * center buttons laid out again when one of them shows or hides.
 */
public class MeetingControlContainer extends BaseMeetingControlContainer {
    @Override
    public void updateControlLayout() {
        if (bottomControlLayout != null) {
            bottomControlLayout.setVisibility(isToolbarVisible() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void updateCenterFlow() {
        if (centerControlFlow != null) {
            centerControlFlow.requestLayout();
        }
    }
}
