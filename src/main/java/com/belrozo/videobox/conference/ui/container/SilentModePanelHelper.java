package com.belrozo.videobox.conference.ui.container;

import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.belrozo.videobox.conf.helper.OldMeetingHelper;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.audio.TopTitleConfModel;
import com.belrozo.videobox.util.TextLinkUtil;

import us.zoom.androidlib.app.ZMActivity;

/**
 * Fills a meeting info view (the meeting's title, encryption and drop-down icons) for the panel
 * or toolbar that holds it. The view is bound by init or attach and dropped by uninit, release or
 * unbind.
 */
public class SilentModePanelHelper {
    @Nullable
    private ViewGroup infoView;

    public void init(@Nullable ViewGroup view) {
        infoView = view;
    }

    public void attach(@Nullable ViewGroup view) {
        init(view);
    }

    /**
     * Shows the meeting's info in the bound view, with the conf params of the view's activity.
     */
    public void refresh(boolean isAlwaysShowDrop, boolean useLargeIcons) {
        ZMActivity activity = infoView == null ? null : TextLinkUtil.findActivity(infoView);
        if (activity == null) {
            return;
        }
        TopTitleConfModel titleModel = (TopTitleConfModel) ConfViewModelProvider.getInstance()
                .getViewModel(activity, TopTitleConfModel.class.getName());
        OldMeetingHelper.updateMeetingInfoView(activity, infoView,
                titleModel == null ? null : titleModel.getConfParams(), isAlwaysShowDrop, useLargeIcons);
    }

    public void update(boolean isAlwaysShowDrop, boolean useLargeIcons) {
        refresh(isAlwaysShowDrop, useLargeIcons);
    }

    public void uninit() {
        infoView = null;
    }

    public void release() {
        uninit();
    }

    public void unbind() {
        uninit();
    }
}
