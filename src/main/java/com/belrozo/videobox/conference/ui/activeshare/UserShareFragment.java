/*
 * Hosts an active-speaker video view, a shared-content render view and a share view, and connects
 * them to presenter proxies and to a SceneController fetched from ConfViewModelProvider on each
 * use. The three static holders are handed to the controller's UI proxy in registerUIs and pointed
 * at the current instance's presenters, so controller calls reach this fragment's views through
 * them until unRegisterUIs clears them. onViewCreated finds the views and installs gesture
 * listeners, registerUIs initialises and attaches the render views, onRealResume switches the
 * scene and starts presenter observation, and onRealPause undoes that. Live-data and command
 * observers mostly react by asking the controller to refresh.
 */
package com.belrozo.videobox.conference.ui.activeshare;

import android.graphics.Point;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.confapp.meeting.scene.ZmAbsRenderView;
import com.belrozo.videobox.confapp.meeting.scene.share.ZmUserShareView;
import com.belrozo.videobox.conference.ui.view.render.VideoRenderHelper;
import com.belrozo.videobox.conference.ui.view.render.ZmActiveUserVideoView;
import com.belrozo.videobox.conference.ui.view.share.ZmBaseShareView;
import com.belrozo.videobox.conference.ui.view.share.ZmNewShareView;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.render.ActiveVideoViewProxy;
import com.belrozo.videobox.conference.viewmodel.render.ThumbnailViewProxy;
import com.belrozo.videobox.conference.viewmodel.render.UserShareViewProxy;
import com.belrozo.videobox.conference.viewmodel.model.sink.ActiveVideoUi;
import com.belrozo.videobox.conference.viewmodel.model.sink.ActiveVideoUiHolder;
import com.belrozo.videobox.conference.viewmodel.model.sink.ShareUiHolder;
import com.belrozo.videobox.conference.viewmodel.model.sink.UserShareUi;
import com.belrozo.videobox.conference.viewmodel.model.sink.UserShareUiProxy;
import com.belrozo.videobox.conference.viewmodel.model.sink.UserViewControl;
import com.belrozo.videobox.conference.viewmodel.model.data.UserInstTypeInfo;
import com.belrozo.videobox.conference.viewmodel.model.data.ViewModeInfo;
import com.belrozo.videobox.conference.viewmodel.audio.ZmSceneConfModel;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conference.viewmodel.model.proxy.handler.RenderOperationValue;
import com.belrozo.videobox.conference.viewmodel.model.scene.SceneController;
import com.belrozo.videobox.conference.viewmodel.model.scene.ZmMainSceneUIInfo;
import com.belrozo.videobox.conference.viewmodel.model.scene.ZmSceneUIInfo;
import com.belrozo.videobox.view.video.VideoRenderer;
import com.belrozo.videobox.view.video.ZmBaseThumbnailRenderView;

import java.util.HashMap;
import java.util.List;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.videomeetings.R;

public class UserShareFragment extends BaseConfFragment implements View.OnClickListener {

    /**
     * Also passed to every presenter proxy this class builds and returned by getTAG, so their logs
     * share one tag.
     */
    private static final String TAG = "ZmUserShareFragment";
    /**
     * Looked up by id in onViewCreated and may be null if the layout lacks it, so every use
     * null-checks it first.
     */
    @Nullable
    private ZmActiveUserVideoView videoView;
    @Nullable
    private ZmUserShareView shareVideoView;
    @Nullable
    private ZmNewShareView shareView;
    /**
     * Built in the constructor, so it is never null; it drives shareVideoView once registerUIs
     * attaches that view.
     */
    @NonNull
    private UserShareViewProxy<ZmUserShareView> sharePresenter;
    @NonNull
    private ActiveVideoViewProxy<ZmActiveUserVideoView> activeVideoPresenter;
    /**
     * Never given a render view here; exchangeScene clears its live data and observes again, and
     * the thumbnail holder targets it.
     */
    @NonNull
    private final ThumbnailViewProxy<ZmBaseThumbnailRenderView> thumbnailPresenter = new ThumbnailViewProxy<>(TAG);

    /** Static like the two holders below; registerUIs points it at thumbnailPresenter. */
    @NonNull
    private static ThumbnailUiCallbacks<UserShareFragment> thumbnailCallback = new ThumbnailUiCallbacks<>();

