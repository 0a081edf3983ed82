/*
 * Keeps the floating panels drawn over the conference view (camera control, remote-control float
 * and mouse, share-waiting state, companion mode and device test) inside one container, and adds
 * or removes them through a panel factory as events arrive. init registers observers on the
 * conference, UI-command and share event streams of the activity. Each observer null-checks its
 * payload and calls a handler that asks the factory to add, look up, update or remove a panel by
 * its layout id. Approval dialogs for camera-control requests are tracked by meeting time, and
 * uninit clears all panels and dismisses every tracked dialog before the base teardown.
 */
package com.belrozo.videobox.conference.ui.dynamiccontent.share;

import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.graphics.Point;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ShareSessionMgr;
import com.belrozo.videobox.confapp.meeting.confhelper.ConfDataHelper;
import com.belrozo.videobox.conf.helper.MeetingUIHelper;
import com.belrozo.videobox.confstatus.ConfGrStateHolder;
import com.belrozo.videobox.conf.status.mgr.ConfMgr;
import com.belrozo.videobox.conf.status.inst.ConfSettingsManager;
import com.belrozo.videobox.conf.status.inst.ConfStatus;
import com.belrozo.videobox.conference.jni.confinst.IConfInst;
import com.belrozo.videobox.conference.model.data.ZmConfViewMode;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.ui.container3.BaseContainer;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.audio.CameraControlModel;
import com.belrozo.videobox.conference.viewmodel.model.data.FlagInfo;
import com.belrozo.videobox.conference.viewmodel.model.data.MeetingInfo;
import com.belrozo.videobox.conference.viewmodel.model.data.UserInstTypeInfo;
import com.belrozo.videobox.conference.viewmodel.model.sink.UserShareUi;
import com.belrozo.videobox.conference.viewmodel.model.scene.SceneController;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmShareLiveDataType;
import com.belrozo.videobox.conference.helper.AudioUtil;
import com.belrozo.videobox.conference.helper.BarrierUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmAccessibilityUtils;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/**
 * 管理各种悬浮组件
 */
public class DynamicContentContainerPresenter extends BaseContainer {
   /**
    * Open camera-control request dialogs, keyed by the request's meeting time. An entry is put
    * just before show and removed by the dismiss listener, so a second request with the same key
    * is dropped while its dialog is up.
    */
   @NonNull
   private final HashMap<Long, ZMAlertDialog> dialogs = new HashMap<>();

   /**
    * Owns the panels of this presenter. Every accepted layout id resolves to the same container,
    * so all panels share one parent, and the presenter later fetches a panel back with
    * getPanelView and the same layout id.
    */
   @NonNull
   private DynamicContentContainerFactory containerFactory
           = new DynamicContentContainerFactory() {
      @Nullable
      @Override
      public ViewGroup getViewGroup(@LayoutRes int layoutResId) {
         // Before init, the request is reported and returns null before any other check.
         if (!initialized) {
            ZmExceptionDumpUtils.throwNullPointException("ZmDynamicContentContainerFactory getViewGroup");
            return null;
         }
         // Each of the six accepted layouts maps to the one shared container, so this chain acts
         // as the list of layouts that may be added.
         if (layoutResId == R.layout.zm_dynamic_fecc_panel) {
            return container;
         } else if (layoutResId == R.layout.zm_dynamic_rc_float_panel) {
            return container;
         } else if (layoutResId == R.layout.zm_dynamic_rc_mouse) {
            return container;
         } else if (layoutResId == R.layout.zm_dynamic_view_share_state_panel) {
            return container;
         } else if (layoutResId == R.layout.zm_conf_state_companion_mode) {
            return container;
         } else if (layoutResId == R.layout.zm_dynamic_view_device_test_state_panel) {
            return container;
         } else {
            // Any other layout id is reported through the dump utility and falls through to return
            // null.
            ZmExceptionDumpUtils.throwNullPointException("ZmDynamicContentContainerFactory getViewGroup");
         }
         return null;
      }

      // Exposes the same container that every accepted panel layout resolves to.
      @Nullable
      @Override
      public ViewGroup getContainerView() {
         return container;
      }

      // Same tag as the presenter's own getLogTag, so factory and presenter log lines group under
      // one name.
      @Override
      public @NonNull
      String getLogTag() {
         return "ZmDynamicContentContainers";
      }
   };

