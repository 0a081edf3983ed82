/*
 * Static helpers that answer video questions for the meeting: which camera to use and how to
 * rotate its picture, whether the gallery, shared or spotlight view can be shown and how many rows
 * it needs, who is the active or pinned video user, and what size a user's video is. Nearly every
 * method reads live state from the conference managers at the moment of the call, so results
 * change as the meeting changes. Camera choice flows from getCameraFacing and the rotation helpers
 * through getCurrentCameraId into getCameraToUse. The gallery checks share one ceiling-division
 * row count. Two values, the display-size figure and the backsplash path, are cached in static
 * fields once computed.
 */
package com.belrozo.videobox.conference.helper;

import android.content.Context;
import android.graphics.Point;
import android.view.Surface;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.annotate.AnnotateHelper;
import com.belrozo.nydus.NydusUtil;
import com.belrozo.nydus.VideoSize;
import com.belrozo.nydus.camera.ZMCameraCharacteristic;
import com.belrozo.nydus.camera.ZMCameraMgr;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.CallStateHelper;
import com.belrozo.videobox.CurrentUserProvider;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.CmmUserList;
import com.belrozo.videobox.confapp.ConfAppProtos;
import com.belrozo.videobox.confapp.MediaDevice;
import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.confapp.ZmNativeUIMgr;
import com.belrozo.videobox.confapp.component.ConfComponentHolder;
import com.belrozo.videobox.confapp.gr.GRMgr;
import com.belrozo.videobox.confapp.meeting.confhelper.ConfDataHelper;
import com.belrozo.videobox.confapp.meeting.immersive.ZmImmersiveMgr;
import com.belrozo.videobox.confapp.meeting.scene.ZmGalleryLayoutInfo;
import com.belrozo.videobox.confapp.meeting.videoeffects.ZmVideoEffectsMgr;
import com.belrozo.videobox.confapp.meeting.videoeffects.erasebackground.ZmEraseBackgroundMgr;
import com.belrozo.videobox.conference.jni.confinst.IConfInst;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conference.viewmodel.model.data.ActiveUserInfo;
import com.belrozo.videobox.ConfUserLookup;
import com.belrozo.videobox.sdk.MeetingInfoManager;
import com.belrozo.videobox.util.PreferenceUtil;
import com.belrozo.videobox.util.ZMPolicyDataHelper;
import com.belrozo.videobox.view.video.GalleryLayoutMgr;
import com.belrozo.videobox.confstatus.ConfActivityTracker;
import com.belrozo.videobox.conf.status.mgr.ConfMgr;
import com.belrozo.videobox.confstatus.data.inst.ConfStateHolder;

import java.util.HashSet;
import java.util.List;

import us.belrozo.mdm.MdmPolicyHelper;
import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.data.DeviceModelRank;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmDeviceUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.utils.ZmUIUtils;

/**
 * Centralized Video Utilities
 * This file is for put static functions with video related.
 */
public class VideoUtils {
    private static final String LOG_TAG = "ZmVideoUtils";

    /**
     * Values returned by getOrientationType: "h" when my video rotation is 0 or 180, "v"
     * otherwise.
     */
    private static final String ORIENTATION_HORIZONTAL = "h";
    private static final String ORIENTATION_VERTICAL = "v";

    /**
     * Zero means not yet computed; getDisplayCache fills it once and never resets it.
     */
    private static int displayCache = 0;

    /**
     * Empty means not yet fetched; getBacksplashPath keeps asking the video manager until it gets
     * a non-empty path, then reuses it.
     */
    @NonNull
    private static String backsplashPath = "";

    /**
     * get camera facing, use current camera id
     */
    public static int getCameraFacing(boolean withPreview) {
        String cam = getCurrentCameraId(withPreview);
        // With no camera resolved, the front-facing value is assumed rather than asking the camera
        // manager about an empty id.
        if (ZmStringUtils.isEmptyOrNull(cam)) {
            return ZMCameraCharacteristic.FACING_FRONT;
        }

        return ZMCameraMgr.getCameraFacing(cam);
    }

