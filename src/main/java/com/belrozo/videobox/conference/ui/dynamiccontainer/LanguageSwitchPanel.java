/*
 * Lets the user toggle between the first two interpreter languages reported by InterpretationMgr,
 * with two LinearLayouts acting as buttons. initViews finds the views and paints both layouts in
 * the unselected style. refreshViews binds each layout to a language id kept in its tag and
 * mirrors the active language in the selected flags. Clicks and mismatches go through
 * switchInterpreterLanguage. It reads the tag back, asks the manager to change the active language
 * and restyles both layouts only on success. showSwitchTip schedules hiding of a tip group after
 * five seconds, and onDetach cancels that pending task.
 */
package com.belrozo.videobox.conference.ui.dynamiccontainer;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;

import com.belrozo.videobox.confapp.ConfAppProtos;
import com.belrozo.videobox.confapp.InterpretationMgr;
import com.belrozo.videobox.conf.status.mgr.ConfMgr;

import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.videomeetings.R;

public class LanguageSwitchPanel extends PanelBase implements View.OnClickListener {

    @Nullable
    private Group switchTipGroup;

    @Nullable
    private LinearLayout lan1Layout;

    @Nullable
    private LinearLayout lan2Layout;

    /**
     * Cached only by refreshViews; the other methods fetch their own instance from the conference
     * delegate.
     */
    @Nullable
    private InterpretationMgr interpretationMgr;

    /**
     * The most recently scheduled hide task, kept so onDetach can cancel it; the task clears this
     * field itself when it runs.
     */
    @Nullable
    private Runnable hideTipTask = null;

    public LanguageSwitchPanel(@NonNull DynamicContainer host) {
        super(host);
    }

    @NonNull
    @Override
    public String getContainerTag() {
        return "ZmDynamicLiveTranscriptContainer";
    }

    @Override
    public void onDetach() {
        // Removing the pending callback keeps the task from touching the tip group after the panel
        // is detached.
        if (hideTipTask != null && switchTipGroup != null) {
            switchTipGroup.removeCallbacks(hideTipTask);
        }
        super.onDetach();
    }


    @Override
    public void initViews(@NonNull ViewGroup viewGroup) {
        super.initViews(viewGroup);
        switchTipGroup = viewGroup.findViewById(R.id.showSwitchTip);
        lan1Layout = viewGroup.findViewById(R.id.showLan1);
        lan2Layout = viewGroup.findViewById(R.id.showLan2);
        // Both layouts start in the unselected look, and neither selected flag is set, so both
        // report isSelected false until a refresh or click.
        initLanguageLayout(lan1Layout);
        initLanguageLayout(lan2Layout);
        lan1Layout.setOnClickListener(this);
        lan2Layout.setOnClickListener(this);
    }

    @Override
    public void refreshViews() {
        if (lan1Layout == null || lan2Layout == null) {
            return;
        }

        interpretationMgr = ConfMgr.getConfContext().getConfDelegate().getInterpretationObj();
        if (interpretationMgr == null) return;
        // With fewer than two languages the layouts keep their previous binding and selection.
        int[] optionalLans = interpretationMgr.getInterpreterLans();
        if (optionalLans == null || optionalLans.length < 2) {
            return;
        }
        // Each bindLanguage stores the language id as the layout's tag, which
        // switchInterpreterLanguage reads back.
        bindLanguage(lan1Layout, optionalLans[0]);
        bindLanguage(lan2Layout, optionalLans[1]);

        int activeLanID = interpretationMgr.getInterpreterActiveLan();
        // These branches set only the selected flags, not the colours applied by
        // setLanguageSelected. Example: with languages {5, 9}, active 9 selects lan2Layout; with
        // active 7 and neither layout selected, the fallback picks lan2Layout because only
        // lan1Layout is checked.
        if (activeLanID == optionalLans[0]) {
            lan1Layout.setSelected(true);
            lan2Layout.setSelected(false);
        } else if (activeLanID == optionalLans[1]) {
            lan1Layout.setSelected(false);
            lan2Layout.setSelected(true);
        } else {
            // the active language matches neither option, so apply the current selection again
            switchInterpreterLanguage(lan1Layout.isSelected() ? lan1Layout : lan2Layout);
        }

    }

