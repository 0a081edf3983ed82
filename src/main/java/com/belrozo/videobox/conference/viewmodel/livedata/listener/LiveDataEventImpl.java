/*
 * Keeps one lazily created single-shot LiveData event per key for six groups of conference UI
 * signals: an int-keyed group plus scene, dialog, join-confirm, share and annotation groups keyed
 * by enum. Each group offers three operations: get-or-create, plain lookup, and removal.
 * Get-or-create builds an event only for the keys it lists and stores it so that later callers
 * share the same instance. Dialog and join-confirm events are built with the current
 * picture-in-picture state, and those reporting isNeedCachePipMode() are also tracked in a shared
 * set; the removal paths drop an event from that set as well. Every operation first checks that it
 * runs on the main thread.
 */
package com.belrozo.videobox.conference.viewmodel.livedata.listener;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.viewmodel.livedata.ZmAnnotationLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfDialogLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmJoinConfirmMLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmSceneLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmShareLiveDataType;
import com.belrozo.videobox.confstatus.ConfGrStateHolder;

import java.util.HashMap;
import java.util.HashSet;

import us.zoom.androidlib.mvvm.ZmSingleLiveDataEvent;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmAppUtils;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;

/**
 * Implements three interfaces over the same maps, so an event made through one interface can be
 * found or removed through another. The groups use these methods: conf cmd uses getEventAt to
 * create, getEventAt2 to look up and selectIndex to remove; scene uses getSceneEvent2,
 * getSceneEvent3 and getSceneEvent; dialog uses getConfDialogEvent2, getConfDialogEvent3 and
 * getConfDialogEvent; annotation, join-confirm and share follow the same 2/3/unsuffixed pattern.
 */
public class LiveDataEventImpl implements LiveDataEventMapper, LiveDataEventSource, LiveDataEventRouter {
  /**
   * Log tag used by clearAll and the removal methods for debug output.
   */
  private static final String TAG = "ZmConfSingleMutableLiveDataImpl";
  /**
   * 对话框单例.
   */
  @NonNull
  private HashMap<ZmConfDialogLiveDataType, ZmSingleLiveDataEvent> confDialogEvents = new HashMap<>();
  /**
   * Events keyed by a plain int index instead of an enum; getEventAt creates an entry on demand
   * only for index 19, so every other index must be put here some other way or it stays absent.
   */
  @NonNull
  private SparseArray<ZmSingleLiveDataEvent> confCmdEvents = new SparseArray<>();
  /**
   * 加入会议信息.
   */
  @NonNull
  private HashMap<ZmJoinConfirmMLiveDataType, ZmSingleLiveDataEvent> joinConfirmEvents = new HashMap<>();

  /**
   * 共享变化.
   */
  @NonNull
  private HashMap<ZmShareLiveDataType, ZmSingleLiveDataEvent> shareEvents = new HashMap<>();

  /**
   * 批注变化.
   */
  @NonNull
  private HashMap<ZmAnnotationLiveDataType, ZmSingleLiveDataEvent> annotationEvents = new HashMap<>();

  /**
   * Scene events; getSceneEvent2 creates an entry only for SWITCH_SCENCE.
   */
  @NonNull
  private HashMap<ZmSceneLiveDataType, ZmSingleLiveDataEvent> sceneEvents = new HashMap<>();

  /**
   * Events that need caching for picture-in-picture mode.
   */
  @NonNull
  private HashSet<ZmSingleLiveDataEvent> cachePipEvents = new HashSet<>();

  /**
   * Returns the live set itself, not a copy, so the caller sees every later add and remove made
   * here, and any change the caller makes alters what this class tracks.
   */
  public @NonNull HashSet<ZmSingleLiveDataEvent> getCachePipEvents() {
    return cachePipEvents;
  }

  /**
   * Empties all six maps and the picture-in-picture set in one step; observers that still hold an
   * event keep the object, but the next get-or-create call for that key builds a fresh instance.
   */
  public void clearAll() {
    ZMLog.d(TAG, "onCleared");
    shareEvents.clear();
    annotationEvents.clear();
    confDialogEvents.clear();
    confCmdEvents.clear();
    joinConfirmEvents.clear();
    sceneEvents.clear();
    cachePipEvents.clear();
  }