   // 自动加入设备测试流程
   private void initDeviceTestLiveData(@NonNull ZMActivity activity) {
      ZMLog.i(getLogTag(), "CMD_AUTO_SHOW_DEVICE_WIZARD initDeviceTestLiveData");
      // Conference commands are keyed by an int command id in a SparseArray, and key 39 is the
      // only command registered here. Its payload must be non-null: requireNonNull throws a
      // NullPointerException instead of reporting and returning like the other observers.
      SparseArray<Observer> ob = new SparseArray<>();
      ob.put(39, new Observer<Boolean>() {
         @Override
         public void onChanged(Boolean aBoolean) {
            Objects.requireNonNull(aBoolean, "CMD_AUTO_SHOW_DEVICE_WIZARD");
            ZMLog.i(getLogTag(), "CMD_AUTO_SHOW_DEVICE_WIZARD");
            showDeviceTestPanel();
         }
      });

      // When the meeting is already in device-test mode, the panel is shown at once, before the
      // observer is attached, so this case does not wait for the command.
      if (ConfDataHelper.getInstance().isDeviceTestMode()) {
         showDeviceTestPanel();
      }
      confLiveDataBinder.addConfCmdObservers(activity, activity, ob);
   }

   /**
    * Builds the share-waiting message for the user recorded as sharer. It returns null when that
    * user is not found in the instance chosen by the current instance type, and updateShareWaiting
    * then skips the panel.
    */
   @Nullable
   private String getWaitingText() {
      IConfInst confInstAPI = ConfMgr.getInstance().getConfInst(ConfSettingsManager.getInstance().getConfInstType());


      CmmUser presentor = confInstAPI.getUserById(ConfSettingsManager.getInstance().getShareUserInfo().getUserId());

      if (presentor == null) {
         return null;
      }
      String presentorName = ZmStringUtils.safeString(presentor.getScreenName());
      ContextWrapper app = VideoBoxApplication.getNonNullInstance();
      // Instance type 2 has its own string. For other types the variant depends on the last
      // letter: a screen name ending in lowercase "s" gets zm_msg_waiting_share_s and any other
      // name gets zm_msg_waiting_share. endsWith is case-sensitive, so a name ending in "S" takes
      // the plain variant.
      if (confInstAPI.getConfinstType() == 2) {
         return app.getString(R.string.zm_msg_waiting_share_222609, presentorName);
      } else {
         return presentorName.endsWith("s") ?
                 app.getString(R.string.zm_msg_waiting_share_s, presentorName)
                 : app.getString(R.string.zm_msg_waiting_share, presentorName);
      }


   }

   /**
    * Skipped silently when getActivity returns null, since addPanel needs an activity.
    */
   private void showDeviceTestPanel() {
      ZMLog.i(getLogTag(), "showDeviceTest, ");
      ZMActivity activity = getActivity();
      if (activity == null) {
         return;
      }
      containerFactory.addPanel(activity, R.layout.zm_dynamic_view_device_test_state_panel);
   }

   private void refreshShareStatePanel() {
      // instanceof is false for null, so an absent or differently typed panel is skipped without
      // error.
      BaseContainer panelView =
              containerFactory.getPanelView(R.layout.zm_dynamic_view_share_state_panel);
      if (panelView instanceof ShareStatePanel) {
         ((ShareStatePanel) panelView).refreshState();
      }
   }


   @Override
   public void uninit() {
      // Teardown order: first the panels, then the dialogs, then the base container.
      containerFactory.clearPanels();
      // Iterates over a copy so that the dismiss listeners, which remove entries from dialogs,
      // cannot change the map being iterated.
      for (ZMAlertDialog dialog : new ArrayList<>(dialogs.values())) {
         dialog.dismiss();
      }
      // Clears any entries the listeners have not removed yet, so the map is empty after teardown.
      dialogs.clear();
      super.uninit();
   }

