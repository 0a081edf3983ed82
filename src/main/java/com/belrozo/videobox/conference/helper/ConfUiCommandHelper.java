package com.belrozo.videobox.conference.helper;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belrozo.videobox.conference.context.ConfContextManager;
import com.belrozo.videobox.conference.context.ZmUISessionType;
import com.belrozo.videobox.conference.model.handler.ConfInnerMsgHandler;
import com.belrozo.videobox.conference.model.handler.ConfSessionHandler;
import com.belrozo.videobox.conference.model.handler.ConfUICmdHandler;
import com.belrozo.videobox.conference.model.message.ZmConfInnerMsgType;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.model.observer.HandlerObserver;
import com.belrozo.videobox.conference.model.observer.InnerMsgObserver;
import com.belrozo.videobox.conference.model.observer.UICmdObserver;
import com.belrozo.videobox.util.TextLinkUtil;

import java.util.HashSet;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;

/**
 * Static helpers that register and unregister conference handlers on the observers that
 * ConfContextManager keeps per ZMActivity. A View or Fragment is first resolved to its ZMActivity.
 * Removal must use the same activity and session type as the add, or it reaches a different
 * observer.
 */
public class ConfUiCommandHelper {

    /**
     * 添加控制命令
     *
     * @param view       View 参数
     * @param sessionType 会话类型
     * @param confUICmdHandler 会议控制命令处理器
     * @param cmdTypes  需要添加的命令类型集合
     */
    public static void addConfUICommands(@NonNull View view, @NonNull ZmUISessionType sessionType,
                          @NonNull ConfUICmdHandler confUICmdHandler, @NonNull HashSet<ZmConfUICmdType> cmdTypes) {
        // The View is resolved to its ZMActivity through TextLinkUtil, so the View must be
        // attached to a ZMActivity context.
        ZMActivity zmActivity = TextLinkUtil.findActivity(view);
        if (zmActivity != null) {
            addConfUICommands(zmActivity, sessionType, confUICmdHandler, cmdTypes);
        } else {
            // With no ZMActivity there is no observer to register on, so the command set is
            // dropped and reported.
            ZmExceptionDumpUtils.throwNullPointException("addConfUICommands activity is null");
        }
    }

    /**
     * 移除控制命令
     *
     * @param view       View 参数
     * @param sessionType 会话类型
     * @param confUICmdHandler 会议控制命令处理器
     * @param cmdTypes  需要移除的命令类型集合
     */
    public static void removeConfUICommands(@NonNull View view, @NonNull ZmUISessionType sessionType,
                                         @NonNull ConfUICmdHandler confUICmdHandler, @NonNull HashSet<ZmConfUICmdType> cmdTypes) {
        // This overload passes ignoreIfNodeNotExist as false, so a missing observer is reported
        // rather than skipped.
        removeConfUICommands(view, sessionType, confUICmdHandler, cmdTypes, false);
    }

    /**
     * 移除控制命令
     *
     * @param fragment   Fragment 参数
     * @param sessionType 会话类型
     * @param confUICmdHandler 会议控制命令处理器
     * @param cmdTypes  需要移除的命令类型集合
     */
    public static void removeConfUICommands(@NonNull Fragment fragment, @NonNull ZmUISessionType sessionType,
                                         @NonNull ConfUICmdHandler confUICmdHandler, @NonNull HashSet<ZmConfUICmdType> cmdTypes) {
        // Delegates with ignoreIfNodeNotExist false. A Fragment that is not attached to a
        // ZMActivity, or whose observer is gone, is reported.
        removeConfUICommands(fragment, sessionType, confUICmdHandler, cmdTypes, false);
    }

    /**
     * 移除控制命令
     *
     * @param zmActivity ZMActivity 参数
     * @param sessionType 会话类型
     * @param confUICmdHandler 会议控制命令处理器
     * @param cmdTypes  需要移除的命令类型集合
     */
    public static void removeConfUICommands(@NonNull ZMActivity zmActivity, @NonNull ZmUISessionType sessionType,
                                         @NonNull ConfUICmdHandler confUICmdHandler, @NonNull HashSet<ZmConfUICmdType> cmdTypes) {
        // Delegates with ignoreIfNodeNotExist false. Callers that may run after the observer is
        // torn down should use the five-argument form.
        removeConfUICommands(zmActivity, sessionType, confUICmdHandler, cmdTypes, false);
    }

