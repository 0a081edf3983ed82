/*
 * Conference model that relays conference-app signals from UI commands to live data and keeps the
 * results it has published. handleUICommand lets the base class try first, then handles four
 * command types. A Boolean app-list request is forwarded unchanged, an app-list update runs
 * updateConfAppList, and each icon or learn-more result is added to its list before being
 * published. The lists are never cleared here, and the getters return the lists themselves, not
 * copies. showWebinarGettyToast is a separate entry point that builds a toast from a string
 * resource when the current user may talk in Getty mode.
 */
package com.belrozo.videobox.conference.viewmodel.audio;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.common.process.ToastTipInfo;
import com.belrozo.videobox.confapp.CmmConfAppMgr;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfAppMgrHelper;
import com.belrozo.videobox.conf.status.mgr.ConfMgr;
import com.belrozo.videobox.conference.model.data.ConfAppResult;
import com.belrozo.videobox.conference.model.message.ConfUICommand;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfDialogLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conference.helper.AudioUtil;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.mvvm.ZmMutableLiveData;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;

public class AppSignalConfModel extends ConfModel {

    /**
     * Icon results in arrival order; one is added only when the icon live data exists.
     */
    @NonNull
    private List<ConfAppResult> confAppIcons = new ArrayList<>();

    @NonNull
    private List<ConfAppResult> learnMoreLinks = new ArrayList<>();

    /**
     * Cached copy of the manager's flag; stays false until updateConfAppList finds a manager.
     */
    private boolean confAppListUpdated;

    public AppSignalConfModel(@NonNull ZmBaseConfViewModel confViewModel) {
        super(confViewModel);
    }

    @NonNull
    @Override
    public String getTag() {
        return "ZmAppSignalConfModel";
    }

    @Override
    public <T> boolean handleUICommand(@NonNull ConfUICommand<T> cmd, @Nullable T data) {
        if (super.handleUICommand(cmd, data)) {
            return true;
        }
        ZmConfUICmdType type = cmd.getCmdInfo().getType();
        ZMLog.d(getTag(), "handleUICommand type=%s", type.name());
        if (type == ZmConfUICmdType.ON_REQUEST_CONF_APP_LIST) {
            // A payload that is not a Boolean is ignored, but the command is still reported as
            // handled.
            if (data instanceof Boolean) {
                ZmMutableLiveData<Boolean> uiCmd = (ZmMutableLiveData<Boolean>) getUICmdLiveData(ZmConfUICmdType.ON_REQUEST_CONF_APP_LIST);
                // A missing live data is the one case in this branch that reports the command as
                // not handled.
                if (uiCmd == null) {
                    return false;
                }
                uiCmd.setValue((Boolean)data);
            }
            return true;
        } else if (type == ZmConfUICmdType.ON_CONF_APP_LIST_UPDATED) {
            return updateConfAppList();
        } else if (type == ZmConfUICmdType.ON_CONF_APP_ICON_UPDATED) {
            if (data instanceof ConfAppResult) {
                ZmMutableLiveData<ConfAppResult> uiCmd = (ZmMutableLiveData<ConfAppResult>) getUICmdLiveData(ZmConfUICmdType.ON_CONF_APP_ICON_UPDATED);
                // With no live data the result is neither stored nor published, yet the command
                // still counts as handled.
                if (uiCmd != null) {
                    confAppIcons.add((ConfAppResult) data);
                    uiCmd.setValue((ConfAppResult) data);
                }
            }
            return true;
        } else if (type == ZmConfUICmdType.ON_REQUEST_CONF_APP_LEARN_MORE_LINK) {
            if (data instanceof ConfAppResult) {
                ZmMutableLiveData<ConfAppResult> uiCmd = (ZmMutableLiveData<ConfAppResult>) getUICmdLiveData(ZmConfUICmdType.ON_REQUEST_CONF_APP_LEARN_MORE_LINK);
                if (uiCmd != null) {
                    learnMoreLinks.add((ConfAppResult) data);
                    uiCmd.setValue((ConfAppResult) data);
                }
            }
            return true;
        }

        // Any other command type is left for other handlers.
        return false;
    }

    @NonNull
    public List<ConfAppResult> getConfAppIcons() {
        return confAppIcons;
    }

    @NonNull
    public List<ConfAppResult> getLearnMoreLinks() {
        return learnMoreLinks;
    }

    public boolean isConfAppListUpdated() {
        return confAppListUpdated;
    }

    /**
     * Returns false when there is no manager or no live data; in the second case the flag has
     * already been cached, so isConfAppListUpdated reflects the new value even though nothing was
     * posted.
     */
    public boolean updateConfAppList() {
        CmmConfAppMgr mgr = ConfAppMgrHelper.getConfAppMgr();
        if (mgr == null) {
            return false;
        }
        confAppListUpdated = mgr.isConfAppListUpdated();
        ZmMutableLiveData<Boolean> uiCmd = (ZmMutableLiveData<Boolean>) getConfLiveData(ZmConfLiveDataType.CONF_APP_LIST_UPDATED);
        if (uiCmd == null) {
            return false;
        }
        uiCmd.postValue(confAppListUpdated);
        return true;
    }

    /**
     * Returns whether Getty mode is on, not whether a toast was shown. For example, a view-only
     * user who may not talk gets no toast, but the method still returns true when Getty mode is
     * on.
     */
    public boolean showWebinarGettyToast(int id, int toastDuration) {
        CmmUser myself = ConfMgr.getInstance().getUserList().getMyself();
        boolean isGetty = AudioUtil.isGettyMode();
        if (isGetty && myself != null && (myself.isViewOnlyUserCanTalk() || !myself.isViewOnlyUser())) {
            ZmMutableLiveData<ToastTipInfo> uiCmd = (ZmMutableLiveData<ToastTipInfo>) getConfDialogEvent3(ZmConfDialogLiveDataType.SHOW_TOAST_TIP);
            if (uiCmd != null) {
                // A missing view model is reported through the exception dump helper, and the
                // method returns false even in Getty mode.
                if (confViewModel == null) {
                    ZmExceptionDumpUtils.throwNullPointException("showWebinarGettyToast");
                    return false;
                }
                ViewStateConfModel viewStateConfModel = (ViewStateConfModel) confViewModel.getConfModel(ViewStateConfModel.class.getName());
                // The third argument is true only when the view state model exists and its UI
                // state is showing.
                ToastTipInfo toastTipData = new ToastTipInfo(VideoBoxApplication.getNonNullInstance().getString(id),
                        toastDuration, viewStateConfModel != null && viewStateConfModel.getUiState().isShowing());
                uiCmd.setValue(toastTipData);
            }
        }
        return isGetty;
    }
}
