/*
 * Hosts the conference page that shows the active user's video, with a local camera preview laid
 * over it in the same container until that preview is stopped. registerUIs initialises the two
 * render views, binds the active view to a proxy, and hands two static callback holders to the
 * scene model's UserVideoUiProxy, pointing them at this instance. unRegisterUIs undoes that: it
 * releases the views and clears the proxy and both holders. Conference events reach the page
 * through LiveData observers set up in initLiveData and registerUIs. Most of them look up the
 * VideoSceneViewModel on each event and forward to it.
 */
package com.belrozo.videobox.conference.ui.activeshare;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.confapp.meeting.scene.preview.ZmPreviewVideoView;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.ui.view.render.ZmActiveUserVideoView;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.audio.TopTitleConfModel;
import com.belrozo.videobox.conference.viewmodel.audio.ZmSceneConfModel;
import com.belrozo.videobox.conference.viewmodel.model.data.UserInstTypeInfo;
import com.belrozo.videobox.conference.viewmodel.model.data.UserInstTypesInfo;
import com.belrozo.videobox.conference.viewmodel.model.data.ViewModeInfo;
import com.belrozo.videobox.conference.viewmodel.model.data.ViewStateInfo;
import com.belrozo.videobox.conference.viewmodel.render.ActiveVideoViewProxy;
import com.belrozo.videobox.conference.viewmodel.model.sink.ActiveVideoUi;
import com.belrozo.videobox.conference.viewmodel.model.sink.ActiveVideoUiHolder;
import com.belrozo.videobox.conference.viewmodel.model.sink.UserVideoUi;
import com.belrozo.videobox.conference.viewmodel.model.sink.UserVideoUiHolder;
import com.belrozo.videobox.conference.viewmodel.model.sink.UserVideoUiProxy;
import com.belrozo.videobox.conference.viewmodel.livedata.ConfStateLiveData;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conference.viewmodel.model.proxy.handler.RenderOperationValue;
import com.belrozo.videobox.conference.viewmodel.model.scene.VideoSceneViewModel;
import com.belrozo.videobox.conference.viewmodel.model.scene.ZmMainSceneUIInfo;
import com.belrozo.videobox.conference.viewmodel.model.scene.ZmSceneUIInfo;
import com.belrozo.videobox.view.video.VideoRenderer;

import java.util.HashMap;
import java.util.List;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.videomeetings.R;

/**
 * Lifecycle split: initLiveData adds observers that live with the view, registerUIs and
 * unRegisterUIs attach and detach the render views, and onRealResume and onRealPause start and
 * stop the proxy's observers and rendering.
 */
public class ActiveUserVideoFragment extends BaseConfFragment {

   /**
    * Used for logging and returned by getTAG; the constructor also passes it to the
    * ActiveVideoViewProxy.
    */
   private static final String TAG = "ZmUserVideoFragment";

   /**
    * Set from the inflated layout in onViewCreated and released in unRegisterUIs; each use is
    * null-checked.
    */
   @Nullable
   private ZmActiveUserVideoView activeVideoView;
   /**
    * stopPreviewDevice removes this view from activeVideoContainer and sets the field to null, so
    * later calls in registerUIs, onRealPause and unRegisterUIs skip it until a new view is
    * created.
    */
   @Nullable
   private ZmPreviewVideoView previewVideoView;
   /**
    * stopPreviewDevice needs this parent to detach the preview, and does nothing at all when it is
    * null.
    */
   @Nullable
   private ViewGroup activeVideoContainer;

   /**
    * Created in the constructor, bound to activeVideoView in registerUIs and unbound in
    * unRegisterUIs. Its own observers are started in onRealResume and cleared in onRealPause.
    */
   @NonNull
   private ActiveVideoViewProxy<ZmActiveUserVideoView> activeUserVideoHelper;

