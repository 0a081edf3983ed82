package com.belrozo.videobox.conference.ui.bottomsheet;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import us.zoom.androidlib.app.ZMDialogFragment;

/**
 * The toolbar's "more" actions of the new meeting UI.
 */
public class NewMoreActionSheet extends MoreActionSheet {
    public static boolean dismiss(@Nullable FragmentManager fm) {
        return ZMDialogFragment.dismiss(fm, NewMoreActionSheet.class.getName());
    }
}
