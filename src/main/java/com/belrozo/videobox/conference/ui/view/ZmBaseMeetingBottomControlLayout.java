package com.belrozo.videobox.conference.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.conference.viewmodel.model.data.ConfStatusInfo;

import us.zoom.androidlib.app.ZMActivity;

/**
 * The bottom toolbar of the meeting screen (audio, video, share, participants, more). It is
 * refreshed from the local user and the meeting's state.
 */
public class ZmBaseMeetingBottomControlLayout extends LinearLayout {
    private boolean viewOnly;

    public ZmBaseMeetingBottomControlLayout(@NonNull Context context) {
        super(context);
    }

    public ZmBaseMeetingBottomControlLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A view-only attendee has no controls.
     */
    public void refresh(@NonNull ZMActivity activity, @Nullable CmmUser myself, boolean isViewOnlyMeeting,
                        @Nullable Object confParams) {
        viewOnly = isViewOnlyMeeting;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setEnabled(myself != null && !isViewOnlyMeeting);
        }
    }

    public void updateStatus(@NonNull Context context, @NonNull ConfStatusInfo statusInfo) {
        refreshDrawableState();
    }

    public void onToolbarShown() {
        if (getChildCount() > 0) {
            getChildAt(0).requestFocus();
        }
    }

    public void onVisibilityUpdated() {
        requestLayout();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