   private void initConfUICmdLiveData(@NonNull ZMActivity activity) {
      // Registers a single UI-command observer that forwards camera-control commands to the
      // CameraControlModel view model.
      HashMap<ZmConfUICmdType, Observer> observers = new HashMap<>();
      observers.put(ZmConfUICmdType.VIDEO_FECC_CMD, new Observer<Boolean>() {
         @Override
         public void onChanged(Boolean aBoolean) {
            // Only the presence of a value matters. True and false both lead to handleFeccCmds,
            // and only null is reported and ignored.
            if (aBoolean == null) {
               ZmExceptionDumpUtils.throwNullPointException("initConfUICmdLiveData VIDEO_FECC_CMD");
               return;
            }
            // The view model is looked up by class name for the current activity on each event. If
            // none is found, the command is dropped.
            CameraControlModel cameraControlModel =
                    (CameraControlModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(),
                            CameraControlModel.class.getName());
            if (cameraControlModel != null) {
               cameraControlModel.handleFeccCmds();
            }
         }
      });
      confLiveDataBinder.addConfUICmdObservers(activity, activity, observers);
   }

   /**
    * 下面是共享相关的回调
    */
   private void initShareLiveData(@NonNull ZMActivity activity) {
      HashMap<ZmShareLiveDataType, Observer> observers = new HashMap<>();
      // 我是否共享状态变化广播
      Observer c = new Observer<Boolean>() {
         @Override
         public void onChanged(Boolean aBoolean) {
            if (aBoolean == null) {
               ZmExceptionDumpUtils.throwNullPointException("SHARE_EVENT_MY_SHARE_STATUS_CHANGED");
               return;
            }
            // The my-share and other-share events both pass their flag to updateCompanionMode
            // unchanged, so the companion panel reacts the same way whoever is sharing.
            if (aBoolean) {
               updateCompanionMode(true);
            } else {
               updateCompanionMode(false);
            }
         }
      };
      observers.put(ZmShareLiveDataType.SHARE_EVENT_MY_SHARE_STATUS_CHANGED, c);

      // 他人是否共享状态变化广播
      c = new Observer<Boolean>() {
         @Override
         public void onChanged(Boolean aBoolean) {
            if (aBoolean == null) {
               ZmExceptionDumpUtils.throwNullPointException("SHARE_EVENT_OTHER_SHARE_STATUS_CHANGED");
               return;
            }
            if (aBoolean) {
               updateCompanionMode(true);
            } else {
               updateCompanionMode(false);
            }
         }
      };
      observers.put(ZmShareLiveDataType.SHARE_EVENT_OTHER_SHARE_STATUS_CHANGED, c);

      // 获得远程控制权限
      observers.put(ZmShareLiveDataType.ON_USER_GET_REMOTE_CONTROL_PRIVILEGE,
              new Observer<UserInstTypeInfo>() {
                 @Override
                 public void onChanged(UserInstTypeInfo userInstInfo) {
                    ZMActivity activity1 = getActivity();
                    // A null payload or a missing activity is reported and the event is dropped.
                    // The handler re-checks the activity itself before adding panels.
                    if (userInstInfo == null || activity1 == null) {
                       ZmExceptionDumpUtils.throwNullPointException("ON_USER_GET_REMOTE_CONTROL_PRIVILEGE");
                       return;
                    }
                    handleRemoteControlPrivilegeUpdate(userInstInfo);
                 }
              });
      // RemoteControl已经开始
      observers.put(ZmShareLiveDataType.REMOTE_CONTROL_STARTED, new Observer<Long>() {
         @Override
         public void onChanged(Long userId) {
            ZMActivity activity = getActivity();
            // The Long is unboxed to the long parameter only after the null check, so a null id
            // cannot raise an unboxing exception.
            if (userId == null || activity == null) {
               ZmExceptionDumpUtils.throwNullPointException("ON_USER_GET_REMOTE_CONTROL_PRIVILEGE");
               return;
            }
            handleRemoteControlStarted(userId);
         }
      });

      // 远程控制-》鼠标坐标变化
      observers.put(ZmShareLiveDataType.REMOTE_CONTROL_MOUSE_MOVE_TO, new Observer<Point>() {
         @Override
         public void onChanged(Point point) {
            ZMActivity activity = getActivity();
            if (point == null || activity == null) {
               ZmExceptionDumpUtils.throwNullPointException("ON_USER_GET_REMOTE_CONTROL_PRIVILEGE");
               return;
            }
            // Forwarded only with a non-null point. The handler then moves the pointer only if a
            // mouse panel exists.
            handleMouseMove(point);
         }
      });

      // 通知开始等待或者结束等待
      observers.put(ZmShareLiveDataType.SHOW_SHARE_WAIT, new Observer<Boolean>() {
         @Override
         public void onChanged(Boolean showWaiting) {
            ZMActivity activity = getActivity();
            if (showWaiting == null || activity == null) {
               ZmExceptionDumpUtils.throwNullPointException("ON_USER_GET_REMOTE_CONTROL_PRIVILEGE");
               return;
            }
            // The Boolean is unboxed only after the null check. True shows the waiting state and
            // false clears it.
            updateShareWaiting(showWaiting);
         }
      });

      // 脱离共享后，需要去除组件
      c = new Observer<Boolean>() {
         @Override
         public void onChanged(Boolean showWaiting) {
            ZMActivity activity = getActivity();
            if (showWaiting == null || activity == null) {
               ZmExceptionDumpUtils.throwNullPointException("SHARE_SETTING_TYPE_CHANGED");
               return;
            }
            // Both the share-state panel and the remote-control float panel are removed whatever
            // the Boolean's value. Only a null payload is rejected.
            containerFactory.removePanel(R.layout.zm_dynamic_view_share_state_panel);
            containerFactory.removePanel(R.layout.zm_dynamic_rc_float_panel);
         }
      };
      observers.put(ZmShareLiveDataType.SWITCHOUT_FROM_SHARE, c);
      observers.put(ZmShareLiveDataType.SHARE_UPDATESHARINGTITLE, new Observer<Boolean>() {
         @Override
         public void onChanged(Boolean aBoolean) {
            ZMActivity activity = getActivity();
            if (aBoolean == null || activity == null) {
               ZmExceptionDumpUtils.throwNullPointException("SHARE_UPDATESHARINGTITLE");
               return;
            }
            // A title update only refreshes a share-state panel that already exists and never
            // creates one.
            refreshShareStatePanel();
         }
      });

      // All seven share observers are registered in one call, with the activity passed for both
      // binder arguments.
      shareLiveDataBinder.addShareLiveDataObservers(activity, activity, observers);
   }

