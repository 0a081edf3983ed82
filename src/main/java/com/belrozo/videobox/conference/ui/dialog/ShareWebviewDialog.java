/*
 * Asks the user for a URL and hands it to the share view model to start sharing that page, or
 * tells the model to stop sharing if the user cancels. The static helpers show the dialog only
 * when ZMDialogFragment.shouldShow allows it and find it again by the same tag to dismiss it. Each
 * callback looks up the ShareConfModel for the hosting activity. When no model is found, the
 * callback calls ZmExceptionDumpUtils.throwNullPointException with the action name and does not
 * act.
 */
package com.belrozo.videobox.conference.ui.dialog;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.audio.ShareConfModel;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;

public class ShareWebviewDialog extends InputUrlDialog {
    /**
     * The fragment tag used by both show and dismiss, so the two helpers address the same
     * instance.
     */
    public static final String TAG = ShareWebviewDialog.class.getName();

    public ShareWebviewDialog() {
        setCancelable(true);
    }

    /**
     * Returns false without a manager; otherwise returns whatever ZMDialogFragment.dismiss reports
     * for this tag.
     */
    public static boolean dismissShareWebviewDialog(@Nullable FragmentManager fm) {
        if (fm == null) {
            return false;
        }
        return ZMDialogFragment.dismiss(fm, TAG);
    }

    public static void showShareWebviewDialog(FragmentManager fm) {
        // Skips creating a new instance whenever shouldShow rejects this tag.
        if (!ZMDialogFragment.shouldShow(fm, TAG, null)) {
            return;
        }
        ShareWebviewDialog dialog = new ShareWebviewDialog();
        dialog.show(fm, TAG);
    }

    @Override
    public void onUrlConfirmed(@NonNull String url) {
        ShareConfModel model = (ShareConfModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), ShareConfModel.class.getName());
        if (model != null) {
            model.startShareWebview(url);
        } else {
            ZmExceptionDumpUtils.throwNullPointException("startShareWebview");
        }
    }

    @Override
    public void onCancelled() {
        ShareConfModel model = (ShareConfModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), ShareConfModel.class.getName());
        if (model != null) {
            model.stopShare();
        } else {
            ZmExceptionDumpUtils.throwNullPointException("stopShare");
        }
    }
}
