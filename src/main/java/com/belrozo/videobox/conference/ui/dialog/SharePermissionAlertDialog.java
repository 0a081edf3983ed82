/*
 * An alert whose confirm action depends on alertType and actionType from the base dialog. For type
 * 3 it resumes a pending share: the share sheet, a file path, a web view or a screen-capture
 * intent. For types 1, 2, 4 and 7 it stops presenting to a room if audio is connected, and for
 * type 5 it shares a file path. The dialog lives under TAG, which showIfNeeded, dismissDialog and
 * dismissIfType all use to find it; newInstance stores the alert type and an audio flag in its
 * arguments.
 */
package com.belrozo.videobox.conference.ui.dialog;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.conference.helper.AudioUtil;
import com.belrozo.videobox.conference.ui.bottomsheet.BottomSheetHelper;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.audio.ShareConfModel;
import com.belrozo.videobox.conf.helper.ShareUIHelper;
import com.belrozo.videobox.ptapp.delegate.PTAppDelegation;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmStringUtils;

public class SharePermissionAlertDialog extends BaseShareAlertDialog {

    private static final String TAG = "ZmNewSharePermissionAlertDialog";

    @NonNull
    public static SharePermissionAlertDialog newInstance(int shareAlertType, boolean viewAudio) {
        ZMLog.i(TAG,
                "SharePermissionAlertDialog shareAlertType = " + shareAlertType);

        SharePermissionAlertDialog dialog = new SharePermissionAlertDialog();
        Bundle data = new Bundle();
        data.putInt("share_alert_msg", shareAlertType);
        data.putBoolean("share_alert_view_audio", viewAudio);
        dialog.setArguments(data);
        return dialog;
    }

    public static boolean dismissDialog(@Nullable FragmentManager fragmentManager) {
        // Finds the dialog by the same TAG that showIfNeeded uses.
        return ZMDialogFragment.dismiss(fragmentManager, TAG);
    }

    @Override
    public void onConfirm() {
        ZMActivity activity = (ZMActivity) getActivity();
        if (activity == null) {
            return;
        }
        // Type 3 covers several kinds of pending share, told apart by actionType.
        if (alertType == 3) {
            ShareConfModel shareConfModel = (ShareConfModel) ConfViewModelProvider.getInstance()
                    .getViewModel(activity, ShareConfModel.class.getName());
            // An actionType value not listed here does nothing.
            switch (actionType) {
                case 0:
                    ShareUIHelper.showShareSheet(activity);
                    break;
                // Actions 1 and 2 both share the stored file path, with the same false flag as
                // type 5.
                case 1:
                    // fall through
                case 2:
                    if (shareConfModel != null && !ZmStringUtils.isEmptyOrNull(filePath)) {
                        shareConfModel.postShareByPathExtension(filePath, false);
                    }
                    break;
                case 3:
                    if (shareConfModel != null && !ZmStringUtils.isEmptyOrNull(filePath)) {
                        shareConfModel.startShareWebview(filePath);
                    }
                    break;
                case 4:
                    // Screen sharing needs the stored intent; without it nothing starts.
                    if (shareConfModel != null && shareIntent != null) {
                        shareConfModel.startShareScreen(shareIntent);
                    }
                    break;
            }
        } else if (alertType == 2 || alertType == 1 || alertType == 4 || alertType == 7) {
            // Confirming does nothing for these types unless audio is connected.
            if (AudioUtil.isAudioConnected()) {
                PTAppDelegation.getInstance().stopPresentToRoom(false);
            }
        } else if (alertType == 5) {
            ShareConfModel shareConfModel = (ShareConfModel) ConfViewModelProvider.getInstance()
                    .getViewModel(activity, ShareConfModel.class.getName());
            if (shareConfModel != null && !ZmStringUtils.isEmptyOrNull(filePath)) {
                shareConfModel.postShareByPathExtension(filePath, false);
            }
        }
    }

    /**
     * Returns true only when a dialog under TAG has exactly this alertType and was dismissed. A
     * null manager, no dialog, another type, or a fragment of another class under the tag (a
     * failed cast) gives false.
     */
    public static boolean dismissIfType(@Nullable FragmentManager fragmentManager, int type) {
        ZMLog.i(TAG,
                "SharePermissionAlertDialog type = " + type);
        if (fragmentManager == null) {
            return false;
        }
        try {
            SharePermissionAlertDialog zmDialogFragment =
                    (SharePermissionAlertDialog) fragmentManager.findFragmentByTag(TAG);
            if (zmDialogFragment != null) {
                ZMLog.i(TAG,
                        "SharePermissionAlertDialog zmDialogFragment.alertType = "
                                + zmDialogFragment.alertType);
                if (zmDialogFragment.alertType == type) {
                    zmDialogFragment.dismiss();
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void dismissBottomSheet() {
        ZMActivity activity = (ZMActivity) getActivity();
        // Nothing happens once the fragment is no longer attached to an activity.
        if (activity == null) {
            return;
        }
        BottomSheetHelper.dismiss(activity.getSupportFragmentManager());
    }


    public void showIfNeeded(FragmentManager fragmentManager) {
        // showNow adds the fragment synchronously, so it is present as soon as this returns, but
        // only when shouldShow allows it for TAG.
        if (ZMDialogFragment.shouldShow(fragmentManager, TAG, null)) {
            showNow(fragmentManager, TAG);
        }
    }
}
