/*
 * Lets a caller start a meeting while a SIP call may be active, asking for confirmation first when
 * the call manager requires it. checkAndShow either runs the listener's continue action at once or
 * shows a non-cancelable confirm dialog. On Continue the dialog stops monitoring if it was
 * monitoring when built, calls SipCallStatusManager.updateCallStatus(false), then calls
 * onContinueClicked. The listener is held only in a field, so it is absent if the framework
 * recreates the dialog.
 */
package com.belrozo.videobox.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.sip.monitor.SipMonitorManager;
import com.belrozo.videobox.sip.server.CmmSIPCallManager;
import com.belrozo.videobox.sip.server.SipCallStatusManager;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

public class SipStartMeetingDialog extends ZMDialogFragment {
    private CallActionListener callListener;

    public interface CallActionListener {
        void onContinueClicked();

        void onCancelClicked();
    }

    /**
     * Base listener for callers that only react to Continue; Cancel is a no-op.
     */
    public static abstract class CallActionAdapter implements CallActionListener {
        @Override
        public void onCancelClicked() {
            //ignored
        }
    }

    public SipStartMeetingDialog() {
        // Not cancelable, so back does not close it and the user must choose one of the two
        // buttons.
        setCancelable(false);
    }

    public void setOnButtonClickListener(CallActionListener callListener) {
        this.callListener = callListener;
    }

    public static void checkAndShow(@NonNull Context context, @NonNull CallActionListener listener) {
        // Confirmation is needed only when a call is active and the manager disallows starting
        // without confirmation; otherwise onContinueClicked runs synchronously before this
        // returns, with no dialog.
        if (CmmSIPCallManager.getInstance().hasActiveCall() && !CmmSIPCallManager.getInstance().canStartMeetingWithoutConfirm()) {
            showConfirmDialog(context, listener);
        } else {
            listener.onContinueClicked();
        }
    }

    public static void showConfirmDialog(@NonNull Context context, @NonNull CallActionListener listener) {
        FragmentManager fm = null;
        // A non-ZMActivity context returns without showing anything and without calling either
        // listener method, so the caller gets no callback.
        if (context instanceof ZMActivity) {
            fm = ((ZMActivity) context).getSupportFragmentManager();
        }
        if (fm == null) {
            return;
        }
        SipStartMeetingDialog dialog = new SipStartMeetingDialog();
        dialog.setOnButtonClickListener(listener);
        dialog.show(fm, SipStartMeetingDialog.class.getName());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity parent = requireActivity();

        // 现在如果在call中，需要先挂断电话
        int title = R.string.zm_sip_incall_start_meeting_dialog_title_108086;
        int msg = R.string.zm_sip_incall_start_meeting_dialog_msg_108086;
        int ok = R.string.zm_btn_continue;

        // Read once when the dialog is built; the final copy is what the Continue handler checks,
        // so a monitor state change after creation does not change what Continue does.
        final boolean isInMonitor = SipMonitorManager.getInstance().isInMonitor();
        // In monitor mode the title, message and positive label are swapped for the end-monitor
        // variants; the defaults cover an ordinary call.
        if (isInMonitor) {
            title = R.string.zm_sip_title_start_meeting_in_monitor_148065;
            msg = R.string.zm_sip_msg_end_call_in_monitor_148065;
            ok = R.string.zm_sip_end_and_continue_148065;
        }
        return new ZMAlertDialog.Builder(parent)
                .setCancelable(false)
                .setTitle(title)
                .setMessage(msg)
                .setNegativeButton(R.string.zm_btn_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (callListener != null) {
                            callListener.onCancelClicked();
                        }
                    }
                })
                .setPositiveButton(ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                //如果在monitor中
                                if (isInMonitor) {
                                    //1. 停止monitor
                                    CmmSIPCallManager.getInstance().stopMonitor();
                                }
                                // 更新callStatus
                                SipCallStatusManager.getInstance().updateCallStatus(false);

                                // Call-manager state is updated before the listener runs, so the
                                // continue action sees the monitor stopped and the status updated;
                                // these steps run even when no listener is set.
                                if (callListener != null) {
                                    callListener.onContinueClicked();
                                }
                            }
                        }
                )
                .create();
    }
}
