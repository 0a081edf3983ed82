/*
 * Base for a card-style tip fragment with a button that starts the webinar after a confirmation
 * dialog. onCreateTip inflates the card and keeps references to its start area, button, progress
 * bar and tips text. It also sizes the card to the narrower display side and, when the arguments
 * carry a positive anchor id, anchors the tip to that view. onResume then fills the tips text and
 * shows the start area only to a host or co-host. A click on the start button opens the dialog,
 * and its positive button sends the conference command. Subclasses supply only the log tag.
 */
package com.belrozo.videobox.conference.ui.tip;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.CmmUserHelper;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.gr.GRMgr;
import com.belrozo.videobox.conference.module.confinst.ConfInstanceMgr;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMTipFragment;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.androidlib.widget.ZMTextButton;
import us.zoom.androidlib.widget.ZMTip;
import us.zoom.videomeetings.R;

public abstract class BasePracticeTip extends ZMTipFragment implements View.OnClickListener {
    /**
     * Argument key for the anchor view id. WebinarPracticeTip.showWithAnchor writes it and
     * onCreateTip reads it; an id of 0 or below means no anchor.
     */
    public static final String ANCHOR_ID_ARG = "anchorId";

    @Nullable
    public ZMTextButton startButton;
    @Nullable
    public View startArea;
    @Nullable
    public ProgressBar progressBar;
    @Nullable
    public TextView tipsView;
    @Nullable
    public ZMAlertDialog confirmDialog;

    /**
     * Read from the saved instance state in onCreateTip. When it is non-null, onResume dismisses
     * the tip instead of refreshing it, so a tip restored from saved state closes itself.
     */
    public SparseArray<Parcelable> tipState = null;

    @NonNull
    public abstract String getLogTag();

    @Override
    public void dismiss() {
        // Closes a showing confirmation dialog and drops the reference, so the dialog is not left
        // open once the tip is gone; the next click builds a new one.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
        super.dismiss();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        ZMLog.i(getLogTag(), "onAttach");
    }

    @Override
    public void onClick(View v) {
        ZMActivity activity = (ZMActivity) getActivity();
        if (activity == null) {
            return;
        }
        // The dialog is built once and reused for later clicks while the tip lives. Its buttons
        // read startButton and progressBar as fields, so they act on the current views.
        if (confirmDialog == null) {
            confirmDialog = new ZMAlertDialog.Builder(activity)
                    .setTitle(R.string.zm_webinar_practice_mode_dlg_title_244724)
                    .setMessage(R.string.zm_webinar_practice_mode_dlg_txt_244724)
                    .setPositiveButton(R.string.zm_btn_start, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Swaps the button for the progress bar before sending the command.
                            // When either view is missing no command is sent, but the dialog still
                            // closes.
                            if (startButton != null && progressBar != null) {
                                startButton.setVisibility(View.GONE);
                                progressBar.setVisibility(View.VISIBLE);
                                startWebinar();
                            }
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(R.string.zm_btn_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();
        }
        confirmDialog.show();
    }

    private void startWebinar() {
        ConfInstanceMgr.getInstance().getDefaultConfInst().handleConfCmd(119);
    }

    @Nullable
    @Override
    public ZMTip onCreateTip(@NonNull Context context, @NonNull LayoutInflater inflater, Bundle savedInstanceState) {
        // Views are looked up once here and each may be null if the layout lacks its id, which is
        // why onClick and onResume check them.
        View layout = inflater.inflate(R.layout.zm_cardview_webinar_practice_session, null);
        startArea = layout.findViewById(R.id.zmStartArea);
        startButton = layout.findViewById(R.id.zmBtnStartWebinar);
        progressBar = layout.findViewById(R.id.progressBarBroadcasting);
        tipsView = layout.findViewById(R.id.zmStartWebinarTips);

        ZMActivity activity = (ZMActivity) getActivity();

        if (savedInstanceState != null) {
            tipState = savedInstanceState.getSparseParcelableArray("tipState");
        }

        // The width is the narrower display side minus a margin on each side, so the card fits in
        // either orientation. For example, a 1080 by 2340 display with a 32-pixel margin gives
        // 1080 - 64 = 1016 pixels.
        int margin = getResources().getDimensionPixelSize(R.dimen.zm_margin_medium);
        int minDisplayDimension = Math.min(ZmUIUtils.getDisplayWidth(context),
                ZmUIUtils.getDisplayHeight(context));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                minDisplayDimension - margin * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = margin;
        layoutParams.rightMargin = margin;
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layout.setLayoutParams(layoutParams);

        ZMTip zmTip = new ZMTip(context);
        zmTip.setBackgroundColor(Color.TRANSPARENT);
        zmTip.setBorderColor(Color.TRANSPARENT);
        zmTip.addView(layout);
        zmTip.setShadowColor(Color.TRANSPARENT);

        final Bundle args = getArguments();
        if (args != null) {
            final int anchorId = args.getInt(ANCHOR_ID_ARG, 0);
            // Anchoring needs a positive id, an attached activity and a view found in that
            // activity; otherwise the tip is shown without an anchor.
            if (anchorId > 0 && activity != null) {
                View anchor = activity.findViewById(anchorId);
                if (anchor != null) {
                    zmTip.setAnchor(anchor, 1);
                }
            }
        }
        zmTip.setEnterAnimation(R.anim.zm_drop_down_in);

        if (startButton != null) {
            startButton.setOnClickListener(this);
        }

        return zmTip;
    }

    @Override
    public void onDestroyView() {
        ZMLog.i(getLogTag(), "onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Returns right after dismissing, so the views of a closing tip are not updated.
        if (tipState != null) {
            dismiss();
            return;
        }
        // update the tips text
        if (tipsView != null && GRMgr.getInstance().isInGR()) {
            tipsView.setText(R.string.zm_gr_practice_mode_backstage);
        } else if (tipsView != null) {
            tipsView.setText(R.string.zm_gr_practice_mode_webinar);
        }

        // show the start area only to the host or co-host
        if (startArea != null) {
            // Checked on every resume, so a role change made while the tip was paused shows or
            // hides the start area when the tip next resumes.
            CmmUser me = CmmUserHelper.getMyself(1);
            if (me != null && (me.isHost() || me.isCoHost())) {
                startArea.setVisibility(View.VISIBLE);
            } else {
                startArea.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