    public void showSwitchTip() {
        // A new task is made on each call; an earlier pending task is not removed and will still
        // hide the group, and the identity check only stops it clearing the field that now holds
        // the newer task.
        hideTipTask = new Runnable() {
            @Override
            public void run() {
                if (switchTipGroup != null) {
                    switchTipGroup.setVisibility(View.GONE);
                }
                if (hideTipTask == this) {
                    hideTipTask = null;
                }
            }
        };
        if (switchTipGroup != null) {
            // Hides the tip group 5000 ms (five seconds) later; nothing here makes it visible.
            switchTipGroup.postDelayed(hideTipTask, 5000);
        }
        // Refreshes the language bindings and selection along with scheduling the tip.
        refreshViews();
    }


    @Override
    public void onClick(View v) {
        // tapping the selected language switches to the other one
        if (v.isSelected()) {
            // Example: tapping the selected lan1Layout selects lan2Layout, while tapping an
            // unselected lan1Layout selects lan1Layout itself.
            switchInterpreterLanguage(v == lan1Layout ? lan2Layout : lan1Layout);
        } else {
            switchInterpreterLanguage(v == lan1Layout ? lan1Layout : lan2Layout);
        }
    }

    private void switchInterpreterLanguage(@Nullable LinearLayout toSelect) {
        if (toSelect == null) {
            return;
        }
        // The other layout is the one to restyle as unselected once the switch succeeds.
        LinearLayout toUnselect = toSelect == lan1Layout ? lan2Layout : lan1Layout;
        InterpretationMgr interpretationMgr = ConfMgr.getConfContext().getConfDelegate().getInterpretationObj();
        if (interpretationMgr == null) return;
        // A layout whose tag was never set, because bindLanguage stopped early, sends language id
        // 0.
        int lan = 0;
        Object tag = toSelect.getTag();
        if (tag instanceof Integer) {
            lan = (Integer) tag;
        }
        // When the manager rejects the change, both layouts keep their current look and flags.
        if (interpretationMgr.setInterpreterActiveLan(lan)) {
            setLanguageSelected(toUnselect, false);
            setLanguageSelected(toSelect, true);
        }
    }

    private void initLanguageLayout(@Nullable LinearLayout layout) {
        Activity activity = getActivity();
        if (activity == null || layout == null) {
            // A missing activity or layout is reported and the layout is left unstyled.
            ZmExceptionDumpUtils.throwNullPointException("initLan");
            return;
        }
        layout.setBackgroundResource(R.drawable.zm_transparent);
        TextView showLanText = layout.findViewById(R.id.showLanguageName);
        if (showLanText != null) {
            showLanText.setTextColor(activity.getResources().getColor(R.color.zm_v1_white));
        }
    }

    private void setLanguageSelected(@Nullable LinearLayout layout, boolean isSelected) {
        if (layout == null) {
            return;
        }
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Hidden layouts, which bindLanguage has not yet made visible, are left untouched,
        // including their selected flag.
        if (layout.getVisibility() != View.VISIBLE) {
            return;
        }
        TextView showLanText = layout.findViewById(R.id.showLanguageName);
        if (showLanText == null) {
            return;
        }

        if (isSelected) {
            layout.setBackgroundResource(R.drawable.zm_corner_bg_white_onlight);
            showLanText.setTextColor(activity.getResources().getColor(R.color.zm_v1_black));
        } else {
            layout.setBackgroundResource(R.drawable.zm_transparent);
            showLanText.setTextColor(activity.getResources().getColor(R.color.zm_v1_white));
        }

        layout.setSelected(isSelected);
    }

    private void bindLanguage(@Nullable LinearLayout layout, int lan) {
        if (layout == null) {
            return;
        }
        TextView showIconText = layout.findViewById(R.id.showLanguageImg);
        TextView showLanText = layout.findViewById(R.id.showLanguageName);
        if (showIconText == null || showLanText == null) {
            return;
        }
        // The layout becomes visible before the lookups, so if the language detail is missing it
        // shows with its old text and tag.
        layout.setVisibility(View.VISIBLE);
        InterpretationMgr interpretationMgr = ConfMgr.getConfContext().getConfDelegate().getInterpretationObj();
        if (interpretationMgr == null) return;
        ConfAppProtos.CustomInterpreteLanInfo customLanInfo = interpretationMgr.getInterpreteLanDetailByIntID(lan);
        if (customLanInfo == null) return;
        interpretationMgr.setIcon(showIconText, customLanInfo.getIconContent());
        showLanText.setText(customLanInfo.getDisplayName());
        // The integer id stored here is what switchInterpreterLanguage later sends to
        // setInterpreterActiveLan.
        layout.setTag(lan);
    }


}
