package com.belrozo.videobox.conference.ui.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.ui.container.MeetingControlContainer;
import com.belrozo.videobox.conference.ui.container.StatusContainer;
import com.belrozo.videobox.conference.viewmodel.model.data.ConfStatusInfo;
import com.belrozo.videobox.conference.viewmodel.model.data.PaddingInfo;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;

/**
 * The control half of the meeting screen, over the content: the toolbars, shown or hidden as the
 * meeting state says, kept clear of the system bars by the padding the screen gives it.
 */
public class ZmBaseMainControlLayout extends FrameLayout {
    @NonNull
    private final MeetingControlContainer controlContainer = new MeetingControlContainer();
    @NonNull
    private final StatusContainer statusContainer = new StatusContainer();

    public ZmBaseMainControlLayout(@NonNull Context context) {
        this(context, null);
    }

    public ZmBaseMainControlLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /** The toolbar, with the meeting's status indicators, comes in with the layout. */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ViewGroup toolbar = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.zm_meeting_control, this, false);
        addView(toolbar);
        statusContainer.initViews(toolbar);
        controlContainer.initViews(toolbar);
    }

    @Override
    protected void onDetachedFromWindow() {
        controlContainer.onDestroyView();
        statusContainer.onDestroyView();
        super.onDetachedFromWindow();
    }

    /** Shows or hides the toolbar's bars through its container, as a tap on the video does. */
    public void showToolbar(boolean show) {
        controlContainer.showToolbar(show);
    }

    public void updatePadding(@NonNull PaddingInfo paddingInfo) {
        setPadding(paddingInfo.getPaddingLeft(), paddingInfo.getPaddingTop(), paddingInfo.getPaddingRight(),
                paddingInfo.getPaddingBottom());
    }

    public void updateUIStatus(@NonNull ZMActivity activity, @NonNull ConfStatusInfo confStatusInfo,
                               boolean updateToolbarStatus) {
        if (updateToolbarStatus) {
            showToolbar(confStatusInfo.isShowConnecting());
        }
    }

    public boolean handleRequestPermissionResult(int requestCode, @NonNull String permission, int grantResult) {
        return false;
    }

    public boolean handleActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return controlContainer.onKeyDown(keyCode, event);
    }
}
