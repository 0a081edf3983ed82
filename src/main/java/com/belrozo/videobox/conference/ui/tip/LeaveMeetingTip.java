/*
 * Shows the leave-meeting options as a drop-down tip fragment and, within the same tip, a view for
 * assigning a new host. showOnLayer resets the assign state in LeaveConfModel and stores the panel
 * item there. It then records the anchor in static fields and shows a new fragment under a fixed
 * tag. onCreateTip reads the panel item back from the model to pick the BO, GR or normal leave
 * container, builds the tip and subscribes to live data. Live-data events switch between the two
 * views, refresh the assign-host view or dismiss the tip, and the model's enabled flag follows the
 * assign-host view's visibility while the fragment is resumed.
 */
package com.belrozo.videobox.conference.ui.tip;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.belrozo.videobox.conference.ui.container.leave.BaseLeaveContainer;
import com.belrozo.videobox.conference.ui.container.leave.LeaveAssignHostContainer;
import com.belrozo.videobox.conference.ui.container.leave.LeaveBoContainer;
import com.belrozo.videobox.conference.ui.container.leave.LeaveGrContainer;
import com.belrozo.videobox.conference.ui.container.leave.LeaveNormalContainer;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.ZmConfMainViewModel;
import com.belrozo.videobox.conference.viewmodel.audio.LeaveConfModel;
import com.belrozo.videobox.conference.viewmodel.livedata.ConfAppUiLiveData;
import com.belrozo.videobox.conference.viewmodel.livedata.LeaveLiveDataType;
import com.belrozo.videobox.view.panel.LeavePanelItem;
import com.belrozo.videobox.view.panel.LeaveMeetingType;

import java.util.HashMap;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMTipFragment;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmDeviceUtils;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.androidlib.utils.ZmKeyboardUtils;
import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.androidlib.widget.ZMTip;
import us.zoom.videomeetings.R;

public class LeaveMeetingTip extends ZMTipFragment {
    /**
     * Fragment tag used by showOnLayer, isShowing, dismissIfShowing and dismissForMeetingType to
     * find the tip.
     */
    public static final String LEAVE_TIP_TAG = "ZmLeaveMeetingTip";

    /**
     * Leave Container that used to show leave options
     */
    @Nullable
    private BaseLeaveContainer leaveContainer;

    /**
     * Assign Host Container that used to show assign host view when leave
     */
    @Nullable
    private LeaveAssignHostContainer assignHostContainer;

    /**
     * Non-null only when the saved instance state held a "tipState" array; onResume then dismisses
     * the tip.
     */
    private SparseArray<Parcelable> tipState = null;

    /**
     * Static so that showOnLayer can hand the anchor to the fragment before its view exists;
     * onCreateTip reads it.
     */
    @SuppressLint("StaticFieldLeak")
    private static View anchorView;

    /**
     * The tip that owns anchorView. onDestroyView clears both fields only for the owner, so
     * destroying an earlier tip cannot wipe the anchor a newer tip still needs.
     */
    @SuppressLint("StaticFieldLeak")
    @Nullable
    private static LeaveMeetingTip anchorOwner;

    /**
     * Holds the observers added in observeLiveData. onDestroyView clears them, so a recreated view
     * does not register them twice.
     */
    @NonNull
    private ConfAppUiLiveData liveDataHolder = new ConfAppUiLiveData();

    @Override
    public void dismiss() {
        // Tells the leave model before the fragment is dismissed; this step is skipped when the
        // model cannot be found for the activity.
        LeaveConfModel model = (LeaveConfModel) ConfViewModelProvider.getInstance()
                .getViewModel(getActivity(), LeaveConfModel.class.getName());
        if (model != null) {
            model.showHideCancelTip();
        }

        super.dismiss();
    }

    @Nullable
    @Override
    public ZMTip onCreateTip(@NonNull android.content.Context ctx, @NonNull LayoutInflater inflater, Bundle savedInstanceState) {
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.zm_fragment_leave_tip, null);

        // The panel item comes from LeaveConfModel, where showOnLayer stored it before showing. BO
        // takes precedence over GR, and a missing item or model falls back to the normal
        // container.
        LeavePanelItem leavePanelItem = getLeavePanel();
        boolean isLeaveBo = leavePanelItem != null && leavePanelItem.isLeaveBo();
        boolean isLeaveGr = leavePanelItem != null && leavePanelItem.isLeaveGr();

        if (isLeaveBo) {
            leaveContainer = new LeaveBoContainer();
            leaveContainer.init((ViewGroup) layout.findViewById(R.id.leaveBoContainer));
        } else if (isLeaveGr) {
            leaveContainer = new LeaveGrContainer();
            leaveContainer.init((ViewGroup) layout.findViewById(R.id.leaveGrContainer));
        } else {
            leaveContainer = new LeaveNormalContainer();
            leaveContainer.init((ViewGroup) layout.findViewById(R.id.leaveNormalContainer));
        }
        leaveContainer.setVisibility(View.VISIBLE);

