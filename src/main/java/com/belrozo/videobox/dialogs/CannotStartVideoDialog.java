/*
 * Shows a one-off alert explaining why video could not start, chosen from a bit-flag cause code.
 * showVideoError wraps the code in a ZMDialogParam, stores it in the fragment arguments under
 * "dialog_fragment_parameters" and shows the fragment synchronously under TAG. onCreateDialog
 * later reads the code back and maps the first matching bit to a title, message and buttons. Some
 * variants fill their message through fillMessageView, which renders text with a help link.
 * dismissIfShowing finds the fragment by the same TAG, so both entry points depend on that tag.
 */
package com.belrozo.videobox.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.conference.helper.AudioUtil;
import com.belrozo.videobox.confapp.meeting.videoeffects.ZmVideoEffectsMgr;
import com.belrozo.videobox.util.HelpUrlUtil;
import com.belrozo.videobox.util.TextLinkUtil;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

public class CannotStartVideoDialog extends ZMDialogFragment {

    /**
     * Fragment tag used both when showing the dialog and when looking it up to dismiss it; the
     * lookup casts whatever fragment carries this tag to this class.
     */
    public static final String TAG = "CannotStartVideoDialog";
    /**
     * Cause flags read from the arguments; only intParam is used, as a set of bits.
     */
    private ZMDialogParam dialogParam;
    
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Each missing input (arguments, parameter or host activity) falls back to
        // createEmptyDialog instead of failing, since onCreateDialog must return a non-null
        // Dialog.
        Bundle bundle = getArguments();
        if (bundle == null) {
            return createEmptyDialog();
        }
        dialogParam = bundle.getParcelable("dialog_fragment_parameters");
        if (dialogParam == null) {
            return createEmptyDialog();
        }

