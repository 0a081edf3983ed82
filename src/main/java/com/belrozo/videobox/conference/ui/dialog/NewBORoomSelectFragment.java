/*
 * A breakout-room selection dialog built on JoinBoRoomDialog that redraws its room view on room
 * title and room change events and closes itself when host-related changes make needDismiss()
 * true. The observers for those events and for command keys 50 and 27 are registered in onResume
 * and all removed in onPause through the single liveDataMgr. As a result, nothing is delivered
 * while the fragment is paused, and each resume registers a fresh set.
 */
package com.belrozo.videobox.conference.ui.dialog;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.conference.viewmodel.livedata.BOLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ConfAppUiLiveData;
import com.belrozo.videobox.conference.viewmodel.model.data.UserInstTypeInfo;

import java.util.HashMap;
import java.util.List;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.androidlib.utils.ZmUIUtils;

/**
 * 新布局的breakout room 房间选择界面
 */
public class NewBORoomSelectFragment extends JoinBoRoomDialog {
    /**
     * Tag used when logging checkNeedDismiss.
     */
    private String logTag = "ZmNewBORoomSelectFragment";

    @NonNull
    public ConfAppUiLiveData liveDataMgr= new ConfAppUiLiveData();

    /**
     * Static entry point that every host-related observer calls; it only delegates to
     * checkNeedDismiss.
     */
    public static void handleHostChange(NewBORoomSelectFragment newBORoomSelectFragment) {
        newBORoomSelectFragment.checkNeedDismiss();
    }

    private void registerRoomObservers() {
        HashMap<BOLiveDataType, Observer> observers = new HashMap<>();
        // Host or breakout-control changes re-check whether the dialog may stay open; the Boolean
        // value is used only for the null check.
        observers.put(BOLiveDataType.MASTER_CONF_HOST_OR_BOCONTROL_CHANGED, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean == null) {
                    ZmExceptionDumpUtils.throwNullPointException("MASTER_CONF_HOST_OR_BOCONTROL_CHANGED");
                    return;
                }
                handleHostChange(NewBORoomSelectFragment.this);
            }
        });
        // Title updates and room changes both just redraw through refreshBORoomView; the list
        // contents are not read.
        observers.put(BOLiveDataType.BO_ROOM_TITLE_UPDATE, new Observer<List<String>>() {
            @Override
            public void onChanged(List<String> strings) {
                if (strings == null) {
                    ZmExceptionDumpUtils.throwNullPointException("BO_ROOM_TITLE_UPDATE");
                    return;
                }
                refreshBORoomView();
            }
        });

        observers.put(BOLiveDataType.BO_ROOM_CHANGE, new Observer<List<String>>() {
            @Override
            public void onChanged(List<String> userItemsInfo) {
                if (userItemsInfo == null) {
                    ZmExceptionDumpUtils.throwNullPointException("BO_ROOM_CHANGE");
                    return;
                }
                refreshBORoomView();
            }
        });


        liveDataMgr.addObservers(getActivity(), ZmUIUtils.getFragmentViewLifecycleOwner(this),observers);
    }

    private void registerCmdObservers() {
        SparseArray<Observer> observers = new SparseArray<>();
        // Command observers are keyed by the numbers 50 and 27 in a SparseArray, and both go
        // through the same dismiss check as host changes.
        observers.put(50, new Observer<UserInstTypeInfo>() {
            @Override
            public void onChanged(UserInstTypeInfo cmdData) {
                if (cmdData == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_USER_ASSIGNCOHOST");
                    return;
                }
                handleHostChange(NewBORoomSelectFragment.this);
            }
        });
        observers.put(27, new Observer<UserInstTypeInfo>() {
            @Override
            public void onChanged(UserInstTypeInfo cmdData) {
                if (cmdData == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_BO_MODERATOR_CHANGED");
                    return;
                }
                handleHostChange(NewBORoomSelectFragment.this);
            }
        });
        liveDataMgr.addCmdObservers(getActivity(), ZmUIUtils.getFragmentViewLifecycleOwner(this),observers);
    }

    public static void showDialogFragment(FragmentManager fragmentManager, String tag) {
        NewBORoomSelectFragment fragment = new NewBORoomSelectFragment();
        // showNow commits the transaction synchronously, so the fragment is attached when this
        // method returns.
        fragment.showNow(fragmentManager, tag);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes both the room and the command observers, because both sets were added to
        // liveDataMgr.
        liveDataMgr.removeObservers();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration happens on every resume and is paired with removal in onPause, which keeps
        // observers from being added twice.
        registerCmdObservers();
        registerRoomObservers();
    }

    private void checkNeedDismiss() {
        ZMLog.i(logTag, "checkNeedDismiss");
        // needDismiss is inherited; the dialog closes only when it returns true.
        if (needDismiss()) {
            dismiss();
        }
    }
}
