/*
 * Builds the data for a one-on-one call's connecting screen from the default conference context,
 * and reports whether the call is primary or video, based on a numeric call type from AudioUtil.
 * When the buddy has no valid local picture but the call is a phone call, the avatar is looked up
 * in the address-book contacts cache. A listener is registered before that lookup, so if no
 * contact is found it stays registered. On the next cache update it recomputes the avatar and
 * pushes it into the SHOW_AVATAR_IN_CALL_CONNECTING live data.
 */
package com.belrozo.videobox.conference.viewmodel.audio;

import com.belrozo.videobox.conference.helper.AudioUtil;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conf.status.mgr.ConfMgr;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conference.viewmodel.model.data.UiCallConnectInfo;
import com.belrozo.videobox.ptapp.ABContactsCache;

import us.zoom.androidlib.mvvm.ZmMutableLiveData;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.videomeetings.R;

public class CallingModel extends ConfModel {

    /**
     * One-shot retry. It removes itself first, then re-reads the current context, so nothing is
     * pushed if the call has ended or is no longer a phone call. The pushed path may still be
     * null. If the lookup misses again, getAvatarPathByPhone registers this listener again, so it
     * keeps waiting for later updates.
     */
    @NonNull
    private ABContactsCache.IABContactsCacheListener contactsCacheListener = new ABContactsCache.IABContactsCacheListener() {
        @Override
        public void onContactsCacheUpdated() {
            ZMLog.d(getTag(), "onContactsCacheUpdated");
            ABContactsCache.getInstance().removeListener(this);

            IDefaultConfContext defaultConfContext = ConfMgr.getInstance().getDefaultConfContext();
            if (defaultConfContext == null) {
                return;
            }
            String number = defaultConfContext.get1On1BuddyPhoneNumber();
            boolean isPhoneCall = defaultConfContext.isPhoneCall();
            if (ZmStringUtils.isEmptyOrNull(number) || !isPhoneCall) {
                return;
            }
            String avatarPath = getAvatarPathByPhone(number);
            ZmMutableLiveData liveData = getConfLiveData(ZmConfLiveDataType.SHOW_AVATAR_IN_CALL_CONNECTING);
            if (liveData != null) {
                liveData.setValue(avatarPath);
            }

        }
    };

    public CallingModel(@NonNull ZmBaseConfViewModel parentViewModel) {
        super(parentViewModel);
    }

    /**
     * Returns null when there is no context or the call type is anything other than 0, 1 or 2.
     * Types 0 and 2 give the same result. Type 1 has no background (0) and hides the avatar. For
     * example, type 1 with launch reason 1 gives zm_msg_video_calling with the avatar hidden.
     */
    @Nullable
    public UiCallConnectInfo getUICallConnectInfo() {
        ConfMgr confMgr = ConfMgr.getInstance();
        IDefaultConfContext defaultConfContext = confMgr.getDefaultConfContext();
        if (defaultConfContext == null) {
            return null;
        }

        int callType = com.belrozo.videobox.conference.helper.AudioUtil.getCallType(defaultConfContext);
        ZMLog.i(getTag(), "getUICallConnectInfo, callType=%d", callType);
        UiCallConnectInfo uiCallConnectInfo = new UiCallConnectInfo();

        switch (callType) {
            case 0:
                uiCallConnectInfo.setBgDrawableId(R.drawable.zm_audiocall_bg);
                uiCallConnectInfo.setScreenName(defaultConfContext.get1On1BuddyScreeName());
                uiCallConnectInfo.setAvatarPath(getBuddyAvatar(defaultConfContext));
                uiCallConnectInfo.setCallingMessageId(getConnectingTextRes(defaultConfContext, callType));
                uiCallConnectInfo.setShowAvatar(true);
                break;

            case 1:
                uiCallConnectInfo.setBgDrawableId(0);
                uiCallConnectInfo.setScreenName(defaultConfContext.get1On1BuddyScreeName());
                uiCallConnectInfo.setAvatarPath(getBuddyAvatar(defaultConfContext));
                uiCallConnectInfo.setCallingMessageId(getConnectingTextRes(defaultConfContext, callType));
                uiCallConnectInfo.setShowAvatar(false);
                break;
            case 2:
                uiCallConnectInfo.setBgDrawableId(R.drawable.zm_audiocall_bg);
                uiCallConnectInfo.setScreenName(defaultConfContext.get1On1BuddyScreeName());
                uiCallConnectInfo.setAvatarPath(getBuddyAvatar(defaultConfContext));
                uiCallConnectInfo.setCallingMessageId(getConnectingTextRes(defaultConfContext, callType));
                uiCallConnectInfo.setShowAvatar(true);
                break;

            default:
                return null;
        }

        return uiCallConnectInfo;
    }

