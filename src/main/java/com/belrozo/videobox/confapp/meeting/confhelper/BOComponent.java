package com.belrozo.videobox.confapp.meeting.confhelper;

import com.belrozo.videobox.view.panel.LeaveBtnAction;

public class BOComponent {
    public void pendingBOStartRequest() { }
    public void selectBOLeaveType(LeaveBtnAction a0) { }
    public Object joinBO(String a0) { return null; }
}
