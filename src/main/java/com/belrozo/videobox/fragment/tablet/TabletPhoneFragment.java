/*
 * Phone tab. At startup it shows the active-call control page on the left, or, when SIP is not
 * restricted and is enabled, the idle page plus a dial keyboard in the right placeholder. Two
 * result listeners on the manager from getFragmentManagerByType(2) drive it. The route key opens,
 * reuses or closes right pages and forwards dialog results to their target pages. The keyboard key
 * adds or removes the keyboard. Both listeners are registered in onCreate and cleared in
 * onDestroy.
 */
package com.belrozo.videobox.fragment.tablet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentResultListener;
import androidx.fragment.app.FragmentTransaction;

import com.belrozo.videobox.sip.server.CmmSIPCallManager;
import com.belrozo.videobox.view.sip.SipCallControlFragment;
import com.belrozo.videobox.view.sip.SipDialKeyboardFragment;
import com.belrozo.videobox.view.sip.SipIdleFragment;
import com.belrozo.videobox.view.sip.SipCallController;

import us.zoom.androidlib.R;
import us.zoom.androidlib.utils.ZmStringUtils;

/**
 * Tab页面: 通话
 */
public class TabletPhoneFragment extends TabletBaseFragment {
    private static final String TAG6 = "PhoneTabFragment";

    public static final String ROUTE_RESULT_KEY = "tablet_phone_fragment_route";
    public static final String KEYBOARD_RESULT_KEY = "tablet_phone_fragment_keyboard";
    public static final String ACTION_KEY = "tablet_phone_action";
    public static final String ACTION_SHOW_KEYBOARD = "action_show_keyboard";
    public static final String ACTION_HIDE_KEYBOARD = "action_hide_keyboard";
    /**
     * Same value as ACTION_HIDE_KEYBOARD, but read from ROUTE_ACTION_KEY on the route key, while
     * the other is read from ACTION_KEY on the keyboard key.
     */
    public static final String HIDE_KEYBOARD_ACTION = "action_hide_keyboard";
    /**
     * Created in onViewCreated, so the keyboard helpers do nothing before then; checking isAdded
     * on it prevents adding it twice.
     */
    @Nullable
    private SipDialKeyboardFragment keyboardFragment;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // An active call takes priority over the idle page. With no call and SIP restricted or
        // disabled, no left page is shown.
        if (CmmSIPCallManager.getInstance().hasActiveCalls()) {
            replaceLeftFragment(new SipCallControlFragment());
        } else if (!CmmSIPCallManager.getInstance().isSipRestricted() && CmmSIPCallManager.getInstance().isSipEnabled()) {
            replaceLeftFragment(new SipIdleFragment());
            // onViewCreated has already run at this point, so keyboardFragment is set.
            addKeyboardFragment();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the view exists, with this fragment as lifecycle owner.
        registerResultListeners();
    }

    @Override
    public void onDestroy() {
        // Clears both keys set in registerResultListeners.
        clearRouteListener(ROUTE_RESULT_KEY);
        clearRouteListener(KEYBOARD_RESULT_KEY);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fresh instance each time the view is created.
        keyboardFragment = new SipDialKeyboardFragment();
    }

    /**
     * Passes the hint on to the current left page, which showLeftFragment made the primary
     * navigation fragment; nothing is passed when there is no such page.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (fragmentManager == null) {
            return;
        }
        Fragment primaryNavigationFragment = fragmentManager.getPrimaryNavigationFragment();
        if (primaryNavigationFragment == null) {
            return;
        }
        primaryNavigationFragment.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Delivers a dialog's result to the page named by ROUTE_TARGET_CLASSNAME_KEY as
     * onActivityResult with RESULT_OK. The request code comes from ROUTE_REQUEST_CODE_KEY, 0 when
     * absent, and the whole bundle is attached as intent extras. It is skipped when this fragment
     * is detached, the name is empty, or the target is missing or not added.
     */
    private void forwardResultToTarget(@NonNull Bundle results) {
        if (!isAdded()) {
            return;
        }
        String targetClassName = results.getString(ROUTE_TARGET_CLASSNAME_KEY);
        if (ZmStringUtils.isEmptyOrNull(targetClassName)) {
            return;
        }
        Fragment targetFragment = findRouteTarget(targetClassName);
        if (targetFragment != null && targetFragment.isAdded()) {
            Intent data = new Intent();
            data.putExtras(results);
            targetFragment.onActivityResult(results.getInt(ROUTE_REQUEST_CODE_KEY), Activity.RESULT_OK, data);
        }
    }

