package com.belrozo.videobox.conference.ui.container;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import us.zoom.videomeetings.R;

/**
 * Lays extra views over the meeting screen's root: the reminder shown while the meeting moves
 * the user into a breakout room.
 */
public class ConfLayoutHelper {
    @Nullable
    private ConstraintLayout rootLayout;

    public void bindRootLayout(ConstraintLayout rootLayout) {
        this.rootLayout = rootLayout;
    }

    /** Shows the reminder (with the engine's join reason) while enabled, and removes it after. */
    public void updateReminder(boolean enabled, int joinReason) {
        if (rootLayout == null) {
            return;
        }
        View shown = rootLayout.findViewById(R.id.confReminder);
        if (shown != null) {
            rootLayout.removeView(shown);
        }
        if (enabled) {
            TextView reminder = new TextView(rootLayout.getContext());
            reminder.setId(R.id.confReminder);
            reminder.setText(rootLayout.getContext().getString(R.string.zm_msg_bo_joining_meetingui, joinReason));
            rootLayout.addView(reminder);
        }
    }
}