        // The assign-host container is always built over the whole layout, whichever leave
        // container was chosen; the SWITCH_TO_ASSIGN_HOST event makes it visible.
        assignHostContainer = new LeaveAssignHostContainer();
        assignHostContainer.init(layout);

        if (savedInstanceState != null) {
            tipState = savedInstanceState.getSparseParcelableArray("tipState");
        }

        int margin = getResources().getDimensionPixelSize(R.dimen.zm_margin_medium);
        int width;
        // Tablets use a fixed width from resources. Phones use the narrower display side minus a
        // margin on each side, so 1080 and 2340 with a 32-pixel margin give 1080 - 64 = 1016
        // pixels.
        if (ZmDeviceUtils.isTabletNew(ctx)) {
            width = ctx.getResources().getDimensionPixelSize(R.dimen.zm_security_enable_waitingroom_width);
        } else {
            int minDisplayDimension = Math.min(ZmUIUtils.getDisplayWidth(ctx),
                    ZmUIUtils.getDisplayHeight(ctx));
            width = minDisplayDimension - margin * 2;

        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                width, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = margin;
        layoutParams.rightMargin = margin;
        layout.setLayoutParams(layoutParams);

        ZMTip zmTip = new ZMTip(ctx);
        zmTip.setBackgroundColor(Color.TRANSPARENT);
        zmTip.setBorderColor(Color.TRANSPARENT);
        zmTip.addView(layout);
        zmTip.setShadowColor(Color.TRANSPARENT);
        // No anchor is set when showOnLayer was given null, or when the owning tip's onDestroyView
        // has cleared anchorView.
        if (anchorView != null) {
            zmTip.setAnchor(anchorView, Gravity.CENTER_HORIZONTAL);
        }
        zmTip.setEnterAnimation(R.anim.zm_drop_down_in);

        // Observers are registered on each view creation and removed again in onDestroyView.
        observeLiveData();
        return zmTip;
    }

    @Override
    public void onDestroyView() {
        // Observers are removed before the view is torn down, so no event reaches containers whose
        // views are going away.
        liveDataHolder.clearObservers();
        super.onDestroyView();
        if (LeaveMeetingTip.anchorOwner == this) {
            LeaveMeetingTip.anchorView = null;
            LeaveMeetingTip.anchorOwner = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ZMLog.i(LEAVE_TIP_TAG, "onPause");
        // Recomputes the model's enabled flag from the container's visibility and isResumed at
        // pause time, then pauses the assign-host container.
        updateViewModelState();
        if (assignHostContainer != null) {
            assignHostContainer.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // A tip restored from saved state closes instead of refreshing, and the return skips the
        // model update.
        if (tipState != null) {
            dismiss();
            return;
        }

        updateViewModelState();
        // Only a visible assign-host view is refreshed here. The leave container is refreshed only
        // when the SWITCH_TO_ASSIGN_HOST event switches back to it.
        if (assignHostContainer != null && assignHostContainer.getVisibility() == View.VISIBLE) {
            assignHostContainer.refresh();
        }
    }

    /**
     * Open Leave Meeting Tip on anchor view.
     *
     * @param activity  attach activity
     * @param panelItem leave meeting panel item
     * @param anchor    anchor view to show leave tip
     */
    public static void showTip(@Nullable ZMActivity activity,
                       LeavePanelItem<?> panelItem,
                       @NonNull String source, @Nullable View anchor) {
        // Shows the tip with layer id -1 in its arguments; the work is done in showOnLayer.
        showOnLayer(activity, panelItem, anchor, source, -1);
    }


    public static boolean isShowing(@Nullable FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return false;
        }

        // True when a fragment with LEAVE_TIP_TAG is in the manager, whatever its lifecycle state.
        LeaveMeetingTip fragment = (LeaveMeetingTip) fragmentManager.findFragmentByTag(LEAVE_TIP_TAG);
        return fragment != null;
    }

    private void updateViewModelState() {
        LeaveConfModel model = (LeaveConfModel) ConfViewModelProvider.getInstance()
                .getViewModel(getActivity(), LeaveConfModel.class.getName());
        if (model != null) {
            // Enabled only when the assign-host view is visible and the fragment is resumed. It is
            // recomputed on pause, on resume and on each switch between the two views.
            model.setEnabled(assignHostContainer != null
                    && assignHostContainer.getVisibility() == View.VISIBLE && isResumed());
        }

    }

    /**
     * Open Leave Meeting Tip on anchor view.
     *
     * @param activity  attach activity
     * @param panelItem leave meeting panel item
     * @param anchor    anchor view to show leave tip
     * @param layerId   layer ID to show the leave tip
     */
    public static void showOnLayer(@Nullable ZMActivity activity,
                                 LeavePanelItem<?> panelItem,
                                 @Nullable View anchor, @NonNull String source,
                                 int layerId) {
        if (activity == null) {
            return;
        }

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // Gets the model through ZmConfMainViewModel scoped to the activity, while the instance
        // methods use ConfViewModelProvider.
        LeaveConfModel model = (LeaveConfModel) new ViewModelProvider(activity,
                new ViewModelProvider.NewInstanceFactory())
                .get(ZmConfMainViewModel.class).getConfModel(LeaveConfModel.class.getName());

        // Without the model the failure is reported and nothing is shown, because onCreateTip
        // relies on the panel item stored below.
        if (model == null) {
            ZmExceptionDumpUtils.throwNullPointException("show");
            return;
        }

        // Clears the assign state and stores the new panel item before the fragment is created, so
        // onCreateTip picks the container for this item.
        model.resetAssignState();

        model.setLeavePanelItem(panelItem, source);
        LeaveMeetingTip leaveTip = new LeaveMeetingTip();

        Bundle args = new Bundle();
        args.putInt("ARG_TIP_LAYER_ID", layerId);
        leaveTip.setArguments(args);

        // Set just before show so the new fragment's onCreateTip finds this anchor and owner; a
        // later call overwrites both.
        LeaveMeetingTip.anchorView = anchor;
        LeaveMeetingTip.anchorOwner = leaveTip;
        leaveTip.show(fragmentManager, LEAVE_TIP_TAG);
    }

    /**
     * Observe the leave tip live data changes.
     */
    private void observeLiveData() {
        // Maps each live-data type to its observer; addObservers registers all of them against the
        // activity.
        HashMap<LeaveLiveDataType, Observer> liveDataMap = new HashMap<>();
        liveDataMap.put(LeaveLiveDataType.LEAVE_TIP_SWITCH_TO_ASSIGN_HOST, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                ZMLog.d(LEAVE_TIP_TAG, "LEAVE_TIP_SWITCH_TO_ASSIGN_HOST value=" + value);
                // true switches from the leave options to the assign-host view, and false switches
                // back.
                if (value) {
                    if (leaveContainer != null) {
                        leaveContainer.setVisibility(View.GONE);
                    }

                    ZMLog.d(LEAVE_TIP_TAG, "LEAVE_TIP_SWITCH_TO_ASSIGN_HOST mLeaveAssignHostContainer=" + assignHostContainer);
                    if (assignHostContainer != null) {
                        assignHostContainer.setVisibility(View.VISIBLE);
                        assignHostContainer.refresh();
                        updateViewModelState();
                    }
                } else {
                    if (leaveContainer != null) {
                        leaveContainer.setVisibility(View.VISIBLE);
                        leaveContainer.refresh();
                    }

                    if (assignHostContainer != null) {
                        // close soft keyboard first, then hide the content view.
                        ZmKeyboardUtils.closeSoftKeyboard(LeaveMeetingTip.this.getContext(),
                                assignHostContainer.getContentView());
                        assignHostContainer.setVisibility(View.GONE);
                        updateViewModelState();
                    }
                }
            }
        });