    /**
     * Returns false without a context. Otherwise any call type except 3 and 4 counts as primary.
     */
    public boolean isPrimaryCall() {
        ConfMgr confMgr = ConfMgr.getInstance();
        IDefaultConfContext defaultConfContext = confMgr.getDefaultConfContext();
        if (defaultConfContext == null) {
            return false;
        }

        int callType = com.belrozo.videobox.conference.helper.AudioUtil.getCallType(defaultConfContext);
        return callType != 3 && callType != 4;
    }

    /**
     * Only call types 1 and 3 count as video. Type 3 is therefore video but not primary.
     */
    public boolean isVideoCall() {
        ConfMgr confMgr = ConfMgr.getInstance();
        IDefaultConfContext defaultConfContext = confMgr.getDefaultConfContext();
        if (defaultConfContext == null) {
            return false;
        }

        int callType = com.belrozo.videobox.conference.helper.AudioUtil.getCallType(defaultConfContext);
        return callType == 1 || callType == 3;
    }

    /**
     * Stops any pending avatar retry without clearing the model.
     */
    public void unregisterContactsListener() {
        ABContactsCache.getInstance().removeListener(contactsCacheListener);
    }

    /**
     * Removes the listener before the parent clears, so a late cache update cannot write into this
     * model's live data afterwards.
     */
    @Override
    public void onCleared() {
        ABContactsCache.getInstance().removeListener(contactsCacheListener);
        super.onCleared();
    }

    /**
     * Prefers the buddy's local picture when its path is valid. Otherwise it tries a phone-number
     * lookup, only for phone calls with a non-empty number. That lookup may register the cache
     * listener as a side effect.
     */
    @Nullable
    private String getBuddyAvatar(@NonNull IDefaultConfContext defaultConfContext) {
        String buddyAvatar = defaultConfContext.get1On1BuddyLocalPic();
        if (com.belrozo.videobox.util.LocalFileUtil.isValidPath(buddyAvatar)) {
            return buddyAvatar;
        }

        String number = defaultConfContext.get1On1BuddyPhoneNumber();
        boolean isPhoneCall = defaultConfContext.isPhoneCall();
        if (ZmStringUtils.isEmptyOrNull(number) || !isPhoneCall) {
            return null;
        }
        return getAvatarPathByPhone(number);
    }

    /**
     * Only launch reason 1 gets type-specific text. Any other reason gets the generic connecting
     * text whatever the type. The -1 result is never reached from getUICallConnectInfo, which only
     * passes types 0 to 2.
     */
    private int getConnectingTextRes(IDefaultConfContext defaultConfContext, int callType) {
        if (defaultConfContext.getLaunchReason() == 1) {
            switch (callType) {
                case 1:
                    return R.string.zm_msg_video_calling;
                case 0:
                    return R.string.zm_msg_audio_calling;
                case 2:
                    return R.string.zm_msg_audio_calling;
                default:
                    return -1;
            }
        } else {
            return R.string.zm_msg_connecting;
        }
    }

    /**
     * The listener is added before checking the cache, so a miss leaves it registered for a retry.
     * A miss means the cache is neither cached nor reloadable, or no contact matches the number. A
     * hit removes the listener and returns the avatar path for the first matching contact's id.
     */
    @Nullable
    private String getAvatarPathByPhone(String number) {
        ABContactsCache abContactsCache = ABContactsCache.getInstance();
        abContactsCache.addListener(contactsCacheListener);
        if (abContactsCache.isCached() || abContactsCache.reloadAllContacts()) {
            ABContactsCache.Contact contact = abContactsCache.getFirstContactByPhoneNumber(number);
            if (contact != null) {
                abContactsCache.removeListener(contactsCacheListener);
                int contactId = contact.contactId;
                return com.belrozo.videobox.util.ContactAvatarCache.getInstance().getAvatarPath(contactId);
            }
        }
        return null;
    }

    /**
     * The tag under which this model's log lines are written, including from the listener.
     */
    @NonNull
    @Override
    public String getTag() {
        return "ZmCallingModel";
    }

}
