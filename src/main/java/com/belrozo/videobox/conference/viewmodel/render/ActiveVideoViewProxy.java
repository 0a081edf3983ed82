/*
 * Relays conference events and render commands to a single active-user video view. The superclass
 * holds the attached view, and a UserVideoSinkHandler tracks it as well. Attach, detach and
 * clearLiveData go to both. User identity, user list, stopRender and release go to the handler
 * only. observeLifecycle first lets the handler register its observers, then adds observers for
 * watermark, toolbar and fold layout, and backsplash and video effects. Each observer looks up the
 * attached view when its event arrives, so an event with no view attached changes nothing on
 * screen.
 */
package com.belrozo.videobox.conference.viewmodel.render;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelStoreOwner;

import com.belrozo.videobox.confapp.meeting.scene.IZmRenderUnit;
import com.belrozo.videobox.confapp.meeting.scene.ZmSingleRenderView;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.ui.view.render.ZmActiveUserVideoView;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.model.data.UserInstTypeInfo;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conference.viewmodel.model.proxy.handler.RenderOperationValue;
import com.belrozo.videobox.conference.viewmodel.model.proxy.handler.SingleRenderViewHandler;
import com.belrozo.videobox.conference.viewmodel.model.proxy.handler.UserVideoSinkHandler;
import com.belrozo.videobox.conference.viewmodel.model.scene.VideoSceneViewModel;
import com.belrozo.videobox.conference.viewmodel.model.sink.ActiveVideoUi;
import com.belrozo.videobox.conference.helper.VideoUtils;

import java.util.HashMap;
import java.util.List;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;