   /**
    * Chooses the companion-mode panel from two inputs. When a share starts, the panel is removed
    * only if companion mode is on. When a share stops, the panel is added and refreshed if
    * companion mode is on and removed otherwise. Example: a share stops with companion mode off,
    * so the panel is removed; a share starts with companion mode off, so nothing happens.
    */
   private void updateCompanionMode(boolean isMyShareStart) {
      if (isMyShareStart) {
         if (AudioUtil.isInVideoCompanionMode()) {
            containerFactory.removePanel(R.layout.zm_conf_state_companion_mode);
         }
      } else {
         if (AudioUtil.isInVideoCompanionMode()) {
            // The panel is refreshed right after it is added, so it shows the current state.
            containerFactory.addPanel(getActivity(), R.layout.zm_conf_state_companion_mode);
            BaseContainer baseContainer =
                    containerFactory.getPanelView(R.layout.zm_conf_state_companion_mode);
            if (baseContainer != null) {
               baseContainer.refresh();
            }
         } else {
            containerFactory.removePanel(R.layout.zm_conf_state_companion_mode);
         }
      }
   }

   @Override
   public void init(@NonNull ViewGroup container) {
      // super.init runs before any observer is registered, so no panel can be requested ahead of
      // the base initialization.
      super.init(container);
      ZMActivity activity = getActivity();
      // Without an activity nothing is registered, and the presenter stays inert.
      if (activity == null) {
         return;
      }
      initConfLiveData(activity);
      initConfUICmdLiveData(activity);
      initShareLiveData(activity);
      // Initial visibility follows the global state holder. Later changes come through
      // setContainerVisible.
      containerFactory.setVisible(ConfGrStateHolder.getInstance().isVisible());
      // Device-test wiring comes last because it may show its panel at once.
      initDeviceTestLiveData(activity);
   }

