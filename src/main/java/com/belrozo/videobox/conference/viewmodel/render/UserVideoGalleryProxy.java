/*
 * Fans conference events out to every video render unit of a gallery view. observeLifecycle
 * registers four observer groups through eventLiveData: user commands, conference commands, UI
 * commands and live data. Each observer null-checks its payload and calls a private notifier. The
 * notifier wraps one unit method in a UnitCallback and hands it to runOnEachUnit, which walks the
 * attached view's current unit list. The proxy also answers the gallery as its user source,
 * slicing a page out of the natively ordered user list, and as an update listener that makes the
 * view recompute its subscriptions.
 */
package com.belrozo.videobox.conference.viewmodel.render;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelStoreOwner;

import com.belrozo.annotate.AnnotateHelper;
import com.belrozo.videobox.broadcast.ipc.event.CommonEvent;
import com.belrozo.videobox.conf.status.mgr.ConfMgr;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ZmNativeUIMgr;
import com.belrozo.videobox.confapp.meeting.confhelper.ConfDataHelper;
import com.belrozo.videobox.confapp.meeting.scene.IZmUserSubscribingRenderUnit;
import com.belrozo.videobox.confapp.meeting.scene.IZmVideoRenderUnit;
import com.belrozo.videobox.confapp.meeting.scene.uservideo.ZmUserVideoGalleryView;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.viewmodel.model.sink.UpdateListener;
import com.belrozo.videobox.conference.viewmodel.model.data.UserInstTypeInfo;
import com.belrozo.videobox.conference.viewmodel.model.data.UserInstTypesInfo;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conference.viewmodel.model.proxy.handler.RenderViewHandler;
import com.belrozo.videobox.conference.helper.AudioUtil;
import com.belrozo.videobox.conference.helper.VideoUtils;
import com.belrozo.videobox.util.DisplayUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;