        FragmentActivity activity = getActivity();
        if (activity == null) {
            return createEmptyDialog();
        }
        ZMAlertDialog.Builder builder = null;
        // Bits are tested in ascending order and the first set bit wins, so a combined code picks
        // a single alert: for intParam 0x24, 0x4 is tested before 0x20 and the bandwidth alert is
        // shown. Bits 0x200 and 0x400 are not tested, so a code of only 0x200 leaves builder null.
        if ((dialogParam.intParam & 0x1) > 0) {
            builder = new ZMAlertDialog.Builder(activity)
                    .setTitle(R.string.zm_alert_force_vb_device_not_support_title_257657)
                    .setPositiveButton(R.string.zm_btn_ok, null);
        } else if ((dialogParam.intParam & 0x2) > 0) {
            builder = new ZMAlertDialog.Builder(activity)                                    
                    .setTitle(R.string.zm_alert_force_vb_device_not_support_title_257657)
                    .setPositiveButton(R.string.zm_btn_ok, null);
        } else if ((dialogParam.intParam & 0x4) > 0) {
            builder = new ZMAlertDialog.Builder(activity)
                    .setTitle(R.string.zm_alert_bandwidth_cannot_start_video_title_82445)
                    .setMessage(R.string.zm_alert_bandwidth_cannot_start_video_msg_82445)
                    .setPositiveButton(R.string.zm_btn_ok, null);
        } else if ((dialogParam.intParam & 0x8) > 0) {
            builder = new ZMAlertDialog.Builder(activity)
                    .setTitle(R.string.zm_alert_force_vb_device_not_support_title_257657)
                    .setPositiveButton(R.string.zm_btn_ok, null);
        } else if ((dialogParam.intParam & 0x10) > 0) {
            builder = new ZMAlertDialog.Builder(activity)
                    .setTitle(R.string.zm_msg_video_cannot_start_video_for_host_has_stopped_it)
                    .setPositiveButton(R.string.zm_btn_ok, null);
        } else if ((dialogParam.intParam & 0x20) > 0) {
            builder = new ZMAlertDialog.Builder(activity)
                    .setTitle(R.string.zm_alert_force_vb_device_not_support_title_257657)
                    .setConfigMsgInCallback(new ZMAlertDialog.OnCustomConfigMsgListener() {
                        @Override
                        public void onConfigMessage(@NonNull TextView messageView) {
                            fillMessageView(messageView, R.string.zm_alert_force_vb_device_not_support_msg_257657);
                        }
                    })
                    .setPositiveButton(R.string.zm_btn_ok, null);
        } else if ((dialogParam.intParam & 0x40) > 0) {
            builder = new ZMAlertDialog.Builder(activity)
                    .setTitle(R.string.zm_alert_force_vb_device_not_support_title_257657)
                    .setPositiveButton(R.string.zm_btn_ok, null);
        } else if ((dialogParam.intParam & 0x80) > 0) {
            builder = new ZMAlertDialog.Builder(activity)
                    .setTitle(R.string.zm_alert_force_vb_but_setting_disabled_title_257657)
                    .setMessage(R.string.zm_alert_force_vb_but_setting_disabled_msg_257657)
                    .setConfigMsgInCallback(new ZMAlertDialog.OnCustomConfigMsgListener() {
                        @Override
                        public void onConfigMessage(@NonNull TextView messageView) {
                            fillMessageView(messageView, R.string.zm_alert_force_vb_but_setting_disabled_msg_257657);
                        }
                    })
                    .setPositiveButton(R.string.zm_btn_cancel, null);
        } else if ((dialogParam.intParam & 0x100) > 0) {
            builder = new ZMAlertDialog.Builder(activity)
                    .setTitle(R.string.zm_alert_force_vb_need_add_title_257657)
                    .setConfigMsgInCallback(new ZMAlertDialog.OnCustomConfigMsgListener() {
                        @Override
                        public void onConfigMessage(@NonNull TextView messageView) {
                            fillMessageView(messageView, R.string.zm_alert_force_vb_need_add_msg_257657);
                        }
                    })
                    .setNegativeButton(R.string.zm_btn_cancel, null)
                    .setPositiveButton(R.string.zm_btn_add_33300, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ZmVideoEffectsMgr.getInstance().checkStartConfiguringVE(getActivity());
                        }
                    });
        } else if ((dialogParam.intParam & 0x800) > 0) {
            builder = new ZMAlertDialog.Builder(activity)
                    .setTitle(R.string.zm_alert_force_vb_device_not_support_title_257657)
                    .setPositiveButton(R.string.zm_btn_ok, null);
        }
        // A null builder means no tested bit was set, for example intParam 0 or 0x200.
        return builder == null ? createEmptyDialog() : builder.create();
    }

    /**
     * Does nothing unless the host is a ZMActivity, in which case the view keeps whatever the
     * dialog set before. Otherwise it passes the message resource, a fixed title string and the
     * help URL to TextLinkUtil so the view shows the message with a link; the title string is the
     * same for every caller.
     */
    private void fillMessageView(@NonNull TextView messageView, @StringRes int messageStringId) {
        FragmentActivity activity = getActivity();
        if (!(activity instanceof ZMActivity)) {
            return;
        }
        String helpUrl = HelpUrlUtil.getHelpUrl();

        TextLinkUtil.setLinkText((ZMActivity) activity, messageView, messageStringId, getString(R.string.zm_alert_force_vb_device_not_support_title_257657), helpUrl);
    }

    public static void showVideoError(@Nullable FragmentManager fm, int causeFlag) {

        // This gate is checked first, so when it refuses, no parameter or fragment is created at
        // all.
        if (!AudioUtil.shouldShowAlert()) {
            return;
        }

        ZMDialogParam param = new ZMDialogParam(causeFlag);
        // shouldShow receives the manager, the tag and the parameter; when it returns false
        // nothing is shown.
        if (!ZMDialogFragment.shouldShow(fm, TAG, param)) {
            return;
        }

        Bundle bundle = new Bundle();
        // This key must match the one read in onCreateDialog, or the dialog falls back to the
        // empty one.
        bundle.putParcelable("dialog_fragment_parameters", param);
        CannotStartVideoDialog dialog = new CannotStartVideoDialog();
        dialog.setArguments(bundle);
        // showNow commits the transaction immediately, so the fragment can be found by TAG as soon
        // as this returns.
        dialog.showNow(fm, TAG);
    }

    public static void dismissIfShowing(@Nullable FragmentManager fm) {
        // A null manager makes this a no-op, as does having no fragment under TAG.
        if (fm == null) {
            return;
        }
        CannotStartVideoDialog dialog = (CannotStartVideoDialog) fm.findFragmentByTag(TAG);
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
