/*
 * Tracks the host's immersive video layout across conference events. Layout events update the crop
 * mode and host layout id, scene resets and finished downloads enable or refresh the scene, and
 * turning immerse mode off tears it down. A layout's package must be downloaded first; per-layout
 * progress drives the download bar and the tips sent through IZmImmersiveEventSender. Only a
 * successful load of the layout XML into ZmImmersiveMgr's data manager makes the scene active. A
 * host layout change while the scene is active is deferred as a reload for the next update.
 */
package com.belrozo.videobox.confstatus;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conf.status.mgr.ConfMgr;
import com.belrozo.videobox.confapp.ZmNativeUIMgr;
import com.belrozo.videobox.confapp.meeting.immersive.ZmImmersiveMgr;
import com.belrozo.videobox.confapp.meeting.immersive.events.IZmImmersiveEventSender;
import com.belrozo.videobox.confapp.meeting.immersive.events.ZmImmersiveEventSender;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.model.data.CmdResult;
import com.belrozo.videobox.conference.model.data.VideoLayoutDownloadResult;
import com.belrozo.videobox.conference.helper.VideoUtils;

import java.util.HashMap;

import us.zoom.androidlib.util.ZMLog;

public class ImmersiveStatusMgr {
    private static final String TAG = "ZmImmersiveStatusMgr";
    private static ImmersiveStatusMgr sInstance = new ImmersiveStatusMgr();

    /**
     * Starts at -1, so any first crop mode other than -1 counts as a change.
     */
    private int mCropMode = -1;
    private boolean mImmerseModeOn = false;
    private boolean mImmersiveActive = false;
    private boolean mGalleryLocked = false;
    /**
     * Set when the host layout changes while the scene is active; the next updateImmersive
     * consumes it and reloads instead of updating.
     */
    private boolean mNeedReload = false;
    /**
     * Lets the version-incompatible tip show once; it is re-armed on enable, reload, mode off and
     * reset.
     */
    private boolean mFirstTip = true;

    @NonNull
    private IZmImmersiveEventSender mEventSender = new ZmImmersiveEventSender();

    /**
     * Empty means no host layout is known, so enableImmersive and updateImmersive do nothing.
     */
    @NonNull
    private String mHostLayoutId = "";

    //key is layout id, value is the progress(percent, 0~100)
    @NonNull
    private HashMap<String, Integer> mDownloadProgress = new HashMap<>();

    //private constructor.
    private ImmersiveStatusMgr() {
    }


    /**
     * Returns true only for the two events it consumes, and false for every event while
     * ZmImmersiveMgr has immerse mode disabled.
     */
    public boolean handleLayoutKeyEvent(int extra, int eventType) {
        if (ZmImmersiveMgr.getInstance().isImmerseModeDisabled()) {
            return false;
        }

        // 84: host video layout changed, 85: scene reset
        switch (eventType) {
            case 84:
                onVideoLayoutChanged(extra);
                return true;
            case 85:
                onSceneReset(extra);
                return true;
        }
        return false;
    }

    /**
     * Both user sets are cleared before the scene is rebuilt or first enabled.
     */
    private void onSceneReset(int extra) {
        ZmImmersiveMgr.getInstance().clearEraseBackgroundUserSet();
        ZmImmersiveMgr.getInstance().clearInSceneUserSet();

        if (mImmersiveActive) {
            updateImmersive(extra);
        } else {
            enableImmersive(extra);
        }
    }

    /**
     * Conf ready is processed but still reported as unhandled; only the immerse mode change
     * returns true.
     */
    public boolean handleConfEvent(int extra, @NonNull CmdResult result) {
        if (ZmImmersiveMgr.getInstance().isImmerseModeDisabled()) {
            return false;
        }

        // 8: conf ready, 183: immerse mode changed
        switch (result.getCmd()) {
            case 8:
                processConfReady(extra);
                return false;
            case 183:
                onImmerseModeChanged(extra);
                return true;
        }

        return false;
    }

    /**
     * Turning the mode on only records it, and the scene is enabled later by a scene reset or a
     * finished download. Turning it off tears down an active scene and re-arms the incompatible
     * tip.
     */
    private void onImmerseModeChanged(int extra) {
        mImmerseModeOn = ConfMgr.getInstance().getDefaultConfInst().isImmerseModeOn();
        if (!mImmerseModeOn) {
            if (mImmersiveActive) {
                disableImmersive(extra);
            }

            mEventSender.hideDownloadBar(extra);
            mFirstTip = true;
        }
    }