    /**
     * Get the camera id currently used.
     * @param isPreview determine if it's been called in preview.
     * @return null if no valid camera found.
     */
    @Nullable
    public static String getCurrentCameraId(boolean isPreview) {
        String camId;
        VideoSessionMgr videoMgr = ConfComponentHolder.getVideoObj();
        if (videoMgr != null) {
            //get default cam id
            if (isPreview || videoMgr.isVideoStarted() || videoMgr.isPreviewing() || BarrierUtils.isVideoPreviewActive()) {
                camId = videoMgr.getDefaultDevice();
            } else {
                camId = null;
            }
            // video not start, apply default camera
            if (ZmStringUtils.isEmptyOrNull(camId)) {
                // For example, with video stopped and not previewing, camId is null here and
                // getCameraToUse(false) picks the camera.
                camId = getDefaultCameraToUse();
            }
        } else {
            // With no video session at all there is no device list to check, so the front camera
            // id is used directly.
            camId = ZMCameraMgr.getFrontCameraId();
        }

        return camId;
    }

    @Nullable
    public static String getCameraToUse(boolean isPreview) {
        VideoSessionMgr svc = ConfComponentHolder.getVideoObj();
        if (svc == null) {
            return null;
        }
        IDefaultConfContext defaultConfContext = ConfMgr.getInstance().getDefaultConfContext();
        // Stays 0 when there is no default conference context, which takes the non-preview branch
        // below.
        int reason = 0;
        if (defaultConfContext != null) {
            reason = defaultConfContext.getLaunchReason();
        }
        String oldCamId;
        // In preview, or for launch reasons 5, 6, 10, 11 and 12, the last default device is kept
        // whatever kind of camera it is.
        if (isPreview || reason == 6 || reason == 5 || reason == 10 || reason == 11 || reason == 12) {
            oldCamId = svc.getDefaultDevice();
            if (!ZmStringUtils.isEmptyOrNull(oldCamId)) {
                ZMLog.d(VideoUtils.LOG_TAG, "getDefaultCameraToUse, failover, camId=%s", oldCamId);
            }
        } else {
            oldCamId = svc.getDefaultDevice();
            // Outside those cases an internal camera id is dropped, so only a non-internal last
            // camera is carried over; an internal one gives way to the manager default below.
            if (!ZMCameraMgr.isInternalCameraId(oldCamId)) {
                ZMLog.d(VideoUtils.LOG_TAG,
                        "getDefaultCameraToUse, last used camera is not internal camera, camId=%s", oldCamId);
            } else {
                oldCamId = null;
            }
        }

        // The kept id must still appear in the session's camera list; a device no longer present,
        // or a null entry, is skipped, and the loop falls through to the default.
        if (!ZmStringUtils.isEmptyOrNull(oldCamId)) {
            List<MediaDevice> camList = svc.getCamList();
            if (camList != null && camList.size() > 0) {
                for (int i = 0; i < camList.size(); i++) {
                    MediaDevice device = camList.get(i);
                    if (device == null) {
                        continue;
                    }
                    if (oldCamId.equals(device.getDeviceId())) {
                        return oldCamId;
                    }
                }
            }
        }
        return ZMCameraMgr.getDefaultCameraId();
    }

    /** Has the gallery of the meeting screen in front read its users again. */
    public static void refreshGallery() {
        // Raising USER_VIDEO_ORDER_CHANGED on the front activity's conference view model is what
        // makes the gallery reload; with no view model for that activity nothing happens.
        ZmBaseConfViewModel viewModel = ConfViewModelProvider.getInstance().getConfViewModel(ZMActivity.getFrontActivity());
        if (viewModel != null) {
            viewModel.getLiveDataProvider().getConfLiveData(ZmConfLiveDataType.USER_VIDEO_ORDER_CHANGED).setValue(true);
        }
    }