    /**
     * 添加控制命令
     *
     * @param fragment   Fragment 参数
     * @param sessionType 会话类型
     * @param confUICmdHandler 会议控制命令处理器
     * @param cmdTypes  需要添加的命令类型集合
     */
    public static void addConfUICommands(@NonNull Fragment fragment, @NonNull ZmUISessionType sessionType,
                          @NonNull ConfUICmdHandler confUICmdHandler, @NonNull HashSet<ZmConfUICmdType> cmdTypes) {
        // getActivity() is null for a detached Fragment. The instanceof test rejects both null and
        // any activity that is not a ZMActivity.
        FragmentActivity activity = fragment.getActivity();
        if (activity instanceof ZMActivity) {
            addConfUICommands((ZMActivity) activity, sessionType, confUICmdHandler, cmdTypes);
        } else {
            // The activity value is logged before reporting, so the log shows whether it was null
            // or of another type.
            ZMLog.e(ConfUiCommandHelper.class.getName(), "addConfUICommands activity=" + activity);
            ZmExceptionDumpUtils.throwNullPointException("addConfUICommands activity=" + activity);
        }
    }

    /**
     * 移除控制命令
     *
     * @param view            View 参数
     * @param sessionType      会话类型
     * @param confUICmdHandler 会议控制命令处理器
     * @param cmdType          命令类型
     */
    public static void removeConfUICommand(@NonNull View view, @NonNull ZmUISessionType sessionType,
                              @NonNull ConfUICmdHandler confUICmdHandler, @NonNull ZmConfUICmdType cmdType) {
        // Delegates with ignoreIfNodeNotExist false, so a missing observer for this activity and
        // session type is reported.
        removeConfUICommand(view, sessionType, confUICmdHandler, cmdType, false);
    }

    /**
     * 移除控制命令
     *
     * @param fragment         Fragment 参数
     * @param sessionType      会话类型
     * @param confUICmdHandler 会议控制命令处理器
     * @param cmdType          命令类型
     */
    public static void removeConfUICommand(@NonNull Fragment fragment, @NonNull ZmUISessionType sessionType,
                              @NonNull ConfUICmdHandler confUICmdHandler, @NonNull ZmConfUICmdType cmdType) {
        // Delegates with ignoreIfNodeNotExist false, the strict form of single-command removal.
        removeConfUICommand(fragment, sessionType, confUICmdHandler, cmdType, false);
    }

    /**
     * 移除控制命令
     *
     * @param zmActivity       ZMActivity 参数
     * @param sessionType      会话类型
     * @param confUICmdHandler 会议控制命令处理器
     * @param cmdType          命令类型
     */
    public static void removeConfUICommand(@NonNull ZMActivity zmActivity, @NonNull ZmUISessionType sessionType,
                              @NonNull ConfUICmdHandler confUICmdHandler, @NonNull ZmConfUICmdType cmdType) {
        // Delegates with ignoreIfNodeNotExist false.
        removeConfUICommand(zmActivity, sessionType, confUICmdHandler, cmdType, false);
    }

    /**
     * 移除消息类型
     *
     * @param view       View 参数
     * @param sessionType 会话类型
     * @param confInnerMsgHandler 会议消息处理器
     * @param msgTypes  需要移除的消息类型集合
     */
    public static void removeConfInnerMsgTypes(@NonNull View view, @NonNull ZmUISessionType sessionType,
                                    @NonNull ConfInnerMsgHandler confInnerMsgHandler, @NonNull HashSet<ZmConfInnerMsgType> msgTypes) {
        // Delegates with ignoreIfNodeNotExist false. Use the five-argument form when the observer
        // may already be gone.
        removeConfInnerMsgTypes(view, sessionType, confInnerMsgHandler, msgTypes, false);
    }

    /**
     * 移除消息类型
     *
     * @param fragment   Fragment 参数
     * @param sessionType 会话类型
     * @param confInnerMsgHandler 会议消息处理器
     * @param msgTypes  需要移除的消息类型集合
     */
    public static void removeConfInnerMsgTypes(@NonNull Fragment fragment, @NonNull ZmUISessionType sessionType,
                          @NonNull ConfInnerMsgHandler confInnerMsgHandler, @NonNull HashSet<ZmConfInnerMsgType> msgTypes) {
        // Delegates with ignoreIfNodeNotExist false.
        removeConfInnerMsgTypes(fragment, sessionType, confInnerMsgHandler, msgTypes, false);
    }

