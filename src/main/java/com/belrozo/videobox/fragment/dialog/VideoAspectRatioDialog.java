/*
 * Shows the video aspect ratio dialog, storing the caller's request code in its arguments, and
 * adapts the base fragment's view to the window. show commits the fragment synchronously only when
 * ZMDialogFragment.shouldShow approves the tag. The framework then calls onCreateDialog to build
 * the window. It next calls onViewCreated, which gives the view a bottom inset and attaches it to
 * the AlertDialog.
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
import com.belrozo.videobox.fragment.BaseAspectRatioDialogFragment;
import com.belrozo.videobox.util.DialogUtils;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class VideoAspectRatioDialog extends BaseAspectRatioDialogFragment {
    public static final String VIDEO_ASPECT_RATIO_TAG = "VideoAspectRatioDialogFragment";

    public static void show(@Nullable FragmentManager fragmentManager, int requestCode) {
        // A failed shouldShow check leaves everything unchanged. A passing one adds a new instance
        // before this method returns.
        if (ZMDialogFragment.shouldShow(fragmentManager, VIDEO_ASPECT_RATIO_TAG, null)) {
            VideoAspectRatioDialog dialog = new VideoAspectRatioDialog();
            Bundle args = new Bundle();
            args.putInt("route_request_code", requestCode);
            dialog.setArguments(args);
            dialog.showNow(fragmentManager, VIDEO_ASPECT_RATIO_TAG);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return DialogUtils.createDialog(requireContext(), 0.7f);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The padding call replaces all four sides, setting zero on left, top and right.
        view.setPadding(0, 0, 0,
                VideoBoxApplication.getNonNullInstance().getResources().getDimensionPixelSize(R.dimen.zm_padding_small_size));

        Dialog dialog = getDialog();
        // setView is called only for an AlertDialog window while the fragment is shown as a
        // dialog.
        if (dialog instanceof AlertDialog && getShowsDialog()) {
            ((AlertDialog) dialog).setView(view);
        }
    }
}
