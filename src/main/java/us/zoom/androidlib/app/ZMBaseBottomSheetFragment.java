package us.zoom.androidlib.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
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

    /** The sheet's content; subclasses inflate theirs here. */
    @Nullable
    public View onGetContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return onGetContentView(inflater, container);
    }
}