    /**
     * 添加控制命令
     *
     * @param zmActivity ZMActivity 参数
     * @param sessionType 会话类型
     * @param confUICmdHandler 会议控制命令处理器
     * @param cmdTypes  需要添加的命令类型集合
     */
    public static void addConfUICommands(@NonNull ZMActivity zmActivity, @NonNull ZmUISessionType sessionType,
                          @NonNull ConfUICmdHandler confUICmdHandler, @NonNull HashSet<ZmConfUICmdType> cmdTypes) {
        // The observer is looked up by both activity and session type. The same handler under
        // another session type lands on a different observer.
        UICmdObserver uiCmdObserver = ConfContextManager.getInstance().getUICmdObserver(zmActivity, sessionType);
        if (uiCmdObserver != null) {
            uiCmdObserver.onTypesAdded(confUICmdHandler, cmdTypes);
        } else {
            // Add has no ignore flag, so a missing observer here is always reported.
            ZmExceptionDumpUtils.throwNullPointException("addConfUICommands confUIEventsNode is null");
        }
    }

    /**
     * 移除消息类型
     *
     * @param zmActivity ZMActivity 参数
     * @param sessionType 会话类型
     * @param confInnerMsgHandler 会议消息处理器
     * @param msgTypes  需要移除的消息类型集合
     */
    public static void removeConfInnerMsgTypes(@NonNull ZMActivity zmActivity, @NonNull ZmUISessionType sessionType,
                                    @NonNull ConfInnerMsgHandler confInnerMsgHandler, @NonNull HashSet<ZmConfInnerMsgType> msgTypes) {
        // Delegates with ignoreIfNodeNotExist false.
        removeConfInnerMsgTypes(zmActivity, sessionType, confInnerMsgHandler, msgTypes, false);
    }

    /**
     * 移除消息类型
     *
     * @param fragment   Fragment 参数
     * @param sessionType 会话类型
     * @param confInnerMsgHandler 会议消息处理器
     * @param msgType   需要移除的消息类型
     */
    public static void removeConfInnerMsgType(@NonNull Fragment fragment, @NonNull ZmUISessionType sessionType,
                                    @NonNull ConfInnerMsgHandler confInnerMsgHandler, @NonNull ZmConfInnerMsgType msgType) {
        // Delegates with ignoreIfNodeNotExist false.
        removeConfInnerMsgType(fragment, sessionType, confInnerMsgHandler, msgType, false);
    }

    /**
     * 移除消息类型
     *
     * @param view       View 参数
     * @param sessionType 会话类型
     * @param confInnerMsgHandler 会议消息处理器
     * @param msgType   需要移除的消息类型
     */
    public static void removeConfInnerMsgType(@NonNull View view, @NonNull ZmUISessionType sessionType,
                                    @NonNull ConfInnerMsgHandler confInnerMsgHandler, @NonNull ZmConfInnerMsgType msgType) {
        // Delegates with ignoreIfNodeNotExist false.
        removeConfInnerMsgType(view, sessionType, confInnerMsgHandler, msgType, false);
    }

    /**
     * 移除控制命令
     *
     * @param view       View 参数
     * @param sessionType 会话类型
     * @param confUICmdHandler 会议控制命令处理器
     * @param cmdTypes  需要移除的命令类型集合
     * @param ignoreIfNodeNotExist  如果不存在是否忽略
     */
    public static void removeConfUICommands(@NonNull View view, @NonNull ZmUISessionType sessionType,
                                         @NonNull ConfUICmdHandler confUICmdHandler, @NonNull HashSet<ZmConfUICmdType> cmdTypes, boolean ignoreIfNodeNotExist) {
        // The flag is passed down only to the observer lookup. A View with no ZMActivity is
        // reported whatever the flag says.
        ZMActivity zmActivity = TextLinkUtil.findActivity(view);
        if (zmActivity != null) {
            removeConfUICommands(zmActivity, sessionType, confUICmdHandler, cmdTypes, ignoreIfNodeNotExist);
        } else {
            ZmExceptionDumpUtils.throwNullPointException("addConfUICommands activity is null");
        }
    }

    /**
     * 移除控制命令
     *
     * @param fragment   Fragment 参数
     * @param sessionType 会话类型
     * @param confUICmdHandler 会议控制命令处理器
     * @param cmdTypes  需要移除的命令类型集合
     * @param ignoreIfNodeNotExist  如果不存在是否忽略
     */
    public static void removeConfUICommands(@NonNull Fragment fragment, @NonNull ZmUISessionType sessionType,
                                         @NonNull ConfUICmdHandler confUICmdHandler, @NonNull HashSet<ZmConfUICmdType> cmdTypes, boolean ignoreIfNodeNotExist) {
        // A detached Fragment or one hosted by another activity type is reported even when
        // ignoreIfNodeNotExist is true. The flag covers only a missing observer.
        FragmentActivity activity = fragment.getActivity();
        if (activity instanceof ZMActivity) {
            removeConfUICommands((ZMActivity) activity, sessionType, confUICmdHandler, cmdTypes, ignoreIfNodeNotExist);
        } else {
            ZmExceptionDumpUtils.throwNullPointException("addConfUICommands activity=" + activity);
        }
    }

