/*
 * Dialog that hosts one fragment, built by reflection from a class name, inside the
 * zm_container_dialog_fragment layout, and lets more fragments be stacked over it. The static show
 * methods put the target class, a window scale or fixed size, and a dismiss flag into the
 * arguments, then show the dialog at once. onCreateDialog reads the size keys. onViewCreated reads
 * the class, attaches the content view and commits the hosted fragment. showFragment pushes
 * replacements onto the type-2 manager's back stack, and the back key and closeContainer pop that
 * stack one entry at a time before the dialog is dismissed.
 */
package com.belrozo.videobox.fragment.tablet;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.util.DialogUtils;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.videomeetings.R;

public class ContainerDialogFragment extends ZMDialogFragment {
    public static final String TAG = "ContainerDialogFragment";
    public static final String ARG_TARGET_CLASS = "arg_target_fragment_class";
    public static final String ARG_DISMISS_IF_CONFIG_CHANGED = "arg_dismiss_if_config_changed";
    public static final String ARG_WINDOW_SCALE = "arg_window_scale";
    public static final String ARG_WINDOW_WIDTH = "arg_window_width";
    public static final String ARG_WINDOW_HEIGHT = "arg_window_height";
    /**
     * Read from the arguments in onViewCreated; when true, any configuration change dismisses the
     * dialog with state loss allowed.
     */
    private boolean dismissOnConfigChange = false;