  /**
   * Get-or-create for the int-keyed group: returns the stored event, or builds one with the
   * no-argument constructor when the index is 19. The new event is never added to cachePipEvents
   * here.
   */
  @Override
  public @Nullable ZmSingleLiveDataEvent getEventAt(int index) {
    // The maps are an unsynchronized HashMap and SparseArray, so every method begins with this
    // main-thread check before it reads or writes them.
    if (!ZmAppUtils.isMainThread()) {
      ZmExceptionDumpUtils.throwIllegalThreadStateException(
          "getOrCreateSingleConfCmdMutableLiveData does not run in main thread");
    }
    ZmSingleLiveDataEvent event = confCmdEvents.get(index);
    if (event == null) {
      // Example: getEventAt(19) on an empty map builds an event and stores it under 19, and a
      // second call returns that same instance; getEventAt(5) on an empty map goes to the else
      // branch.
      if (index == 19) {
        event = new ZmSingleLiveDataEvent();
      } else {
        ZmExceptionDumpUtils.throwNullPointException("getOrCreateSingleConfCmdMutableLiveData confcmd=" + index);
      }


      // If throwNullPointException returns instead of throwing, event is still null, so nothing is
      // stored and the caller gets null.
      if (event != null) {
        confCmdEvents.put(index, event);
      }
    }
    return event;
  }

  /**
   * Get-or-create for scene events: only SWITCH_SCENCE is built (no-argument constructor); other
   * keys go to throwNullPointException, and only a non-null event is stored.
   */
  @Override
  public @Nullable ZmSingleLiveDataEvent getSceneEvent2(@NonNull ZmSceneLiveDataType mapKey) {
    ZmSingleLiveDataEvent event = null;
    // Here the wrong-thread case throws IllegalThreadStateException directly instead of going
    // through ZmExceptionDumpUtils, so this method always stops off the main thread.
    if (!ZmAppUtils.isMainThread()) {
      throw new IllegalThreadStateException("getOrCreateSingleMutableLiveData does not run in main thread");
    }
    event = sceneEvents.get(mapKey);
    if (event == null) {
      if (mapKey == ZmSceneLiveDataType.SWITCH_SCENCE) {
        event = new ZmSingleLiveDataEvent<String>();
      } else {
        ZmExceptionDumpUtils.throwNullPointException("getOrCreateSingleMutableLiveData type=" + mapKey.name());
      }
      if (event != null) {
        sceneEvents.put(mapKey, event);
      }
    }
    return event;
  }


