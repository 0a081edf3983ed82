// Stand-in for the native meeting engine: one local meeting with the local user and the users a test lets join; no media.
package com.belrozo.videobox.confapp;

import android.graphics.Bitmap;

import com.belrozo.videobox.conf.status.mgr.ConfMgr;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.confapp.meeting.scene.ZmRenderUnitArea;
import java.util.List;

public class VideoSessionMgr {
    private boolean mVideoStarted;
    public boolean canControlltheCam(long a0) { return false; }
    public void clearRenderer(long a0) { }
    public long getActiveUserID() { CmmUser me = ConfMgr.getInstance().getConfInst().getMyself(); return me == null ? 0 : me.getNodeId(); }
    public String getBacksplashPath() { return null; }
    public List<MediaDevice> getCamList() { return null; }
    public int getConfinstType() { return 0; }
    private String mDefaultDevice;
    public String getDefaultDevice() { return mDefaultDevice; }
    public void setDefaultDevice(String deviceId) { mDefaultDevice = deviceId; }
    public int getNumberOfCameras() { return 0; }
    public long getSelectedUser() { return 0; }
    public void handleFECCCmd(int a0, long a1) { }
    private boolean mFocusMode;
    public boolean isInVideoFocusMode() { return mFocusMode; }
    /** The host's side: the meeting's focus mode is turned on or off. */
    public void setInVideoFocusMode(boolean on) { mFocusMode = on; }
    public boolean isLeadShipMode() { return false; }
    public boolean isLeaderofLeadMode(long a0) { return false; }
    public boolean isManualMode() { return false; }
    public boolean isPreviewing() { return false; }
    public boolean isSelectedUser(long a0) { return false; }
    public boolean isVideoStarted() { return mVideoStarted; }
    public boolean leaveVideoCompanionMode() { return false; }
    public boolean nativeDestroyRenderer(long a0) { return false; }
    public void nativeDestroyRendererInfo(long a0) { }
    public boolean nativePrepareRenderer(long a0) { return a0 != 0; }
    public boolean needTurnOnVideoWhenCanResend() { return false; }
    public boolean rotateDevice(int a0, long a1) { return false; }
    public void setHideNoVideoUserInWallView(boolean a0) { }
    public void setLeadShipMode(boolean a0, long a1) { }
    public void setManualMode(boolean a0, long a1) { }
    public boolean startMyVideo(int a0) { setVideoStarted(true); return true; }
    public boolean stopMyVideo(int a0) { setVideoStarted(false); return true; }
    /** A change of my video goes to the UI as MY_VIDEO_STATUS_CHANGED. */
    private void setVideoStarted(boolean started) {
        if (mVideoStarted == started) return;
        mVideoStarted = started;
        ConfMgr.getInstance().getConfInst().post(ZmConfUICmdType.MY_VIDEO_STATUS_CHANGED, started);
    }
    public void stopPreviewDevice(int a0) { }
    public boolean stopShowVideo(long a0) { return false; }
    public boolean switchCamera(String a0) { return false; }
    public boolean switchToNextCam() { return false; }
    public long whoControlTheCam(int a0) { return 0; }
    public long whoControlTheCam(long a0) { return 0; }
    // Renderers: each gets a handle; nothing is drawn.
    private long mNextRenderInfo = 1;
    public long nativeCreateRendererInfo(boolean a0, int a1, int a2, int a3, ZmRenderUnitArea a4, int a5) { return mNextRenderInfo++; }
    public boolean nativeUpdateRendererInfo(long a0, int a1, int a2, ZmRenderUnitArea a3) { return a0 != 0; }
    public void glViewSizeChanged(long a0, int a1, int a2) { }
    public int getVideoTypeByID(long a0) { return 1; }
    public boolean nativeBringToTop(long a0) { return a0 != 0; }
    public boolean nativeInsertUnder(long a0, int a1) { return a0 != 0; }
    public boolean setAspectMode(long a0, int a1) { return a0 != 0; }
    public void setRendererBackgroudColor(long a0, int a1) { }
    public long addPic(long a0, int a1, Bitmap a2, int a3, int a4, int a5, int a6, int a7, int a8, int a9) { return a0 != 0 ? a1 : 0; }
    public boolean removePic(long a0, int a1, int a2) { return a0 != 0; }
    public long movePic2(long a0, int a1, int a2, int a3, int a4, int a5) { return a0 != 0 ? a1 : 0; }
}