        liveDataMap.put(LeaveLiveDataType.LEAVE_TIP_REFRESH_ASSIGN_HOST, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                // Ignored unless the assign-host view is visible. true calls refresh and false
                // calls updateData.
                if (assignHostContainer != null && assignHostContainer.getVisibility() == View.VISIBLE) {
                    if (value) {
                        assignHostContainer.refresh();
                    } else {
                        assignHostContainer.updateData();
                    }
                }
            }
        });

        liveDataMap.put(LeaveLiveDataType.LEAVE_TIP_DISMISS, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                // Dismisses on any value, including false.
                dismiss();
            }
        });
        liveDataHolder.addObservers(getActivity(), this.getActivity(), liveDataMap);
    }


    public static boolean dismissIfShowing(@Nullable FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return false;
        }

        LeaveMeetingTip fragment = (LeaveMeetingTip) fragmentManager
                .findFragmentByTag(LEAVE_TIP_TAG);
        // Returns true when a tip was found and dismissed, and false when the manager is null or
        // holds no tip.
        if (fragment != null) {
            fragment.dismiss();
            return true;
        }

        return false;
    }

    /**
     * dismiss leave tip showing if the leave panel item is assigned by panelType
     *
     * @param fragmentManager used to find Fragment
     * @param panelType       mark the leave type
     */
    public static void dismissForMeetingType(FragmentManager fragmentManager,
                                             LeaveMeetingType panelType) {
        // The manager must be non-null because it is used without a check. The tip stays open
        // unless its current panel item has the given leave type.
        LeaveMeetingTip fragment = (LeaveMeetingTip) fragmentManager
                .findFragmentByTag(LEAVE_TIP_TAG);
        if (fragment != null) {
            LeavePanelItem leavePanelItem = fragment.getLeavePanel();
            if (leavePanelItem != null && panelType == leavePanelItem.getLeaveType()) {
                fragment.dismiss();
            }
        }
    }

    @Nullable
    private LeavePanelItem getLeavePanel() {
        // Null when the leave model is not available for this activity.
        LeaveConfModel model = (LeaveConfModel) ConfViewModelProvider.getInstance()
                .getViewModel(getActivity(), LeaveConfModel.class.getName());
        if (model == null) {
            return null;
        } else {
            return model.getLeavePanelItem();
        }
    }

}