  /**
   * Get-or-create for dialog events: a stored event is returned as is; otherwise every listed key
   * gets an event from the two-argument constructor, and the new event is stored and possibly
   * added to cachePipEvents.
   */
  @Override
  public @Nullable ZmSingleLiveDataEvent getConfDialogEvent2(@NonNull ZmConfDialogLiveDataType mapKey) {
    ZmSingleLiveDataEvent event = null;
    if (!ZmAppUtils.isMainThread()) {
      ZmExceptionDumpUtils.throwIllegalThreadStateException(
          "getOrCreateMutableLiveData does not run in main thread");
    }
    event = confDialogEvents.get(mapKey);
    if (event == null) {
      // The picture-in-picture state is read only when an event is first built and is passed into
      // that event; later calls return the stored instance, so a later change of mode does not
      // reach it until the key is removed and built again.
      boolean isRendInPIPMode = ConfGrStateHolder.getInstance()
          .isInPipMode();
      // All listed keys take the same constructor arguments; a key with no branch here goes to the
      // final else and gets no event, so a new dialog key needs its own branch.
      if (mapKey == ZmConfDialogLiveDataType.HIDE_NEW_INCOMING_CALL_DIALOG) {
        event = new ZmSingleLiveDataEvent<String>(true, isRendInPIPMode);
      } else if (mapKey == ZmConfDialogLiveDataType.SHOW_NEW_INCOMING_CALL_DIALOG) {
        event = new ZmSingleLiveDataEvent<String>(true, isRendInPIPMode);
      } else if (mapKey == ZmConfDialogLiveDataType.SHOW_SWITCH_CALL_DIALOG) {
        event = new ZmSingleLiveDataEvent<String>(true, isRendInPIPMode);
      } else if (mapKey == ZmConfDialogLiveDataType.SHOW_REAL_NAME_CONFIRM_DIALOG) {
        event = new ZmSingleLiveDataEvent<String>(true, isRendInPIPMode);
      } else if (mapKey == ZmConfDialogLiveDataType.SHOW_ALERT_FREE_MEETING_DIALOG) {
        event = new ZmSingleLiveDataEvent<String>(true, isRendInPIPMode);
      } else if (mapKey == ZmConfDialogLiveDataType.SHOW_PAYER_REMINDER_DIALOG) {
        event = new ZmSingleLiveDataEvent<String>(true, isRendInPIPMode);
      } else if (mapKey == ZmConfDialogLiveDataType.SHOW_CONF_NOHOST_DIALOG) {
        event = new ZmSingleLiveDataEvent<String>(true, isRendInPIPMode);
      } else if (mapKey == ZmConfDialogLiveDataType.SHOW_CLOSE_OTHER_MEETING_DIALOG) {
        event = new ZmSingleLiveDataEvent<String>(true, isRendInPIPMode);
      } else if (mapKey == ZmConfDialogLiveDataType.SHOW_CONF_KMS_KEY_NOT_READY_DIALOG) {
        event = new ZmSingleLiveDataEvent<String>(true, isRendInPIPMode);
      } else if (mapKey == ZmConfDialogLiveDataType.SHOW_WAITING_DIALOG) {
        event = new ZmSingleLiveDataEvent<String>(true, isRendInPIPMode);
      } else if (mapKey == ZmConfDialogLiveDataType.HIDE_WAITING_DIALOG) {
        event = new ZmSingleLiveDataEvent<String>(true, isRendInPIPMode);
      } else if (mapKey == ZmConfDialogLiveDataType.SHOW_DIALOG_FRAGMENT) {
        event = new ZmSingleLiveDataEvent<String>(true, isRendInPIPMode);
      } else if (mapKey == ZmConfDialogLiveDataType.SHOW_ALERT_DIALOG) {
        event = new ZmSingleLiveDataEvent<String>(true, isRendInPIPMode);
      } else if (mapKey == ZmConfDialogLiveDataType.SHOW_VERIFY_HOST_KEY_DIALOG) {
        event = new ZmSingleLiveDataEvent<String>(true, isRendInPIPMode);
      } else if (mapKey == ZmConfDialogLiveDataType.SHOW_CONF_ALLOW_TALK_DIALOG) {
        event = new ZmSingleLiveDataEvent<String>(true, isRendInPIPMode);
      } else if (mapKey == ZmConfDialogLiveDataType.SHOW_SELF_TELEPHONE_INFO) {
        event = new ZmSingleLiveDataEvent<String>(true, isRendInPIPMode);
      } else if (mapKey == ZmConfDialogLiveDataType.SHOW_NO_SELF_TELEPHONE_INFO) {
        event = new ZmSingleLiveDataEvent<String>(true, isRendInPIPMode);
      } else if (mapKey == ZmConfDialogLiveDataType.SHOW_CALL_ROOM_FAIL) {
        event = new ZmSingleLiveDataEvent<String>(true, isRendInPIPMode);
      } else if (mapKey == ZmConfDialogLiveDataType.SHOW_LIVE_TRANSCRIPTION_REQUEST_DIALOG) {
        event = new ZmSingleLiveDataEvent<String>(true, isRendInPIPMode);
      } else if (mapKey == ZmConfDialogLiveDataType.SHOW_ASK_START_VIDEO_DLG) {
        event = new ZmSingleLiveDataEvent<String>(true, isRendInPIPMode);
      } else if (mapKey == ZmConfDialogLiveDataType.SHOW_CANNOT_START_VIDEO_DIALOG) {
        event = new ZmSingleLiveDataEvent<String>(true, isRendInPIPMode);
      } else if (mapKey == ZmConfDialogLiveDataType.SHOW_START_CAMERA_FAILED) {
        event = new ZmSingleLiveDataEvent<String>(true, isRendInPIPMode);
      } else if (mapKey == ZmConfDialogLiveDataType.SHOW_START_CAMERA_FAILED_USING_TOAST) {
        event = new ZmSingleLiveDataEvent<String>(true, isRendInPIPMode);
      } else if (mapKey == ZmConfDialogLiveDataType.SHOW_CHECK_CMRPRIVILEGE_ERROR_MESSAGE) {
        event = new ZmSingleLiveDataEvent<String>(true, isRendInPIPMode);
      } else if (mapKey == ZmConfDialogLiveDataType.SHOW_CMR_FULL_STORAGE_DIALOG) {
        event = new ZmSingleLiveDataEvent<String>(true, isRendInPIPMode);
      } else if (mapKey == ZmConfDialogLiveDataType.SHOW_RAISE_HAND_TIP) {
        event = new ZmSingleLiveDataEvent<String>(true, isRendInPIPMode);
      } else if (mapKey == ZmConfDialogLiveDataType.SHOW_CANNOT_UNMUTE_DIALOG) {
        event = new ZmSingleLiveDataEvent<String>(true, isRendInPIPMode);
      } else if (mapKey == ZmConfDialogLiveDataType.COPY_INVITE_LINK_AND_SHOW_CUSTOM_TIP) {
        event = new ZmSingleLiveDataEvent<String>(true, isRendInPIPMode);
      } else if (mapKey == ZmConfDialogLiveDataType.SHOW_POLLING_RETRIEVE_DOC_FAILED) {
        event = new ZmSingleLiveDataEvent<String>(true, isRendInPIPMode);
      } else if (mapKey == ZmConfDialogLiveDataType.SHOW_NORMAL_MESSAGE_TIP) {
        event = new ZmSingleLiveDataEvent<String>(true, isRendInPIPMode);
      } else if (mapKey == ZmConfDialogLiveDataType.SHOW_SHARE_START_FAILED) {
        event = new ZmSingleLiveDataEvent<String>(true, isRendInPIPMode);
      } else if (mapKey == ZmConfDialogLiveDataType.SHOW_TOAST_TIP) {
        event = new ZmSingleLiveDataEvent<String>(true, isRendInPIPMode);
      } else {
        // Reached for any key with no branch above; the key's name is put in the message to show
        // which one had no branch.
        ZmExceptionDumpUtils.throwNullPointException("getOrCreateMutableLiveData type=" + mapKey.name());
      }
      // Storing the event and registering it in cachePipEvents happen together, which lets
      // getConfDialogEvent later find the same instance in both places and remove it from both.
      if (event != null) {
        confDialogEvents.put(mapKey, event);
        // Example: getConfDialogEvent2(SHOW_TOAST_TIP) on an empty map builds the event, stores
        // it, and adds it to cachePipEvents if isNeedCachePipMode() is true; a second call returns
        // the stored event without touching the set.
        if (event.isNeedCachePipMode()) {
          cachePipEvents.add(event);
        }

      }
    }
    return event;
  }