   /**
    * 更新远程控制的坐标锚点组件
    */
   private void updateRemoteControlPanel(boolean isControlBySelf) {
      // When this user controls, the mouse panel is added and its pointer shown. Otherwise only an
      // existing mouse panel is told to hide its pointer, and none is created.
      ZMActivity activity = getActivity();
      if (activity == null) {
         return;
      }
      if (isControlBySelf) {
         containerFactory.addPanel(activity, R.layout.zm_dynamic_rc_mouse);
         BaseContainer panelView = containerFactory.getPanelView(
                 R.layout.zm_dynamic_rc_mouse);
         if (panelView instanceof RemoteControlMousePanel) {
            ((RemoteControlMousePanel) panelView).setMouseVisible(true);
         }
      } else {
         BaseContainer panelView = containerFactory.getPanelView(
                 R.layout.zm_dynamic_rc_mouse);
         if (panelView instanceof RemoteControlMousePanel) {
            ((RemoteControlMousePanel) panelView).setMouseVisible(false);
         }
      }
   }

   /**
    * 更新等待开始共享的组件
    */
   private void updateShareWaiting(boolean showWaiting) {
      ZMLog.i(getLogTag(), "showWaiting, show=%b", showWaiting);
      ZMActivity activity = getActivity();
      if (activity == null) {
         return;
      }
      if (showWaiting) {
         // A null text means the sharer is unknown, so the share-state panel is not added at all.
         String text = getWaitingText();
         if (text == null) {
            return;
         }
         containerFactory.addPanel(activity, R.layout.zm_dynamic_view_share_state_panel);
         BaseContainer panelView = containerFactory.getPanelView(
                 R.layout.zm_dynamic_view_share_state_panel);
         if (panelView instanceof ShareStatePanel) {
            ShareStatePanel shareStatePanel = (ShareStatePanel) panelView;
            shareStatePanel.setWaiting(true);
            shareStatePanel.refreshState();
         }
      } else {
         // Hiding never creates the panel. It only clears the waiting flag on a panel that already
         // exists and refreshes it.
         BaseContainer panelView = containerFactory.getPanelView(
                 R.layout.zm_dynamic_view_share_state_panel);
         if (panelView instanceof ShareStatePanel) {
            ShareStatePanel shareStatePanel = (ShareStatePanel) panelView;
            shareStatePanel.setWaiting(false);
            shareStatePanel.refreshState();
         }
      }
   }

   public void setContainerVisible(boolean isVisible) {
      // Toggles all panels through the factory in one call. This replaces the visibility taken
      // from the state holder during init.
      containerFactory.setVisible(isVisible);
   }

   /**
    * Empty: the panel state here is driven only by the observers registered in init.
    */
   @Override
   public void refresh() {
   }

