/*
 * Dial-pad dialog for the tablet layout, built on ContainerDialogFragment. showPhone creates it
 * with a target class and dismiss flag, then onCreate registers a result listener and sizes the
 * window from the dial-pad key dimension. The size is stored as width and height arguments, which
 * onCreateDialog uses unless a scale key was supplied, since it runs after onCreate. Close results
 * posted under tablet_phone_fragment_route become an onActivityResult call on the hosted fragment
 * found by its class-name tag, but only when it is a SipDialKeyboardFragment. An optional dismiss
 * listener runs before the superclass's dismiss handling.
 */
package com.belrozo.videobox.fragment.tablet;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentResultListener;

import com.belrozo.videobox.view.sip.SipDialKeyboardFragment;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.videomeetings.R;

public class PhoneTabFragment extends ContainerDialogFragment {
    /**
     * Called from onDismiss before super.onDismiss; null means no callback.
     */
    @Nullable
    private DialogInterface.OnDismissListener dismissListener;

    // Sizes the dialog to the dial pad keys, capped by a share of the screen.
    private void applyDialogSize() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        Resources resources = context.getResources();
        final int dialogFixedWidth;
        final int dialogFixedHeight;
        // In landscape the limits swap: width comes from 80% of screenHeightDp and height from 90%
        // of smallestScreenWidthDp, both converted to pixels.
        if (ZmUIUtils.isLandscapeMode(context)) {
            dialogFixedWidth = ZmUIUtils.dip2px(
                    context, resources.getConfiguration().screenHeightDp * 0.8f);
            dialogFixedHeight = ZmUIUtils.dip2px(
                    context, resources.getConfiguration().smallestScreenWidthDp * 0.9f);
        } else {
            // Portrait example: smallestScreenWidthDp 800 and screenHeightDp 1280 give limits of
            // 720 dp wide and 1024 dp high before pixel conversion.
            dialogFixedWidth = ZmUIUtils.dip2px(
                    context, resources.getConfiguration().smallestScreenWidthDp * 0.9f);
            dialogFixedHeight = ZmUIUtils.dip2px(
                    context, resources.getConfiguration().screenHeightDp * 0.8f);
        }

        float keyWidth = resources.getDimensionPixelSize(R.dimen.zm_sip_dialpad_key_width);
        // The pad gets 6.5 key widths across and 8.5 down. A 100 px key gives 650 x 850 px, and
        // the int cast drops fractions, so a 97 px key gives 630 wide.
        int maxDialpadWidth = (int)(keyWidth * 6.5f);
        int maxDialpadHeight = (int)(keyWidth * 8.5f);

        // The smaller of pad size and screen limit wins. With the 720 x 1024 dp limits above at
        // density 2, i.e. 1440 x 2048 px, the 650 x 850 px pad size is kept.
        maxDialpadWidth = Math.min(maxDialpadWidth, dialogFixedWidth);
        maxDialpadHeight = Math.min(maxDialpadHeight, dialogFixedHeight);

        // These keys feed the width-and-height branch of onCreateDialog. They are written into the
        // bundle getArguments returns, so no setArguments call follows.
        args.putInt(ARG_WINDOW_WIDTH, maxDialpadWidth);
        args.putInt(ARG_WINDOW_HEIGHT, maxDialpadHeight);
    }

    private void registerResultListener() {
        FragmentManager fm = getFragmentManagerByType(2);
        if (fm == null) {
            return;
        }
        // Passing this as lifecycle owner ties delivery to this fragment's lifecycle. Only
        // fragment_route_close_from_dialog results are acted on; others are dropped.
        fm.setFragmentResultListener("tablet_phone_fragment_route", this, new FragmentResultListener() {
            @Override
            public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle result) {
                String action = result.getString("route_action");
                if ("fragment_route_close_from_dialog".equals(action)) {
                    PhoneTabFragment.handleCloseResult(PhoneTabFragment.this, result);
                }
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both calls run before onCreateDialog, so the size arguments are in place when the window
        // is created.
        registerResultListener();
        applyDialogSize();
    }

    @Override
    public void onDestroy() {
        // Removes the listener by key on the same type-2 manager before the superclass teardown.
        clearResultListener("tablet_phone_fragment_route");
        super.onDestroy();
    }

    /**
     * Forwards the bundle to the given fragment's private route dispatch.
     */
    public static void handleCloseResult(PhoneTabFragment fragment, Bundle result) {
        fragment.dispatchRouteResult(result);
    }


    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
        super.onDismiss(dialog);
    }

    public void setOnDismissListener(@Nullable DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
    }

    @Nullable
    public static PhoneTabFragment showPhone(@Nullable FragmentManager fm,
                                          @NonNull String targetClass,
                                          @Nullable Bundle args,
                                          boolean dismissOnConfigChange) {
        // Uses the ContainerDialogFragment tag, the same one showWithScale and showWithSize use,
        // for both the shouldShow check and showNow. Returns null when shouldShow rejects it;
        // otherwise it returns the shown instance so the caller can attach a dismiss listener.
        String className = ContainerDialogFragment.class.getName();
        if (!ZMDialogFragment.shouldShow(fm, className, null)) {
            return null;
        }
        PhoneTabFragment dialogFragment = new PhoneTabFragment();
        if (args == null) {
            args = new Bundle();
        }
        args.putString(ARG_TARGET_CLASS, targetClass);
        // No size key is set here; applyDialogSize supplies width and height during onCreate.
        args.putBoolean(ARG_DISMISS_IF_CONFIG_CHANGED, dismissOnConfigChange);
        dialogFragment.setArguments(args);
        dialogFragment.showNow(fm, className);
        return dialogFragment;
    }

    public void clearResultListener(@NonNull String requestKey) {
        FragmentManager fm = getFragmentManagerByType(2);
        if (fm == null) {
            return;
        }
        fm.clearFragmentResultListener(requestKey);
    }

    private void dispatchRouteResult(@NonNull Bundle params) {
        // route_target_classname must match the tag the hosted fragment was added under, and an
        // empty name stops here. The whole bundle travels as the intent's extras.
        // route_request_code becomes the request code and is 0 when absent.
        String targetClass = params.getString("route_target_classname");
        if (ZmStringUtils.isEmptyOrNull(targetClass)) {
            return;
        }
        Fragment fragment = findRouteFragment(targetClass);
        Intent intent = new Intent();
        intent.putExtras(params);
        // Any other hosted fragment type, or none found, receives nothing.
        if (fragment instanceof SipDialKeyboardFragment) {
            int requestCode = params.getInt("route_request_code");
            ((SipDialKeyboardFragment) fragment).onActivityResult(requestCode, Activity.RESULT_OK, intent);
        }
    }

    /**
     * Returns null when no manager exists for type 2 or no fragment carries that tag.
     */
    @Nullable
    private Fragment findRouteFragment(String targetClassName) {
        FragmentManager fm = getFragmentManagerByType(2);
        if (fm == null) {
            return null;
        }
        return fm.findFragmentByTag(targetClassName);
    }
}
