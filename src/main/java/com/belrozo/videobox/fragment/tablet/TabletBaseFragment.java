/*
 * Base for tablet tab pages that split one ConstraintLayout into a left navigation container and a
 * right detail container, with a logo placeholder on the right. onCreateView binds the views and
 * caches the fragment manager from getFragmentManagerByType(2). onActivityCreated and
 * onConfigurationChanged then size both containers from the orientation. Left pages replace each
 * other on top of a named tab-root back stack entry, while right pages are added over one another
 * and join the back stack only when their arguments mark them returnable. Other pages drive the
 * stack through fragment results whose action opens a page by class name, closes the top one, or
 * goes to the subclass's onRouteResult.
 */
package com.belrozo.videobox.fragment.tablet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.AnimRes;
import androidx.annotation.AnimatorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentContainerView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentResultListener;
import androidx.fragment.app.FragmentTransaction;

import us.zoom.androidlib.app.ZMFragment;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.videomeetings.R;

/**
 * Tab页面基类，定义内部布局，页面栈公共接口
 */
public abstract class TabletBaseFragment extends ZMFragment {

    /**
     * 此Action传递时携带参数：
     * ROUTE_TARGET_CLASSNAME_KEY，结果返回的目标页面className
     * ROUTE_REQUEST_CODE_KEY，请求码
     */
    public static final String ROUTE_CLOSE_FROM_DIALOG = "fragment_route_close_from_dialog";
    /**
     * Value for ROUTE_ANIMATION_KEY that makes openRouteFragment push the page with all four
     * animation ids set to 0.
     */
    public static final String ROUTE_ANIMATION_NONE = "fragment_route_animation_none";
    /**
     * Boolean page argument; when true, addFragmentOnTop records the add on the back stack so a
     * later pop can remove the page.
     */
    public static final String ROUTE_ARGS_RETURNABLE = "fragment_route_args_returnable";
    /**
     * Boolean page argument; when true, addFragmentOnTop first pops back to the last tab-root
     * entry before adding.
     */
    public static final String ROUTE_ARGS_CLEAR_ALL_STACK = "fragment_route_args_clear_all_stack";

    public static final String ROUTE_ADD_TO_LEFT = "fragment_route_add_to_left";

    /**
     * Class name that openRouteFragment instantiates by reflection; addFragmentOnTop also uses it
     * as the tag, so pages can later be found by findFragmentByTag with this name.
     */
    public static final String ROUTE_CLASSNAME_KEY = "route_classname";
    public static final String ROUTE_ACTION_KEY = "route_action";
    public static final String ROUTE_ANIMATION_KEY = "route_animation";
    public static final String ROUTE_REQUEST_CODE_KEY = "route_request_code";
    public static final String ROUTE_TARGET_CLASSNAME_KEY = "route_target_classname";

    public static int lastRequestId = 0;

    public static int defaultOrientation = Configuration.ORIENTATION_PORTRAIT;

    private static final String TAG = "TabletBaseFragment";

    /**
     * Name given to every left-page back stack entry; popToTabRoot searches for it.
     */
    private static final String BACK_STACK_TAB_ROOT = "back_stack_tab_root";

    /**
     * Name given to back stack entries of returnable right pages.
     */
    private static final String BACK_STACK_TAB_ROOT_RIGHT = "back_stack_tab_root_right";

    /**
     * 显示某个页面动作，携带ROUTE_CLASSNAME_KEY，对应页面的className
     */
    public static final String ROUTE_OPEN = "fragment_route_open";
    /**
     * 关闭当前页面动作
     */
    public static final String ROUTE_CLOSE = "fragment_route_close";

    /**
     * Bound in onCreateView, so null before the view exists.
     */
    @Nullable
    public FragmentContainerView leftContainer;
    @Nullable
    public FragmentContainerView rightContainer;
    @Nullable
    private ConstraintLayout constraintLayout;
    //用于占位，无Fragment时显示logo
    @Nullable
    private FrameLayout rightPlaceHolder;
    /**
     * Cached in onCreateView; the stack methods return early while it is null.
     */
    @Nullable
    public FragmentManager fragmentManager;