    /**
     * 移除控制命令
     *
     * @param zmActivity ZMActivity 参数
     * @param sessionType 会话类型
     * @param confUICmdHandler 会议控制命令处理器
     * @param cmdTypes  需要移除的命令类型集合
     * @param ignoreIfNodeNotExist  如果不存在是否忽略
     */
    public static void removeConfUICommands(@NonNull ZMActivity zmActivity, @NonNull ZmUISessionType sessionType,
                                         @NonNull ConfUICmdHandler confUICmdHandler, @NonNull HashSet<ZmConfUICmdType> cmdTypes, boolean ignoreIfNodeNotExist) {
        // The observer must be the one the commands were added to, so sessionType must match the
        // earlier add call.
        UICmdObserver uiCmdObserver = ConfContextManager.getInstance().getUICmdObserver(zmActivity, sessionType);
        if (uiCmdObserver != null) {
            uiCmdObserver.onTypesRemoved(confUICmdHandler, cmdTypes);
        } else {
            // When true, a missing observer is treated as nothing left to remove, for teardown
            // after the observer is gone.
            if (!ignoreIfNodeNotExist)
                ZmExceptionDumpUtils.throwNullPointException("removeConfUICommands confUIEventsNode is null");
        }
    }

    /**
     * 移除消息类型
     *
     * @param zmActivity ZMActivity 参数
     * @param sessionType 会话类型
     * @param confInnerMsgHandler 会议消息处理器
     * @param msgType   需要移除的消息类型
     */
    public static void removeConfInnerMsgType(@NonNull ZMActivity zmActivity, @NonNull ZmUISessionType sessionType,
                                    @NonNull ConfInnerMsgHandler confInnerMsgHandler, @NonNull ZmConfInnerMsgType msgType) {
        // Delegates with ignoreIfNodeNotExist false.
        removeConfInnerMsgType(zmActivity, sessionType, confInnerMsgHandler, msgType, false);
    }

    /**
     * 添加控制命令
     *
     * @param zmActivity ZMActivity 参数
     * @param sessionType 会话类型
     * @param confUICmdHandler 会议控制命令处理器
     * @param cmdType   需要添加的命令类型
     */
    public static void addConfUICommand(@NonNull ZMActivity zmActivity, @NonNull ZmUISessionType sessionType,
                              @NonNull ConfUICmdHandler confUICmdHandler, @NonNull ZmConfUICmdType cmdType) {
        // Same lookup key as addConfUICommands, so single and bulk adds reach the same observer.
        UICmdObserver uiCmdObserver = ConfContextManager.getInstance().getUICmdObserver(zmActivity, sessionType);
        if (uiCmdObserver != null) {
            uiCmdObserver.onTypeAdded(confUICmdHandler, cmdType);
        } else {
            // A missing observer is always reported, because add takes no ignore flag.
            ZmExceptionDumpUtils.throwNullPointException("addConfUICommand");
        }
    }

    /**
     * 添加控制命令
     *
     * @param view       View 参数
     * @param sessionType 会话类型
     * @param confUICmdHandler 会议控制命令处理器
     * @param cmdType   需要添加的命令类型
     */
    public static void addConfUICommand(@NonNull View view, @NonNull ZmUISessionType sessionType,
                              @NonNull ConfUICmdHandler confUICmdHandler, @NonNull ZmConfUICmdType cmdType) {
        // Resolves the ZMActivity from the View before the observer lookup.
        ZMActivity zmActivity = TextLinkUtil.findActivity(view);
        if (zmActivity != null) {
            addConfUICommand(zmActivity, sessionType, confUICmdHandler, cmdType);
        } else {
            ZmExceptionDumpUtils.throwNullPointException("addConfUICommand activity is null");
        }
    }

    /**
     * 添加控制命令
     *
     * @param fragment   Fragment 参数
     * @param sessionType 会话类型
     * @param confUICmdHandler 会议控制命令处理器
     * @param cmdType   需要添加的命令类型
     */
    public static void addConfUICommand(@NonNull Fragment fragment, @NonNull ZmUISessionType sessionType,
                              @NonNull ConfUICmdHandler confUICmdHandler, @NonNull ZmConfUICmdType cmdType) {
        // A null activity from a detached Fragment fails the instanceof test and is reported.
        FragmentActivity activity = fragment.getActivity();
        if (activity instanceof ZMActivity) {
            addConfUICommand((ZMActivity) activity, sessionType, confUICmdHandler, cmdType);
        } else {
            ZmExceptionDumpUtils.throwNullPointException("addConfUICommands activity=" + activity);
        }
    }


