/*
 * Answers three yes/no audio questions by reading the current user's audio status and the
 * session's audio manager. A missing object always yields false, and a failed policy query yields
 * false everywhere except the last step of canToggleOriginalSound.
 */
package com.belrozo.videobox.conference.helper;

import com.belrozo.videobox.CallStateHelper;
import com.belrozo.videobox.CurrentUserProvider;
import com.belrozo.videobox.conf.session.manager.ConfSessionManager;
import com.belrozo.videobox.confapp.AudioSessionMgr;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfAppProtos;
import com.belrozo.videobox.util.ZMPolicyDataHelper;
import com.belrozo.videobox.AudioFeatureGate;

public class AudioPolicyHelper {

    /**
     * 检查音频类型是否有效
     */
    public static boolean hasValidAudioType() {
        // The feature gate is checked first, so when it is off the current user is never read.
        if (!AudioFeatureGate.isEnabled()) {
            return false;
        }
        CmmUser user = CurrentUserProvider.getCurrentUser();
        if (user == null) {
            return false;
        }
        ConfAppProtos.CmmAudioStatus audioStatusObj = user.getAudioStatusObj();
        if (audioStatusObj == null) {
            return false;
        }
        // Any audio type other than 2 counts as valid; for example, type 0 returns true.
        return audioStatusObj.getAudiotype() != 2;
    }

    /**
     * 检查麦克风是否保持原始输入
     */
    public static boolean isMicKeepOriginalInput() {
        AudioSessionMgr audioObj = ConfSessionManager.getInstance().getAudioSessionMgr();
        if (audioObj == null) {
            return false;
        }
        ZMPolicyDataHelper.BooleanQueryResult ret = audioObj.isMicKeepOriInputEnabled();
        // A null result, a failed query or a false value each give false.
        return ret != null && ret.isSuccess() && ret.getResult();
    }

    /**
     * 检查是否可以切换原声
     */
    public static boolean canToggleOriginalSound() {
        if (CallStateHelper.isRestricted()) {
            return false;
        }
        AudioSessionMgr audioObj = ConfSessionManager.getInstance().getAudioSessionMgr();
        if (audioObj == null) {
            return false;
        }
        // Only session type 0 allows toggling, and any other type returns before either policy
        // query.
        if (audioObj.getAudioSessionType() != 0) {
            return false;
        }
        ZMPolicyDataHelper.BooleanQueryResult ret = audioObj.isOriginalSoundChangable();
        if (ret == null || !ret.isSuccess()) {
            return false;
        }
        if (!ret.getResult()) {
            return false;
        }
        // A null or failed mic query still allows toggling; only a successful result marked
        // mandatory blocks it.
        ZMPolicyDataHelper.BooleanQueryResult queryResult = audioObj.isMicKeepOriInputEnabled();
        if (queryResult == null || !queryResult.isSuccess()) {
            return true;
        }
        return !queryResult.isMandatory();
    }
}