    /**
     * Assigned once in the static block, so one holder is shared by every instance; each
     * registerUIs call rebinds it to that instance's presenter, and the most recent binding wins.
     */
    @NonNull
    private static ActiveVideoUiHolder<ActiveVideoViewProxy<ZmActiveUserVideoView>, UserShareFragment> activeVideoCallback;

    @NonNull
    private static ShareUiHolder<UserShareViewProxy<ZmUserShareView>, UserShareFragment> shareCallback;

    static {
        // Each override reads the current target and does nothing, or returns null, when no target
        // is bound, so controller calls made while no presenter is attached are dropped.
        activeVideoCallback = new ActiveVideoUiHolder<ActiveVideoViewProxy<ZmActiveUserVideoView> , UserShareFragment>() {
            @Override
            public void release() {
                UserViewControl session = getTarget();
                if (session != null) {
                    session.release();
                }
            }

            // Stops the proxy, releases the view and hides it, all only when the proxy still has a
            // render view; with no view, even the proxy's stopRender is skipped.
            @Override
            public void stopRender(boolean isStop) {
                ActiveVideoViewProxy p = getTarget();
                if (p != null) {
                    ZmActiveUserVideoView v = (ZmActiveUserVideoView)p.getRenderView();
                    if (v != null) {
                        p.stopRender(isStop);
                        v.release();
                        v.setVisibility(View.GONE);
                    }
                }
            }

            // Reverses stopRender: the view is made visible and initialised again as BaseVideo
            // with the same flags registerUIs uses, and only then does the proxy get the identity,
            // so a view released earlier is ready before rendering resumes.
            @Override
            public void setUserIdentity(@NonNull UserInstTypeInfo identity) {
                ActiveVideoViewProxy p = getTarget();
                if (p != null) {
                    ZmActiveUserVideoView v = (ZmActiveUserVideoView)p.getRenderView();
                    if (v != null) {
                        v.setVisibility(View.VISIBLE);
                        v.init(VideoBoxApplication.getNonNullInstance(), VideoRenderer.Type.BaseVideo, true, true);
                        p.setUserIdentity(identity);
                    }
                }
            }

            // Returns null when no target is bound, as well as whatever the target reports.
            @Nullable
            @Override
            public UserInstTypeInfo getUserIdentity() {
                ActiveVideoUi u = getTarget();
                return u == null ? null : u.getUserIdentity();
            }

            @Override
            public void refreshVideo() {
                ActiveVideoUi u = getTarget();
                if (u != null) {
                    u.refreshVideo();
                }
            }

            @Override
            public void restart() {
                ActiveVideoViewProxy p = getTarget();
                if (p != null) {
                    p.restart();
                }
            }

            @Override
            public void setUserList(@NonNull List<RenderOperationValue> userList) {
                UserViewControl session = getTarget();
                if (session != null) {
                    session.setUserList(userList);
                }
            }
        };

        // Mirrors activeVideoCallback for the share render view, using the BaseShare type, and
        // adds share-only queries: render info, watermark, touch-point mapping and scroll hit
        // testing.
        shareCallback = new ShareUiHolder<UserShareViewProxy<ZmUserShareView>, UserShareFragment>() {
            @Override
            public void release() {
                UserViewControl session = getTarget();
                if (session != null) {
                    session.release();
                }
            }

            @Override
            public void stopRender(boolean isStop) {
                UserShareViewProxy p = getTarget();
                if (p != null) {
                    ZmUserShareView v = (ZmUserShareView)p.getRenderView();
                    if (v != null) {
                        p.stopRender(isStop);
                        v.release();
                        v.setVisibility(View.GONE);
                    }
                }
            }

            // Re-initialises the share view as BaseShare before passing the identity, matching how
            // registerUIs first set it up.
            @Override
            public void setUserIdentity(@NonNull UserInstTypeInfo identity) {
                UserShareViewProxy p = getTarget();
                if (p != null) {
                    ZmUserShareView v = (ZmUserShareView)p.getRenderView();
                    if (v != null) {
                        v.setVisibility(View.VISIBLE);
                        v.init(VideoBoxApplication.getNonNullInstance(), VideoRenderer.Type.BaseShare, true, true);
                        p.setUserIdentity(identity);
                    }
                }
            }

            // Returns 0L when no target is bound; otherwise the value comes straight from the
            // target.
            @Override
            public long getRenderInfo() {
                UserShareUi u = getTarget();
                if (u != null) {
                    return u.getRenderInfo();
                }
                return 0L;
            }

            @Override
            public void refreshWatermark() {
                UserShareUi u = getTarget();
                if (u != null) {
                    u.refreshWatermark();
                }
            }

            @Override
            public void restart() {
                UserShareViewProxy p = getTarget();
                if (p != null) {
                    p.restart();
                }
            }

            // Maps a physical touch location into the share view's coordinates through
            // transformTouchPoint; null means no proxy or no view was available to do the mapping.
            @Nullable
            @Override
            public Point adjustPoint(@NonNull Point physicalLoc) {
                UserShareViewProxy p = getTarget();
                if (p != null) {
                    ZmUserShareView v = (ZmUserShareView)p.getRenderView();
                    if (v != null) {
                        return v.transformTouchPoint(physicalLoc);
                    }
                }
                return null;
            }

            @Override
            public void setUserList(@NonNull List<RenderOperationValue> userList) {
                UserViewControl session = getTarget();
                if (session != null) {
                    session.setUserList(userList);
                }
            }

            // True only when a share view exists and says it can scroll at (x, y); with no proxy
            // or view, the answer is false.
            @Override
            public boolean hitTest(float x, float y) {
                UserShareViewProxy p = getTarget();
                if (p != null) {
                    ZmUserShareView v = (ZmUserShareView)p.getRenderView();
                    if (v != null) {
                        return v.canScroll(x, y);
                    }
                }
                return false;
            }
        };
    }

