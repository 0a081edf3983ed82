package com.belrozo.videobox.conference.ui.container.leave;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belrozo.videobox.confapp.meeting.SelectHostItem;
import com.belrozo.videobox.conference.viewmodel.audio.LeaveConfModel;

import us.zoom.videomeetings.R;

/**
 * The leave tip's part where the host picks the new host before leaving: one choice per user who
 * can be host, and the button that assigns the chosen one and leaves.
 */
public class LeaveAssignHostContainer extends BaseLeaveContainer {
    private boolean paused;

    /** Takes the tip's layout and works in its assign-host view group. */
    @Override
    public void init(@NonNull ViewGroup tipLayout) {
        super.init((ViewGroup) tipLayout.findViewById(R.id.leaveAssignHostContainer));
    }

    @Override
    public void refresh() {
        paused = false;
        updateData();
    }

    public void pause() {
        paused = true;
    }

    /** Lists the users who can be host now; the one chosen before stays chosen. */
    public void updateData() {
        final LeaveConfModel model = getLeaveConfModel();
        if (paused || contentView == null || model == null) {
            return;
        }
        Context context = contentView.getContext();
        contentView.removeAllViews();
        TextView title = new TextView(context);
        title.setText(R.string.zm_lbl_assign_host_meetingui);
        contentView.addView(title);
        final Button assignButton = new Button(context);
        RadioGroup hosts = new RadioGroup(context);
        SelectHostItem selected = model.getSelectedHost();
        for (Object host : model.getAssignableHosts()) {
            final SelectHostItem item = (SelectHostItem) host;
            RadioButton choice = new RadioButton(context);
            choice.setText(item.getScreenName());
            hosts.addView(choice);
            choice.setChecked(selected != null && selected.getUserId() == item.getUserId());
            choice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        model.selectHost(item);
                        assignButton.setEnabled(true);
                    }
                }
            });
        }
        contentView.addView(hosts);
        assignButton.setText(R.string.zm_btn_assign_and_leave_meetingui);
        assignButton.setEnabled(selected != null);
        assignButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                model.assignAndLeave();
            }
        });
        contentView.addView(assignButton);
    }
}
