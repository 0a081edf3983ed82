package com.belrozo.videobox.conference.viewmodel.audio;

import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.confapp.bo.BOObject;
import com.belrozo.videobox.confapp.bo.BOUtil;
import com.belrozo.videobox.conference.ui.dialog.BOObjectDialog;
import com.belrozo.videobox.conference.ui.dialog.NewBORoomSelectFragment;

import us.zoom.androidlib.app.ZMActivity;

public class BOConfModel {
    public boolean isHelpRequested() { return false; }
    public void refreshBOState() { }
    /** Users joined or left (event type) while in a breakout room: the room's state is refreshed. */
    public void onUserEvents(int eventType, java.util.List<com.belrozo.videobox.conference.context.event.UserEvent> items) { refreshBOState(); }
    public void requestHelp() { }
    /** The toolbar's breakout button: the rooms to choose from where participants choose, else the invitation to mine. */
    public Object joinBO() {
        ZMActivity activity = ZMActivity.getFrontActivity();
        if (activity == null) return null;
        FragmentManager fm = activity.getSupportFragmentManager();
        BOObject mine = BOUtil.getMyBOMeeting(1);
        if (BOUtil.isCanSelectBO()) {
            NewBORoomSelectFragment.showDialogFragment(fm, NewBORoomSelectFragment.class.getName());
        } else if (mine != null) {
            BOObjectDialog.showBOObject(fm, mine.getBID(), null);
        }
        return null;
    }
}