    /**
     * Returns 0 when there is no video session instead of querying the camera hardware.
     */
    public static int getNumberOfCameras() {
        VideoSessionMgr videoSessionMgr = ConfComponentHolder.getVideoObj();
        if (videoSessionMgr == null) {
            return 0;
        }
        return videoSessionMgr.getNumberOfCameras();
    }

    public static String getOrientationType() {
        String type = ORIENTATION_VERTICAL;
        // Asks with preview set to true, so the currently resolved camera's rotation is used even
        // before video has started.
        int orientation = getMyVideoRotation(VideoBoxApplication.getNonNullInstance(), true);
        if (orientation == 0 || orientation == 180) {
            type = ORIENTATION_HORIZONTAL;
        }

        return type;
    }

    @Nullable
    public static String getDefaultCameraToUse() {
        // Same as getCameraToUse with the non-preview rules, so an internal last camera is not
        // reused.
        return getCameraToUse(false);
    }

    /**
     * @return video layout mode
     */
    public static int getVideoLayoutMode() {
        // Layout mode 1 while in a call or in GR, 2 otherwise. getGalleryRowCountForMode uses it
        // as the minimum user count for the gallery.
        int videoLayoutMode = CallStateHelper.isInCall() ? 1 : 2;

        GRMgr grMgr = GRMgr.getInstance();
        if (grMgr.isInGR()) {
            videoLayoutMode = 1;
        }

        return videoLayoutMode;
    }

    /**
     * Frame rate chosen from the device rank: 25 for High, 20 for Medium and 15 for every other
     * rank.
     */
    public static float getDeviceFrameRate() {
        DeviceModelRank modelRank = ZmDeviceUtils.getDeviceModelRank();
        switch (modelRank) {
            case High:
                return 25;
            case Medium:
                return 20;
            default:
                return 15;
        }
    }

    public static int getDisplayCache() {
        // Computed only on the first call. The result is minus twice the longer display side, e.g.
        // 1080 by 2340 gives -4680. A zero width or height stores -99999, which is non-zero and so
        // is cached too.
        if (displayCache == 0) {
            int displayWidth = ZmUIUtils.getDisplayWidth(VideoBoxApplication.getNonNullInstance());
            int displayHeight = ZmUIUtils.getDisplayHeight(VideoBoxApplication.getNonNullInstance());
            if (displayWidth == 0 || displayHeight == 0) {
                displayCache = -99999;
            } else {
                int max = Math.max(displayWidth, displayHeight);
                displayCache = -2 * max;
            }
        }
        return displayCache;
    }

    public static int getGalleryVideoCount() {
        // Lays out the gallery for the full display with a 4 dp gap in both directions and returns
        // how many tiles GalleryLayoutMgr fits; 0 when the display size is unavailable.
        Point displayInfo = ZmUIUtils.getDisplayInfo(VideoBoxApplication.getNonNullInstance());
        if (displayInfo == null) {
            return 0;
        }
        int w = displayInfo.x;
        int h = displayInfo.y;
        int padding = ZmUIUtils.dip2px(VideoBoxApplication.getNonNullInstance(), 4);
        ZmGalleryLayoutInfo info = new ZmGalleryLayoutInfo();
        GalleryLayoutMgr.getInstance().calculateLayout(w, h, padding, padding, info);
        return info.getCount();
    }

    /**
     * @return true,If the gallery view is needed now, else false.
     */
    public static boolean isGalleryViewNeeded() {
        // Blocked galleries and calls never need it, whatever the user counts are.
        if (BarrierUtils.isGalleryViewBlocked() || CallStateHelper.isInCall()) {
            return false;
        }

        boolean result = false;

        boolean isMyVideoOn = AudioUtil.isMyVideoOn();
        boolean isShowMyVideoinGalleryView = ConfDataHelper.getInstance().ismIsShowMyVideoInGalleryView();
        if (isMyVideoOn) {
            CmmUser me = CurrentUserProvider.getMyself();
            int remoteVideoUserCount = getRemoteVideoUserCount(AnnotateHelper.getConfInstType());
            if (isUserSendingVideo(me)) {
                if (isShowMyVideoinGalleryView && remoteVideoUserCount >= 2) {
                    result = true;
                } else if (!isShowMyVideoinGalleryView && remoteVideoUserCount >= 1) {
                    result = true;
                }
            } else {
                if (remoteVideoUserCount >= 2) {
                    result = true;
                }
            }
        } else {
            // With my video off, any two users in the current conference, sending or not, are
            // enough.
            CmmUserList userList = ConfMgr.getInstance().getCurrentConfInst().getUserList();
            if (userList != null && userList.getUserCount() >= 2) {
                result = true;
            }
        }
        return result;
    }

