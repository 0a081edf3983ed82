package com.belrozo.videobox.conference.ui.container.leave;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.audio.LeaveConfModel;
import com.belrozo.videobox.util.TextLinkUtil;
import com.belrozo.videobox.view.panel.LeaveBtnAction;

/**
 * One part of the leave tip (normal, breakout room, green room, assign host): a view group of the
 * tip's layout that is shown or hidden and refreshed. Its buttons leave or end the meeting through
 * the activity's LeaveConfModel.
 */
public abstract class BaseLeaveContainer {
    @Nullable
    protected ViewGroup contentView;

    public void init(@NonNull ViewGroup contentView) {
        this.contentView = contentView;
        refresh();
    }

    @Nullable
    public ViewGroup getContentView() {
        return contentView;
    }

    public void setVisibility(int visibility) {
        if (contentView != null) {
            contentView.setVisibility(visibility);
        }
    }

    public int getVisibility() {
        return contentView == null ? View.GONE : contentView.getVisibility();
    }

    public abstract void refresh();

    @Nullable
    protected LeaveConfModel getLeaveConfModel() {
        return contentView == null ? null
                : ConfViewModelProvider.getInstance().getViewModel(TextLinkUtil.findActivity(contentView), LeaveConfModel.class.getName());
    }

    /** Adds a button to the part that leaves or ends the meeting with the action. */
    protected void addLeaveButton(@StringRes int text, @NonNull final LeaveBtnAction action) {
        if (contentView == null) {
            return;
        }
        Button button = new Button(contentView.getContext());
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickLeave(action);
            }
        });
        contentView.addView(button);
    }

    public void onClickLeave(@NonNull LeaveBtnAction action) {
        LeaveConfModel model = getLeaveConfModel();
        if (model != null) {
            model.leaveWithBtnAction(action);
        }
    }
}
