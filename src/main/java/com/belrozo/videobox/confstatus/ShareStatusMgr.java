package com.belrozo.videobox.confstatus;

import androidx.annotation.NonNull;

/**
 * Process-wide share flags, status and count. Status values are SHARE_STATUS_IDLE, ACTIVE and
 * PAUSED, but setShareStatus does not check them.
 */
public class ShareStatusMgr implements ConfResourceHolder {
    @NonNull
    private static ShareStatusMgr sInstance = new ShareStatusMgr();

    public final static int SHARE_STATUS_IDLE = 0;
    public final static int SHARE_STATUS_ACTIVE = 1;
    public final static int SHARE_STATUS_PAUSED = 2;

    private final String TAG = "ZmShareStatusMgr";
    /**
     * whether we are in sharing screen.
     */
    private boolean mShareActive = false;
    /**
     * whether sharing is locked or unlocked
     */
    private boolean mShareLocked = false;
    /**
     * whether sharing is muted or not.
     */
    private boolean mShareMuted = false;

    /**
     * local share status.
     */
    private int mShareStatus = 0;

    /**
     * count of shares.
     */
    private int mShareCount = 0;

    /**
     * whether the shared camera is shown instead of the main scene.
     */
    private boolean mShareCameraScene = false;

    private ShareStatusMgr() {
        // Registers the single instance when the class is first loaded, so it is reset on every
        // conf resource release.
        ConfResourceMgr.getInstance().addConfResourceHolder(this);
    }

    @NonNull
    public static ShareStatusMgr getInstance() {
        return sInstance;
    }

    public void setShareLocked(boolean locked) {
        mShareLocked = locked;
    }

    public void setShareMuted(boolean mute) {
        mShareMuted = mute;
    }


    /**
     * set whether we are in sharing screen.
     *
     * @param shareActive whether sharing is active
     */
    public void setShareActive(final boolean shareActive) {
        mShareActive = shareActive;
    }


    /**
     * whether sharing is muted or not.
     */
    public boolean isShareMuted() {
        return mShareMuted;
    }

    /**
     * whether we are in sharing screen.
     */
    public boolean isShareActive() {
        return mShareActive;
    }

    public void setShareCameraScene(boolean shareCameraScene) {
        mShareCameraScene = shareCameraScene;
    }

    public boolean isShareCameraScene() {
        return mShareCameraScene;
    }

    @Override
    public void releaseConfResource() {
        mShareActive = false;
        mShareLocked = false;
        mShareMuted = false;
        mShareStatus = 0;
        mShareCount = 0;
        mShareCameraScene = false;
    }

    /**
     * local share status.
     *
     * @return status
     */
    public int getShareStatus() {
        return mShareStatus;
    }

    /**
     * count of shares.
     *
     * @return count
     */
    public int getShareCount() {
        return mShareCount;
    }


    /**
     * whether sharing is locked or unlocked
     */
    public boolean isShareLocked() {
        return mShareLocked;
    }

    /**
     * local share status.
     *
     * @param shareStatus status
     */
    public void setShareStatus(final int shareStatus) {
        mShareStatus = shareStatus;
    }

    /**
     * count of shares.
     *
     * @param count count
     */
    public void setShareCount(final int count) {
        mShareCount = count;
    }
}
