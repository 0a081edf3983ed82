/*
 * Shows the comment thread of BaseCommentsFragment as a dialog anchored on one message. The
 * launcher lets BaseCommentsFragment.buildArguments turn the anchor info into the argument bundle,
 * then adds the unread info and the request code to it. Dismiss goes through finishFragment(true),
 * and result handling stays with the base class.
 */
package com.belrozo.videobox.fragment.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.MMCommentActivity;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.util.DialogUtils;
import com.belrozo.videobox.view.mm.BaseCommentsFragment;
import com.belrozo.videobox.view.mm.MMContentMessageItem;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class CommentsDialogFragment extends BaseCommentsFragment {

    public static void showCommentsDialog(@Nullable FragmentManager fragmentManager, @NonNull MMContentMessageItem.MMContentMessageAnchorInfo anchorInfo, @Nullable MMCommentActivity.ThreadUnreadInfo threadUnread, int requestCode) {
        if (!ZMDialogFragment.shouldShow(fragmentManager, "MMCommentsFragment", null)) {
            return;
        }
        CommentsDialogFragment commentsDialogFragment = new CommentsDialogFragment();
        Bundle arguments = BaseCommentsFragment.buildArguments(anchorInfo);
        // The fragment already exists at this point; if buildArguments yields null, it is dropped
        // unshown and the launch ends.
        if (arguments == null) {
            return;
        }
        // ThreadUnreadInfo is written only when given, so a null leaves the key absent rather than
        // mapped to null.
        if (threadUnread != null) {
            arguments.putSerializable("ThreadUnreadInfo", threadUnread);
        }
        // The request code is added after buildArguments has filled the bundle, so it replaces any
        // "route_request_code" set there.
        arguments.putInt("route_request_code", requestCode);
        commentsDialogFragment.setArguments(arguments);
        commentsDialogFragment.showNow(fragmentManager, "MMCommentsFragment");
    }

    @Override
    public void dismiss() {
        finishFragment(true);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return DialogUtils.createDialog(requireContext(), 0.7f);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pads the bottom edge by the resource size in pixels; the AlertDialog receives the view
        // only when the fragment shows as a dialog.
        view.setPadding(0, 0, 0, VideoBoxApplication.getNonNullInstance().getResources().getDimensionPixelSize(R.dimen.zm_padding_small_size));
        Dialog dialog = getDialog();
        if (dialog instanceof AlertDialog && getShowsDialog()) {
            ((AlertDialog) dialog).setView(view);
        }
    }

}
