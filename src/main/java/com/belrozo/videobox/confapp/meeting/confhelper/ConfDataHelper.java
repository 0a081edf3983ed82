package com.belrozo.videobox.confapp.meeting.confhelper;

import android.net.Uri;

/**
 * 会议中 UI 需要跨界面保存的状态（本次会议有效）。
 */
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
    private boolean mMuted;
    private boolean mPlayWhenReady = true;
    private boolean mLobbyTipHasShown;
    private boolean mShowMyVideoInGalleryView = true;
    private boolean mVideoStoppedByMoveToBackground;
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
    public boolean isMuted() { return mMuted; }
    public boolean isMyVideoStarted() { return mMyVideoStarted; }
    public boolean isPlayWhenReady() { return mPlayWhenReady; }
    public boolean isShowShareFileTip() { return false; }
    public boolean isSwitchSharing() { return mSwitchSharing; }
    public boolean isVideoStoppedByMoveToBackground() { return mVideoStoppedByMoveToBackground; }
    public boolean isWaitReceiveManuelCC() { return mWaitReceiveManuelCC; }
    public boolean ismIsAutoCalledOrCanceledCall() { return false; }
    public boolean ismIsLobbyTipHasShown() { return mLobbyTipHasShown; }
    public boolean ismIsShowMyVideoInGalleryView() { return mShowMyVideoInGalleryView; }
    public void setCurrentVolume(float a0) { mCurrentVolume = a0; }
    public void setCurrentWindow(int a0) { mCurrentWindow = a0; }
    public void setDeviceTestMode(boolean a0) { mDeviceTestMode = a0; }
    public void setIdpVerifyPanelMode(int a0) { mIdpVerifyPanelMode = a0; }
    public void setIsMuted(boolean a0) { mMuted = a0; }
    public void setIsPlayWhenReady(boolean a0) { mPlayWhenReady = a0; }
    public void setIsVideoOnBeforeShare(boolean a0) { mIsVideoOnBeforeShare = a0; }
    public void setKeepFlashLightStatus(boolean a0) { }
    public void setLastShareUrl(String a0) { mLastShareUrl = a0; }
    public void setMyVideoStarted(boolean a0) { mMyVideoStarted = a0; }
    public void setPlaybackPosition(long a0) { mPlaybackPosition = a0; }
    public void setSwitchSharing(boolean a0) { mSwitchSharing = a0; }
    public void setVideoStoppedByMoveToBackground(boolean a0) { mVideoStoppedByMoveToBackground = a0; }
    public void setWaitReceiveManuelCC(boolean a0) { mWaitReceiveManuelCC = a0; }
    public void setmIsFirstTimeShowQAhint(boolean a0) { }
    public void setmIsLobbyTipHasShown(boolean a0) { mLobbyTipHasShown = a0; }
    public void setmIsShowMyVideoInGalleryView(boolean a0) { mShowMyVideoInGalleryView = a0; }
}