   /**
    * Static, so every instance of this fragment shares one holder. registerUIs sets its target to
    * the current instance's proxy and its second target to the fragment, and unRegisterUIs clears
    * both. Each method calls getTarget() and does nothing when no target is set.
    */
   @NonNull
   private static ActiveVideoUiHolder<ActiveVideoViewProxy<ZmActiveUserVideoView>, ActiveUserVideoFragment> activeUserCallbacks = new ActiveVideoUiHolder<ActiveVideoViewProxy<ZmActiveUserVideoView>, ActiveUserVideoFragment>() {

      @Override
      public void setUserIdentity(@NonNull UserInstTypeInfo userIdentity) {
         ActiveVideoUi activeVideoUi = getTarget();
         if(activeVideoUi != null) {
            activeVideoUi.setUserIdentity(userIdentity);
         }
         ActiveUserVideoFragment activeUserVideoFragment = this.getTargetV();
         if(activeUserVideoFragment != null) {
            activeUserVideoFragment.stopPreviewDevice();
         }
      }

      @Override
      public void release() {
         ActiveVideoUi activeVideoUi = getTarget();
         if(activeVideoUi != null) {
            activeVideoUi.release();
         }
      }

      @Override
      public void refreshVideo() {
         ActiveVideoUi activeVideoUi = getTarget();
         if(activeVideoUi != null) {
            activeVideoUi.refreshVideo();
         }
      }

      @Override
      @Nullable
      public UserInstTypeInfo getUserIdentity() {
         ActiveVideoUi activeVideoUi = getTarget();
         // With no target, this returns null rather than a cached identity.
         return activeVideoUi == null ? null : activeVideoUi.getUserIdentity();
      }

      @Override
      public void stopRender(boolean isStop) {
         ActiveVideoUi activeVideoUi = getTarget();
         if(activeVideoUi != null) {
            activeVideoUi.stopRender(isStop);
         }
      }

      @Override
      public void setUserList(@NonNull List<RenderOperationValue> userNodeList) {
         ActiveVideoUi activeVideoUi = getTarget();
         if(activeVideoUi != null) {
            activeVideoUi.setUserList(userNodeList);
         }
      }

      @Override
      public void restart() {
         // The target is read here as the typed ActiveVideoViewProxy, and restart is called on it
         // directly.
         ActiveVideoViewProxy<ZmActiveUserVideoView> videoHelper = getTarget();
         if (videoHelper != null) {
            videoHelper.restart();
         }
      }
   };

   /** The scene's thumbnail slot; this page shows no thumbnail of its own, so it has no target. */
   @NonNull
   private static ThumbnailUiCallbacks<ActiveUserVideoFragment> sceneUiHolder = new ThumbnailUiCallbacks<>();

   /**
    * Holds only the preview-stop observer from observePreviewStop. unRegisterUIs removes its
    * observers, so registerUIs adds the observer again on every registration.
    */
   @NonNull
   public ConfStateLiveData confUiLiveData = new ConfStateLiveData();

   /**
    * Static holder for the local preview, shared like activeUserCallbacks; its target is the
    * preview view and its second target is the fragment. stopPreviewDevice clears it, so once the
    * preview has been removed these methods do nothing.
    */
   @NonNull
   private static UserVideoUiHolder<ZmPreviewVideoView, ActiveUserVideoFragment> previewCallbacks = new UserVideoUiHolder<ZmPreviewVideoView, ActiveUserVideoFragment>() {

      @Override
      public void onMyVideoRotationChanged(int angle) {
         ZmPreviewVideoView videoView = this.getTarget();
         if (videoView != null) {
            videoView.onMyVideoRotationChanged(angle);
         }
      }

      @Override
      public void startRunning(@NonNull String tag) {
         ZmPreviewVideoView videoView = this.getTarget();
         if (videoView != null) {
            // The view is made visible before it starts, so a preview that was hidden appears
            // again when it runs.
            videoView.setVisibility(View.VISIBLE);
            videoView.startRunning(tag);
         }
      }

      @Override
      public void stopRunning(boolean releaseVideo) {
         // With releaseVideo set, the preview is removed for good through the fragment. Otherwise
         // it is only paused on the view with stopRunning(false) and can be started again.
         if (releaseVideo) {
            ActiveUserVideoFragment userFragment = this.getTargetV();
            if (userFragment != null) {
               userFragment.stopPreviewDevice();
            }
         } else {
            ZmPreviewVideoView videoView = this.getTarget();
            if (videoView != null) {
               videoView.stopRunning(false);
            }
         }
      }
   };

   public ActiveUserVideoFragment() {
      activeUserVideoHelper = new ActiveVideoViewProxy<>(TAG);
   }

   public static ActiveUserVideoFragment newInstance() {
      return new ActiveUserVideoFragment();
   }