    public static void show(@Nullable FragmentManager fm, @NonNull String targetClass, @Nullable Bundle args) {
        // Uses 70% of the window through showWithScale and keeps the dialog open across
        // configuration changes.
        ContainerDialogFragment.showWithScale(fm, targetClass, args, 0.7f, false);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (dismissOnConfigChange) {
            dismissAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // With no arguments, or neither size form present, the scale is 0.7. ARG_WINDOW_SCALE wins
        // when both forms are present, and width and height count only as a pair. Example: width
        // 600 and height 800 with no scale key give createSizedDialog(context, 600, 800).
        Bundle args = getArguments();
        if (args == null) {
            return DialogUtils.createScaledDialog(requireContext(), 0.7f);
        }
        if (args.containsKey(ARG_WINDOW_SCALE)) {
            float scale = args.getFloat(ARG_WINDOW_SCALE, 0.7f);
            return DialogUtils.createScaledDialog(requireContext(), scale);
        }
        if (args.containsKey(ARG_WINDOW_WIDTH) && args.containsKey(ARG_WINDOW_HEIGHT)) {
            int width = args.getInt(ARG_WINDOW_WIDTH);
            int height = args.getInt(ARG_WINDOW_HEIGHT);
            return DialogUtils.createSizedDialog(requireContext(), width, height);
        }
        return DialogUtils.createScaledDialog(requireContext(), 0.7f);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.zm_container_dialog_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Dialog dialog = getDialog();
        // The content view, back-key handling and hosted fragment are all set up only when the
        // fragment is shown as a dialog backed by an AlertDialog.
        if (!(dialog instanceof AlertDialog) || !getShowsDialog()) {
            return;
        }
        ((AlertDialog) dialog).setView(view);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    FragmentManager fm = getFragmentManagerByType(2);
                    // With entries on the back stack, the back key is consumed on both down and
                    // up, but the stack pops only on ACTION_UP, so one press removes one entry.
                    // With an empty stack it returns false and the dialog handles the key itself.
                    if (fm != null && fm.getBackStackEntryCount() > 0) {
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            fm.popBackStackImmediate();
                        }
                        return true;
                    }
                    return false;
                }
                return false;
            }
        });
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        // Both control keys are removed, so the hosted fragment receives only the remaining
        // arguments. These still include any window size keys.
        dismissOnConfigChange = args.getBoolean(ARG_DISMISS_IF_CONFIG_CHANGED, false);
        args.remove(ARG_DISMISS_IF_CONFIG_CHANGED);
        String targetFragmentClass = args.getString(ARG_TARGET_CLASS);
        args.remove(ARG_TARGET_CLASS);
        try {
            // The class must be a Fragment with an accessible no-argument constructor. Failures
            // are caught and logged, leaving the container empty.
            @SuppressWarnings("unchecked") Class<Fragment> fragmentClass = (Class<Fragment>) Class.forName(targetFragmentClass);
            Fragment fragment = fragmentClass.newInstance();
            fragment.setArguments(args);
            FragmentManager fm = getFragmentManagerByType(2);
            if (fm != null) {
                // The hosted fragment is tagged with its class name, which is how
                // findFragmentByTag lookups such as PhoneTabFragment's find it. commitNow adds it
                // synchronously and puts no entry on the back stack.
                fm.beginTransaction()
                        .add(R.id.dialogFragmentContainer, fragment, targetFragmentClass)
                        .commitNow();
            }
        } catch (Exception e) {
            ZMLog.e(TAG, e, "onFragmentResult open fragment failed.");
        }
    }

    /**
     * Writes the target class, scale and dismiss flag into the caller's bundle, or a new one, and
     * shows the dialog synchronously under the class-name tag. Nothing happens when shouldShow
     * rejects that tag.
     */
    public static void showWithScale(@Nullable FragmentManager fm,
                                     @NonNull String targetClass,
                                     @Nullable Bundle args,
                                     float scale,
                                     boolean dismissOnConfigChange) {
        String className = ContainerDialogFragment.class.getName();
        if (!ZMDialogFragment.shouldShow(fm, className, null)) {
            return;
        }
        if (args == null) {
            args = new Bundle();
        }
        ContainerDialogFragment dialogFragment = new ContainerDialogFragment();
        args.putString(ARG_TARGET_CLASS, targetClass);
        args.putFloat(ARG_WINDOW_SCALE, scale);
        args.putBoolean(ARG_DISMISS_IF_CONFIG_CHANGED, dismissOnConfigChange);
        dialogFragment.setArguments(args);
        dialogFragment.showNow(fm, className);
    }

    /**
     * Works like showWithScale but stores a fixed width and height. If the caller's bundle already
     * carries ARG_WINDOW_SCALE, onCreateDialog uses that scale instead.
     */
    public static void showWithSize(@Nullable FragmentManager fm,
                                    @NonNull String targetClass,
                                    @Nullable Bundle args, int width, int height,
                                    boolean dismissOnConfigChange) {
        String className = ContainerDialogFragment.class.getName();
        if (!ZMDialogFragment.shouldShow(fm, className, null)) {
            return;
        }
        if (args == null) {
            args = new Bundle();
        }
        ContainerDialogFragment dialogFragment = new ContainerDialogFragment();
        args.putString(ARG_TARGET_CLASS, targetClass);
        args.putInt(ARG_WINDOW_WIDTH, width);
        args.putInt(ARG_WINDOW_HEIGHT, height);
        args.putBoolean(ARG_DISMISS_IF_CONFIG_CHANGED, dismissOnConfigChange);
        dialogFragment.setArguments(args);
        dialogFragment.showNow(fm, className);
    }

    /**
     * Replaces the current hosted fragment and records the step on the back stack, so back or
     * closeContainer returns to the previous one. This commit runs asynchronously, unlike the
     * first add. The first two animations play on entry and the last two when the entry is popped.
     */
    public void showFragment(@Nullable Fragment fragment) {
        if (!isAdded() || fragment == null) {
            return;
        }
        FragmentManager fm = getFragmentManagerByType(2);
        if (fm == null) {
            return;
        }
        fm.beginTransaction()
                .setReorderingAllowed(true)
                .setCustomAnimations(
                        R.anim.zm_slide_in_right,
                        R.anim.zm_fade_out,
                        R.anim.zm_fade_in,
                        R.anim.zm_slide_out_right
                )
                .replace(R.id.dialogFragmentContainer, fragment, fragment.getClass().getName())
                .addToBackStack("ContainerDialogFragment").commit();
    }

    /**
     * A non-forced close steps back one fragment while any entry remains on the stack.
     */
    public void close() {
        closeContainer(false);
    }

    public void closeContainer(boolean force) {
        if (!isAdded()) {
            return;
        }
        FragmentManager fm = getFragmentManagerByType(2);
        // Example: with two stacked entries, a call pops to one, a second pops to zero, and a
        // third dismisses the dialog. force skips the stack and dismisses at once.
        if (force || fm == null || fm.getBackStackEntryCount() <= 0) {
            dismiss();
            return;
        }
        fm.popBackStackImmediate();
    }
}