    /**
     * Shows the bar again only for progress 1 to 99. A missing entry, a failed download (0) or a
     * finished one (100) shows nothing.
     */
    private void processConfReady(int extra) {
        Integer progress = mDownloadProgress.get(mHostLayoutId);
        if (progress == null) {
            return;
        }

        if (progress > 0 && progress < 100) {
            ZMLog.d(TAG, "processConfReady: progress=" + progress);
            mEventSender.showDownloadBar(extra);
        }
    }

    /**
     * Clamps progress into 1..100 so that an in-progress layout never reads as 0, the failure
     * value. For example, 0 or -5 becomes 1, and 120 becomes 100.
     */
    private void updateDownloadProgress(@NonNull VideoLayoutDownloadResult result) {
        String layoutId = result.getLayoutId();
        int progress = result.getProgress();
        if (progress <= 0) {
            progress = 1;
        }
        if (progress >= 100) {
            progress = 100;
        }
        mDownloadProgress.put(layoutId, progress);
    }

    /**
     * A failure for another layout is only recorded; the tip and bar changes apply to the host
     * layout alone.
     */
    private void onDownloadFailed(int extra, @NonNull VideoLayoutDownloadResult result) {
        String layoutId = result.getLayoutId();
        if (layoutId.isEmpty()) {
            return;
        }

        mDownloadProgress.put(layoutId, 0);
        if (layoutId.equals(mHostLayoutId)) {
            mEventSender.showDownloadFailedTip(extra);
            mEventSender.hideDownloadBar(extra);
        }
    }

    /**
     * The resource path is refreshed before the scene is built. The scene is then updated if
     * already active, or enabled otherwise.
     */
    private void onDownloadSucceeded(int extra, @NonNull VideoLayoutDownloadResult result) {
        String layoutId = result.getLayoutId();
        if (layoutId.isEmpty()) {
            return;
        }

        mDownloadProgress.put(layoutId, 100);
        if (layoutId.equals(mHostLayoutId)) {
            ZmImmersiveMgr.getInstance().getDataMgr().refreshResBasePath(mHostLayoutId);
            mEventSender.hideDownloadBar(extra);
            if (mImmersiveActive) {
                updateImmersive(extra);
            } else {
                enableImmersive(extra);
            }
        }
    }

    /**
     * Returns 0 both for an unknown layout and for a failed download.
     */
    public int getDownloadProgress() {
        Integer progress = mDownloadProgress.get(mHostLayoutId);
        if (progress == null) {
            return 0;
        } else {
            return progress;
        }
    }

    public static ImmersiveStatusMgr getInstance() {
        return sInstance;
    }

    public boolean isImmerseModeOn2() {
        return mImmerseModeOn;
    }

    public boolean isImmersiveActive() {
        return mImmersiveActive;
    }

    /**
     * Stays inactive without any error in three cases: the mode is off, no host layout is set, or
     * the XML fails to load. A missing package starts a download, and onDownloadSucceeded
     * re-enters here when it completes.
     */
    private void enableImmersive(int extra) {
        if (!mImmerseModeOn) {
            return;
        }

        if (mHostLayoutId.isEmpty()) {
            return;
        }

        if (!isPackageDownloaded(mHostLayoutId)) {
            startDownloadLayout(extra, mHostLayoutId);
            return;
        }

        mEventSender.hideDownloadBar(extra);
        String viewXml = ConfMgr.getInstance().getDefaultConfInst().getFloatLayoutAsXml();
        if (!ZmImmersiveMgr.getInstance().getDataMgr().loadCustomLayoutByXmlString(viewXml)) {
            return;
        }

        mFirstTip = true;
        mImmersiveActive = true;
        mEventSender.enableImmersiveMode(extra);
    }

    /**
     * Clearing mHostLayoutId makes the next layout event treat its id as new and refresh the
     * resource path.
     */
    private void disableImmersive(int extra) {
        mImmersiveActive = false;
        mHostLayoutId = "";
        mEventSender.hideDownloadBar(extra);
        ZmImmersiveMgr.getInstance().clearData();
        mEventSender.disableImmersiveMode(extra);
    }