   private void initConfLiveData(@NonNull ZMActivity activity) {
      HashMap<ZmConfLiveDataType, Observer> observers = new HashMap<>();
      Observer c = new Observer<Boolean>() {
         @Override
         public void onChanged(Boolean aBoolean) {
            if (aBoolean == null) {
               ZmExceptionDumpUtils.throwNullPointException("ON_LEAVE_VIDEO_COMPANION_MODE");
               return;
            }
            // Leaving companion mode removes the panel whatever the Boolean's value.
            containerFactory.removePanel(R.layout.zm_conf_state_companion_mode);
         }
      };
      observers.put(ZmConfLiveDataType.ON_LEAVE_VIDEO_COMPANION_MODE, c);
      c = new Observer<Boolean>() {
         @Override
         public void onChanged(Boolean aBoolean) {
            ZMActivity activity = getActivity();
            if (aBoolean == null || activity == null) {
               ZmExceptionDumpUtils.throwNullPointException("FECC_SWITCH_CAMERA_AX");
               return;
            }
            // Announcements happen only while spoken feedback is enabled. True announces the front
            // camera and false the back camera, through the no-interrupt announcement helper.
            if (ZmAccessibilityUtils.isSpokenFeedbackEnabled(activity)) {
               if (aBoolean) {
                  ZmAccessibilityUtils.announceNoInterruptForAccessibilityCompat(container,
                          R.string.zm_accessibility_selected_front_camera_23059);
               } else {
                  ZmAccessibilityUtils.announceNoInterruptForAccessibilityCompat(container,
                          R.string.zm_accessibility_selected_back_camera_23059);
               }
            }
         }
      };
      observers.put(ZmConfLiveDataType.FECC_SWITCH_CAMERA_AX, c);
      c = new Observer<FlagInfo>() {
         @Override
         public void onChanged(FlagInfo feccViewState) {
            if (feccViewState == null) {
               ZmExceptionDumpUtils.throwNullPointException("REFRESH_FECC_UI");
               return;
            }
            if (getActivity() == null) {
               return;
            }
            // A disabled state removes the camera-control panel. An enabled state adds it and
            // passes the pinned flag to it.
            if (!feccViewState.isEnabled()) {
               containerFactory.removePanel(R.layout.zm_dynamic_fecc_panel);
            } else {
               // The add uses the activity captured when the observer was registered, while the
               // check above uses the current one.
               containerFactory.addPanel(activity, R.layout.zm_dynamic_fecc_panel);
               BaseContainer panelView =
                       containerFactory.getPanelView(R.layout.zm_dynamic_fecc_panel);
               if (panelView instanceof FeccPanel) {
                  ((FeccPanel) panelView).updateFeccState(feccViewState.isPinned());
               }
            }
         }
      };
      observers.put(ZmConfLiveDataType.REFRESH_FECC_UI, c);
      c = new Observer<MeetingInfo>() {
         @Override
         public void onChanged(MeetingInfo userId) {
            if (userId == null) {
               ZmExceptionDumpUtils.throwNullPointException("FECC_USER_REQEST_CONTROL_MY_CAM");
               return;
            }
            // The MeetingInfo identifies the request. Its meeting time later keys the dialog map
            // and the approve or decline call.
            handleFeccRequest(userId);
         }
      };
      observers.put(ZmConfLiveDataType.FECC_USER_REQEST_CONTROL_MY_CAM, c);

      // 处理会议视图模式切换事件
      c = new Observer<ZmConfViewMode>() {
         @Override
         public void onChanged(ZmConfViewMode mConfViewMode) {
            ZMActivity activity = getActivity();
            if (mConfViewMode == null || activity == null) {
               ZmExceptionDumpUtils.throwNullPointException("ON_CONF_VIEW_MODE_CHANGED");
               return;
            }
            // Only a switch to CONF_VIEW is acted on, and other modes leave the panel as it is. In
            // CONF_VIEW the panel shows only with companion mode on and no share in progress.
            // Example: companion mode on while sharing, so the panel is removed.
            if (mConfViewMode == ZmConfViewMode.CONF_VIEW) {
               if (AudioUtil.isInVideoCompanionMode() && !BarrierUtils.isInShare()) {
                  containerFactory.addPanel(activity,
                          R.layout.zm_conf_state_companion_mode);
                  BaseContainer baseContainer = containerFactory.getPanelView(R.layout.zm_conf_state_companion_mode);
                  if (baseContainer != null) {
                     baseContainer.refresh();
                  }
               } else {
                  containerFactory.removePanel(R.layout.zm_conf_state_companion_mode);
               }
            }
         }
      };
      observers.put(ZmConfLiveDataType.ON_CONF_VIEW_MODE_CHANGED, c);

      // Registers the five conference observers, with the activity passed for both binder
      // arguments.
      confLiveDataBinder.addConfLiveDataObservers(activity, activity, observers);
   }