  /**
   * Lookup only: returns the stored dialog event or null, and never builds one, so it returns null
   * before the first getConfDialogEvent2 call for the key or after getConfDialogEvent removes it.
   */
  @Override
  public @Nullable ZmSingleLiveDataEvent getConfDialogEvent3(@NonNull ZmConfDialogLiveDataType mapKey) {
    if (!ZmAppUtils.isMainThread()) {
      ZmExceptionDumpUtils.throwIllegalThreadStateException(
          "getSingleMutableLiveData does not run in main thread");
    }
    ZmSingleLiveDataEvent event = confDialogEvents.get(mapKey);
    return event;
  }

  /**
   * Get-or-create for annotation events: each listed key gets a no-argument event, and unlike the
   * dialog and join-confirm paths this method never adds anything to cachePipEvents.
   */
  @Override
  public @Nullable ZmSingleLiveDataEvent getAnnotationEvent2(@NonNull ZmAnnotationLiveDataType mapKey) {
    ZmSingleLiveDataEvent event = null;
    if (!ZmAppUtils.isMainThread()) {
      ZmExceptionDumpUtils.throwIllegalThreadStateException(
          "getOrCreateSingleMutableLiveData does not run in main thread");
    }
    event = annotationEvents.get(mapKey);
    if (event == null) {
      if (mapKey == ZmAnnotationLiveDataType.SHAREVIEW_ONANNOTATESTARTEDUP) {
        event = new ZmSingleLiveDataEvent<Object>();
      } else if (mapKey == ZmAnnotationLiveDataType.SHAREVIEW_ONANNOTATESHUTDOWN) {
        event = new ZmSingleLiveDataEvent<Object>();
      } else if (mapKey == ZmAnnotationLiveDataType.SHAREVIEW_ONANNOTATEONATTENDEESTARTDRAW) {
        event = new ZmSingleLiveDataEvent<Object>();
      } else if (mapKey == ZmAnnotationLiveDataType.SHAREVIEW_ANNOTATIONENABLE) {
        event = new ZmSingleLiveDataEvent<Object>();
      } else if (mapKey == ZmAnnotationLiveDataType.CLOSE_ANNOTATION_VIEW) {
        event = new ZmSingleLiveDataEvent<Object>();
      } else if (mapKey == ZmAnnotationLiveDataType.SHARE_ANNOTATION_SUPPORT_CHANGED) {
        event = new ZmSingleLiveDataEvent<Object>();
      } else if (mapKey == ZmAnnotationLiveDataType.ANNOTATE_STATUS_CHANGED) {
        event = new ZmSingleLiveDataEvent<Object>();
      } else {
        ZmExceptionDumpUtils.throwNullPointException("getOrCreateSingleMutableLiveData type=" + mapKey.name());
      }
      if (event != null) {
        annotationEvents.put(mapKey, event);
      }
    }
    return event;
  }


  /**
   * Lookup only for join-confirm events: returns null until getJoinConfirmEvent2 has built the
   * key, and again after getJoinConfirmEvent removes it.
   */
  @Override
  public @Nullable ZmSingleLiveDataEvent getJoinConfirmEvent3(@NonNull ZmJoinConfirmMLiveDataType mapKey) {
    if (!ZmAppUtils.isMainThread()) {
      ZmExceptionDumpUtils.throwIllegalThreadStateException(
          "getSingleMutableLiveData does not run in main thread");
    }
    ZmSingleLiveDataEvent event = joinConfirmEvents.get(mapKey);
    return event;
  }