    private static boolean canUseGalleryVideoView() {
        // A stored true for "no_gallery_videos_view" turns the standard gallery off before any
        // count is checked.
        boolean enableGalleryVideosView = !PreferenceUtil.readBooleanValue("no_gallery_videos_view", false);
        if (!enableGalleryVideosView) {
            return false;
        }
        if (ConfMgr.getInstance().getConfStatus().isViewOnlyClientOnMMR()) {
            // A view-only client on MMR only needs one remote sender.
            return getRemoteVideoUserCount(AnnotateHelper.getConfInstType()) > 0;
        } else {
            if (!MeetingInfoManager.getInstance().hasGalleryUserLimit()) return true;
            // The gallery user limit is passed as the minimum user count, so the view is allowed
            // only when at least that many users are ordered for the gallery.
            return getGalleryRowCount(MeetingInfoManager.getInstance().getGalleryUserLimit()) > 0;
        }
    }


    private static boolean canUseSharedGalleryView() {
        // Never for view-only MMR clients or inside GR; otherwise at least one in-scene immersive
        // user is needed.
        if (ConfMgr.getInstance().getConfStatus().isViewOnlyClientOnMMR()) return false;
        if (GRMgr.getInstance().isInGR()) return false;

        return getImmersiveRowCount(1) > 0;
    }

    private static boolean canUseViewOnlyGallery() {
        boolean result = false;
        // Only view-only MMR clients can use this gallery, and at least two spotlighted users are
        // needed.
        if (!ConfMgr.getInstance().getConfStatus().isViewOnlyClientOnMMR()) {
            return result;
        }

        return getSpotlightRowCount(2) > 0;
    }

    /**
     * unpin the videos
     */
    public static boolean unpinVideo() {
        // video view mdoe: in GR
        if (GRMgr.getInstance().isInGR()) {
            return false;
        }

        VideoSessionMgr videoMgr = ConfComponentHolder.getVideoObj();
        if (videoMgr == null) {
            ZMLog.e(LOG_TAG, "unPinVideo: cannot get video manager.");
            return false;
        }

        // Only a manual-mode session with a selected user is unpinned; manual mode is switched off
        // for that same user. Every other case returns false with no change.
        if (videoMgr.isManualMode()) {
            long userId = videoMgr.getSelectedUser();
            if (userId != 0) {
                videoMgr.setManualMode(false, userId);
                return true;
            }
        }
        return false;
    }

    public static void applyVideoEffectsDefault() {
        // User id 0 applies effects for the default case.
        applyVideoEffectsForUser(0);
    }

    public static void applyVideoEffectsForUser(long userId) {
        applyVideoEffects(userId, false);
    }

    /**
     * The erase-background check always runs first, then an optional full reload of effect data,
     * so the render step reads fresh data. Finally effects are applied to the given user's render.
     */
    public static void applyVideoEffects(long userId, boolean reloadAll) {
        ZmEraseBackgroundMgr.getInstance().checkApplyEB();
        if (reloadAll) {
            ZmVideoEffectsMgr.getInstance().reloadAllData();
        }
        ZmVideoEffectsMgr.getInstance().checkApplyVEOnRender(userId);
    }

