/*
 * A notice listing who is waiting on hold, built from the on-hold user list. One user is named,
 * several are counted, and an empty list removes any notice already shown. A notice already
 * present under the class-name tag has its text updated in place rather than being shown again.
 * notifyViewModel forwards to the top-title view model's participants click handler.
 */
package com.belrozo.videobox.conference.ui.dialog;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.audio.TopTitleConfModel;
import com.belrozo.videobox.conf.status.mgr.ConfMgr;

import java.util.List;

import us.zoom.videomeetings.R;

public class WaitingRoomEnteredDialog extends BaseNoticeDialog {

    public static boolean dismissAll(@Nullable FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return false;
        }
        boolean result = false;
        List<Fragment> fragments = fragmentManager.getFragments();
        // Matches by class rather than by tag, so every instance is dismissed; the result is true
        // if at least one was found.
        for (Fragment f : fragments) {
            if (f instanceof WaitingRoomEnteredDialog) {
                ((WaitingRoomEnteredDialog) f).dismiss();
                result = true;
            }
        }
        return result;
    }

    @Override
    public void notifyViewModel() {
        TopTitleConfModel conferenceModel = (TopTitleConfModel) ConfViewModelProvider.getInstance()
                .getViewModel(getActivity(), TopTitleConfModel.class.getName());
        if (conferenceModel != null) {
            conferenceModel.onClickParticipants();
        }
    }

    public void showEnteredNotice(FragmentManager fragmentManager) {
        String txt = null;
        List<CmmUser> users = ConfMgr.getConfContext().getConfUserModel().getClientOnHoldUserList();
        int userCount = users.size();
        // For example, one user gives the message with that user's screen name, and three users
        // give the count message with 3.
        if (userCount == 1) {
            CmmUser firstUser = users.get(0);
            // A null single entry shows nothing and leaves any current notice unchanged.
            if (firstUser == null) {
                return;
            }
            txt = VideoBoxApplication.getNonNullInstance()
                    .getString(R.string.zm_waiting_room_one_entered_msg_153844, firstUser.getScreenName());
        } else if (userCount > 1) {
            txt = VideoBoxApplication.getNonNullInstance()
                    .getString(R.string.zm_waiting_room_multiple_entered_msg_153844, userCount);
        } else {
            // An empty list never shows a notice; it only removes one that is present.
            if (isShowing(fragmentManager)) {
                dismissAll(fragmentManager);
            }
            return;
        }

        if (isShowing(fragmentManager)) {
            setNoticeText(txt, userCount);
        } else {
            showNewNotice(fragmentManager, txt, userCount);
        }
    }

    public boolean isShowing(@Nullable FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return false;
        }
        // Looks up the class-name tag that showNewNotice uses, so a notice shown under another tag
        // is not seen.
        Fragment fragment = fragmentManager.findFragmentByTag(WaitingRoomEnteredDialog.class.getName());
        return fragment != null;
    }

    private void showNewNotice(@Nullable FragmentManager fragmentManager, String txt, int usersCount) {
        if (fragmentManager == null) {
            return;
        }
        show(fragmentManager, WaitingRoomEnteredDialog.class.getName());
        // Runs the pending show transaction at once so the dialog is added before setNoticeText is
        // applied.
        fragmentManager.executePendingTransactions();
        setNoticeText(txt, usersCount);
    }
}
