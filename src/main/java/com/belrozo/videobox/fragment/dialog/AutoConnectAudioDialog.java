/*
 * Shows the auto-connect audio dialog, passing a route target class name and a request code
 * through its arguments. show builds the Bundle and commits the fragment synchronously under the
 * tag. After that, the framework calls onCreateDialog for the window and onViewCreated for layout.
 * onViewCreated first gives the view a bottom inset and then attaches it to the AlertDialog.
 */
package com.belrozo.videobox.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.fragment.BaseAutoConnectDialogFragment;
import com.belrozo.videobox.util.DialogUtils;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class AutoConnectAudioDialog extends BaseAutoConnectDialogFragment {
    public static final String AUTO_CONNECT_AUDIO_TAG = "AutoConnectAudioDialogFragment";

    /**
     * Each call that passes the shouldShow check creates a new instance with fresh arguments. When
     * the check fails, nothing is created.
     */
    public static void show(@Nullable FragmentManager fragmentManager,
                            int requestCode, String targetClassName) {
        if (ZMDialogFragment.shouldShow(fragmentManager, AUTO_CONNECT_AUDIO_TAG, null)) {
            AutoConnectAudioDialog dialog = new AutoConnectAudioDialog();
            Bundle args = new Bundle();
            args.putString("route_target_classname", targetClassName);
            args.putInt("route_request_code", requestCode);
            dialog.setArguments(args);
            dialog.showNow(fragmentManager, AUTO_CONNECT_AUDIO_TAG);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // requireContext throws IllegalStateException if the fragment is not attached, so this
        // relies on being called during the normal dialog lifecycle.
        return DialogUtils.createDialog(requireContext(), 0.7f);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Zero is written for left, top and right, which clears any padding the layout gave those
        // sides.
        view.setPadding(0, 0, 0,
                VideoBoxApplication.getNonNullInstance().getResources().getDimensionPixelSize(R.dimen.zm_padding_small_size));

        Dialog dialog = getDialog();
        // Both conditions must hold before setView runs; in embedded mode the view stays where the
        // fragment placed it.
        if (dialog instanceof AlertDialog && getShowsDialog()) {
            ((AlertDialog) dialog).setView(view);
        }
    }
}