   /**
    * 收到开始远程控制的消息后，启动锚点，初始化从共享模块启动
    */
   private void handleRemoteControlStarted(long userId) {
      ZMActivity activity = getActivity();
      if (activity == null) {
         return;
      }
      ShareSessionMgr shareSessionMgr = ConfMgr.getInstance().getShareSessionMgr();
      if (shareSessionMgr == null) {
         return;
      }
      // Nothing happens unless the visible share status equals 3. Any other status leaves the
      // panels untouched.
      if (shareSessionMgr.getVisibleShareStatus() != 3) {
         return;
      }
      int instType = shareSessionMgr.getConfinstType();
      ConfStatus confStatusObj = ConfMgr.getInstance().getConfStatus(instType);
      if (confStatusObj == null) {
         return;
      }

      // 远程控制者是否是自己
      boolean isControlBySelf = false;
      IConfInst iConfInst = ConfMgr.getInstance().getCurrentConfInst();
      // The controller can be this user only when the current instance has the share's instance
      // type. Otherwise isControlBySelf stays false and the float panel is set to not controlling.
      if (iConfInst.getConfinstType() == instType) {
         CmmUser me = iConfInst.getMyself();
         // If the current user is not known, the whole event is dropped before any panel is added.
         if (me == null) {
            return;
         }
         // isSameUser compares this user's node id with the controller id, both taken in the
         // share's instance type.
         isControlBySelf =
                 confStatusObj.isSameUser(instType, me.getNodeId(), instType, userId);
      }

      // The float panel is added in both branches. If the lookup yields another type, the method
      // stops before any remote control starts.
      containerFactory.addPanel(activity, R.layout.zm_dynamic_rc_float_panel);
      BaseContainer panelViewBase =
              containerFactory.getPanelView(R.layout.zm_dynamic_rc_float_panel);
      if (!(panelViewBase instanceof RemoteControlFloatPanel)) {
         return;
      }
      RemoteControlFloatPanel remoteControlFloatPanel = (RemoteControlFloatPanel) panelViewBase;
      if (isControlBySelf) {
         SceneController sceneController =
                 (SceneController) ConfViewModelProvider.getInstance().getViewModel(activity,
                         SceneController.class.getName());
         // A missing scene controller or active share stops here after the float panel was added
         // but before its controlling state is set.
         if (sceneController == null) {
            return;
         }
         UserShareUi share = sceneController.getShareUiHolder().getActiveShareUi();
         if (share == null) {
            return;
         }
         ZMLog.d(getLogTag(), "onRemoteControlStarted: "
                 + share.getRenderInfo());
         // Remote control starts with the active share's render info, and only then does the float
         // panel enter controlling mode and the mouse pointer appear.
         shareSessionMgr.startRemoteControl(share.getRenderInfo());

         remoteControlFloatPanel.setControlling(true);
         updateRemoteControlPanel(true);
      } else {
         // For another controller, the float panel leaves controlling mode and any existing mouse
         // pointer is hidden.
         remoteControlFloatPanel.setControlling(false);
         updateRemoteControlPanel(false);
      }
   }

   private void handleMouseMove(@NonNull Point point) {
      // Points that arrive while no mouse panel exists are discarded.
      BaseContainer baseContainer =
              containerFactory.getPanelView(R.layout.zm_dynamic_rc_mouse);
      if (baseContainer instanceof RemoteControlMousePanel) {
         ((RemoteControlMousePanel) baseContainer).moveTo(point.x, point.y);
      }
   }

