/*
 * Turns immersive-mode UI commands into live data signals once the parent ConfModel has declined
 * them. handleUICommand first offers each command to the parent. If the parent does not handle it,
 * the method compares the type against nine immersive command types. For a match, it sets true on
 * the live data keyed by that same type and reports the command as handled. Any other type returns
 * false so the caller can route it elsewhere.
 */
package com.belrozo.videobox.conference.viewmodel.audio;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.model.message.ConfUICommand;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;

import us.zoom.androidlib.mvvm.ZmMutableLiveData;
import us.zoom.androidlib.util.ZMLog;

public class ImmersiveConfModel extends ConfModel {


    public ImmersiveConfModel(@NonNull ZmBaseConfViewModel viewModel) {
        super(viewModel);
    }

    @Override
    public <T> boolean handleUICommand(@NonNull ConfUICommand<T> cmd, @Nullable T param) {
        // The parent gets the first chance. If it claims a type, none of the immersive branches
        // below run, even for an immersive type.
        if (super.handleUICommand(cmd, param)) {
            return true;
        }
        ZmConfUICmdType type = cmd.getCmdInfo().getType();
        ZMLog.i(getTag(), "handleUICommand, type=%s", type.name());

        // Every branch follows one pattern: look up the live data keyed by the same command type,
        // set true as a bare "it happened" signal, and return true. The command counts as consumed
        // even when no live data is registered for it.
        if (type == ZmConfUICmdType.IMMERSE_MODE_CROP_CHANGED) {
            ZmMutableLiveData<Boolean> event = getUICmdLiveData(ZmConfUICmdType.IMMERSE_MODE_CROP_CHANGED);
            if (event != null) {
                event.setValue(true);
            }
            return true;
        }
        if (type == ZmConfUICmdType.IMMERSE_MODE_ENABLE) {
            ZmMutableLiveData<Boolean> event = getUICmdLiveData(ZmConfUICmdType.IMMERSE_MODE_ENABLE);
            if (event != null) {
                event.setValue(true);
            }
            return true;
        }
        if (type == ZmConfUICmdType.IMMERSE_MODE_DISABLE) {
            ZmMutableLiveData<Boolean> event = getUICmdLiveData(ZmConfUICmdType.IMMERSE_MODE_DISABLE);
            if (event != null) {
                event.setValue(true);
            }
            return true;
        }
        if (type == ZmConfUICmdType.IMMERSE_MODE_SHOW_DOWNLOAD_BAR) {
            ZmMutableLiveData<Boolean> event = getUICmdLiveData(ZmConfUICmdType.IMMERSE_MODE_SHOW_DOWNLOAD_BAR);
            if (event != null) {
                event.setValue(true);
            }
            return true;
        }
        if (type == ZmConfUICmdType.IMMERSE_MODE_HIDE_DOWNLOAD_BAR) {
            ZmMutableLiveData<Boolean> event = getUICmdLiveData(ZmConfUICmdType.IMMERSE_MODE_HIDE_DOWNLOAD_BAR);
            if (event != null) {
                event.setValue(true);
            }
            return true;
        }
        if (type == ZmConfUICmdType.IMMERSE_TIP_VERSION_INCOMPATIBLE) {
            ZmMutableLiveData<Boolean> event = getUICmdLiveData(ZmConfUICmdType.IMMERSE_TIP_VERSION_INCOMPATIBLE);
            if (event != null) {
                event.setValue(true);
            }
            return true;
        }
        if (type == ZmConfUICmdType.IMMERSE_TIP_DOWNLOAD_FAILED) {
            ZmMutableLiveData<Boolean> event = getUICmdLiveData(ZmConfUICmdType.IMMERSE_TIP_DOWNLOAD_FAILED);
            if (event != null) {
                event.setValue(true);
            }
            return true;
        }
        if (type == ZmConfUICmdType.IMMERSE_MODE_UPDATE) {
            ZmMutableLiveData<Boolean> event = getUICmdLiveData(ZmConfUICmdType.IMMERSE_MODE_UPDATE);
            if (event != null) {
                event.setValue(true);
            }
            return true;
        }
        if (type == ZmConfUICmdType.IMMERSE_MODE_UPDATE_RELOAD) {
            ZmMutableLiveData<Boolean> event = getUICmdLiveData(ZmConfUICmdType.IMMERSE_MODE_UPDATE_RELOAD);
            if (event != null) {
                event.setValue(true);
            }
            return true;
        }
        // Only types outside the nine listed above reach this line.
        return false;
    }

    @NonNull
    @Override
    public String getTag() {
        // Used as the log tag in handleUICommand.
        return "ZmImmersiveModel";
    }
}