  /**
   * Removal for the int-keyed group: drops the event at index from the map and, if it reports
   * isNeedCachePipMode(), from cachePipEvents; nothing is returned, and an index with no entry
   * only logs.
   */
  @Override
  public void selectIndex(int index) {
    if (!ZmAppUtils.isMainThread()) {
      ZmExceptionDumpUtils.throwIllegalThreadStateException(
          "removeSingleMutableLiveData does not run in main thread");
    }
    ZMLog.d(TAG, "removeConfCmdMutableLiveData start confcmd=" + index);
    ZmSingleLiveDataEvent mutableLiveData = confCmdEvents.get(index);
    // The event is fetched before the map entry is removed because the set removal needs the
    // instance; removing the map entry first would lose the reference needed to clear it from
    // cachePipEvents.
    if (mutableLiveData != null && mutableLiveData.isNeedCachePipMode()) {
      cachePipEvents.remove(mutableLiveData);
      ZMLog.d(TAG, "removeConfCmdMutableLiveData remove from cache confcmd=" + index);
    }
    confCmdEvents.remove(index);
  }

  /**
   * Removal, not lookup: takes the share event out of shareEvents, drops it from cachePipEvents
   * when isNeedCachePipMode() is true, and returns the removed event, or null if none was stored.
   */
  @Override
  public @Nullable ZmSingleLiveDataEvent getShareEvent(@NonNull ZmShareLiveDataType mapKey) {
    if (!ZmAppUtils.isMainThread()) {
      ZmExceptionDumpUtils.throwIllegalThreadStateException(
          "removeSingleMutableLiveData does not run in main thread");
    }
    ZMLog.d(TAG, "removeSingleMutableLiveData start type=%s", mapKey.name());
    // Map.remove both detaches the entry and returns it, so one call supplies the instance for the
    // set cleanup and the return value.
    ZmSingleLiveDataEvent mutableLiveData = shareEvents.remove(mapKey);
    if (mutableLiveData != null && mutableLiveData.isNeedCachePipMode()) {
      cachePipEvents.remove(mutableLiveData);
      ZMLog.d(TAG, "removeSingleMutableLiveData remove from cache type=%s", mapKey.name());
    }
    return mutableLiveData;
  }


  /**
   * Get-or-create for join-confirm events, built like the dialog path: a stored event is returned,
   * otherwise one is built with the current picture-in-picture state, stored, and added to
   * cachePipEvents when isNeedCachePipMode() is true.
   */
  @Override
  public @Nullable ZmSingleLiveDataEvent getJoinConfirmEvent2(@NonNull ZmJoinConfirmMLiveDataType mapKey) {
    ZmSingleLiveDataEvent event = null;
    if (!ZmAppUtils.isMainThread()) {
      ZmExceptionDumpUtils.throwIllegalThreadStateException(
          "getOrCreateMutableLiveData does not run in main thread");
    }
    event = joinConfirmEvents.get(mapKey);
    if (event == null) {
      boolean isRendInPIPMode = ConfGrStateHolder.getInstance()
          .isInPipMode();
      if (mapKey == ZmJoinConfirmMLiveDataType.SHOW_PRIVACY_DISCLAIMER) {
        event = new ZmSingleLiveDataEvent<String>(true, isRendInPIPMode);
      } else if (mapKey == ZmJoinConfirmMLiveDataType.SHOW_NET_ERROR_DIALOG) {
        event = new ZmSingleLiveDataEvent<String>(true, isRendInPIPMode);
      } else if (mapKey == ZmJoinConfirmMLiveDataType.SHOW_JOIN_WEBINAR_DISCLAIMER) {
        event = new ZmSingleLiveDataEvent<String>(true, isRendInPIPMode);
      } else if (mapKey == ZmJoinConfirmMLiveDataType.SHOW_ON_ZOOM_JOIN_DISCLAIMER) {
        // SHOW_ON_ZOOM_JOIN_DISCLAIMER and START_PREVIEW use the no-argument constructor instead
        // of the two-argument one, so their PiP caching depends only on what that constructor
        // sets.
        event = new ZmSingleLiveDataEvent<>();
      } else if (mapKey == ZmJoinConfirmMLiveDataType.SHOW_LOGIN_WHEN_JOIN) {
        event = new ZmSingleLiveDataEvent<String>(true, isRendInPIPMode);
      } else if (mapKey == ZmJoinConfirmMLiveDataType.SHOW_NAME_PASSWORD) {
        event = new ZmSingleLiveDataEvent<String>(true, isRendInPIPMode);
      } else if (mapKey == ZmJoinConfirmMLiveDataType.SHOW_CDPR_CONFIRM_DIALOG) {
        event = new ZmSingleLiveDataEvent<String>(true, isRendInPIPMode);
      } else if (mapKey == ZmJoinConfirmMLiveDataType.SHOW_GDPR_CONFIRM_DIALOG) {
        event = new ZmSingleLiveDataEvent<String>(true, isRendInPIPMode);
      } else if (mapKey == ZmJoinConfirmMLiveDataType.SHOW_GUEST_PARTICIPANT_LOGIN_WHEN_JOIN) {
        event = new ZmSingleLiveDataEvent<String>(true, isRendInPIPMode);
      } else if (mapKey == ZmJoinConfirmMLiveDataType.SHOW_UNMUTE_AUDIO_PRIVACY_WHEN_JOIN_MEETING) {
        event = new ZmSingleLiveDataEvent<String>(true, isRendInPIPMode);
      } else if (mapKey == ZmJoinConfirmMLiveDataType.SHOW_PREVIEW_VIDEO_DIALOG) {
        event = new ZmSingleLiveDataEvent<String>(true, isRendInPIPMode);
      } else if (mapKey == ZmJoinConfirmMLiveDataType.START_PREVIEW) {
        event = new ZmSingleLiveDataEvent<Object>();
      } else {
        // Unlike the other groups, this message carries no key name.
        ZmExceptionDumpUtils.throwNullPointException("getOrCreateMutableLiveData");
      }
      if (event != null) {
        joinConfirmEvents.put(mapKey, event);
        // Same store-then-register step as the dialog path; getJoinConfirmEvent undoes both.
        if (event.isNeedCachePipMode()) {
          cachePipEvents.add(event);
        }
      }
    }
    return event;
  }

