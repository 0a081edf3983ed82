/*
 * Answers ConfFeatureListener queries by reading ConfMgr's conf status, conf context, default conf
 * instance and user list, and turns feature toggles into conf commands. Status and context lookups
 * return false when ConfMgr has none. The view-only count and panelist-vote calls go straight to
 * the default conf instance.
 */
package com.belrozo.videobox.confstatus;

import com.belrozo.videobox.conf.status.mgr.ConfMgr;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.CmmUserList;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfStatus;
import com.belrozo.videobox.ConfUserListHelper;
import com.belrozo.videobox.ConfFeatureListener;

public class ConfFeatureAdapter implements ConfFeatureListener {

    /**
     * Each known type picks one of two commands depending on whether arg1 is 1. For example, type
     * 261 sends 203 when arg1 is 1 and 206 for any other arg1. A type outside 260 to 263 leaves
     * commandType at -1, which is still passed to handleConfCmd.
     */
    @Override
    public void sendConfCommand(int type, int arg1) {
        int commandType = -1;
        // map the feature type and its on/off state to a conf command
        switch (type) {
            case 260:
                commandType = arg1 == 1 ? 202 : 205;
                break;
            case 261:
                commandType = arg1 == 1 ? 203 : 206;
                break;
            case 262:
                commandType = arg1 == 1 ? 126 : 127;
                break;
            case 263:
                commandType = arg1 == 1 ? 204 : 207;
                break;
        }
        ConfMgr.getInstance().getConfCmdHandler().handleConfCmd(commandType);
    }

    @Override
    public boolean isOneQuestionOnceEnabled() {
        IDefaultConfStatus confStatus = ConfMgr.getInstance().getConfStatus();
        return confStatus != null && confStatus.isAllowShowOneQuestionOnceEnable();
    }

    @Override
    public boolean isAnswerToAllEnabled() {
        IDefaultConfStatus confStatus = ConfMgr.getInstance().getConfStatus();
        return confStatus != null && confStatus.isAllowShowAnswerToAllEnable();
    }

    @Override
    public boolean isRandomOrderEnabled() {
        IDefaultConfStatus confStatus = ConfMgr.getInstance().getConfStatus();
        return confStatus != null && confStatus.isAllowDisplayQuestionInRandomOrderEnable();
    }

    @Override
    public int getViewOnlyUserCount() {
        return ConfMgr.getInstance().getDefaultConfInst().getViewOnlyUserCount();
    }

    @Override
    public boolean isAllowPanelistVote() {
        return ConfMgr.getInstance().getDefaultConfInst().isAllowPanelistVote();
    }

    @Override
    public boolean isPollingLegalNoticeAvailable() {
        IDefaultConfContext confContext = ConfMgr.getInstance().getConfContext();
        return confContext != null && confContext.isPollingLegalNoticeAvailable();
    }

    @Override
    public boolean isWebinar() {
        IDefaultConfContext confContext = ConfMgr.getInstance().getConfContext();
        return confContext != null && confContext.isWebinar();
    }

    @Override
    public int getAttendeeCount() {
        CmmUserList userList = ConfUserListHelper.getUserList();
        if (userList == null) {
            return 0;
        }
        int userCount = userList.getUserCount();
        int count = 0;
        for (int i = 0; i < userCount; i++) {
            CmmUser userItem = userList.getUserAt(i);
            // Skips missing, silent-mode and view-only users.
            if (userItem != null && !userItem.inSilentMode() && !userItem.isViewOnlyUser()) {
                // The host never counts. A co-host counts only when bit 0x2000000 of its client
                // capability is clear, and every other user counts.
                if (!userItem.isHost() && (!userItem.isCoHost() || (userItem.getClientCapability() & 0x2000000) == 0)) {
                    count++;
                }
            }
        }
        return count;
    }
}
