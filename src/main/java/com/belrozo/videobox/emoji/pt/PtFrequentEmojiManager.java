package com.belrozo.videobox.emoji.pt;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.broadcast.ZmPtBroadCastReceiver;
import com.belrozo.videobox.broadcast.ipc.IpcData;
import com.belrozo.videobox.broadcast.ipc.valueparam.StringParam;
import com.belrozo.videobox.conf.status.mgr.ConfMgr;
import com.belrozo.videobox.emoji.BaseFrequentEmojiManager;
import com.belrozo.videobox.emoji.EmojiManagerHolder;

import java.util.List;

import us.zoom.androidlib.data.emoji.CommonEmoji;
import us.zoom.androidlib.data.emoji.EmojiCategory;

public class PtFrequentEmojiManager extends BaseFrequentEmojiManager {

    @NonNull
    @Override
    public List<EmojiCategory> getEmojiCategories() {
        return EmojiManagerHolder.getInstance().getEmojiHelper().getCategories();
    }

    @Override
    public void addFrequentUsedEmoji(@Nullable String str, boolean z) {
        super.addFrequentUsedEmoji(str, z);
        // The broadcast goes out only when z is true; with z false the list changes without the
        // receiver hearing of it.
        if (z) {
            ZmPtBroadCastReceiver.sendBroadcast(VideoBoxApplication.getNonNullInstance(), new IpcData(21, new StringParam(str)));
        }
    }

    @Override
    public String getPreferenceKey() {
        // Login type 102 keeps its own list of frequently used emojis.
        if (ConfMgr.getInstance().getPtLoginInfo().getPTLoginType() == 102) {
            return "FREQUENTLY_USED_EMOJI_CONF";
        }
        return "FREQUENTLY_USED_EMOJI";
    }

    /**
     * An emoji the helper does not contain is reported as excluded, so entries unknown to this
     * helper are filtered out.
     */
    @Override
    public boolean isEmojiExcluded(CommonEmoji commonEmoji) {
        return !EmojiManagerHolder.getInstance().getEmojiHelper().containsEmoji(commonEmoji);
    }
}
