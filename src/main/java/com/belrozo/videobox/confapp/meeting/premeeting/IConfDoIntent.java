package com.belrozo.videobox.confapp.meeting.premeeting;

import com.belrozo.videobox.confapp.meeting.premeeting.confIntent.ZMAskToLeaveIntentWrapper;
import com.belrozo.videobox.confapp.meeting.premeeting.confIntent.ZMConfIntentWrapper;
import com.belrozo.videobox.confapp.meeting.premeeting.confIntent.ZMJoinByUrlConfIntentWrapper;
import com.belrozo.videobox.confapp.meeting.premeeting.confIntent.ZMReturnToConfShareIntentWrapper;

public interface IConfDoIntent {
    void alertSwitchCall(ZMConfIntentWrapper a0);
    void askToLeave(ZMAskToLeaveIntentWrapper a0);
    void joinByUrl(ZMJoinByUrlConfIntentWrapper a0);
    void returnToPlist();
    void returnToShareLocalFile();
    void startShareWebview(ZMReturnToConfShareIntentWrapper a0);
}