    /**
     * pin videos
     */
    public static boolean pinVideo(long userId) {
        // video view mdoe: in GR
        if (GRMgr.getInstance().isInGR()) {
            return false;
        }

        VideoSessionMgr videoMgr = ConfComponentHolder.getVideoObj();
        if (videoMgr == null) {
            ZMLog.e(LOG_TAG, "pinVideo: cannot get video manager.");
            return false;
        }

        ZMLog.i(LOG_TAG, "pinVideo, userId=%d", userId);
        if (userId == 0) {
            return false;
        }

        if (canPinVideo()) {
            videoMgr.setManualMode(true, userId);
            return true;
        }
        return false;
    }

    @NonNull
    public static VideoSize getVideoSize(int confNumber, long userNodeId) {
        long cx = 0;
        long cy = 0;
        boolean isMyVideo = AudioUtil.isMyVideo(confNumber, userNodeId);
        if (isMyVideo) {
            ZMPolicyDataHelper.BooleanQueryResult result = ZMPolicyDataHelper.getInstance().queryBooleanPolicy(50);
            // Policy 50 must be queried successfully and be true to use the 16:9 ratio; a failed
            // query falls back to 4:3.
            boolean useH264 = result.isSuccess() && result.getResult();
            int orientation = getMyVideoRotation(VideoBoxApplication.getNonNullInstance(), true);

            // A 90 or 270 rotation means the picture stands upright, so the ratio is flipped. For
            // example, useH264 at 90 degrees gives 9 by 16.
            if (orientation == 90 || orientation == 270) {
                cx = useH264 ? 9 : 3;
                cy = useH264 ? 16 : 4;
            } else {
                cx = useH264 ? 16 : 4;
                cy = useH264 ? 9 : 3;
            }
        } else {
            CmmUser user = ConfUserLookup.getUserById(confNumber, userNodeId);
            if (user == null) {
                return new VideoSize();
            }

            ConfAppProtos.CmmVideoStatus videoStatus = user.getVideoStatusObj();
            if (videoStatus == null) {
                return new VideoSize();
            }

            long resolution = videoStatus.getResolution();
            // The resolution packs width in the low 16 bits and height above them. For example,
            // 47187200 is 720 shifted left 16 plus 1280, giving cx 1280 and cy 720. The shift pair
            // sign-extends the low half, so a width field of 32768 or more becomes negative. -1
            // skips decoding.
            if (resolution != -1) {
                cx = (resolution << 48) >> 48;
                cy = resolution >> 16;
            }
        }

        // Any zero or negative dimension, including the undecoded case, ends in an empty
        // VideoSize.
        if (cx > 0 && cy > 0) {
            return new VideoSize((int) cx, (int) cy);
        }

        return new VideoSize();
    }

    /**
     * Chooses whose video to follow in the default conference: the active speaker, or the peer in
     * a two-person meeting, while remote video is possible or someone sends video. Otherwise it is
     * me if my video is started, else 0.
     */
    public static long getActiveUserId() {
        ConfMgr confMgr = ConfMgr.getInstance();

        IConfInst inst = confMgr.getDefaultConfInst();
        VideoSessionMgr videoMgr = inst.getVideoObj();
        if (videoMgr == null) {
            ZMLog.e(LOG_TAG, "getActiveUserIdInDefaultConf: videoMgr is null");
            return 0;
        }

        CmmUserList userList = inst.getUserList();
        if (userList == null) {
            ZMLog.e(LOG_TAG, "getActiveUserIdInDefaultConf: failed to get user list");
            return 0;
        }

        ActiveUserInfo info = ConfActivityTracker.getInstance().getActiveUserInfo();
        long speakerId = info.getActiveUser(1);
        // With exactly two clients not on hold in conference instance 1, the other person replaces
        // the tracked active user.
        if (confMgr.getConfInst(1).getClientWithoutOnHoldUserCount(true) == 2) {
            CmmUser peerUser = userList.getPeerUser(false, true);
            if (peerUser != null) {
                speakerId = peerUser.getNodeId();
            }
        }

        IDefaultConfContext context = confMgr.getDefaultConfContext();
        if (context == null) {
            return 0;
        }

        // Remote video mode means the meeting is neither audio-only nor share-only.
        boolean remoteVideoMode = !context.isAudioOnlyMeeting() && !context.isShareOnlyMeeting();

        boolean noBodySendingVideo = confMgr.getCurrentConfInst().noOneIsSendingVideo();
        // For example, an audio-only meeting where nobody sends video skips a speaker of 42 and
        // falls to my own video or 0.
        if (speakerId > 0 && (remoteVideoMode || !noBodySendingVideo)) {
            // in remote video or other's video is on, follow active user.
            return speakerId;
        } else if (videoMgr.isVideoStarted()) {
            CmmUser myself = userList.getMyself();
            if (myself == null) {
                ZMLog.e(LOG_TAG, "getActiveUserIdInDefaultConf: failed to get myself");
                return 0;
            }
            return myself.getNodeId();
        } else {
            return 0;
        }
    }