    /**
     * Pops every entry above the last tab-root entry and keeps that entry, since flag 0 is not
     * POP_BACK_STACK_INCLUSIVE. With no such entry it keeps the bottom entry instead. Example:
     * entries [root, root, right]: the loop ends on index 1, so only the right page is popped. It
     * does nothing with one entry or fewer.
     */
    private void popToTabRoot() {
        if (fragmentManager != null && fragmentManager.getBackStackEntryCount() > 1) {
            int firstBackStackId = fragmentManager.getBackStackEntryAt(0).getId();
            for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
                if (BACK_STACK_TAB_ROOT.equals(fragmentManager.getBackStackEntryAt(i).getName())) {
                    firstBackStackId = fragmentManager.getBackStackEntryAt(i).getId();
                }
            }
            // Runs synchronously, so callers can begin a new transaction on the trimmed stack
            // right away.
            fragmentManager.popBackStackImmediate(firstBackStackId, 0);
        }
    }

    /**
     * Adds the large logo, centered and at its own size, to the right placeholder; it returns
     * early when the layout has no placeholder.
     */
    public void showLogoPlaceholder(@NonNull Context context) {
        if (rightPlaceHolder == null) {
            return;
        }
        ImageView fragment = new ImageView(context);
        fragment.setImageDrawable(
                context.getResources().getDrawable(R.drawable.zm_ic_big_logo_tablet));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        rightPlaceHolder.addView(fragment, layoutParams);
    }

    /**
     * 左侧导航支持返回行为
     */
    public boolean popBackStackIfPossible() {
        if (fragmentManager == null) {
            return false;
        }
        // The bottom entry is never popped, so the first page stays; false tells the caller
        // nothing was popped.
        if (fragmentManager.getBackStackEntryCount() <= 1) {
            return false;
        }
        fragmentManager.popBackStackImmediate();
        return true;
    }

    /**
     * The empty class name makes showLeftFragment tag the page with its own class name.
     */
    public void replaceLeftFragment(@NonNull Fragment fragment) {
        showLeftFragment(fragment, "");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The container views exist by now, so the widths for the current configuration can be
        // applied.
        updateLayoutForConfiguration(getResources().getConfiguration());
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateLayoutForConfiguration(newConfig);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.zm_tablet_base_fragment, container, false);
        constraintLayout = root.findViewById(R.id.constraintLayout);
        leftContainer = root.findViewById(R.id.leftFragmentContainer);
        rightContainer = root.findViewById(R.id.rightFragmentContainer);
        rightPlaceHolder = root.findViewById(R.id.rightFragmentPlaceHolder);
        // Must be set before any push or pop; the stack methods do nothing until it is.
        fragmentManager = getFragmentManagerByType(2);
        showLogoPlaceholder(root.getContext());
        return root;
    }

    /**
     * Re-applies widths and padding for the activity's current configuration; it does nothing when
     * detached.
     */
    public void refreshLayout() {
        Activity act = getActivity();
        if (act == null) {
            return;
        }
        updateLayoutForConfiguration(act.getResources().getConfiguration());
    }

    public void pushRightFragmentNoAnim(@NonNull Fragment fragment) {
        // Resource id 0 means no animation for enter, exit, pop enter and pop exit.
        addFragmentOnTop(fragment, 0, 0, 0, 0);
    }

    /**
     * Registers with this fragment as lifecycle owner, so results are delivered only while it is
     * at least started and the listener goes away when it is destroyed. Results with a missing or
     * unknown action are passed to onRouteResult.
     */
    public void registerRouteListener(@NonNull String key) {
        FragmentManager fragmentManager = getFragmentManagerByType(2);
        if (fragmentManager == null) {
            return;
        }
        fragmentManager.setFragmentResultListener(key, this, new FragmentResultListener() {
            @Override
            public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle result) {
                String action = result.getString(ROUTE_ACTION_KEY);
                if (ROUTE_OPEN.equals(action)) {
                    openRouteFragment(result);
                } else if (ROUTE_CLOSE.equals(action)) {
                    // Close pops one level, never the bottom entry, then re-applies the widths for
                    // the current orientation.
                    popBackStackOnce();
                    refreshLayout();
                } else {
                    onRouteResult(requestKey, result);
                }
            }
        });
    }

    /**
     * 重写此方法，处理页面栈中内部页面返回结果
     *
     * @param requestKey 返回标示，具体key和实现由Tab页面自行定义
     */
    public abstract void onRouteResult(@NonNull String requestKey, @NonNull Bundle results);

    /**
     * 清空右侧占位区域并显示指定视图
     */
    public void setRightView(@NonNull View view) {
        if (rightPlaceHolder != null) {
            rightPlaceHolder.removeAllViews();
        }
        // The new view is centered at its own size, like the logo.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        rightPlaceHolder.addView(view, layoutParams);
    }

    /**
     * 用于显示某个页面到左边
     */
    public void showLeftFragment(@NonNull Fragment fragment, @Nullable String className) {
        // Returns silently when detached or before onCreateView has cached the manager.
        if (getActivity() == null || fragmentManager == null) {
            return;
        }
        // Trimming first means the new left page sits directly on the last tab root, and any right
        // pages pushed since then are dropped.
        popToTabRoot();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setReorderingAllowed(true);
        // The new page slides in from the right while the old one fades out; a pop reverses both.
        fragmentTransaction.setCustomAnimations(R.anim.zm_slide_in_right,
                R.anim.zm_fade_out,
                R.anim.zm_fade_in,
                R.anim.zm_slide_out_right);
        // The tag falls back to the class name so the page can be looked up by name later.
        fragmentTransaction.replace(us.zoom.androidlib.R.id.leftFragmentContainer, fragment,
                ZmStringUtils.isEmptyOrNull(className) ? fragment.getClass().getName() : className);
        // Subclasses reach the current left page through getPrimaryNavigationFragment, so this
        // must be set on every left replace.
        fragmentTransaction.setPrimaryNavigationFragment(fragment);
        // Every left page is pushed under the name popToTabRoot looks for.
        fragmentTransaction.addToBackStack(BACK_STACK_TAB_ROOT);
        fragmentTransaction.commit();
    }

    public void pushRightFragment(@NonNull Fragment fragment) {
        addFragmentOnTop(fragment,
                R.anim.zm_slide_in_right,
                R.anim.zm_fade_out,
                R.anim.zm_fade_in,
                R.anim.zm_slide_out_right);
    }

    /**
     * Adds the page above the existing right pages rather than replacing them, so earlier pages
     * stay added beneath it. Its arguments can clear the stack to the tab root first and decide
     * whether back can remove it. The tag is its ROUTE_CLASSNAME_KEY argument, or null when
     * absent. Afterwards the widths are re-applied, with landscape counting as the regular layout.
     */
    public void addFragmentOnTop(@NonNull Fragment fragment, @AnimRes @AnimatorRes int enter,
            @AnimRes @AnimatorRes int exit, @AnimRes @AnimatorRes int popEnter,
            @AnimRes @AnimatorRes int popExit) {
        Activity act = getActivity();
        if (act == null) {
            return;
        }
        if (fragmentManager == null) {
            return;
        }
        if (rightContainer == null) {
            return;
        }

        boolean isCleanStack = fragment.getArguments() != null
                && fragment.getArguments().getBoolean(ROUTE_ARGS_CLEAR_ALL_STACK, false);
        if (isCleanStack) {
            popToTabRoot();
        }

        boolean isReturnable = false;
        if (fragment.getArguments() != null) {
            isReturnable = fragment.getArguments().getBoolean(ROUTE_ARGS_RETURNABLE, false);
        }
        String targetClassName = fragment.getArguments() == null ? null
                : fragment.getArguments().getString(ROUTE_CLASSNAME_KEY);
        ZMLog.i(TAG, "addFragmentOnTop targetClassName: %s", targetClassName);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setReorderingAllowed(true);
        fragmentTransaction.setCustomAnimations(enter, exit, popEnter, popExit);
        fragmentTransaction.add(us.zoom.androidlib.R.id.rightFragmentContainer, fragment, targetClassName);
        // A page added without a back stack entry cannot be removed by popBackStackIfPossible or a
        // close route.
        if (isReturnable) {
            fragmentTransaction.addToBackStack(BACK_STACK_TAB_ROOT_RIGHT);
        }
        fragmentTransaction.commit();
        // This runs right away, while the committed transaction is still pending.
        applyTabletWidths(act.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE);
    }

    /**
     * 解注册结果监听器
     */
    public void clearRouteListener(@NonNull String key) {
        FragmentManager fragmentManager = getFragmentManagerByType(2);
        if (fragmentManager == null) {
            return;
        }
        // Must use the same key that was passed to registerRouteListener.
        fragmentManager.clearFragmentResultListener(key);
    }

    /**
     * 打开新的右侧Fragment，并将route作为其参数
     */
    public void openRouteFragment(@NonNull Bundle route) {
        // The named class needs a public no-argument constructor. A null or unknown name, a class
        // that is not a Fragment, or a failing constructor throws; the exception is caught here
        // and only logged.
        String targetClassName = route.getString(ROUTE_CLASSNAME_KEY);
        //检查需要打开的页面
        try {
            Fragment fragment =
                    (Fragment) Class.forName(targetClassName).newInstance();
            // The whole route bundle becomes the page's arguments, so its returnable, clear-stack
            // and class-name entries steer addFragmentOnTop.
            fragment.setArguments(route);
            if (ROUTE_ANIMATION_NONE.equals(route.getString(ROUTE_ANIMATION_KEY))) {
                pushRightFragmentNoAnim(fragment);
            } else {
                pushRightFragment(fragment);
            }
        } catch (Exception e) {
            ZMLog.e(TAG, e, "onFragmentResult open fragment failed.");
        }
    }

    /**
     * Hands a closed dialog's result to the page it names (by its tag in this tab's fragment manager)
     * as onActivityResult with RESULT_OK and the result as the intent's extras.
     */
    public void handleActionWithResult(@Nullable String targetClassName, @NonNull Bundle results, int requestCode) {
        // Nothing happens when the manager, the name or the page is missing, or when the page is
        // not added.
        FragmentManager fragmentManager = getFragmentManagerByType(2);
        Fragment target = fragmentManager == null || targetClassName == null ? null : fragmentManager.findFragmentByTag(targetClassName);
        if (target != null && target.isAdded()) {
            Intent data = new Intent();
            data.putExtras(results);
            // Called directly on the page; no activity round trip takes place.
            target.onActivityResult(requestCode, Activity.RESULT_OK, data);
        }
    }

    /**
     * 页面栈只pop一次，如果当前页面栈有多级，只pop一层
     */
    public void popBackStackOnce() {
        // Like popBackStackIfPossible without a return value; the bottom entry always stays.
        if (fragmentManager != null && fragmentManager.getBackStackEntryCount() > 1) {
            fragmentManager.popBackStackImmediate();
        }
    }

    /**
     * 按照手机横竖屏\常规、可变比例进行宽度重置
     */
    private void updateLayoutForConfiguration(@NonNull Configuration newConfig) {
        // Before onCreateView the views are null, so nothing changes.
        if (leftContainer == null || rightContainer == null || constraintLayout == null) {
            return;
        }
        //处理左右宽度比例
        applyTabletWidths(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        // Landscape gives the left container one pixel of right padding; portrait clears it, and
        // any other orientation keeps the current padding.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            leftContainer.setPadding(0, 0, 0, 0);
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            leftContainer.setPadding(0, 0, 1, 0);
        }
    }

    /**
     * Copies the current constraints and changes only the two widths and the right container's
     * start margin. When regular (landscape), the right container starts one left-width from the
     * parent's start, so the panes sit side by side. Otherwise it starts at 0 and overlaps the
     * left area. Both widths come from ZmUIUtils's spec for that mode.
     */
    private void applyTabletWidths(boolean isRegular) {
        ZmUIUtils.TabletDisplaySpec widthSpec = ZmUIUtils.getTabletDisplayWidthSpec(getContext(),
                isRegular);
        ConstraintSet set = new ConstraintSet();
        set.clone(constraintLayout);
        set.connect(R.id.rightFragmentContainer,
                ConstraintSet.START,
                R.id.constraintLayout,
                ConstraintSet.START,
                isRegular ? widthSpec.getLeftContainerWidth() : 0);
        set.constrainWidth(R.id.leftFragmentContainer,
                widthSpec.getLeftContainerWidth());
        set.constrainWidth(R.id.rightFragmentContainer,
                widthSpec.getRightContainerWidth());
        set.applyTo(constraintLayout);
    }
}