   /**
    * Adds two user-command observers, under keys 18 and 5, that pass the changed user list to the
    * scene model. A null list is reported through ZmExceptionDumpUtils and the event is dropped.
    */
   private void observeVideoStatus() {
      SparseArray<Observer> map = new SparseArray<>();
      map.put(18, new Observer<UserInstTypesInfo>() {
         @Override
         public void onChanged(UserInstTypesInfo nodeList) {
            if (nodeList == null) {
               ZmExceptionDumpUtils.throwNullPointException("CMD_VIDEO_DATASIZECHANGED");
               return;
            }
            // The scene model is looked up on each event rather than cached; if it is null, the
            // event is skipped without a report.
            VideoSceneViewModel sceneModel = (VideoSceneViewModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), VideoSceneViewModel.class.getName());
            if (sceneModel != null) {
               sceneModel.onVideoDataSizeChanged(nodeList);
            }
         }
      });

      map.put(5, new Observer<UserInstTypesInfo>() {
         @Override
         public void onChanged(UserInstTypesInfo nodeList) {
            if (nodeList == null) {
               ZmExceptionDumpUtils.throwNullPointException("CMD_VIDEO_STATUS");
               return;
            }
            VideoSceneViewModel sceneModel = (VideoSceneViewModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), VideoSceneViewModel.class.getName());
            if (sceneModel != null) {
               sceneModel.onVideoStatusChanged(nodeList);
            }
         }
      });

      mAddOrRemoveConfLiveDataImpl.addUserCmdObservers(getActivity(),ZmUIUtils.getFragmentViewLifecycleOwner(this),map);
   }

   /**
    * Adds conference-command observers under keys 9 and 17. Each checks only that a value arrived,
    * then calls a scene method that takes no arguments, so the Boolean value itself has no effect.
    */
   private void observeSceneCommands() {
      SparseArray<Observer> map = new SparseArray<>();

      map.put(9, new Observer<Boolean>() {
         @Override
         public void onChanged(Boolean aBoolean) {
            if (aBoolean == null) {
               ZmExceptionDumpUtils.throwNullPointException("CMD_CONF_1TO1");
               return;
            }
            VideoSceneViewModel sceneModel = (VideoSceneViewModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), VideoSceneViewModel.class.getName());
            if (sceneModel != null) {
               sceneModel.onConfOneToOne();
            }
         }
      });

      map.put(17, new Observer<Boolean>() {
         @Override
         public void onChanged(Boolean aBoolean) {
            if (aBoolean == null) {
               ZmExceptionDumpUtils.throwNullPointException("CMD_CONF_VIDEOSENDINGSTATUS_CHANGED");
               return;
            }
            VideoSceneViewModel sceneModel = (VideoSceneViewModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), VideoSceneViewModel.class.getName());
            if (sceneModel != null) {
               sceneModel.onVideoSendingStatusChanged();
            }
         }
      });

      mAddOrRemoveConfLiveDataImpl.addConfCmdObservers(getActivity(),ZmUIUtils.getFragmentViewLifecycleOwner(this),map);
   }

   /**
    * Maps conference LiveData types to scene-model calls. UPDATE_UI_STATUS accepts a null payload;
    * every other type reports a null payload and drops it. A missing scene model is reported for
    * the first four types and skipped silently for ACTIVE_VIDEO_CHANGED and
    * MY_VIDEO_ROTATION_CHANGED.
    */
   private void observeLiveData() {
      HashMap<ZmConfLiveDataType, Observer> map = new HashMap<>();

      map.put(ZmConfLiveDataType.UPDATE_UI_STATUS, new Observer<Boolean>() {
         @Override
         public void onChanged(Boolean aBoolean) {
            VideoSceneViewModel sceneModel = (VideoSceneViewModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), VideoSceneViewModel.class.getName());
            if (sceneModel == null) {
               ZmExceptionDumpUtils.throwNullPointException("UPDATE_UI_STATUS");
               return;
            }
            sceneModel.refreshUI();
         }
      });

      map.put(ZmConfLiveDataType.AUTO_MY_START_VIDEO, new Observer<Boolean>() {
         @Override
         public void onChanged(Boolean aBoolean) {
            if (aBoolean == null) {
               ZmExceptionDumpUtils.throwNullPointException("AUTO_MY_START_VIDEO");
               return;
            }
            VideoSceneViewModel sceneModel = (VideoSceneViewModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), VideoSceneViewModel.class.getName());
            if (sceneModel == null) {
               ZmExceptionDumpUtils.throwNullPointException("AUTO_MY_START_VIDEO");
               return;
            }
            sceneModel.onAutoMyStartVideo();
         }
      });

      map.put(ZmConfLiveDataType.CONF_SESSION_READY_UI, new Observer<ViewStateInfo>() {
         @Override
         public void onChanged(ViewStateInfo aBoolean) {
            if (aBoolean == null) {
               ZmExceptionDumpUtils.throwNullPointException("ON_CONF_UIREADY");
               return;
            }
            VideoSceneViewModel sceneModel = (VideoSceneViewModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), VideoSceneViewModel.class.getName());
            if (sceneModel == null) {
               ZmExceptionDumpUtils.throwNullPointException("CONF_SESSION_READY_UI");
               return;
            }
            sceneModel.onConfSessionReady();
         }
      });

      map.put(ZmConfLiveDataType.ON_USER_UI_EVENTS, new Observer<ViewModeInfo>() {
         @Override
         public void onChanged(ViewModeInfo aBoolean) {
            if (aBoolean == null) {
               ZmExceptionDumpUtils.throwNullPointException("ON_USER_UI_EVENTS");
               return;
            }
            VideoSceneViewModel sceneModel = (VideoSceneViewModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), VideoSceneViewModel.class.getName());
            if (sceneModel == null) {
               ZmExceptionDumpUtils.throwNullPointException("ON_USER_UI_EVENTS");
               return;
            }
            // Only the paging values are passed on; for example, a payload with page index 2 and
            // page size 4 becomes onUserUIEvents(2, 4).
            sceneModel.onUserUIEvents(aBoolean.getPageIndex(), aBoolean.getPageSize());
         }
      });

      // The new active user in the payload is checked for null but not otherwise used; the whole
      // scene UI is refreshed instead.
      map.put(ZmConfLiveDataType.ACTIVE_VIDEO_CHANGED, new Observer<UserInstTypeInfo>() {
         @Override
         public void onChanged(UserInstTypeInfo activeVideoUserNode) {
            if (activeVideoUserNode == null) {
               ZmExceptionDumpUtils.throwNullPointException("ACTIVE_VIDEO_CHANGED");
               return;
            }
            VideoSceneViewModel sceneModel = (VideoSceneViewModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), VideoSceneViewModel.class.getName());
            if (sceneModel != null) {
               sceneModel.refreshUI();
            }
         }
      });

      map.put(ZmConfLiveDataType.MY_VIDEO_ROTATION_CHANGED, new Observer<Integer>() {
         @Override
         public void onChanged(Integer dummy) {
            if (dummy == null) {
               ZmExceptionDumpUtils.throwNullPointException("MY_VIDEO_ROTATION_CHANGED");
               return;
            }
            VideoSceneViewModel sceneModel = (VideoSceneViewModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), VideoSceneViewModel.class.getName());
            if (sceneModel != null) {
               sceneModel.onMyVideoRotationChanged(dummy.intValue());
            }
         }
      });

      mAddOrRemoveConfLiveDataImpl.addConfLiveDataObservers(getActivity(),ZmUIUtils.getFragmentViewLifecycleOwner(this),map);
   }

   /**
    * Registered from registerUIs on confUiLiveData rather than the shared helper, so unRegisterUIs
    * can drop it with removeObservers. Any non-null value, true or false, stops the preview.
    */
   private void observePreviewStop() {
      SparseArray<Observer> map = new SparseArray<>();
      map.put(19, new Observer<Boolean>() {
         @Override
         public void onChanged(Boolean shouldStop) {
            if (shouldStop == null) {
               ZmExceptionDumpUtils.throwNullPointException("CMD_CONF_VIDEO_STOP_IN_MEETING_PREVIEW");
               return;
            }
            stopPreviewDevice();
         }
      });
      confUiLiveData.addObservers(getActivity(), ZmUIUtils.getFragmentViewLifecycleOwner(this), map);
   }

   /**
    * Tears the preview down in a fixed order: stop rendering, release it, detach it from the
    * container, drop the reference. It then unplugs the preview sink from the scene proxy and
    * empties previewCallbacks. The view steps run only once because the field is null afterwards.
    * If the container is null, nothing happens; if only the scene model is missing, the view is
    * removed but the proxy keeps its sink. Every path returns true.
    */
   private boolean stopPreviewDevice() {
      if (activeVideoContainer == null) {
         ZmExceptionDumpUtils.throwNullPointException("stopPreviewDevice");
         return true;
      }

      if (previewVideoView != null) {
         previewVideoView.stopRunning();
         previewVideoView.release();
         activeVideoContainer.removeView(previewVideoView);
         previewVideoView = null;
      }
      VideoSceneViewModel sceneModel = (VideoSceneViewModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), VideoSceneViewModel.class.getName());
      if (sceneModel == null) {
         ZmExceptionDumpUtils.throwNullPointException("stopPreviewDevice");
         return true;
      }
      // The cast fixes the parameter type for the null argument, so the UserVideoUi slot is the
      // one cleared.
      sceneModel.getUserVideoUiProxy().setUserVideoUi((UserVideoUi) null);
      previewCallbacks.clear();
      return true;
   }

   @Override
   public boolean isPictureInPictureEnabled() {
      // This page reports picture-in-picture as disabled to the base class.
      return false;
   }

   /**
    * Observes a single UI command. The payload is ignored, even when null, and a missing scene
    * model skips the event silently.
    */
   private void initConfUICmdLiveData() {

      HashMap<ZmConfUICmdType, Observer> map = new HashMap<>();
      map.put(ZmConfUICmdType.MY_VIDEO_STATUS_CHANGED, new Observer<Boolean>() {
         @Override
         public void onChanged(Boolean aBoolean) {
            VideoSceneViewModel sceneModel = (VideoSceneViewModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), VideoSceneViewModel.class.getName());
            if (sceneModel != null) {
               sceneModel.onMyVideoStatusChanged();
            }
         }
      });
      mAddOrRemoveConfLiveDataImpl.addConfUICmdObservers(getActivity(),ZmUIUtils.getFragmentViewLifecycleOwner(this),map);
   }

   @Override
   public void checkPipMode() {
      // For this page a picture-in-picture check amounts to refreshing the scene UI.
      VideoSceneViewModel sceneModel = (VideoSceneViewModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), VideoSceneViewModel.class.getName());
      if (sceneModel == null) {
         ZmExceptionDumpUtils.throwNullPointException("checkPipMode");
         return;
      }
      sceneModel.refreshUI();
   }

   /**
    * Adds the observers kept by the shared helper. The preview-stop observer is added in
    * registerUIs instead, since unRegisterUIs removes it and it must be added again.
    */
   @Override
   public void initLiveData() {
      observeVideoStatus();
      observeSceneCommands();
      observeLiveData();
      initConfUICmdLiveData();
   }

   @Nullable
   @Override
   public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
      // attachToRoot is false because the fragment framework adds the returned view to the
      // container itself.
      return inflater.inflate(R.layout.zm_fragment_active_user_video_layout, container, false);
   }

   /**
    * Unpins any pinned video when the view goes away, the same action that a double tap on the
    * active video performs.
    */
   @Override
   public void onDestroyView() {
      super.onDestroyView();

      ZmSceneConfModel sceneConfModel = (ZmSceneConfModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), ZmSceneConfModel.class.getName());
      if(sceneConfModel != null) {
         sceneConfModel.hidePinnedVideo();
      }
   }

   @Override
   public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
      super.onPictureInPictureModeChanged(isInPictureInPictureMode);
      // The proxy is told whether picture-in-picture is active through setExtensionsRunning.
      activeUserVideoHelper.setExtensionsRunning(isInPictureInPictureMode);
   }

   /**
    * Stops rendering; the base class's unRegisterUIs releases both views, and onRealResume sets
    * them up again. The helper's observers are cleared here and set again in onRealResume.
    */
   @Override
   public void onRealPause() {
      super.onRealPause();
      activeUserVideoHelper.clearLiveData();
      if(previewVideoView != null) {
         // stopRunning(false) only pauses rendering here; releasing the views is left to
         // unRegisterUIs.
         previewVideoView.stopRunning(false);
      }
      if(activeVideoView != null) {
         activeVideoView.stopRunning(false);
      }
   }

   @Override
   public void onRealResume() {
      // A null activity aborts the whole resume after reporting it, including super.onRealResume,
      // so no views are set up.
      FragmentActivity activity = getActivity();
      if (activity == null) {
         ZmExceptionDumpUtils.throwNullPointException("onRealResume");
         return;
      }
      // The proxy's observers are started before super.onRealResume sets the views up again, using
      // the view lifecycle owner.
      activeUserVideoHelper.observeLifecycle(activity, getViewLifecycleOwner());
      super.onRealResume();

      ZmSceneConfModel sceneConfModel = (ZmSceneConfModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), ZmSceneConfModel.class.getName());
      TopTitleConfModel topTitleConfModel = (TopTitleConfModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), TopTitleConfModel.class.getName());
      if(sceneConfModel != null) {
         // On every resume, the shared scene model is switched to a fixed scene built from
         // constant codes, with no extra data.
         sceneConfModel.switchToScene(new ZmSceneUIInfo(2, new ZmMainSceneUIInfo<>(1, null)));
      }
   }

   @Override
   public void onViewCreated(final @NonNull View view, @Nullable Bundle savedInstanceState) {
      // The views are looked up before super.onViewCreated runs, so the fields are already set
      // when the base class continues.
      activeVideoContainer = view.findViewById(R.id.activeVideoContainer);
      previewVideoView = view.findViewById(R.id.previewVideoView);
      activeVideoView = view.findViewById(R.id.videoView);

      super.onViewCreated(view, savedInstanceState);
      if(activeVideoView != null) {
         activeVideoView.setOnClickListener(new ZmActiveUserVideoView.VideoClickListener() {
            @Override
            public boolean onClick(float x, float y) {
               // A single tap toggles the toolbar and reports the click as handled.
               switchToolbar();
               return true;
            }

            @Override
            public void onDoubleClickUser(int sessionPos, long userId) {
               ZmSceneConfModel sceneConfModel = (ZmSceneConfModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), ZmSceneConfModel.class.getName());
               if(sceneConfModel != null) {
                  sceneConfModel.hidePinnedVideo();
               }
            }
         });
      }
   }

   @NonNull
   @Override
   public String getTAG() {
      return TAG;
   }

   /**
    * Order matters: first the views are initialised and the proxy bound, then the static holders
    * are handed to the scene proxy and given their targets, and last the preview-stop observer is
    * added. If the scene model is missing, the views are still initialised but no holder is handed
    * over and the observer is not added.
    */
   @Override
   public void registerUIs() {
      super.registerUIs();
      ZMLog.d(getTAG(), "registerUIs");
      if(previewVideoView != null) {
         previewVideoView.init(VideoBoxApplication.getNonNullInstance(), VideoRenderer.Type.StartPreview, true);
      }
      if(activeVideoView != null) {
         activeVideoView.init(VideoBoxApplication.getNonNullInstance(), VideoRenderer.Type.BaseVideo, true, true);
         activeUserVideoHelper.attachRenderView(activeVideoView);
      }

      VideoSceneViewModel sceneModel = (VideoSceneViewModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), VideoSceneViewModel.class.getName());
      if (sceneModel == null) {
         ZmExceptionDumpUtils.throwNullPointException("registerUIs");
         return;
      }

      final UserVideoUiProxy userVideoUiProxy = sceneModel.getUserVideoUiProxy();
      // The empty thumbnail holder is installed only when the scene model asks for scene UI.
      if(sceneModel.needsSceneUi()) {
         userVideoUiProxy.setThumbnailUi(sceneUiHolder);
      }

      userVideoUiProxy.setActiveVideoUi(activeUserCallbacks);
      userVideoUiProxy.setUserVideoUi(previewCallbacks);

      // Targets are set after the holders are handed over, so a callback that arrives in between
      // finds no target and is dropped by the null checks.
      activeUserCallbacks.setTarget(activeUserVideoHelper);
      activeUserCallbacks.setTargetV(this);
      // previewVideoView is null here if stopPreviewDevice has already run, which leaves the
      // holder without a target.
      previewCallbacks.setTarget(previewVideoView);
      previewCallbacks.setTargetV(this);

      observePreviewStop();
   }

   @Override
   public void unRegisterUIs() {
      // Reverses registerUIs: drops the preview-stop observer, releases both views, then clears
      // the scene proxy and both static holders. If the scene model is missing, the holders keep
      // pointing at this instance.
      super.unRegisterUIs();

      confUiLiveData.removeObservers();

      if(previewVideoView != null) {
         previewVideoView.release();
      }
      // The proxy is unbound before the view it renders to is released.
      activeUserVideoHelper.detachRenderView();
      if(activeVideoView != null) {
         activeVideoView.release();
      }

      VideoSceneViewModel sceneModel = (VideoSceneViewModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), VideoSceneViewModel.class.getName());
      if (sceneModel == null) {
         ZmExceptionDumpUtils.throwNullPointException("unRegisterUIs");
         return;
      }

      UserVideoUiProxy userVideoUiProxy = sceneModel.getUserVideoUiProxy();
      userVideoUiProxy.clear();
      activeUserCallbacks.clear();
      previewCallbacks.clear();
   }

   @Override
   public void refreshScene() {
      // Forwards to the scene model; nothing happens when the model is missing.
      VideoSceneViewModel sceneModel = (VideoSceneViewModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), VideoSceneViewModel.class.getName());

      if (sceneModel != null) {
         sceneModel.refreshScene();
      }
   }
}