    @NonNull
    public static String getBacksplashPath() {
        // Disabled backsplash and GR both return empty without touching the cached path, so it is
        // reused once they clear.
        if (!AudioUtil.isBacksplashEnabled()) {
            return "";
        }

        if (GRMgr.getInstance().isInGR()) {
            return "";
        }

        // Only an empty cache queries the video manager, so a path is fetched once and kept for
        // later calls; an empty answer is asked for again next time.
        if (backsplashPath.isEmpty()) {
            ConfMgr confMgr = ConfMgr.getInstance();
            IConfInst confInst = confMgr.getDefaultConfInst();
            VideoSessionMgr videoObj = confInst.getVideoObj();
            if (videoObj != null) {
               backsplashPath = videoObj.getBacksplashPath();
            } else {
                return "";
            }
        }

        return backsplashPath;
    }

    /**
     * Maps 0, 90, 180 and 270 degrees to indexes 0 to 3; any other value maps to 0.
     * orientationIndexToRotation is its inverse over those four values.
     */
    public static int rotationToOrientationIndex(int rotation) {
        switch (rotation) {
            case 0:
            default:
                return 0;
            case 90:
                return 1;
            case 180:
                return 2;
            case 270:
                return 3;
        }
    }

    /**
     * Index 1 gives 90, 2 gives 180, 3 gives 270; 0 and any other index give 0.
     */
    public static int orientationIndexToRotation(int rotationIdx) {
        switch (rotationIdx) {
            case 1:
                return 90;
            case 2:
                return 180;
            case 3:
                return 270;
            case 0:
            default:
                return 0;
        }
    }

    /**
     * return the rotation of default camera.
     */
    public static int getMyVideoRotation(@Nullable Context context, boolean preview) {
        if (context == null) {
            return 0;
        }

        return getVideoRotation(context, getCurrentCameraId(preview));
    }

    /**
     * get video rotation degree.
     * @param context needed.
     * @param camId camera id if needed
     * @return the clock rotation degree of specified camera
     */
    public static int getVideoRotation(@Nullable Context context, @Nullable String camId) {
        if (context == null) {
            return 0;
        }

        // Without a camera there is nothing to rotate, so 0 is returned before the window service
        // is touched.
        if (ZmStringUtils.isEmptyOrNull(camId)) {
            return 0;
        }

        ZMLog.d(LOG_TAG, "getCurrentMyVideoRotation: thread=%s", Thread.currentThread().getName());
        int displayRotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRotation();
        int degrees = 0;
        // The display's rotation is turned the opposite way: ROTATION_90 becomes 270 and
        // ROTATION_270 becomes 90, while 0 and 180 stay. NydusUtil then combines it with that
        // camera's own rotation.
        switch (displayRotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 270;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 90;
                break;
        }

        return NydusUtil.getRotation(camId, degrees);
    }

    public static boolean isFrontCameraId(@Nullable String camId) {
        // Null is treated as not front-facing without asking the camera manager.
        if (camId == null) {
            return false;
        }

        return ZMCameraMgr.isFrontCamera(camId);
    }

