package com.belrozo.videobox.conference.ui;

import com.belrozo.videobox.ConfActivity;
import com.belrozo.videobox.confapp.gr.ZmJoinOrLeaveGrState;

/**
 * The base of the in-meeting screen, a ConfActivity as its callers take it: it is recreated when
 * the user moves between the meeting and its green room, and it sets the system bars for the
 * current orientation.
 */
public abstract class ZmBaseConfActivity extends ConfActivity implements ZmJoinOrLeaveGrState.IJoinOrLeaveGr {

    @Override
    public void onBeforeConfUIRecreate() {
    }

    public void updateSystemStatusBar() {
    }
}