    @Override
    public void onRouteResult(@NonNull String requestKey, @NonNull Bundle results) {
        // Only the route key is handled; any other key is ignored.
        if (!requestKey.equals(ROUTE_RESULT_KEY)) {
            return;
        }
        // Open and close are handled in the listener first, so only the remaining actions arrive
        // here.
        String action = results.getString(ROUTE_ACTION_KEY);
        if (ROUTE_CLOSE_FROM_DIALOG.equals(action)) {
            forwardResultToTarget(results);
        } else if (HIDE_KEYBOARD_ACTION.equals(action)) {
            closeKeyboardInPanel();
        }
    }

    /**
     * Searches this tab's manager by tag first, then the inner manager of a
     * ContainerDialogFragment tagged with its own class name. Returns null when neither holds the
     * page.
     */
    @Nullable
    private Fragment findRouteTarget(String targetClassName) {
        FragmentManager fragmentManager = getFragmentManagerByType(2);
        if (fragmentManager == null) {
            return null;
        }
        Fragment targetFragment = fragmentManager.findFragmentByTag(targetClassName);
        if (targetFragment == null) {
            Fragment containerDialogFragment = fragmentManager.findFragmentByTag(ContainerDialogFragment.class.getName());
            if (containerDialogFragment instanceof ContainerDialogFragment) {
                FragmentManager manager = ((ContainerDialogFragment) containerDialogFragment).getFragmentManagerByType(
                        2);
                if (manager != null) {
                    targetFragment = manager.findFragmentByTag(targetClassName);
                }
            }
        }
        return targetFragment;
    }

    /**
     * Static entry points used by the keyboard listener; each calls the private add or remove
     * helper.
     */
    public static void showKeyboardFromResult(@NonNull TabletPhoneFragment tabletPhoneFragment) {
        tabletPhoneFragment.addKeyboardFragment();
    }


    public static void hideKeyboardFromResult(@NonNull TabletPhoneFragment tabletPhoneFragment) {
        tabletPhoneFragment.removeKeyboardFragment();
    }

    /**
     * Acts only when the keyboard exists and both it and this fragment are added; detach and
     * remove run in a single transaction.
     */
    private void removeKeyboardFragment() {
        if (keyboardFragment != null && isAdded() && keyboardFragment.isAdded()) {
            FragmentManager fragmentManager = getFragmentManagerByType(2);
            if (fragmentManager == null) {
                return;
            }
            fragmentManager.beginTransaction().detach(keyboardFragment).remove(keyboardFragment).commit();
        }
    }

    /**
     * Acts only when the left page is a SipCallControlFragment that has a controller.
     */
    private void closeKeyboardInPanel() {
        FragmentManager fragmentManager = getFragmentManagerByType(2);
        if (fragmentManager == null) {
            return;
        }
        Fragment firstFragment = fragmentManager.getPrimaryNavigationFragment();
        if (firstFragment instanceof SipCallControlFragment) {
            SipCallControlFragment fragment = (SipCallControlFragment) firstFragment;
            SipCallController controller = fragment.getCallController();
            if (controller != null) {
                controller.closeKeyboard();
            }
        }
    }