    /**
     * View mode 1 is the standard gallery, 2 the shared gallery and 3 the view-only gallery; any
     * other mode returns false.
     */
    public static boolean canSwitchToGalleryView(int newViewMode) {
        boolean result = false;
        ZMLog.d(LOG_TAG, "canSwitchToGalleryView galleryviewMode=" + newViewMode);
        if (newViewMode == 1) {
            result = canUseGalleryVideoView();
        } else if (newViewMode == 2) {
            result = canUseSharedGalleryView();
        } else if (newViewMode == 3) {
            result = canUseViewOnlyGallery();
        }
        return result;
    }

    /**
     * get rotation for default camera
     */
    public static int getRotationForCamera(boolean isPreview, int rotation) {
        // Unlike getVideoRotation, the rotation given here goes to NydusUtil unchanged, with no
        // display-rotation mapping.
        String camId = getCurrentCameraId(isPreview);
        return NydusUtil.getRotation(camId, rotation);
    }

    /**
     * get gallery row count for the given gallery view mode
     */
    public static int getGalleryRowCountForMode(int galleryViewMode) {
        // Mode 1 uses the layout mode as the minimum user count, so one user is enough in a call
        // or GR and two otherwise. Modes 2 and 3 use thresholds of 1 and 2, and any other mode
        // gives 0 rows.
        if (galleryViewMode == 1) {
            return getGalleryRowCount(getVideoLayoutMode());
        }
        if (galleryViewMode == 2) {
            return getImmersiveRowCount(1);
        }
        if (galleryViewMode == 3) {
            return getSpotlightRowCount(2);
        }
        return 0;
    }

    private static int getGalleryRowCount(int galleryMode) {
        // Reads the show-my-video setting and my video state from the current conference and
        // counts rows over the users ordered for the standard gallery.
        boolean isShowMyVideoinGalleryView = ConfDataHelper.getInstance().ismIsShowMyVideoInGalleryView();
        boolean myVideoOff = !AudioUtil.isMyVideoOn();

        return getGalleryRowCountForUsers(AnnotateHelper.getConfInstType(), isShowMyVideoinGalleryView, myVideoOff, galleryMode, null);
    }

    private static int getImmersiveRowCount(int galleryMode) {
        ZmImmersiveMgr immersiveMgr = ZmImmersiveMgr.getInstance();
        // The immersive count always uses conference instance 1, includes me, passes true for the
        // video-off flag, and passes the in-scene user set as the user set argument.
        boolean showMyViedeInGalleryView = true;
        boolean doNotShowVideoOffUsers = true;
        HashSet<Long> allowList = immersiveMgr.getInSceneUserSet();
        return getGalleryRowCountForUsers(1, showMyViedeInGalleryView,
                doNotShowVideoOffUsers, galleryMode, allowList);
    }

    private static int getSpotlightRowCount(int galleryMode) {
        int maxUsersPerRow = GalleryLayoutMgr.getInstance().getMaxUsersPerRow();
        ZmNativeUIMgr zmNativeUIMgr = ZmNativeUIMgr.getInstance();
        List<Long> spotlightedUserList = zmNativeUIMgr.getOrderedUsersForSpolightedView();
        int totalUserCount = spotlightedUserList.size();

        // galleryMode acts as a minimum user count: fewer users give 0 rows.
        if (totalUserCount < galleryMode) {
            return 0;
        }

        // Rows are a ceiling division. For example, 7 users at 3 per row give 7 / 3 = 2 with
        // remainder 1, so 3 rows.
        int resiUsers = totalUserCount % maxUsersPerRow;
        int rowCount = totalUserCount / maxUsersPerRow;
        if (resiUsers != 0) {
            rowCount += 1;
        }
        return rowCount;
    }

    private static int getRemoteVideoUserCount(int confinst) {
        ConfMgr confMgr = ConfMgr.getInstance();
        IConfInst vc = confMgr.getConfInst(confinst);
        int remoteVideoUserCount = vc.getVideoUserCount();

        CmmUser me = vc.getMyself();
        ConfDataHelper confDataHelper = ConfDataHelper.getInstance();
        if (!confDataHelper.ismIsShowMyVideoInGalleryView()
                && me != null
                && isUserSendingVideo(me)
                && remoteVideoUserCount > 0) {
            remoteVideoUserCount--;
        }
        return remoteVideoUserCount;
    }

