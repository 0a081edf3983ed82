/*
 * Drives the single thumbnail render view on the main conference screen. On activity creation it
 * finds the view once and routes its clicks to the last scene that was run. Between resume and
 * pause it listens for three thumbnail commands. A run command stores its scene, rebuilds the
 * renderer when the content type changes and starts rendering the given user; stop halts and hides
 * the view; update resizes it. The fields activeRenderItem, renderType and initialized carry this
 * state from one command to the next.
 */
package com.belrozo.videobox.conference.context.uisession;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.CallStateHelper;
import com.belrozo.videobox.common.DebugHelper;
import com.belrozo.videobox.conference.helper.AudioUtil;
import com.belrozo.videobox.confapp.gr.GRMgr;
import com.belrozo.videobox.conference.context.UISessionBase;
import com.belrozo.videobox.conference.context.ZmContextGroupSessionType;
import com.belrozo.videobox.conference.context.ZmUISessionType;
import com.belrozo.videobox.conference.model.data.ConfThumbnailRunData;
import com.belrozo.videobox.conference.model.message.ConfUICommand;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.model.node.EventsNode;
import com.belrozo.videobox.conference.model.observer.InnerMsgNode;
import com.belrozo.videobox.conference.ui.view.render.ZmThumbnailRenderView;
import com.belrozo.videobox.helper.conf.ImmersiveHelper;
import com.belrozo.videobox.conf.status.mgr.ConfMgr;
import com.belrozo.videobox.sdk.ZmSdkRenderState;
import com.belrozo.videobox.view.video.ActiveRenderItem;
import com.belrozo.videobox.view.video.VideoRenderer;
import com.belrozo.videobox.view.video.ZmBaseThumbnailRenderView;
import com.belrozo.videobox.view.video.ShareVideoSession;
import com.belrozo.videobox.view.video.SpeakerVideoSession;

import java.util.HashSet;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.videomeetings.R;

public class ZmMainThumbnailSession extends UISessionBase {

  private static final String TAG = "ZmMainThumbnailSession";

  @Nullable
  private ZmThumbnailRenderView thumbnailView;
  /**
   * True only after initRenderer got past its null checks; releaseRenderer clears it so the next
   * run initialises again.
   */
  private boolean initialized;

  /**
   * Command types registered on resume and removed on pause; being static, every instance shares
   * the one set filled below.
   */
  private static final HashSet<ZmConfUICmdType> UI_CMDS = new HashSet<>();

  static {
    UI_CMDS.add(ZmConfUICmdType.MAIN_THUMBNAIL_RUN);
    UI_CMDS.add(ZmConfUICmdType.MAIN_THUMBNAIL_STOP);
    UI_CMDS.add(ZmConfUICmdType.MAIN_THUMBNAIL_UPDATE);
  }

  /**
   * Scene from the latest accepted run command; read by the click listener, initRenderer and
   * refresh.
   */
  @Nullable
  private ActiveRenderItem activeRenderItem;

  /**
   * Content type the view was last initialised for; None before the first successful init and
   * after a release.
   */
  @NonNull
  private Type renderType = Type.None;

  public ZmMainThumbnailSession(@Nullable EventsNode eventsNode, @Nullable InnerMsgNode innerMsgNode) {
    super(eventsNode, innerMsgNode);
  }

  /**
   * 主会场 每个view 绘制的内容
   */
  public enum Type {
    /**
     * 没有绘制内容
     */
    None,
    /**
     * 绘制摄像头视频
     */
    Video,
    /**
     * 绘制共享
     */
    Share
  }

  @Override
  @NonNull
  public ZmUISessionType getSessionType() {
    return ZmUISessionType.Main_Thumbnail;
  }

  @Override
  @NonNull
  public String getSessionName() {
    return TAG;
  }

  @Override
  public void onActivityCreated(@NonNull ZMActivity activity) {
    super.onActivityCreated(activity);
    // The lookup and listener are set up only while no view is held, so later activity creations
    // keep the first view.
    if (thumbnailView == null) {
      thumbnailView = activity.findViewById(R.id.thumbnailRenderView);
      thumbnailView.setEventListener(new ZmBaseThumbnailRenderView.ThumbnailClickListener() {
        @Override
        public void onClick() {
          // Clicks go by the scene's runtime type: a share scene always handles them, a speaker
          // scene only while ConfMgr does not report switching disabled, and any other or null
          // scene ignores them.
          if (activeRenderItem instanceof ShareVideoSession) {
            ((ShareVideoSession) activeRenderItem).onShareThumbnailClick();
          } else if (activeRenderItem instanceof SpeakerVideoSession) {
            if (!ConfMgr.getInstance().isSwitchDisabled()) {
              ((SpeakerVideoSession) activeRenderItem).onSpeakerThumbnailClick();
            }
          }
        }
      });
    }
  }

