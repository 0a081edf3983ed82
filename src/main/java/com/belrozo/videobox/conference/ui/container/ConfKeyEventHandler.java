package com.belrozo.videobox.conference.ui.container;

import android.view.KeyEvent;

import com.belrozo.videobox.conf.helper.MeetingUIHelper;
import com.belrozo.videobox.conference.ui.container.leave.ZmLeaveContainer;
import com.belrozo.videobox.conference.ui.container.leave.ZmLeaveContainerManager;

import us.zoom.androidlib.app.ZMActivity;

/**
 * The meeting screen's keys that its containers leave: back asks to leave, on the screen's leave
 * container that handles leaving now.
 */
public class ConfKeyEventHandler {
    public static boolean onKeyDown(Object container, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK || !(container instanceof ConfBaseContainer)) {
            return false;
        }
        ZMActivity activity = ((ConfBaseContainer) container).getActivity();
        ZmLeaveContainer leaveContainer = ZmLeaveContainerManager.getInstance().getActiveContainer(activity);
        if (activity == null || leaveContainer == null) {
            return false;
        }
        MeetingUIHelper.handleLeaveClick(activity, leaveContainer);
        return true;
    }
}