    /**
     * pin video is not allowed while a speaker id is set or in leadership mode
     */
    private static boolean canPinVideo() {
        // Any set speaker blocks pinning, as does lead ship mode or a missing video session.
        long speaker = ConfStateHolder.getInstance().getSpeakerInfo().getSpeakerId();
        if (speaker > 0) {
            return false;
        }

        VideoSessionMgr videoMgr = ConfComponentHolder.getVideoObj();
        return videoMgr != null && !videoMgr.isLeadShipMode();
    }

    /**
     * mirror current camera only when mdm allows
     */
    public static boolean applyMirrorEffect(@NonNull String camId) {
        // if policy override, put here;
        boolean mdmMirrorEffect = MdmPolicyHelper.isMirrorEffectEnabled();
        // An MDM-managed setting decides outright. Unmanaged, mirroring follows whether the camera
        // faces front, and the SDK preference can still turn it off.
        boolean enableMirrorEffect = mdmMirrorEffect;
        if (!MdmPolicyHelper.isMirrorEffectManaged()) {
            enableMirrorEffect = isFrontCameraId(camId);
        }

        // disabled by preference
        if (PreferenceUtil.readBooleanValue("SDK_MIRROREFFECT_DISABLE", false)) {
            enableMirrorEffect = false;
        }

        // Policy 82 is written only when the result differs from the MDM value. For example,
        // unmanaged with a front camera and an MDM value of false writes true.
        if (mdmMirrorEffect != enableMirrorEffect) {
            ZMPolicyDataHelper.getInstance().setBooleanPolicy(82, enableMirrorEffect);
        }

        return enableMirrorEffect;
    }

    /**
     * get gallery row count
     */
    private static int getGalleryRowCountForUsers(int confinst, boolean showMyVideoInGalleryView,
                                                  boolean showVideoOffUsers, int galleryMode,
                                                  @Nullable HashSet<Long> unableSendVideoUsers) {
        // Shared row count for the gallery and immersive views; it counts the users the native UI
        // manager orders for the gallery, filtered by the given flags and user set.
        int maxUsersPerRow = GalleryLayoutMgr.getInstance().getMaxUsersPerRow();
        ZmNativeUIMgr zmNativeUIMgr = ZmNativeUIMgr.getInstance();
        List<Long> usersInOrder = zmNativeUIMgr.getOrderedUsersForGalleryView(confinst, showMyVideoInGalleryView, showVideoOffUsers, unableSendVideoUsers);
        int totalUserCount = usersInOrder.size();

        // As in getSpotlightRowCount, fewer users than galleryMode give 0 rows, otherwise rows are
        // the ceiling of users over maxUsersPerRow.
        if (totalUserCount < galleryMode) {
            return 0;
        }

        int resiUsers = totalUserCount % maxUsersPerRow;
        int rowCount = totalUserCount / maxUsersPerRow;
        if (resiUsers != 0) {
            rowCount += 1;
        }
        return rowCount;
    }

    public static long getCamControllerUserId(long userId) {
        VideoSessionMgr videoSessionMgr = ConfComponentHolder.getVideoObj();
        // Returns 0 when there is no video session; otherwise it is whatever user the session
        // reports as controlling that user's camera.
        return videoSessionMgr != null ? videoSessionMgr.whoControlTheCam(userId) : 0;
    }

    public static boolean isUserSendingVideo(@Nullable CmmUser user) {
        if (user == null) {
            return false;
        }
        // MMR users, call-in-only users and users in silent mode count as not sending, whatever
        // their video status says.
        if (user.isMMRUser() || user.isPureCallInUser() || user.inSilentMode()) {
            return false;
        }
        ConfAppProtos.CmmVideoStatus videoStatus = user.getVideoStatusObj();
        return videoStatus != null && videoStatus.getIsSending();
    }
}