    /**
     * 移除控制命令
     *
     * @param view       View 参数
     * @param sessionType 会话类型
     * @param confUICmdHandler 会议控制命令处理器
     * @param cmdType   需要移除的命令类型
     * @param ignoreIfNodeNotExist  如果不存在是否忽略
     */
    public static void removeConfUICommand(@NonNull View view, @NonNull ZmUISessionType sessionType,
                              @NonNull ConfUICmdHandler confUICmdHandler, @NonNull ZmConfUICmdType cmdType, boolean ignoreIfNodeNotExist) {
        // The View must still resolve to a ZMActivity. ignoreIfNodeNotExist does not cover a
        // missing activity.
        ZMActivity zmActivity = TextLinkUtil.findActivity(view);
        if (zmActivity != null) {
            removeConfUICommand(zmActivity, sessionType, confUICmdHandler, cmdType, ignoreIfNodeNotExist);
        } else {
            ZmExceptionDumpUtils.throwNullPointException("removeConfUICommand activity is null");
        }
    }

    /**
     * 移除控制命令
     *
     * @param fragment   Fragment 参数
     * @param sessionType 会话类型
     * @param confUICmdHandler 会议控制命令处理器
     * @param cmdType   需要移除的命令类型
     * @param ignoreIfNodeNotExist  如果不存在是否忽略
     */
    public static void removeConfUICommand(@NonNull Fragment fragment, @NonNull ZmUISessionType sessionType,
                              @NonNull ConfUICmdHandler confUICmdHandler, @NonNull ZmConfUICmdType cmdType, boolean ignoreIfNodeNotExist) {
        // ignoreIfNodeNotExist does not cover a Fragment without a ZMActivity. That case is always
        // reported.
        FragmentActivity activity = fragment.getActivity();
        if (activity instanceof ZMActivity) {
            removeConfUICommand((ZMActivity) activity, sessionType, confUICmdHandler, cmdType, ignoreIfNodeNotExist);
        } else {
            ZmExceptionDumpUtils.throwNullPointException("addConfUICommands activity=" + activity);
        }
    }

    /**
     * 移除控制命令
     *
     * @param zmActivity ZMActivity 参数
     * @param sessionType 会话类型
     * @param confUICmdHandler 会议控制命令处理器
     * @param cmdType   需要移除的命令类型
     * @param ignoreIfNodeNotExist  如果不存在是否忽略
     */
    public static void removeConfUICommand(@NonNull ZMActivity zmActivity, @NonNull ZmUISessionType sessionType,
                              @NonNull ConfUICmdHandler confUICmdHandler, @NonNull ZmConfUICmdType cmdType, boolean ignoreIfNodeNotExist) {
        // Looked up by activity and session type, which must match the earlier addConfUICommand
        // call.
        UICmdObserver uiCmdObserver = ConfContextManager.getInstance().getUICmdObserver(zmActivity, sessionType);
        if (uiCmdObserver != null) {
            uiCmdObserver.onTypeRemoved(confUICmdHandler, cmdType);
        } else {
            // Skipping is allowed only when the caller opts in. The strict overloads pass false.
            if (!ignoreIfNodeNotExist){
                ZmExceptionDumpUtils.throwNullPointException("removeConfUICommand");
            }
        }
    }

    /**
     * 添加会议视图生命周期处理器
     *
     * @param view       View 参数
     * @param sessionHandler 会话中的Handler
     */
    public static void addConfViewLifeCycle(@NonNull View view, @NonNull ConfSessionHandler sessionHandler) {
        // Resolves the View to its ZMActivity before the handler observer lookup.
        ZMActivity zmActivity = TextLinkUtil.findActivity(view);
        if (zmActivity != null) {
            addConfViewLifeCycle(zmActivity, sessionHandler);
        } else {
            ZmExceptionDumpUtils.throwNullPointException("addConfUICommands activity is null");
        }
    }

    /**
     * 添加会议视图生命周期处理器
     *
     * @param zmActivity ZMActivity 参数
     * @param sessionHandler 会话中的Handler
     */
    public static void addConfViewLifeCycle(@NonNull ZMActivity zmActivity, @NonNull ConfSessionHandler sessionHandler) {
        // The handler observer is looked up by activity alone, with no session type, so one
        // handler list serves every session type of the activity.
        HandlerObserver handlerObserver = ConfContextManager.getInstance().getHandlerObserver(zmActivity);
        if (handlerObserver != null) {
            handlerObserver.onHandlerAdded(sessionHandler);
        } else {
            // Add has no ignore flag, so a missing handler observer is always reported.
            ZmExceptionDumpUtils.throwNullPointException("addConfViewLifeCycle");
        }
    }