    /**
     * Starts true and is flipped by exchangeScene, so the first exchange sends false to the
     * controller, the second true, and so on.
     */
    private boolean sceneExchanged = true;

    public UserShareFragment() {
        sharePresenter = new UserShareViewProxy<>(TAG);
        activeVideoPresenter = new ActiveVideoViewProxy<>(TAG);
    }

    /**
     * Sets an empty argument Bundle; the fragment reads no arguments in the code shown.
     */
    public static UserShareFragment newInstance() {
        Bundle args = new Bundle();
        UserShareFragment fragment = new UserShareFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Gathers one observer per live-data type into a map and registers them all in one call, tied
     * to the fragment's view lifecycle owner rather than the fragment itself.
     */
    private void observeLiveData() {
        HashMap<ZmConfLiveDataType, Observer> map = new HashMap<>();
        // The Boolean value is not read; any change just refreshes the scene.
        map.put(ZmConfLiveDataType.UPDATE_UI_STATUS, new Observer<Boolean>() {

            @Override
            public void onChanged(Boolean isPure) {
                SceneController sceneController = ConfViewModelProvider.getInstance()
                        .getViewModel(getActivity(), SceneController.class.getName());
                if (sceneController == null) {
                    ZmExceptionDumpUtils.throwNullPointException("UPDATE_UI_STATUS");
                    return;
                }
                sceneController.refresh();
            }
        });
        // A null value is reported and ignored; any non-null value, true or false, triggers the
        // same refresh.
        map.put(ZmConfLiveDataType.AUTO_MY_START_VIDEO, new Observer<Boolean>() {

            @Override
            public void onChanged(Boolean isPure) {
                if (isPure == null) {
                    ZmExceptionDumpUtils.throwNullPointException("AUTO_MY_START_VIDEO");
                    return;
                }
                SceneController sceneController = ConfViewModelProvider.getInstance()
                        .getViewModel(getActivity(), SceneController.class.getName());
                if (sceneController == null) {
                    ZmExceptionDumpUtils.throwNullPointException("AUTO_MY_START_VIDEO");
                    return;
                }
                sceneController.refresh();
            }
        });
        // Unlike the other observers, a missing controller here returns silently with no exception
        // dump.
        map.put(ZmConfLiveDataType.ACTIVE_VIDEO_CHANGED, new Observer<UserInstTypeInfo>() {
            @Override
            public void onChanged(UserInstTypeInfo info) {
                if (info == null) {
                    ZmExceptionDumpUtils.throwNullPointException("ACTIVE_VIDEO_CHANGED");
                    return;
                }
                SceneController sceneController = ConfViewModelProvider.getInstance()
                        .getViewModel(getActivity(), SceneController.class.getName());
                if (sceneController == null) {
                    return;
                }
                sceneController.refresh();
            }
        });
        // Only the page size is taken from the event and handed to the controller.
        map.put(ZmConfLiveDataType.ON_USER_UI_EVENTS, new Observer<ViewModeInfo>() {
            @Override
            public void onChanged(ViewModeInfo info) {
                if (info == null) {
                    ZmExceptionDumpUtils.throwNullPointException("ON_USER_UI_EVENTS");
                    return;
                }
                SceneController sceneController = ConfViewModelProvider.getInstance()
                        .getViewModel(getActivity(), SceneController.class.getName());
                if (sceneController == null) {
                    ZmExceptionDumpUtils.throwNullPointException("ON_USER_UI_EVENTS");
                    return;
                }
                sceneController.updateUserUiEvents(info.getPageSize());
            }
        });
        mAddOrRemoveConfLiveDataImpl.addConfLiveDataObservers(getActivity(), ZmUIUtils.getFragmentViewLifecycleOwner(this), map);
    }

    /**
     * Command observers are keyed by integer id in a SparseArray and registered against the view
     * lifecycle owner, like the live-data map.
     */
    private void observeCommands() {
        final SparseArray<Observer> commands = new SparseArray<>();
        // 11: video data size changed command
        commands.put(11,
                new Observer<UserInstTypeInfo>() {
                    @Override
                    public void onChanged(UserInstTypeInfo info) {
                        ZMLog.d(TAG, "onChanged() called with: value = [" + info + "]");
                        if (info == null) {
                            ZmExceptionDumpUtils.throwNullPointException("CMD_VIDEO_DATASIZECHANGED");
                            return;
                        }
                        SceneController rc = ConfViewModelProvider.getInstance()
                                .getViewModel(getActivity(), SceneController.class.getName());
                        // A missing controller is skipped silently here, while a null payload is
                        // reported.
                        if (rc != null) {
                            rc.updateVideoDataSize();
                        }
                    }
                }
        );

        mAddOrRemoveConfLiveDataImpl.addConfCmdObservers(getActivity(), ZmUIUtils.getFragmentViewLifecycleOwner(this), commands);
    }

    /**
     * Registers live-data observers first, then command observers.
     */
    @Override
    public void initLiveData() {
        observeLiveData();
        observeCommands();
    }

    /**
     * Toggles the local flag, pushes it to the controller, then clears the thumbnail presenter's
     * live data and observes again so its observers are rebuilt.
     */
    @Override
    public void exchangeScene() {
        ZMLog.d(TAG, "exchangeScene: ");
        // Flipped before the controller lookup, so the flag changes even when no controller is
        // found.
        sceneExchanged = !sceneExchanged;
        SceneController sc = ConfViewModelProvider.getInstance()
                .getViewModel(getActivity(), SceneController.class.getName());
        if (sc != null) {
            sc.setSceneExchanged(sceneExchanged);
            thumbnailPresenter.clearLiveData();
            // Checked after the live data was cleared, so with no activity the thumbnail presenter
            // is left cleared and not observing.
            if (getActivity() == null) {
                ZmExceptionDumpUtils.throwNullPointException("onClick");
                return;
            }
            thumbnailPresenter.observeLifecycle(getActivity(), getViewLifecycleOwner());
        }
    }

    @Override
    public void updateScene() {
        SceneController sc = ConfViewModelProvider.getInstance()
                .getViewModel(getActivity(), SceneController.class.getName());
        if (sc != null) {
            sc.refresh();
        }
    }

    /**
     * Always true: this scene can always be switched.
     */
    @Override
    public boolean isSceneSwitchable() {
        return true;
    }


    /**
     * Receives View clicks for the two render views (registerUIs installs this listener); a click
     * on either toggles the toolbar, and any other view is ignored.
     */
    @Override
    public void onClick(View v) {
        if (v == videoView || v == shareVideoView) {
            switchToolbar();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // attachToRoot is false; the returned view is added by the fragment machinery.
        return inflater.inflate(R.layout.zm_fragment_active_user_share_layout, container, false);
    }

    /**
     * After the base teardown, share-view live data is removed before the view is stopped, and the
     * scene controller is released last.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (shareView != null) {
            shareView.removeLiveData();
            shareView.stop();
        }

        SceneController sc = ConfViewModelProvider.getInstance()
                .getViewModel(getActivity(), SceneController.class.getName());
        if (sc != null) {
            sc.release();
        }
    }

    /**
     * Tells the share view about the mode change and passes the picture-in-picture flag to both
     * presenters, so extensions follow the mode.
     */
    @Override
    public void onPictureInPictureModeChanged(boolean pictureInPictureMode) {
        super.onPictureInPictureModeChanged(pictureInPictureMode);
        ZMLog.d(TAG, "onPictureInPictureModeChanged isInPictureInPictureMode=" + pictureInPictureMode);
        if (shareView != null) {
            shareView.onPipModeChanged();
        }
        activeVideoPresenter.setExtensionsRunning(pictureInPictureMode);
        sharePresenter.toggleExtensions(pictureInPictureMode);
    }

    /**
     * Mirrors onRealResume in reverse: pauses the share view, stops both presenters observing,
     * then calls stopRunning(false) on each render view that exists.
     */
    @Override
    public void onRealPause() {
        super.onRealPause();
        ZmBaseShareView view = shareView;
        if (view != null) {
            view.pause();
        }
        sharePresenter.clearLiveData();
        activeVideoPresenter.clearLiveData();
        ZmAbsRenderView renderViewAVideo = videoView;
        if (renderViewAVideo != null) {
            renderViewAVideo.stopRunning(false);
        }
        ZmAbsRenderView renderViewAShare = shareVideoView;
        if (renderViewAShare != null) {
            renderViewAShare.stopRunning(false);
        }
    }

    @NonNull
    @Override
    public String getTAG() {
        return TAG;
    }

    /**
     * Resumes the share view, asks the scene model to switch scene, then starts both presenters
     * observing; super.onRealResume runs last, and is skipped entirely when the activity is gone.
     */
    @Override
    public void onRealResume() {
        ZmBaseShareView view = shareView;
        if (view != null) {
            view.resume();
        }
        ZmSceneConfModel model = ConfViewModelProvider.getInstance().getViewModel(getActivity(), ZmSceneConfModel.class.getName());
        if (model != null) {
            // A new scene-info object is built on every resume; the inner main-scene info is given
            // null as its second argument.
            ZmSceneUIInfo info = new ZmSceneUIInfo(2, new ZmMainSceneUIInfo<>(2, null));
            model.switchToScene(info);
        }
        if (getActivity() == null) {
            ZmExceptionDumpUtils.throwNullPointException("onResumeView");
            return;
        }
        sharePresenter.observeLifecycle(getActivity(), getViewLifecycleOwner());
        activeVideoPresenter.observeLifecycle(getActivity(), getViewLifecycleOwner());
        super.onRealResume();
    }

    /**
     * The three views are found before super.onViewCreated, so any base-class code reached from
     * that call already sees them.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        videoView = view.findViewById(R.id.videoView);
        shareVideoView = view.findViewById(R.id.shareVideoView);
        shareView = view.findViewById(R.id.shareView);
        super.onViewCreated(view, savedInstanceState);
        if (shareVideoView != null) {
            // Each gesture fetches the controller anew; when it is missing, the gesture is
            // reported and returns false.
            shareVideoView.setOnClickListener(new ZmUserShareView.IOnClickListener() {
                @Override
                public boolean onClick(float x, float y) {
                    SceneController sc = ConfViewModelProvider.getInstance()
                            .getViewModel(getActivity(), SceneController.class.getName());
                    if (sc == null) {
                        ZmExceptionDumpUtils.throwNullPointException("onClick");
                        return false;
                    }
                    // If the controller does not handle the single tap, the toolbar toggles and
                    // false is returned; if it does, true is returned and the toolbar is left as
                    // it is.
                    if(!sc.handleSingleClick(x, y))
                    {
                        switchToolbar();
                        return false;
                    }
                    return true;
                }

                @Override
                public boolean onDoubleClick(float x, float y) {
                    SceneController sc = ConfViewModelProvider.getInstance()
                            .getViewModel(getActivity(), SceneController.class.getName());
                    if (sc == null) {
                        ZmExceptionDumpUtils.throwNullPointException("onDoubleClick");
                        return false;
                    }
                    return sc.handleDoubleClick(x, y);
                }

                @Override
                public boolean onLongClick(float x, float y) {
                    SceneController sc = ConfViewModelProvider.getInstance()
                            .getViewModel(getActivity(), SceneController.class.getName());
                    if (sc == null) {
                        ZmExceptionDumpUtils.throwNullPointException("onLongClick");
                        return false;
                    }
                    return sc.handleLongClick(x, y);
                }

                @Override
                public boolean onDoubleDragging(float preX, float preY, float curX, float curY) {
                    SceneController sc = ConfViewModelProvider.getInstance()
                            .getViewModel(getActivity(), SceneController.class.getName());
                    if (sc == null) {
                        ZmExceptionDumpUtils.throwNullPointException("onDoubleDragging");
                        return false;
                    }
                    return sc.handleDoubleDragging(preX, preY, curX, curY);
                }
            });
        }

        if (videoView != null) {
            // Any single tap on the active video toggles the toolbar and reports it handled;
            // double taps on a user go to VideoRenderHelper along with this listener.
            videoView.setOnClickListener(new ZmActiveUserVideoView.VideoClickListener() {
                @Override
                public boolean onClick(float x, float y) {
                    switchToolbar();
                    return true;
                }

                @Override
                public void onDoubleClickUser(int action, long userId) {
                    VideoRenderHelper.handleDoubleClickUser(this, action, userId);
                }
            });
        }

        // The share view subscribes to live data with false as its first argument and the view
        // lifecycle owner; a missing share view is reported through the exception dump.
        if (shareView != null) {
            shareView.initLiveData(false, getActivity(), ZmUIUtils.getFragmentViewLifecycleOwner(this));

        } else {
            ZmExceptionDumpUtils.throwNullPointException("initLiveData");
        }
    }

    /**
     * Initialises each render view with its renderer type and attaches it to its presenter, then
     * gives the holders to the controller's UI proxy and binds them to this instance.
     */
    @Override
    public void registerUIs() {
        super.registerUIs();
        ZmAbsRenderView renderViewVideo = videoView;
        if (renderViewVideo != null) {
            renderViewVideo.init(VideoBoxApplication.getNonNullInstance(), VideoRenderer.Type.BaseVideo, true, true);
            // Installs the fragment itself as the View click listener, which routes to onClick
            // above.
            renderViewVideo.setOnClickListener(this);
            activeVideoPresenter.attachRenderView(videoView);
        }

        ZmAbsRenderView renderViewShare = shareVideoView;
        if (renderViewShare != null) {
            renderViewShare.init(VideoBoxApplication.getNonNullInstance(), VideoRenderer.Type.BaseShare, true, true);
            renderViewShare.setOnClickListener(this);
            sharePresenter.attachRenderView(shareVideoView);
        }

        SceneController sc = ConfViewModelProvider.getInstance()
                .getViewModel(getActivity(), SceneController.class.getName());
        if (sc == null) {
            ZmExceptionDumpUtils.throwNullPointException("registerUIs");
            return;
        }
        UserShareUiProxy uiProxy = sc.getUiProxy();
        // The thumbnail holder is given to the proxy only when the scene is ready, yet it is bound
        // to thumbnailPresenter further down in every case.
        if (sc.isSceneReady()) {
            uiProxy.setThumbnailUi(thumbnailCallback);
        }
        uiProxy.setActiveVideoUi(activeVideoCallback);
        uiProxy.setShareUi(shareCallback);
        // Binding happens after the holders are given to the proxy; since the holders are static,
        // this replaces whatever instance they pointed at before.
        activeVideoCallback.setTarget(activeVideoPresenter);
        activeVideoCallback.setTargetV(this);

        shareCallback.setTarget(sharePresenter);
        shareCallback.setTargetV(this);

        thumbnailCallback.setTarget(thumbnailPresenter);
        thumbnailCallback.setTargetV(this);
    }

    /**
     * Reverses registerUIs: presenters drop their render views before those views are released,
     * then the proxy and the three holders are cleared.
     */
    @Override
    public void unRegisterUIs() {
        super.unRegisterUIs();
        ZMLog.d(getTAG(), "unRegisterUIs");
        activeVideoPresenter.detachRenderView();
        sharePresenter.detachRenderView();
        ZmAbsRenderView renderViewAVideo = videoView;
        if (renderViewAVideo != null) {
            renderViewAVideo.release();
        }
        ZmAbsRenderView renderViewAShare = shareVideoView;
        if (renderViewAShare != null) {
            renderViewAShare.release();
        }
        SceneController sc = ConfViewModelProvider.getInstance()
                .getViewModel(getActivity(), SceneController.class.getName());
        // With no controller this returns early, so the proxy and the static holders are not
        // cleared in that case.
        if (sc == null) {
            ZmExceptionDumpUtils.throwNullPointException("unRegisterUIs");
            return;
        }
        sc.getUiProxy().clear();
        activeVideoCallback.clear();
        shareCallback.clear();
        thumbnailCallback.clear();
    }
}