  /**
   * Removal, not lookup: takes the annotation event out of annotationEvents, also drops it from
   * cachePipEvents when isNeedCachePipMode() is true, and returns the removed event or null.
   */
  @Override
  public @Nullable ZmSingleLiveDataEvent getAnnotationEvent(@NonNull ZmAnnotationLiveDataType mapKey) {
    if (!ZmAppUtils.isMainThread()) {
      ZmExceptionDumpUtils.throwIllegalThreadStateException(
          "removeSingleMutableLiveData does not run in main thread");
    }
    ZMLog.d(TAG, "removeSingleMutableLiveData start type=%s", mapKey.name());

    ZmSingleLiveDataEvent mutableLiveData = annotationEvents.remove(mapKey);
    if (mutableLiveData != null && mutableLiveData.isNeedCachePipMode()) {
      cachePipEvents.remove(mutableLiveData);
      ZMLog.d(TAG, "removeSingleMutableLiveData remove from cache type=%s", mapKey.name());
    }
    return mutableLiveData;
  }


  /**
   * Get-or-create for share events: a stored event is returned; otherwise each listed key gets a
   * no-argument event that is stored, but it is never added to cachePipEvents here.
   */
  @Override
  public @Nullable ZmSingleLiveDataEvent getShareEvent2(@NonNull ZmShareLiveDataType mapKey) {
    ZmSingleLiveDataEvent event = null;
    if (!ZmAppUtils.isMainThread()) {
      ZmExceptionDumpUtils.throwIllegalThreadStateException(
          "getOrCreateSingleMutableLiveData does not run in main thread");
    }
    event = shareEvents.get(mapKey);
    if (event == null) {
      if (mapKey == ZmShareLiveDataType.ON_SHARE_ACTIVE_USER) {
        event = new ZmSingleLiveDataEvent<Object>();
      } else if (mapKey == ZmShareLiveDataType.PRESENTER_SELECT_SHARE_CONFIRM) {
        event = new ZmSingleLiveDataEvent<Object>();
      } else if (mapKey == ZmShareLiveDataType.SWITCH_TO_SHARE_CAMERA_PICTURE) {
        event = new ZmSingleLiveDataEvent<Object>();
      } else if (mapKey == ZmShareLiveDataType.PRESENTER_SELECT_SHARE_START) {
        event = new ZmSingleLiveDataEvent<Object>();
      } else if (mapKey == ZmShareLiveDataType.PRESENTER_SHARE_STATUS) {
        event = new ZmSingleLiveDataEvent<Object>();
      } else if (mapKey == ZmShareLiveDataType.PRESENTER_MY_SHARE_STATUE_CHANGED) {
        event = new ZmSingleLiveDataEvent<Object>();
      } else if (mapKey == ZmShareLiveDataType.PRESENTER_START_SHARE_WEBVIEW) {
        event = new ZmSingleLiveDataEvent<Object>();
      } else if (mapKey == ZmShareLiveDataType.PRESENTER_START_SHARE_SCREEN) {
        event = new ZmSingleLiveDataEvent<Object>();
      } else if (mapKey == ZmShareLiveDataType.PRESENTER_SHOW_SHARE_PERMISSION) {
        event = new ZmSingleLiveDataEvent<Object>();
      } else if (mapKey == ZmShareLiveDataType.SHARE_CLICK_STOP_SCREEN_SHARE) {
        event = new ZmSingleLiveDataEvent<Object>();
      } else if (mapKey == ZmShareLiveDataType.SHARE_VIDEO_PAUSED_MSG) {
        event = new ZmSingleLiveDataEvent<Object>();
      } else if (mapKey == ZmShareLiveDataType.SHARE_PAUSE_STATUS_CHANGED) {
        event = new ZmSingleLiveDataEvent<Object>();
      } else if (mapKey == ZmShareLiveDataType.SHAREVIEW_ONROTATIONCHANGE) {
        event = new ZmSingleLiveDataEvent<Object>();
      } else if (mapKey == ZmShareLiveDataType.SHAREVIEW_ONWBPAGECHANGED) {
        event = new ZmSingleLiveDataEvent<Object>();
      } else if (mapKey == ZmShareLiveDataType.SHAREVIEW_HANDLE_REQUESTPERMISSIONRESULT) {
        event = new ZmSingleLiveDataEvent<Object>();
      } else if (mapKey == ZmShareLiveDataType.SHARE_BYPATHEXTENSION) {
        event = new ZmSingleLiveDataEvent<Object>();
      } else if (mapKey == ZmShareLiveDataType.PT_START_APPSHARE) {
        event = new ZmSingleLiveDataEvent<Object>();
      } else if (mapKey == ZmShareLiveDataType.PT_ASK_SHAREFILE) {
        event = new ZmSingleLiveDataEvent<Object>();
      } else if (mapKey == ZmShareLiveDataType.SHAREVIEW_REFRESHUI) {
        event = new ZmSingleLiveDataEvent<Object>();
      } else if (mapKey == ZmShareLiveDataType.ON_USER_GET_REMOTE_CONTROL_PRIVILEGE) {
        event = new ZmSingleLiveDataEvent<Object>();
      } else if (mapKey == ZmShareLiveDataType.REMOTE_CONTROL_STARTED) {
        event = new ZmSingleLiveDataEvent<Object>();
      } else if (mapKey == ZmShareLiveDataType.REMOTE_CONTROL_MOUSE_MOVE_TO) {
        event = new ZmSingleLiveDataEvent<Object>();
      } else if (mapKey == ZmShareLiveDataType.SHOW_SHARE_WAIT) {
        event = new ZmSingleLiveDataEvent<Object>();
      } else if (mapKey == ZmShareLiveDataType.SHARE_UPDATESHARINGTITLE) {
        event = new ZmSingleLiveDataEvent<Object>();
      } else if (mapKey == ZmShareLiveDataType.SHARE_SETTING_TYPE_CHANGED) {
        event = new ZmSingleLiveDataEvent<Object>();
      } else if (mapKey == ZmShareLiveDataType.SHARE_SEND_STATUS_CHANGED) {
        event = new ZmSingleLiveDataEvent<Object>();
      } else if (mapKey == ZmShareLiveDataType.START_VIEW_PURE_COMPUTER_AUDIO) {
        event = new ZmSingleLiveDataEvent<Object>();
      } else if (mapKey == ZmShareLiveDataType.STOP_VIEW_PURE_COMPUTER_AUDIO) {
        event = new ZmSingleLiveDataEvent<Object>();
      } else if (mapKey == ZmShareLiveDataType.SWITCHOUT_FROM_SHARE) {
        event = new ZmSingleLiveDataEvent<Object>();
      } else if (mapKey == ZmShareLiveDataType.SHARE_EVENT_MY_SHARE_STATUS_CHANGED) {
        event = new ZmSingleLiveDataEvent<Object>();
      } else if (mapKey == ZmShareLiveDataType.SHARE_EVENT_OTHER_SHARE_STATUS_CHANGED) {
        event = new ZmSingleLiveDataEvent<Object>();
      } else if (mapKey == ZmShareLiveDataType.SHARE_EVENT_SHARE_STATE_CHANGE_IN_GREENROOM) {
        event = new ZmSingleLiveDataEvent<Object>();
      } else if (mapKey == ZmShareLiveDataType.SHAREVIEW_VISIBLE_CHANGED) {
        event = new ZmSingleLiveDataEvent<Object>();
      } else if (mapKey == ZmShareLiveDataType.SHARE_ONKEY_DOWN) {
        event = new ZmSingleLiveDataEvent<Object>();
      } else {
        ZmExceptionDumpUtils.throwNullPointException("getOrCreateSingleMutableLiveData type=" + mapKey.name());
      }
      if (event != null) {
        shareEvents.put(mapKey, event);
      }
    }
    return event;
  }