   private void handleRemoteControlPrivilegeUpdate(@NonNull UserInstTypeInfo userInstInfo) {
      ZMActivity activity = getActivity();
      if (activity == null) {
         return;
      }
      // The global privilege flag is read first. The panel shows privilege only when this flag is
      // set and the event's user is this user in the event's instance type.
      boolean hasPrivilege = BarrierUtils.hasRemoteControlPrivilege();
      IConfInst iConfInst = ConfMgr.getInstance().getConfInst(userInstInfo.getInstType());
      // getMyself is called twice, and this null check guards the node-id read below.
      if (iConfInst.getMyself() == null) {
         return;
      }
      long myNodeId = iConfInst.getMyself().getNodeId();
      ConfStatus confStatusObj =
              ConfMgr.getInstance().getConfStatus(userInstInfo.getInstType());
      if (confStatusObj == null) {
         return;
      }
      // 获得权限的用户是否是自己
      boolean belongToMe =
              confStatusObj.isSameUser(userInstInfo.getInstType(), myNodeId,
                      userInstInfo.getInstType(), userInstInfo.getUserId());
      // The float panel is added whatever the outcome, so a privilege event alone is enough to
      // make it appear.
      containerFactory.addPanel(activity, R.layout.zm_dynamic_rc_float_panel);
      BaseContainer panelViewBase =
              containerFactory.getPanelView(R.layout.zm_dynamic_rc_float_panel);
      if (!(panelViewBase instanceof RemoteControlFloatPanel)) {
         return;
      }
      RemoteControlFloatPanel remoteControlFloatPanel = (RemoteControlFloatPanel) panelViewBase;
      // Both flags passed to updatePrivilege always move together. They are true and true only for
      // this user's own privilege, and false and false otherwise, for example when another
      // participant holds the privilege.
      if (hasPrivilege && belongToMe) {
         remoteControlFloatPanel.updatePrivilege(true, true);
      } else {
         remoteControlFloatPanel.updatePrivilege(false, false);
      }
   }

   private void handleFeccRequest(@NonNull MeetingInfo meetingInfo) {
      ZMActivity activity = getActivity();
      if (activity == null) {
         return;
      }
      // A request whose meeting time already has an open dialog is ignored, so repeated events do
      // not stack dialogs.
      if (dialogs.containsKey(meetingInfo.getMeetingTime())) {
         return;
      }
      // 显示详情
      String detailMessage = MeetingUIHelper.getFeccRequestMessage(activity, meetingInfo);
      ZMAlertDialog alertDialog =
              new ZMAlertDialog.Builder(activity).setTitle(detailMessage)
                      .setPositiveButton(R.string.zm_fecc_btn_approve,
                              new DialogInterface.OnClickListener() {
                                 @Override
                                 public void onClick(DialogInterface dialog, int which) {
                                    // Approve and decline each fetch the view model at click time
                                    // and send the choice with the same meeting time, which ties
                                    // the answer to this request.
                                    CameraControlModel cameraControlModel =
                                            (CameraControlModel) ConfViewModelProvider.getInstance().getViewModel(
                                                    getActivity(),
                                                    CameraControlModel.class.getName());
                                    if (cameraControlModel != null) {
                                       cameraControlModel.setCamControl(true,
                                               meetingInfo.getMeetingTime());
                                    }
                                 }
                              })
                      .setNegativeButton(R.string.zm_fecc_btn_decline,
                              new DialogInterface.OnClickListener() {
                                 @Override
                                 public void onClick(DialogInterface dialog, int which) {
                                    CameraControlModel cameraControlModel =
                                            (CameraControlModel) ConfViewModelProvider.getInstance().getViewModel(
                                                    getActivity(),
                                                    CameraControlModel.class.getName());
                                    if (cameraControlModel != null) {
                                       cameraControlModel.setCamControl(false,
                                               meetingInfo.getMeetingTime());
                                    }
                                 }
                              }).create();
      // The dismiss listener frees the key, so a later request with that meeting time can show a
      // dialog again.
      alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
         @Override
         public void onDismiss(DialogInterface dialog) {
            dialogs.remove(meetingInfo.getMeetingTime());
         }
      });
      // Not cancelable, so back press and outside touches cannot close it. It closes through its
      // buttons or through uninit.
      alertDialog.setCancelable(false);
      // Put into the map before show, so the duplicate check sees it from this point on.
      dialogs.put(meetingInfo.getMeetingTime(), alertDialog);
      alertDialog.show();
   }

   @NonNull
   @Override
   public String getLogTag() {
      // Used by every log call in the presenter and kept equal to the factory's tag.
      return "ZmDynamicContentContainers";
   }
}
