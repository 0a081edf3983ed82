package com.belrozo.videobox.confapp.meeting.confhelper;

import android.net.Uri;

public class ConfDataHelper {
    private static final ConfDataHelper sInstance = new ConfDataHelper();
    private float mCurrentVolume;
    private int mCurrentWindow;
    private boolean mDeviceTestMode;
    private int mIdpVerifyPanelMode;
    private boolean mIsVideoOnBeforeShare;
    private String mLastShareUrl;
    private boolean mMyVideoStarted;
    private long mPlaybackPosition;
    private boolean mSwitchSharing;
    private boolean mWaitReceiveManuelCC;
    public void clearShareInfoFromPT() { }
    public float getCurrentVolume() { return mCurrentVolume; }
    public int getCurrentWindow() { return mCurrentWindow; }
    public int getIdpVerifyPanelMode() { return mIdpVerifyPanelMode; }
    public static ConfDataHelper getInstance() { return sInstance; }
    public boolean getIsVideoOnBeforeShare() { return mIsVideoOnBeforeShare; }
    public String getLastShareUrl() { return mLastShareUrl; }
    public long getPlaybackPosition() { return mPlaybackPosition; }
    public Uri getShareFleFromPT() { return null; }
    public boolean isDeviceTestMode() { return mDeviceTestMode; }
    public boolean isMuted() { return false; }
    public boolean isMyVideoStarted() { return mMyVideoStarted; }
    public boolean isPlayWhenReady() { return false; }
    public boolean isShowShareFileTip() { return false; }
    public boolean isSwitchSharing() { return mSwitchSharing; }
    public boolean isVideoStoppedByMoveToBackground() { return false; }
    public boolean isWaitReceiveManuelCC() { return mWaitReceiveManuelCC; }
    public boolean ismIsAutoCalledOrCanceledCall() { return false; }
    public boolean ismIsLobbyTipHasShown() { return false; }
    public boolean ismIsShowMyVideoInGalleryView() { return false; }
    public void setCurrentVolume(float a0) { mCurrentVolume = a0; }
    public void setCurrentWindow(int a0) { mCurrentWindow = a0; }
    public void setDeviceTestMode(boolean a0) { mDeviceTestMode = a0; }
    public void setIdpVerifyPanelMode(int a0) { mIdpVerifyPanelMode = a0; }
    public void setIsMuted(boolean a0) { }
    public void setIsPlayWhenReady(boolean a0) { }
    public void setIsVideoOnBeforeShare(boolean a0) { mIsVideoOnBeforeShare = a0; }
    public void setKeepFlashLightStatus(boolean a0) { }
    public void setLastShareUrl(String a0) { mLastShareUrl = a0; }
    public void setMyVideoStarted(boolean a0) { mMyVideoStarted = a0; }
    public void setPlaybackPosition(long a0) { mPlaybackPosition = a0; }
    public void setSwitchSharing(boolean a0) { mSwitchSharing = a0; }
    public void setVideoStoppedByMoveToBackground(Object a0) { }
    public void setWaitReceiveManuelCC(boolean a0) { mWaitReceiveManuelCC = a0; }
    public void setmIsFirstTimeShowQAhint(boolean a0) { }
    public void setmIsLobbyTipHasShown(boolean a0) { }
    public void setmIsShowMyVideoInGalleryView(boolean a0) { }
}