  /**
   * Lookup only for annotation events: returns the stored instance or null and never builds or
   * removes one.
   */
  @Override
  public @Nullable ZmSingleLiveDataEvent getAnnotationEvent3(@NonNull ZmAnnotationLiveDataType mapKey) {
    if (!ZmAppUtils.isMainThread()) {
      ZmExceptionDumpUtils.throwIllegalThreadStateException(
          "getSingleMutableLiveData does not run in main thread");
    }
    ZmSingleLiveDataEvent event = annotationEvents.get(mapKey);
    return event;
  }

  /**
   * Lookup only for share events; returns null until getShareEvent2 has built the key, and again
   * after getShareEvent removes it.
   */
  @Override
  public @Nullable ZmSingleLiveDataEvent getShareEvent3(@NonNull ZmShareLiveDataType mapKey) {
    if (!ZmAppUtils.isMainThread()) {
      ZmExceptionDumpUtils.throwIllegalThreadStateException(
          "getSingleMutableLiveData does not run in main thread");
    }
    return shareEvents.get(mapKey);
  }

  /**
   * Removal for scene events: detaches the entry, drops it from cachePipEvents when
   * isNeedCachePipMode() is true, and returns it; a later getSceneEvent2(SWITCH_SCENCE) then
   * builds a new instance.
   */
  @Override
  public @Nullable ZmSingleLiveDataEvent getSceneEvent(@NonNull ZmSceneLiveDataType key) {
    if (!ZmAppUtils.isMainThread()) {
      ZmExceptionDumpUtils.throwIllegalThreadStateException("removeSingleMutableLiveData does not run in main thread");
    }
    ZmSingleLiveDataEvent mutableLiveData = sceneEvents.remove(key);
    if (mutableLiveData != null && mutableLiveData.isNeedCachePipMode()) {
      cachePipEvents.remove(mutableLiveData);
      ZMLog.d(TAG, "removeSingleMutableLiveData remove from cache type=%s", key.name());
    }
    return mutableLiveData;
  }