    /**
     * 移除会议视图生命周期处理器
     *
     * @param view       View 参数
     * @param sessionHandler 会话中的Handler
     * @param ignoreIfNodeNotExist  如果不存在是否忽略
     */
    public static void removeConfViewLifeCycle(@NonNull View view, @NonNull ConfSessionHandler sessionHandler, boolean ignoreIfNodeNotExist) {
        // A View with no ZMActivity is reported even when ignoreIfNodeNotExist is true.
        ZMActivity zmActivity = TextLinkUtil.findActivity(view);
        if (zmActivity != null) {
            removeConfViewLifeCycle(zmActivity, sessionHandler, ignoreIfNodeNotExist);
        } else {
            ZmExceptionDumpUtils.throwNullPointException("addConfUICommands activity is null");
        }
    }

    /**
     * 移除会议视图生命周期处理器
     *
     * @param zmActivity ZMActivity 参数
     * @param sessionHandler 会话中的Handler
     * @param ignoreIfNodeNotExist  如果不存在是否忽略
     */
    public static void removeConfViewLifeCycle(@NonNull ZMActivity zmActivity, @NonNull ConfSessionHandler sessionHandler, boolean ignoreIfNodeNotExist) {
        // Same activity-only key as addConfViewLifeCycle, so the handler is removed from the list
        // it was added to.
        HandlerObserver handlerObserver = ConfContextManager.getInstance().getHandlerObserver(zmActivity);
        if (handlerObserver != null) {
            handlerObserver.onHandlerRemoved(sessionHandler);
        } else {
            // When true, a missing handler observer is treated as already removed.
            if (!ignoreIfNodeNotExist){
                ZmExceptionDumpUtils.throwNullPointException("removeConfViewLifeCycle");
            }
        }
    }

    /**
     * 添加内部消息
     *
     * @param view       View 参数
     * @param sessionType 会话类型
     * @param confInnerMsgHandler 会议内部消息处理器
     * @param msgTypes  消息类型集合
     */
    public static void addConfInnerMsgTypes(@NonNull View view, @NonNull ZmUISessionType sessionType,
                                         @NonNull ConfInnerMsgHandler confInnerMsgHandler, @NonNull HashSet<ZmConfInnerMsgType> msgTypes) {
        // Resolves the ZMActivity from the View. A View with none is reported.
        ZMActivity zmActivity = TextLinkUtil.findActivity(view);
        if (zmActivity != null) {
            addConfInnerMsgTypes(zmActivity, sessionType, confInnerMsgHandler, msgTypes);
        } else {
            ZmExceptionDumpUtils.throwNullPointException("addConfInnerMsgTypes activity is null");
        }
    }

    /**
     * 添加内部消息
     *
     * @param fragment   Fragment 参数
     * @param sessionType 会话类型
     * @param confInnerMsgHandler 会议内部消息处理器
     * @param msgTypes  消息类型集合
     */
    public static void addConfInnerMsgTypes(@NonNull Fragment fragment, @NonNull ZmUISessionType sessionType,
                                         @NonNull ConfInnerMsgHandler confInnerMsgHandler, @NonNull HashSet<ZmConfInnerMsgType> msgTypes) {
        // getActivity() may be null or not a ZMActivity. Both fail the instanceof test and are
        // reported.
        FragmentActivity activity = fragment.getActivity();
        if (activity instanceof ZMActivity) {
            addConfInnerMsgTypes((ZMActivity) activity, sessionType, confInnerMsgHandler, msgTypes);
        } else {
            ZmExceptionDumpUtils.throwNullPointException("addConfUICommands activity=" + activity);
        }
    }

    /**
     * 添加内部消息
     *
     * @param zmActivity ZMActivity 参数
     * @param sessionType 会话类型
     * @param confInnerMsgHandler 会议内部消息处理器
     * @param msgTypes  消息类型集合
     */
    public static void addConfInnerMsgTypes(@NonNull ZMActivity zmActivity, @NonNull ZmUISessionType sessionType,
                         @NonNull ConfInnerMsgHandler confInnerMsgHandler, @NonNull HashSet<ZmConfInnerMsgType> msgTypes) {
        // The inner-message observer is looked up by activity and session type, which must match
        // later removal.
        InnerMsgObserver innerMsgObserver = ConfContextManager.getInstance().getInnerMsgObserver(zmActivity, sessionType);
        if (innerMsgObserver != null) {
            innerMsgObserver.onTypesAdded(confInnerMsgHandler, msgTypes);
        } else {
            // Add takes no ignore flag, so a missing observer is always reported.
            ZmExceptionDumpUtils.throwNullPointException("addConfInnerMsgTypes");
        }
    }