    /**
     * Unlike enableImmersive, this ignores mImmerseModeOn and tears the scene down if a download
     * cannot start or the XML fails to load.
     */
    private void updateImmersive(int extra) {
        if (mHostLayoutId.isEmpty()) {
            return;
        }

        if (!isPackageDownloaded(mHostLayoutId)) {
            if (!startDownloadLayout(extra, mHostLayoutId)) {
                disableImmersive(extra);
            }
            return;
        }

        mEventSender.hideDownloadBar(extra);
        String viewXml = ConfMgr.getInstance().getDefaultConfInst().getFloatLayoutAsXml();
        if (!ZmImmersiveMgr.getInstance().getDataMgr().loadCustomLayoutByXmlString(viewXml)) {
            disableImmersive(extra);
            return;
        }

        // A pending layout change needs a full reload and re-arms the tip; otherwise the scene is
        // only updated.
        if (mNeedReload) {
            mNeedReload = false;
            mFirstTip = true;
            mEventSender.reloadImmersiveMode(extra);
        } else {
            mEventSender.updateImmersiveMode(extra);
        }
    }

    /**
     * Only forwards the lock state; mGalleryLocked changes through setGalleryLocked alone.
     */
    public void setGalleryViewLocked(int extra, boolean locked) {
        if (locked) {
            mEventSender.lockImmersiveGalleryView(extra);
        } else {
            mEventSender.unlockImmersiveGalleryView(extra);
        }
    }

    // ret code 0: download succeeded, 3: download in progress, 4: download failed
    public boolean handleDownloadEvent(int extra, @NonNull VideoLayoutDownloadResult result) {
        // Returns true for every code, and unlisted codes are ignored.
        switch (result.getRetCode()) {
            case 0:
                onDownloadSucceeded(extra, result);
                break;
            case 3:
                updateDownloadProgress(result);
                break;
            case 4:
                onDownloadFailed(extra, result);
                break;
        }
        return true;
    }

    public boolean isGalleryLocked() {
        return mGalleryLocked;
    }

    public int getCropMode() {
        return mCropMode;
    }

    private boolean isPackageDownloaded(@NonNull String layoutId) {
        IDefaultConfContext confContext = ConfMgr.getInstance().getConfContext();
        if (confContext == null) {
            return false;
        }

        return confContext.isImmersePackageDownloaded(layoutId);
    }

    @NonNull
    public String getHostLayoutId() {
        return mHostLayoutId;
    }

    /**
     * A new crop mode reapplies the default video effects and notifies the sender. A new host
     * layout id refreshes the resource path and, if the scene is active, marks it for reload at
     * the next updateImmersive.
     */
    private void onVideoLayoutChanged(int extra) {
        //update the crop mode
        int newCropMode = ConfMgr.getInstance().getDefaultConfInst().getVideoLayoutCropMode();
        if (newCropMode != mCropMode) {
            mCropMode = newCropMode;
            VideoUtils.applyVideoEffectsDefault();

            mEventSender.notifyCropModeChange(extra);
        }

        String layoutId = ConfMgr.getInstance().getDefaultConfInst().getHostVideoLayoutID();
        if (!layoutId.equals(mHostLayoutId)) {
            mHostLayoutId = layoutId;
            ZmImmersiveMgr.getInstance().getDataMgr().refreshResBasePath(mHostLayoutId);
            if (mImmersiveActive) {
                //need reload the scene
                mNeedReload = true;
            }
        }
    }

    /**
     * Returns false without a conf context, or when ZmNativeUIMgr finds the layout incompatible
     * for the current scene-controller role; the tip then shows only if mFirstTip allows it. On
     * success, progress 1 marks the layout as in progress before any download event arrives.
     */
    private boolean startDownloadLayout(int extra, @NonNull String layoutId) {
        if (ConfMgr.getInstance().getConfContext() == null) {
            return false;
        }

        if (!ZmNativeUIMgr.getInstance().isLayoutCompatible(layoutId, ZmImmersiveMgr.getInstance().isSceneController())) {
            if (mFirstTip) {
                mFirstTip = false;
                mEventSender.showVersionIncompatibleTip(extra);
            }
            return false;
        }

        ConfMgr.getInstance().getDefaultConfInst().downloadVideoLayout(mHostLayoutId);
        mDownloadProgress.put(layoutId, 1);
        mEventSender.showDownloadBar(extra);
        return true;
    }

    public void reset() {
        mCropMode = -1;
        mImmerseModeOn = false;
        mImmersiveActive = false;
        mGalleryLocked = false;
        mNeedReload = false;
        mFirstTip = true;
        mHostLayoutId = "";
        mDownloadProgress.clear();
    }

    public void setGalleryLocked(boolean locked) {
        mGalleryLocked = locked;
    }
}
