package us.zoom.androidlib.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import us.zoom.androidlib.data.IUIElement;
import us.zoom.androidlib.util.EventTaskManager;

/**
 * Base dialog fragment of the library. The statics decide whether a dialog may be shown under a
 * tag and dismiss it by tag; the event task manager runs queued actions while it is resumed.
 */
public class ZMDialogFragment extends DialogFragment implements IUIElement {
    /** Key of the parameter that a dialog keeps in its arguments. */
    public static final String PARAMS = "dialog_fragment_parameters";

    @Nullable
    private EventTaskManager mEventTaskManager;

    /**
     * True when the dialog may be shown under the tag: no fragment holds the tag, or the one that
     * does was shown for another parameter (it is then dismissed to make room). A dialog with the
     * same parameter, or any dialog when no parameter is given, blocks a second one.
     */
    public static boolean shouldShow(@Nullable FragmentManager fm, @Nullable String tag, @Nullable Parcelable param) {
        if (fm == null || fm.isStateSaved()) {
            return false;
        }
        Fragment existing = fm.findFragmentByTag(tag);
        if (existing == null) {
            return true;
        }
        if (param == null || param instanceof Bundle) {
            return false;
        }
        Bundle args = existing.getArguments();
        Parcelable old = args == null ? null : args.getParcelable(PARAMS);
        if (param.equals(old)) {
            return false;
        }
        if (existing instanceof DialogFragment) {
            ((DialogFragment) existing).dismissAllowingStateLoss();
        }
        return true;
    }

    /** Dismisses the dialog shown under the tag; returns whether there was one. */
    public static boolean dismiss(@Nullable FragmentManager fm, @Nullable String tag) {
        if (fm == null) {
            return false;
        }
        Fragment existing = fm.findFragmentByTag(tag);
        if (existing instanceof DialogFragment) {
            ((DialogFragment) existing).dismissAllowingStateLoss();
            return true;
        }
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mEventTaskManager = EventTaskManager.obtain(ZMFragment.retainKey(this), this, savedInstanceState != null);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mEventTaskManager != null) {
            mEventTaskManager.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mEventTaskManager != null) {
            mEventTaskManager.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mEventTaskManager != null) {
            if (getActivity() != null && getActivity().isChangingConfigurations()) {
                mEventTaskManager.retain(ZMFragment.retainKey(this));
            } else {
                mEventTaskManager.onDestroy();
            }
        }
    }

    /**
     * A dialog without content, for when the real one can't be built (no activity or arguments):
     * onCreateDialog must not return null. It closes itself once shown.
     */
    @NonNull
    public Dialog createEmptyDialog() {
        Dialog dialog = new Dialog(requireContext());
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                dismissAllowingStateLoss();
            }
        });
        return dialog;
    }

    /**
     * The fragment manager of a kind: 0 the activity's, 1 the parent's (the one this fragment is
     * in), 2 the child one (for fragments in this fragment's views); null when not attached.
     */
    @Nullable
    public FragmentManager getFragmentManagerByType(int type) {
        return ZMFragment.fragmentManagerOf(this, type);
    }

    /**
     * Closes this fragment: dismisses it when it shows as a dialog, else removes it from its
     * fragment manager. allowStateLoss allows it after the state was saved.
     */
    public void finishFragment(boolean allowStateLoss) {
        if (!isAdded()) {
            return;
        }
        if (getShowsDialog()) {
            if (allowStateLoss) {
                super.dismissAllowingStateLoss();
            } else {
                super.dismiss();
            }
            return;
        }
        FragmentManager fm = getParentFragmentManager();
        if (allowStateLoss) {
            fm.beginTransaction().remove(this).commitAllowingStateLoss();
        } else {
            fm.beginTransaction().remove(this).commit();
        }
    }

    /** True while the dialog is on screen. */
    public boolean isShowing() {
        Dialog dialog = getDialog();
        return dialog != null && dialog.isShowing();
    }

    @Nullable
    public EventTaskManager getEventTaskManager() {
        return mEventTaskManager;
    }

    @NonNull
    public EventTaskManager getNonNullEventTaskManagerOrThrowException() {
        if (mEventTaskManager == null) {
            throw new IllegalStateException("EventTaskManager is null, fragment " + this + " is not created");
        }
        return mEventTaskManager;
    }
}