    /**
     * 移除内部消息
     *
     * @param view       View 参数
     * @param sessionType 会话类型
     * @param confInnerMsgHandler 会议内部消息处理器
     * @param msgTypes  消息类型集合
     * @param ignoreIfNodeNotExist  如果不存在是否忽略
     */
    public static void removeConfInnerMsgTypes(@NonNull View view, @NonNull ZmUISessionType sessionType,
                                    @NonNull ConfInnerMsgHandler confInnerMsgHandler, @NonNull HashSet<ZmConfInnerMsgType> msgTypes, boolean ignoreIfNodeNotExist) {
        // ignoreIfNodeNotExist applies only to the observer lookup, not to resolving the View.
        ZMActivity zmActivity = TextLinkUtil.findActivity(view);
        if (zmActivity != null) {
            removeConfInnerMsgTypes(zmActivity, sessionType, confInnerMsgHandler, msgTypes, ignoreIfNodeNotExist);
        } else {
            ZmExceptionDumpUtils.throwNullPointException("addConfInnerMsgTypes activity is null");
        }
    }

    /**
     * 移除内部消息
     *
     * @param fragment   Fragment 参数
     * @param sessionType 会话类型
     * @param confInnerMsgHandler 会议内部消息处理器
     * @param msgTypes  消息类型集合
     * @param ignoreIfNodeNotExist  如果不存在是否忽略
     */
    public static void removeConfInnerMsgTypes(@NonNull Fragment fragment, @NonNull ZmUISessionType sessionType,
                          @NonNull ConfInnerMsgHandler confInnerMsgHandler, @NonNull HashSet<ZmConfInnerMsgType> msgTypes, boolean ignoreIfNodeNotExist) {
        // A Fragment without a ZMActivity is reported even when ignoreIfNodeNotExist is true.
        FragmentActivity activity = fragment.getActivity();
        if (activity instanceof ZMActivity) {
            removeConfInnerMsgTypes((ZMActivity) activity, sessionType, confInnerMsgHandler, msgTypes, ignoreIfNodeNotExist);
        } else {
            ZmExceptionDumpUtils.throwNullPointException("removeConfInnerMsgTypes activity=" + activity);
        }
    }

    /**
     * 移除内部消息
     *
     * @param zmActivity ZMActivity 参数
     * @param sessionType 会话类型
     * @param confInnerMsgHandler 会议内部消息处理器
     * @param msgTypes  消息类型集合
     * @param ignoreIfNodeNotExist  如果不存在是否忽略
     */
    public static void removeConfInnerMsgTypes(@NonNull ZMActivity zmActivity, @NonNull ZmUISessionType sessionType,
                         @NonNull ConfInnerMsgHandler confInnerMsgHandler, @NonNull HashSet<ZmConfInnerMsgType> msgTypes, boolean ignoreIfNodeNotExist) {
        // Must use the same activity and session type as addConfInnerMsgTypes to reach the same
        // observer.
        InnerMsgObserver innerMsgObserver = ConfContextManager.getInstance().getInnerMsgObserver(zmActivity, sessionType);
        if (innerMsgObserver != null) {
            innerMsgObserver.onTypesRemoved(confInnerMsgHandler, msgTypes);
        } else {
            // When true, a missing observer means nothing to remove and no report is made.
            if (!ignoreIfNodeNotExist){
                ZmExceptionDumpUtils.throwNullPointException("removeConfInnerMsgTypes");
            }
        }
    }

    /**
     * 添加内部消息
     *
     * @param view       View 参数
     * @param sessionType 会话类型
     * @param confInnerMsgHandler 会议内部消息处理器
     * @param msgType   消息类型
     */
    public static void addConfInnerMsgType(@NonNull View view, @NonNull ZmUISessionType sessionType,
                                    @NonNull ConfInnerMsgHandler confInnerMsgHandler, @NonNull ZmConfInnerMsgType msgType) {
        // Resolves the ZMActivity from the View before adding the single message type.
        ZMActivity zmActivity = TextLinkUtil.findActivity(view);
        if (zmActivity != null) {
            addConfInnerMsgType(zmActivity, sessionType, confInnerMsgHandler, msgType);
        } else {
            ZmExceptionDumpUtils.throwNullPointException("addConfInnerMsgTypes activity is null");
        }
    }

    /**
     * 添加内部消息
     *
     * @param fragment   Fragment 参数
     * @param sessionType 会话类型
     * @param confInnerMsgHandler 会议内部消息处理器
     * @param msgType   消息类型
     */
    public static void addConfInnerMsgType(@NonNull Fragment fragment, @NonNull ZmUISessionType sessionType,
                                    @NonNull ConfInnerMsgHandler confInnerMsgHandler, @NonNull ZmConfInnerMsgType msgType) {
        // A detached Fragment yields null, which fails instanceof and is reported.
        FragmentActivity activity = fragment.getActivity();
        if (activity instanceof ZMActivity) {
            addConfInnerMsgType((ZMActivity) activity, sessionType, confInnerMsgHandler, msgType);
        } else {
            ZmExceptionDumpUtils.throwNullPointException("addConfInnerMsgType activity=" + activity);
        }
    }