    private void registerResultListeners() {
        FragmentManager fragmentManager = getFragmentManagerByType(2);
        if (fragmentManager == null) {
            return;
        }
        // Replaces the base class's route listener for this tab, which is why
        // registerRouteListener is not called. For an open route there are three cases. If the
        // front right page already has the requested class and implements RouteResultHandler, it
        // takes the new arguments instead of being opened again. If some other page is in front,
        // the new one is pushed without animation. With an empty right container the default
        // animation is used.
        fragmentManager.setFragmentResultListener(ROUTE_RESULT_KEY, this, new FragmentResultListener() {
            @Override
            public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle result) {
                String action = result.getString(ROUTE_ACTION_KEY);
                if (ROUTE_OPEN.equals(action)) {
                    // Uses the manager captured from registerResultListeners; findFragmentById
                    // gives the most recently added fragment in the right container.
                    Fragment frontFragment = fragmentManager.findFragmentById(R.id.rightFragmentContainer);
                    String targetClassName = result.getString(ROUTE_CLASSNAME_KEY);
                    if (frontFragment instanceof RouteResultHandler && frontFragment.getClass().getName().equals(
                            targetClassName)) {
                        ((RouteResultHandler) frontFragment).handleRouteArgs(result);
                    } else if (frontFragment != null) {
                        // Stacking over an existing page skips the animation.
                        result.putString(ROUTE_ANIMATION_KEY, ROUTE_ANIMATION_NONE);
                        openRouteFragment(result);
                    } else {
                        // remove the ROUTE_ANIMATION to set transition default value
                        result.remove(ROUTE_ANIMATION_KEY);
                        openRouteFragment(result);
                    }
                } else if (ROUTE_CLOSE.equals(action)) {
                    // Pops one level, never the bottom entry, then re-applies the widths.
                    popBackStackOnce();
                    refreshLayout();
                } else {
                    onRouteResult(requestKey, result);
                }
            }
        });
        // Reads ACTION_KEY rather than ROUTE_ACTION_KEY; any other action is ignored.
        fragmentManager.setFragmentResultListener(KEYBOARD_RESULT_KEY, this, new FragmentResultListener() {
            @Override
            public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle result) {
                String action = result.getString(ACTION_KEY);
                if (ACTION_SHOW_KEYBOARD.equals(action)) {
                    showKeyboardFromResult(TabletPhoneFragment.this);
                } else if (ACTION_HIDE_KEYBOARD.equals(action)) {
                    hideKeyboardFromResult(TabletPhoneFragment.this);
                }
            }
        });
    }

    /**
     * Skips when the keyboard is not yet created, this fragment is detached, or the keyboard is
     * already added. replace swaps out any fragment already in the placeholder. The transaction is
     * not on the back stack, so back does not remove the keyboard.
     */
    private void addKeyboardFragment() {
        if (keyboardFragment == null || !isAdded() || keyboardFragment.isAdded()) {
            return;
        }
        FragmentManager fragmentManager = getFragmentManagerByType(2);
        if (fragmentManager == null) {
            return;
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(us.zoom.videomeetings.R.id.rightFragmentPlaceHolder, keyboardFragment,
                SipDialKeyboardFragment.class.getName())
                .commit();
    }

    /**
     * Acts only when the left page is a SipCallControlFragment. It opens the dial panel, then
     * fills in the number, or closes the keyboard when the number is null or empty.
     */
    public void showCallPanel(@Nullable String number) {
        FragmentManager fragmentManager = getFragmentManagerByType(2);
        if (fragmentManager == null) {
            return;
        }
        Fragment firstFragment = fragmentManager.getPrimaryNavigationFragment();
        if (firstFragment instanceof SipCallControlFragment) {
            SipCallControlFragment fragment = (SipCallControlFragment) firstFragment;
            fragment.showDialPanel();
            SipCallController controller = fragment.getCallController();
            if (controller != null) {
                if (ZmStringUtils.isEmptyOrNull(number)) {
                    controller.closeKeyboard();
                } else {
                    controller.fillNumber(number);
                }
            }
        }
    }
}