  @Override
  public <T> boolean onUICommand(@NonNull ConfUICommand<T> cmd) {
    // Returns true for the three thumbnail commands and false otherwise; a run command's data is
    // cast to ConfThumbnailRunData.
    switch (cmd.getCommand().getType()) {
      case MAIN_THUMBNAIL_RUN:
        handleRunData((ConfThumbnailRunData) cmd.getData());
        return true;
      case MAIN_THUMBNAIL_STOP:
        stopRendering();
        return true;
      case MAIN_THUMBNAIL_UPDATE:
        refresh();
        return true;
    }
    return false;
  }

  @Override
  public void onActivityPause(@NonNull ZMActivity activity) {
    super.onActivityPause(activity);
    if (eventsNode != null) {
      eventsNode.removeConfUICommands(this, UI_CMDS);
    }
  }

  @Override
  public void onActivityResume(@NonNull ZMActivity activity,
      @NonNull ZmContextGroupSessionType groupSessionTypeInUse) {
    super.onActivityResume(activity, groupSessionTypeInUse);

    if (eventsNode != null) {
      eventsNode.addConfUICommands(this, UI_CMDS);
    }
  }

  private void handleRunData(@Nullable ConfThumbnailRunData data) {
    ZMLog.d(TAG, "run() called with: data = [" + data + "]");
    if (data == null) {
      return;
    }
    ActiveRenderItem renderItem = data.getScene();
    Type type = data.getType();
    int confInstType = data.getConfInstType();
    long userId = data.getUserId();

    // In speaker-only mode a non-speaker scene returns here, before activeRenderItem changes, so
    // the previous scene stays current.
    if (CallStateHelper.isSpeakerOnlyMode() && !(renderItem instanceof SpeakerVideoSession)) {
      return;
    }

    // Immersive mode only logs and reports an error; rendering still goes ahead.
    boolean immersivemode = ImmersiveHelper.getInstance().isImmersiveModeEnabled();
    if (immersivemode) {
      ZMLog.d(TAG, "Run thumbnail when immersive mode is enabled");
      DebugHelper.reportError("ZmMainThumbnailSession.run()");
    }

    // Stored before initRenderer because that method returns early while activeRenderItem is null.
    activeRenderItem = renderItem;
    if (!initialized) {
      initRenderer(type);
    }
    // A type change tears the renderer down and rebuilds it; for example, a view initialised for
    // Video that receives Share is released to None, then initialised with setShowShare(true).
    if (renderType != type) {
      releaseRenderer();
      initRenderer(type);
    }
    if (thumbnailView == null) {
      return;
    }

    // With speaker rendering disabled in the SDK state, speaker scenes stop here and the view's
    // visibility is left as it was.
    if (ZmSdkRenderState.isSpeakerRenderDisabled() && activeRenderItem != null && (
        activeRenderItem instanceof SpeakerVideoSession)) {
      return;
    }

    thumbnailView.setVisibility(View.VISIBLE);
    // restart only when the rendered user changes
    boolean stopRunning = !AudioUtil.isSameUser(confInstType, userId, thumbnailView.getConfInstType(),
        thumbnailView.getUserId());
    // For example, a run for the same conference instance and user that the view already shows
    // skips stopRunning and calls startRunning directly.
    if (stopRunning) {
      thumbnailView.stopRunning();
    }
    thumbnailView.startRunning(confInstType, userId);
  }

  /**
   * Does nothing, leaving renderType and initialized unchanged, unless a scene, the view and an
   * activity are all present.
   */
  private void initRenderer(@NonNull Type type) {
    ZMLog.d(TAG, "init() called with: type = [" + type + "]");
    if (activeRenderItem == null || thumbnailView == null || activity == null) {
      return;
    }
    renderType = type;
    thumbnailView.setShowShare(type == Type.Share);
    thumbnailView.init(activity, VideoRenderer.Type.Thumbnail, true, true);
    initialized = true;
  }

  /**
   * Resetting renderType and initialized makes the next run initialise from scratch.
   */
  private void releaseRenderer() {
    ZMLog.d(TAG, "release() called");
    if (thumbnailView == null) {
      return;
    }
    thumbnailView.release();
    renderType = Type.None;
    initialized = false;
  }

  /**
   * Stops drawing but keeps the renderer initialised; INVISIBLE still reserves the view's layout
   * space.
   */
  private void stopRendering() {
    ZMLog.d(TAG, "stop() called");
    if (thumbnailView == null) {
      return;
    }
    thumbnailView.stopRunning();
    thumbnailView.setVisibility(View.INVISIBLE);
  }

  public void refresh() {
    ZMLog.d(TAG, "update() called");
    // While GRMgr reports isInGR, any scene other than a speaker scene, including none, stops
    // rendering instead of resizing.
    if (!(activeRenderItem instanceof SpeakerVideoSession) && GRMgr.getInstance().isInGR()) {
      stopRendering();
      return;
    }
    if (thumbnailView == null || activeRenderItem == null) {
      return;
    }
    thumbnailView.updateLayout(false, activeRenderItem.getRenderWidth(), activeRenderItem.getRenderHeight());
  }
}
