package us.zoom.androidlib.app;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Base bottom sheet of the library; shown once per tag.
 */
public class ZMBaseBottomSheetFragment extends BottomSheetDialogFragment {

    /** True when no fragment holds the tag (the arguments are not compared). */
    public static boolean shouldShow(@Nullable FragmentManager fm, @Nullable String tag, @Nullable Bundle args) {
        return fm != null && !fm.isStateSaved() && fm.findFragmentByTag(tag) == null;
    }
}
