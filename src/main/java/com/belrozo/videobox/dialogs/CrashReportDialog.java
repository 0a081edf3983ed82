/*
 * Asks the user, after a crash, whether to send the crash dump, and reports the answer through
 * PTApp.uploadCrashDumpFile with true for Send and false for Don't send. The dialog cannot be
 * closed by back or an outside touch, so one of the two buttons is the only way out.
 * showCrashReportDialog shows it under its class-name tag on a ZMActivity's fragment manager,
 * which also backs the cast in createDescriptionView.
 */
package com.belrozo.videobox.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.util.TextLinkUtil;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/**
 * 提示上传crash
 */
public class CrashReportDialog extends ZMDialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Cancelling is turned off on the fragment, the builder and for outside touches alike, so
        // no path closes the dialog without a choice.
        setCancelable(false);
        ZMAlertDialog.Builder builder = new ZMAlertDialog.Builder(getActivity())
                .setTitle(R.string.zm_alert_crash_report_title_150320)
                .setCancelable(false)
                .setVerticalOptionStyle(true)
                .setPositiveButton(R.string.zm_alert_crash_report_btn_send_150320,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PTApp.getInstance().uploadCrashDumpFile(true, 0, "");
                            }
                        }).setNegativeButton(R.string.zm_alert_crash_report_btn_not_send_150320,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PTApp.getInstance().uploadCrashDumpFile(false, 0, "");
                            }
                        });

        // The description view carries the privacy policy text; when the utility returns null the
        // dialog simply has no body view.
        View view = createDescriptionView();
        if (view != null) {
            builder.setView(view);
        }

        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        return dialog;
    }

    /**
     * 创建对话框中的描述View
     */
    private View createDescriptionView() {
        // The cast relies on the host being a ZMActivity, which holds when showCrashReportDialog
        // is the entry point.
        return TextLinkUtil.createPrivacyPolicyView((ZMActivity) getActivity(), R.string.zm_alert_crash_report_desc_150320);
    }

    @Override
    public void dismiss() {
        // Dismissal goes through finishFragment(false) instead of the default dialog dismissal.
        finishFragment(false);
    }

    public static void showCrashReportDialog(@NonNull ZMActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        // No arguments are passed, so shouldShow gets null as the parameter; showNow then adds the
        // fragment synchronously.
        if (!ZMDialogFragment.shouldShow(fm, CrashReportDialog.class.getName(), null)) {
            return;
        }
        CrashReportDialog dialog = new CrashReportDialog();
        dialog.showNow(fm, CrashReportDialog.class.getName());
    }
}