public class ActiveVideoViewProxy<T extends ZmActiveUserVideoView> extends SingleRenderViewHandler<T>
        implements ActiveVideoUi {
  private static final String TAG = "ZmActiveVideoViewProxy";

  /**
   * Created once per proxy and kept across detach and reattach. Its tag is the concatenation
   * "ZmUserVideoViewHandler" + "ZmActiveVideoViewProxy".
   */
  @NonNull
  private UserVideoSinkHandler<T> handler = new UserVideoSinkHandler<>("ZmUserVideoViewHandler" + TAG);

  public ActiveVideoViewProxy(@NonNull String tag) {
    super(tag);
  }

  /**
   * 刷新水印.
   */
  private void refreshWatermark() {
    // getRenderView() is null when no view is attached, and the watermark refresh is then skipped.
    ZmSingleRenderView renderView = (ZmSingleRenderView) getRenderView();
    if (renderView != null) {
      // watermark
      renderView.onWatermarkStatusChanged();
    }
  }

  @Override
  public void attachRenderView(@NonNull T view) {
    // The superclass records the view first, then the sink handler gets the same view, so both act
    // on one view.
    super.attachRenderView(view);
    handler.attachRenderView(view);
  }

  @Override
  @Nullable
  public UserInstTypeInfo getUserIdentity() {
    // The identity is read back from the attached view, not from what setUserIdentity passed to
    // the handler. With no view the result is null rather than an exception.
    T renderView = getRenderView();
    if (renderView == null) {
      return null;
    }
    return new UserInstTypeInfo(renderView.getConfInstType(), renderView.getUserId());
  }

  @Override
  public void detachRenderView() {
    // Detaches in the same order as attachRenderView: superclass first, then handler.
    super.detachRenderView();
    handler.detachRenderView();
  }

  @Override
  public void clearLiveData() {
    super.clearLiveData();
    handler.clearLiveData();
  }

  @Override
  public void observeLifecycle(
      @NonNull final ViewModelStoreOwner viewModelOwner,
      @NonNull final LifecycleOwner lifecycleOwner
  ) {
    // The handler registers its own observers before the three groups below. Every group is
    // registered through eventLiveData with the same owners.
    handler.observeLifecycle(viewModelOwner, lifecycleOwner);
    registerWatermarkObservers(viewModelOwner, lifecycleOwner);
    registerToolbarObservers(viewModelOwner, lifecycleOwner);
    registerBackSplashObservers(viewModelOwner, lifecycleOwner);
  }

  private void registerBackSplashObservers(
      @NonNull final ViewModelStoreOwner viewModelOwner,
      @NonNull final LifecycleOwner lifecycleOwner
  ) {
    // Raw Observer values let one map hold observers with different payload types, keyed by UI
    // command type.
    HashMap<ZmConfUICmdType, Observer> cmdObservers = new HashMap<>();

    cmdObservers.put(ZmConfUICmdType.BACKSPLASH_DOWNLOAD_RESULT,  new Observer<Boolean>() {
      @Override
      public void onChanged(Boolean downloadSuccess) {
        // A failed download leaves the view's current backsplash in place.
        if (!downloadSuccess) {
          return;
        }
        T renderView = getRenderView();
        if (renderView != null) {
          // The backsplash path is read from VideoUtils at event time, not cached.
          renderView.setBacksplash(VideoUtils.getBacksplashPath());
        }
      }
    });

    cmdObservers.put(ZmConfUICmdType.SETTING_STATUS_CHANGED, new Observer<Boolean>() {
      @Override
      public void onChanged(Boolean status) {
        // A null status is reported through the dump utility and dropped. Any non-null value, true
        // or false, re-applies video effects.
        if (status == null) {
          ZmExceptionDumpUtils.throwNullPointException("SETTING_STATUS_CHANGED");
          return;
        }

        VideoUtils.applyVideoEffects(0L, true);
      }
    });

    eventLiveData.addConfUICmdObservers(viewModelOwner, lifecycleOwner, cmdObservers);
  }

  private void registerToolbarObservers(
      @NonNull final ViewModelStoreOwner viewModelOwner,
      @NonNull final LifecycleOwner lifecycleOwner
  ) {

    // Live-data observers keyed by conference live-data type. All three entries end by refreshing
    // the view's layout.
    HashMap<ZmConfLiveDataType, Observer> observers = new HashMap<>();

    observers.put(
        ZmConfLiveDataType.ON_TOOLBAR_OR_RAISE_HAND_TIP_VISIBILITY,
        new Observer<Boolean>() {
          @Override
          public void onChanged(Boolean show) {
            if (show == null) {
              ZmExceptionDumpUtils.throwNullPointException("ON_TOOLBAR_OR_RAISE_HAND_TIP_VISIBILITY");
              return;
            }
            // Unlike the two observers below, this one only refreshes the layout and does not
            // update the video scene.
            ZMLog.d(getTag(), "ON_TOOLBAR_OR_RAISE_HAND_TIP_VISIBILITY");
            T renderView = getRenderView();
            if (renderView != null) {
              renderView.refreshLayout();
            }
          }
        }
    );

    observers.put(ZmConfLiveDataType.ON_TOOLBAR_VISIBILITY, new Observer<Boolean>() {
      @Override
      public void onChanged(Boolean show) {
        ZMLog.d(TAG, "onChanged: ON_TOOLBAR_VISIBILITY");
        if (show == null) {
          ZmExceptionDumpUtils.throwNullPointException("ON_TOOLBAR_VISIBILITY");
          return;
        }
        // The scene view model is fetched from the host activity on every event. If none is found,
        // only the layout refresh below runs.
        VideoSceneViewModel videoSceneViewModel = (VideoSceneViewModel) ConfViewModelProvider.getInstance().getViewModel(getHostActivity(),
            VideoSceneViewModel.class.getName());
        if (videoSceneViewModel != null) {
          // The scene is updated before the view re-lays itself out.
          videoSceneViewModel.updateScene();
        }
        T renderView = getRenderView();
        if (renderView != null) {
          renderView.refreshLayout();
        }
      }
    });

    // Fold changes are handled exactly like toolbar visibility. The Boolean is only checked for
    // null, not read.
    observers.put(ZmConfLiveDataType.ON_FOLD_STATUS_CHANGE, new Observer<Boolean>() {
      @Override
      public void onChanged(Boolean o) {
        ZMLog.d("ZmActiveVideoViewProxy", "onChanged: ON_FOLD_STATUS_CHANGE");
        if (o == null) {
          ZmExceptionDumpUtils.throwNullPointException("ON_FOLD_STATUS_CHANGE");
          return;
        }
        VideoSceneViewModel videoSceneViewModel = (VideoSceneViewModel) ConfViewModelProvider.getInstance().getViewModel(getHostActivity(),
            VideoSceneViewModel.class.getName());
        if (videoSceneViewModel != null) {
          videoSceneViewModel.updateScene();
        }

        T renderView = getRenderView();
        if (renderView != null) {
          renderView.refreshLayout();
        }
      }
    });

    eventLiveData.addConfLiveDataObservers(viewModelOwner, lifecycleOwner, observers);

  }

  private void registerWatermarkObservers(
      @NonNull final ViewModelStoreOwner viewModelOwner,
      @NonNull final LifecycleOwner lifecycleOwner
  ) {
    // Conference command observers keyed by integer command id. The single entry, under 181,
    // refreshes the watermark.
    SparseArray<Observer> commandObservers = new SparseArray<>();

    commandObservers.put(
        181,
        new Observer<Boolean>() {
          @Override
          public void onChanged(Boolean changed) {
            // Both true and false trigger the refresh; only null is reported and dropped.
            if (changed == null) {
              ZmExceptionDumpUtils.throwNullPointException("CMD_CONF_WATERMARK_STATUS_CHANGED");
              return;
            }
            refreshWatermark();
          }
        }
    );

    eventLiveData.addConfCmdObservers(
        viewModelOwner,
        lifecycleOwner,
        commandObservers
    );
  }

  @Override
  public void release() {
    // Only the sink handler is released. The superclass's view reference is not touched by this
    // call.
    handler.release();
  }

  @Override
  public void refreshVideo() {
    // Only the watermark state is re-evaluated, the same work refreshWatermark does. Video
    // subscription is not touched.
    ZmSingleRenderView renderView = (ZmSingleRenderView) getRenderView();
    if (renderView != null) {
      // watermark
      renderView.onWatermarkStatusChanged();
    }
  }

  @Override
  public void setUserIdentity(@NonNull UserInstTypeInfo identity) {
    // Goes to the handler only. getUserIdentity reads the attached view instead.
    handler.setUserIdentity(identity);
  }

  public void setExtensionsRunning(boolean startExtensions){
    // Returns quietly when there is no view or the view has no rendering unit. Otherwise the flag
    // is passed through to the unit.
    ZmSingleRenderView renderView = (ZmActiveUserVideoView) getRenderView();
    if (renderView == null){
      return;
    }
    IZmRenderUnit renderUnit = renderView.getRenderingUnit();
    if (renderUnit ==null){
      return;
    }
    renderUnit.startOrStopExtensions(startExtensions);
  }

  @Override
  public void stopRender(boolean stop) {
    // Forwarded to the sink handler; the superclass view is not consulted.
    handler.stopRender(stop);
  }

  @Override
  public void setUserList(@NonNull List<RenderOperationValue> renderUserStatusList) {
    // The list is handed to the sink handler unchanged.
    handler.setUserList(renderUserStatusList);
  }

  @Override
  public void restart() {
    ZmActiveUserVideoView renderView = (ZmActiveUserVideoView) getRenderView();
    if (renderView == null) {
      return;
    }
    // Stops the view, then starts it again with the conference instance type and user id the view
    // itself reports.
    renderView.stopRunning();
    renderView.startRunning(renderView.getConfInstType(), renderView.getUserId());
  }
}