public class UserVideoGalleryProxy<T extends ZmUserVideoGalleryView>
    extends RenderViewHandler<T>
    implements UpdateListener, ZmUserVideoGalleryView.IUserSource {

  public UserVideoGalleryProxy(@NonNull String tag) {
    super(tag);
  }

  private void switchCamera(boolean before) {
    // One Boolean event carries both phases. true calls onBeforeSwitchCamera on each unit, and
    // false calls onAfterSwitchCamera.
    if (before) {
      runOnEachUnit(new UnitCallback() {
        @Override
        public void apply(@NonNull IZmVideoRenderUnit unit) {
          unit.onBeforeSwitchCamera();
        }
      });
    } else {
      runOnEachUnit(new UnitCallback() {
        @Override
        public void apply(@NonNull IZmVideoRenderUnit unit) {
          unit.onAfterSwitchCamera();
        }
      });
    }
  }

  private void handleAudioStatus(@NonNull final UserInstTypesInfo status) {
    // The threshold is strictly greater than 100. With 101 ids each unit gets the argument-free
    // onAudioStatusChanged() and refreshes everything. With 100 ids or fewer each unit receives
    // the status object with the id list.
    if (status.getUserIds().size() > 100) {
      runOnEachUnit(new UnitCallback() {
        @Override
        public void apply(@NonNull IZmVideoRenderUnit unit) {
          unit.onAudioStatusChanged();
        }
      });
    } else {
      runOnEachUnit(new UnitCallback() {
        @Override
        public void apply(@NonNull IZmVideoRenderUnit unit) {
          unit.onAudioStatusChanged(status);
        }
      });
    }
  }

  /**
   * Applies the flag to every video unit of the gallery. runOnEachUnit skips units that are not
   * video units.
   */
  public void setExtensionsRunning(boolean startExtensions){
    runOnEachUnit(new UnitCallback() {
      @Override
      public void apply(@NonNull IZmVideoRenderUnit unit) {
        unit.startOrStopExtensions(startExtensions);
      }
    });
  }

  private void handleVideoStatus(@NonNull final UserInstTypesInfo status) {
    // Same strict 100-id threshold as audio. For example, 150 ids call onVideoStatusChanged() with
    // no list, and 3 ids pass the status on.
    if (status.getUserIds().size() > 100) {
      runOnEachUnit(new UnitCallback() {
        @Override
        public void apply(@NonNull IZmVideoRenderUnit unit) {
          unit.onVideoStatusChanged();
        }
      });
    } else {
      runOnEachUnit(new UnitCallback() {
        @Override
        public void apply(@NonNull IZmVideoRenderUnit unit) {
          unit.onVideoStatusChanged(status);
        }
      });
    }
  }

  /**
   * A fresh UserInstTypeInfo is built inside apply, so each unit gets its own instance for the
   * same user.
   */
  private void notifyNameChanged(final int instType, final long userId) {
    runOnEachUnit(new UnitCallback() {
      @Override
      public void apply(@NonNull IZmVideoRenderUnit unit) {
        unit.onNameChanged(new UserInstTypeInfo(instType, userId));
      }
    });
  }

  private void notifyAvatarPermissionChanged() {
    runOnEachUnit(new UnitCallback() {
      @Override
      public void apply(@NonNull IZmVideoRenderUnit unit) {
        unit.onAvatarPermissionChanged();
      }
    });
  }

  private void onSpotlightStatusChanged() {
    runOnEachUnit(new UnitCallback() {
      @Override
      public void apply(@NonNull IZmVideoRenderUnit unit) {
        unit.onSpotlightStatusChanged();
      }
    });
  }

  private void onVideoFocusModeWhitelistChanged() {
    runOnEachUnit(new UnitCallback() {
      @Override
      public void apply(@NonNull IZmVideoRenderUnit unit) {
        unit.onVideoFocusModeWhitelistChanged();
      }
    });
  }

  private void notifyActiveVideoChanged() {
    runOnEachUnit(new UnitCallback() {
      @Override
      public void apply(@NonNull IZmVideoRenderUnit unit) {
        unit.onActiveVideoChanged();
      }
    });
  }

  private void handlePictureReady(@NonNull final UserInstTypesInfo status) {
    // Same 100-id split: larger batches make each unit refresh all pictures, smaller ones pass the
    // id list.
    if (status.getUserIds().size() > 100) {
      runOnEachUnit(new UnitCallback() {
        @Override
        public void apply(@NonNull IZmVideoRenderUnit unit) {
          unit.onPictureReady();
        }
      });
    } else {
      runOnEachUnit(new UnitCallback() {
        @Override
        public void apply(@NonNull IZmVideoRenderUnit unit) {
          unit.onPictureReady(status);
        }
      });
    }
  }

  /**
   * The caller reads this value from DisplayUtil when a common event of type 3 arrives. It is
   * passed unchanged to each unit.
   */
  private void setAspectMode(final int aspectMode) {
    runOnEachUnit(new UnitCallback() {
      @Override
      public void apply(@NonNull IZmVideoRenderUnit unit) {
        unit.setAspectMode(aspectMode);
      }
    });
  }

  @Override
  public void observeLifecycle(
      @NonNull final ViewModelStoreOwner viewModelOwner,
      @NonNull final LifecycleOwner lifecycleOwner
  ) {
    // Each group uses a different eventLiveData method, matching its key type: user commands,
    // conference commands, live data and UI commands.
    registerNameObservers(viewModelOwner, lifecycleOwner);
    registerAttentionObservers(viewModelOwner, lifecycleOwner);
    registerLiveDataObservers(viewModelOwner, lifecycleOwner);
    registerCommonObservers(viewModelOwner, lifecycleOwner);
  }

  private void registerNameObservers(
      @NonNull final ViewModelStoreOwner viewModelOwner,
      @NonNull final LifecycleOwner lifecycleOwner
  ) {
    // Keys are integer user command ids, and several ids share a handler. 91 and 46 both notify a
    // name change for the payload's user. 10 and 23 both go through handleAudioStatus.
    SparseArray<Observer> commandObservers = new SparseArray<>();

    commandObservers.put(
        91,
        new Observer<UserInstTypeInfo>() {
          public void onChanged(UserInstTypeInfo status) {
            // A null payload is reported through the dump utility and the event is dropped.
            if (status == null) {
              ZmExceptionDumpUtils.throwNullPointException("CMD_USER_PRONOUNS_STATUS_CHANGED");
              return;
            }
            notifyNameChanged(status.getInstType(), status.getUserId());
          }
        }
    );
    commandObservers.put(
        46,
        new Observer<UserInstTypeInfo>() {
          public void onChanged(UserInstTypeInfo status) {
            // Unlike the observers around it, a null payload here throws NullPointerException out
            // of onChanged instead of being reported and dropped.
            Objects.requireNonNull(status, "CMD_USER_NAME_CHANGED");
            notifyNameChanged(status.getInstType(), status.getUserId());
          }
        }
    );
    commandObservers.put(
        59,
        new Observer<UserInstTypeInfo>() {
          public void onChanged(UserInstTypeInfo status) {
            // The payload is only null-checked. The spotlight refresh goes to all units whatever
            // user it names.
            Objects.requireNonNull(status, "CMD_GROUP_LAYOUT_UPDATE");
            onSpotlightStatusChanged();
          }
        }
    );
    commandObservers.put(
        5,
        new Observer<UserInstTypesInfo>() {
          public void onChanged(UserInstTypesInfo status) {
            if (status == null) {
              ZmExceptionDumpUtils.throwNullPointException("CMD_VIDEO_STATUS");
              return;
            }
            // Forwards the whole batch; handleVideoStatus decides on the 100-id threshold.
            handleVideoStatus(status);
          }
        }
    );
    commandObservers.put(
        10,
        new Observer<UserInstTypesInfo>() {
          public void onChanged(UserInstTypesInfo status) {
            if (status == null) {
              ZmExceptionDumpUtils.throwNullPointException("CMD_AUDIO_STATUS");
              return;
            }
            handleAudioStatus(status);
          }
        }
    );
    commandObservers.put(
        23,
        new Observer<UserInstTypesInfo>() {
          public void onChanged(UserInstTypesInfo status) {
            if (status == null) {
              ZmExceptionDumpUtils.throwNullPointException("CMD_AUDIO_TYPE_CHANGED");
              return;
            }
            handleAudioStatus(status);
          }
        }
    );

    // picture ready
    commandObservers.put(
        16,
        new Observer<UserInstTypesInfo>() {
          @Override
          public void onChanged(UserInstTypesInfo status) {
            if (status == null) {
              ZmExceptionDumpUtils.throwNullPointException("CMD_PIC_READY");
              return;
            }
            // The batch goes to handlePictureReady, which applies the same 100-id split.
            handlePictureReady(status);
          }
        }
    );

    eventLiveData.addUserCmdObservers(
        viewModelOwner,
        lifecycleOwner,
        commandObservers
    );
  }

  private void registerAttentionObservers(
      @NonNull final ViewModelStoreOwner viewModelOwner,
      @NonNull final LifecycleOwner lifecycleOwner
  ) {
    // Conference command observers with Boolean payloads. Both true and false trigger the unit
    // refresh; only null is dropped.
    SparseArray<Observer> commandObservers = new SparseArray<>();

    commandObservers.put(
        201,
        new Observer<Boolean>() {
          @Override
          public void onChanged(Boolean changed) {
            if (changed == null) {
              ZmExceptionDumpUtils.throwNullPointException("CMD_CONF_VIDEO_ATTENTION_WHITELIST_CHANGED");
              return;
            }
            onVideoFocusModeWhitelistChanged();
          }
        }
    );

    commandObservers.put(
        140,
        new Observer<Boolean>() {
          @Override
          public void onChanged(Boolean changed) {
            if (changed == null) {
              ZmExceptionDumpUtils.throwNullPointException("CMD_CONF_AVATAR_PERMISSION_CHANGED");
              return;
            }
            notifyAvatarPermissionChanged();
          }
        }
    );

    eventLiveData.addConfCmdObservers(
        viewModelOwner,
        lifecycleOwner,
        commandObservers
    );
  }

  private void registerCommonObservers(
      @NonNull final ViewModelStoreOwner viewModelOwner,
      @NonNull final LifecycleOwner lifecycleOwner
  ) {
    // UI command observers, keyed by command type.
    HashMap<ZmConfUICmdType, Observer> cmdObservers = new HashMap<>();

    cmdObservers.put(ZmConfUICmdType.PT_COMMON_EVENT, new Observer<CommonEvent>() {
      @Override
      public void onChanged(CommonEvent commonEvent) {
        if (commonEvent == null) {
          ZmExceptionDumpUtils.throwNullPointException("PT_COMMON_EVENT");
          return;
        }
        // Only common events of type 3 are acted on. Any other event type is ignored without
        // logging.
        if (commonEvent.getEventType() == 3) {
          setAspectMode(DisplayUtil.getVideoAspectMode());
        }
      }
    });

    cmdObservers.put(ZmConfUICmdType.BACKSPLASH_DOWNLOAD_RESULT, new Observer<Boolean>() {
      public void onChanged(Boolean downloadSuccess) {
        // On false the gallery keeps its current backsplash.
        if (!downloadSuccess) {
          return;
        }
        T renderView = getRenderView();
        if (renderView != null) {
          // The path comes from VideoUtils at the moment the event arrives.
          renderView.setBacksplash(VideoUtils.getBacksplashPath());
        }
      }
    });

    cmdObservers.put(ZmConfUICmdType.SETTING_STATUS_CHANGED, new Observer<Boolean>() {
      @Override
      public void onChanged(Boolean status) {
        if (status == null) {
          ZmExceptionDumpUtils.throwNullPointException("SETTING_STATUS_CHANGED");
          return;
        }

        // Any non-null status, true or false, re-applies video effects with the same fixed
        // arguments.
        VideoUtils.applyVideoEffects(0L, true);
      }
    });

    eventLiveData.addConfUICmdObservers(
        viewModelOwner,
        lifecycleOwner,
        cmdObservers
    );
  }

  private void registerLiveDataObservers(
      @NonNull final ViewModelStoreOwner viewModelOwner,
      @NonNull final LifecycleOwner lifecycleOwner
  ) {
    // Live-data observers, keyed by conference live-data type.
    HashMap<ZmConfLiveDataType, Observer> observers = new HashMap<>();

    observers.put(
        ZmConfLiveDataType.IN_SCENE_BEFORE_SWITCH_CAMERA,
        new Observer<Boolean>() {
          @Override
          public void onChanged(Boolean before) {
            if (before == null) {
              ZmExceptionDumpUtils.throwNullPointException("IN_SCENE_BEFORE_SWITCH_CAMERA");
              return;
            }
            // The Boolean picks the phase in switchCamera, so one key covers both the before and
            // after notifications.
            switchCamera(before);
          }
        }
    );
    observers.put(
        ZmConfLiveDataType.ACTIVE_VIDEO_CHANGED,
        new Observer<UserInstTypeInfo>() {
          @Override
          public void onChanged(UserInstTypeInfo status) {
            // The user in the payload is not passed on. Each unit gets onActiveVideoChanged() with
            // no arguments.
            Objects.requireNonNull(status, "ACTIVE_VIDEO_CHANGED");
            notifyActiveVideoChanged();
          }
        }
    );

    eventLiveData.addConfLiveDataObservers(
        viewModelOwner,
        lifecycleOwner,
        observers
    );
  }

  /**
   * With no view attached, the call is reported and nothing runs. Null entries and units that are
   * not IZmVideoRenderUnit are skipped. Callbacks run in the order of the view's unit list.
   */
  private void runOnEachUnit(@NonNull UnitCallback callback) {
    T renderView = getRenderView();
    if (renderView == null) {
      ZmExceptionDumpUtils.throwNullPointException("runOnEachUnit");
      return;
    }

    ArrayList<IZmUserSubscribingRenderUnit> units = renderView.getUnits();
    if (units.isEmpty()) {
      // Reached only for an empty list, so the logged size is always 0.
      ZMLog.d(getTag(), "runOnEachUnit units size=%d", units.size());
      return;
    }

    for (IZmUserSubscribingRenderUnit unit : units) {
      if (unit == null) {
        continue;
      }
      if (unit instanceof IZmVideoRenderUnit) {
        callback.apply((IZmVideoRenderUnit) unit);
      }
    }
  }

  @Override
  public void onUpdate() {
    // With no view, the update is reported and skipped. Otherwise the view recomputes which users
    // it subscribes to.
    ZmUserVideoGalleryView renderView = (ZmUserVideoGalleryView) getRenderView();
    if (renderView == null) {
      ZmExceptionDumpUtils.throwNullPointException("updateSubscription");
      return;
    }
    ZMLog.d(getTag(), " updateSubscription userVideoGalleryView=" + renderView);
    renderView.updateSubscription();
  }

  /**
   * The users of one gallery page: pageCount users from pageIndex * pageCount on, in the gallery's
   * order, with the same choice of users as the gallery's page count.
   */
  @NonNull
  @Override
  public List<CmmUser> getDisplayUsers(int pageIndex, int pageCount) {
    // The ordered ids depend on the current conference instance type and on whether self is shown
    // in the gallery. The third argument is true when my video is off.
    List<Long> userIds = ZmNativeUIMgr.getInstance().getOrderedUsersForGalleryView(AnnotateHelper.getConfInstType(),
        ConfDataHelper.getInstance().ismIsShowMyVideoInGalleryView(), !AudioUtil.isMyVideoOn(), null);
    List<CmmUser> users = new ArrayList<>();
    // The start index is max(pageIndex, 0) * pageCount. For example, pageIndex 2 and pageCount 4
    // start at id 8 and stop after 4 users or at the list's end. A negative pageIndex reads page
    // 0. A pageCount of 0, or a start past the end, returns an empty list.
    for (int i = Math.max(pageIndex, 0) * pageCount; i < userIds.size() && users.size() < pageCount; i++) {
      CmmUser user = ConfMgr.getInstance().getUserMgr().getUserById(userIds.get(i));
      // Ids with no user are skipped, and the loop pulls the next id instead. If id 9 is missing,
      // page 2 of size 4 takes ids 8, 10, 11 and 12.
      if (user != null) {
        users.add(user);
      }
    }
    return users;
  }

  /**
   * Receives one non-null video unit per call from runOnEachUnit.
   */
  public interface UnitCallback {
    void apply(@NonNull IZmVideoRenderUnit unit);
  }
}