  /**
   * Removal for join-confirm events: detaches the entry and cleans up cachePipEvents in the same
   * way, returning the removed event or null; the later getJoinConfirmEvent2 call for that key
   * builds a new instance with the picture-in-picture state at that time.
   */
  @Override
  public @Nullable ZmSingleLiveDataEvent getJoinConfirmEvent(@NonNull ZmJoinConfirmMLiveDataType key) {
    if (!ZmAppUtils.isMainThread()) {
      ZmExceptionDumpUtils.throwIllegalThreadStateException(
          "removeSingleMutableLiveData does not run in main thread");
    }
    ZmSingleLiveDataEvent mutableLiveData = joinConfirmEvents.remove(key);
    if (mutableLiveData != null && mutableLiveData.isNeedCachePipMode()) {
      cachePipEvents.remove(mutableLiveData);
      ZMLog.d(TAG, "removeSingleMutableLiveData remove from cache type=%s", key.name());
    }
    return mutableLiveData;

  }

  /**
   * Lookup only for the int-keyed group: returns the event stored at index or null, without the
   * create-on-19 step that getEventAt performs.
   */
  @Override
  public @Nullable ZmSingleLiveDataEvent getEventAt2(int index) {
    if (!ZmAppUtils.isMainThread()) {
      ZmExceptionDumpUtils.throwIllegalThreadStateException(
          "getSingleMutableLiveData does not run in main thread");
    }
    return confCmdEvents.get(index);
  }

  /**
   * Lookup only for scene events; like getSceneEvent2 it throws IllegalThreadStateException
   * directly when called off the main thread.
   */
  @Override
  public @Nullable ZmSingleLiveDataEvent getSceneEvent3(@NonNull ZmSceneLiveDataType mapKey) {
    if (!ZmAppUtils.isMainThread()) {
      throw new IllegalThreadStateException("getSingleMutableLiveData does not run in main thread");
    }
    return sceneEvents.get(mapKey);
  }

  /**
   * Removal for dialog events, the counterpart of getConfDialogEvent2: detaches the entry, drops
   * it from cachePipEvents when isNeedCachePipMode() is true, and returns it. Example: after this
   * call for SHOW_TOAST_TIP, getConfDialogEvent3 returns null and the next getConfDialogEvent2
   * builds a new event.
   */
  @Override
  public @Nullable ZmSingleLiveDataEvent getConfDialogEvent(@NonNull ZmConfDialogLiveDataType key) {
    if (!ZmAppUtils.isMainThread()) {
      ZmExceptionDumpUtils.throwIllegalThreadStateException(
          "removeSingleMutableLiveData does not run in main thread");
    }
    ZMLog.d(TAG, "removeSingleMutableLiveData start type=%s", key.name());
    ZmSingleLiveDataEvent mutableLiveData = confDialogEvents.remove(key);
    if (mutableLiveData != null && mutableLiveData.isNeedCachePipMode()) {
      cachePipEvents.remove(mutableLiveData);
      ZMLog.d(TAG, "removeSingleMutableLiveData remove from cache type=%s", key.name());
    }
    return mutableLiveData;
  }
}