    /**
     * 添加内部消息
     *
     * @param zmActivity ZMActivity 参数
     * @param sessionType 会话类型
     * @param confInnerMsgHandler 会议内部消息处理器
     * @param msgType   消息类型
     */
    public static void addConfInnerMsgType(@NonNull ZMActivity zmActivity, @NonNull ZmUISessionType sessionType,
                                    @NonNull ConfInnerMsgHandler confInnerMsgHandler, @NonNull ZmConfInnerMsgType msgType) {
        // Same lookup key as the bulk add, so single and bulk registrations share one observer.
        InnerMsgObserver innerMsgObserver = ConfContextManager.getInstance().getInnerMsgObserver(zmActivity, sessionType);
        if (innerMsgObserver != null) {
            innerMsgObserver.onTypeAdded(confInnerMsgHandler, msgType);
        } else {
            // Always reported when the observer is missing, since add has no ignore flag.
            ZmExceptionDumpUtils.throwNullPointException("addConfInnerMsgType");
        }
    }

    /**
     * 移除内部消息
     *
     * @param fragment   Fragment 参数
     * @param sessionType 会话类型
     * @param confInnerMsgHandler 会议内部消息处理器
     * @param msgType   消息类型
     * @param ignoreIfNodeNotExist  如果不存在是否忽略
     */
    public static void removeConfInnerMsgType(@NonNull Fragment fragment, @NonNull ZmUISessionType sessionType,
                                    @NonNull ConfInnerMsgHandler confInnerMsgHandler, @NonNull ZmConfInnerMsgType msgType, boolean ignoreIfNodeNotExist) {
        // ignoreIfNodeNotExist does not cover a Fragment without a ZMActivity.
        FragmentActivity activity = fragment.getActivity();
        if (activity instanceof ZMActivity) {
            removeConfInnerMsgType((ZMActivity) activity, sessionType, confInnerMsgHandler, msgType, ignoreIfNodeNotExist);
        } else {
            ZmExceptionDumpUtils.throwNullPointException("addConfInnerMsgType activity=" + activity);
        }
    }

    /**
     * 移除内部消息
     *
     * @param view       View 参数
     * @param sessionType 会话类型
     * @param confInnerMsgHandler 会议内部消息处理器
     * @param msgType   消息类型
     * @param ignoreIfNodeNotExist  如果不存在是否忽略
     */
    public static void removeConfInnerMsgType(@NonNull View view, @NonNull ZmUISessionType sessionType,
                                    @NonNull ConfInnerMsgHandler confInnerMsgHandler, @NonNull ZmConfInnerMsgType msgType, boolean ignoreIfNodeNotExist) {
        // A View with no ZMActivity is reported whatever the flag says.
        ZMActivity zmActivity = TextLinkUtil.findActivity(view);
        if (zmActivity != null) {
            removeConfInnerMsgType(zmActivity, sessionType, confInnerMsgHandler, msgType, ignoreIfNodeNotExist);
        } else {
            ZmExceptionDumpUtils.throwNullPointException("addConfInnerMsgTypes activity is null");
        }
    }

    /**
     * 移除内部消息
     *
     * @param zmActivity ZMActivity 参数
     * @param sessionType 会话类型
     * @param confInnerMsgHandler 会议内部消息处理器
     * @param msgType   消息类型
     * @param ignoreIfNodeNotExist  如果不存在是否忽略
     */
    public static void removeConfInnerMsgType(@NonNull ZMActivity zmActivity, @NonNull ZmUISessionType sessionType,
                                    @NonNull ConfInnerMsgHandler confInnerMsgHandler, @NonNull ZmConfInnerMsgType msgType, boolean ignoreIfNodeNotExist) {
        // Session type must match the earlier add call, or the type stays registered on the other
        // observer.
        InnerMsgObserver innerMsgObserver = ConfContextManager.getInstance().getInnerMsgObserver(zmActivity, sessionType);
        if (innerMsgObserver != null) {
            innerMsgObserver.onTypeRemoved(confInnerMsgHandler, msgType);
        } else {
            // Skipping applies only when the caller opts in. The strict overloads pass false.
            if (!ignoreIfNodeNotExist){
                ZmExceptionDumpUtils.throwNullPointException("removeConfInnerMsgType");
            }
        }
    }
}
