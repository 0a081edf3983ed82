/*
 * Warns that hiding the caller ID for SIP calls may not work and offers two buttons, each reported
 * through ButtonClickListener. showIfPossible builds the dialog, attaches the listener and shows
 * it on a ZMActivity's fragment manager; onCreateDialog wires the buttons to whichever listener is
 * set at click time. The listener lives only in a field, so a dialog recreated by the framework
 * has none and its buttons just close it.
 */
package com.belrozo.videobox.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/**
 * 告知用户隐藏自己的callerId可能会失败
 * 两个按钮
 */
public class SipCallerIdDialog extends ZMDialogFragment {
    /**
     * Set through setOnButtonClickListener; when null, both buttons close the dialog without a
     * callback.
     */
    private ButtonClickListener buttonClickListener;

    public interface ButtonClickListener {
        void onOkClicked();
        void onShowClicked();
    }

    public SipCallerIdDialog() {
        // Back and outside touches close the dialog without calling either listener method.
        setCancelable(true);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = getResources().getString(R.string.zm_sip_hide_my_caller_id_may_not_work_dialog_title_155207);
        String msg = getResources().getString(R.string.zm_sip_hide_my_caller_id_may_not_work_dialog_msg_155207);
        Dialog dialog = new ZMAlertDialog.Builder(requireActivity())
                                .setVerticalOptionStyle(true)
                                .setTitle(title)
                                .setMessage(msg)
                                .setPositiveButton(R.string.zm_sip_hide_my_caller_id_may_not_work_dialog_show_btn_155207, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (buttonClickListener != null) {
                                            buttonClickListener.onShowClicked();
                                        }
                                    }
                                })
                                .setNegativeButton(R.string.zm_btn_ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (buttonClickListener != null) {
                                            buttonClickListener.onOkClicked();
                                        }
                                    }
                                })
                                .create();

        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    public void setOnButtonClickListener(ButtonClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }

    /**
     * Only a ZMActivity context yields a fragment manager; any other context returns silently and
     * the listener is never called. show commits asynchronously and there is no shouldShow check,
     * so two calls can add two dialogs under the same tag.
     */
    public static void showIfPossible(@NonNull Context context, @NonNull ButtonClickListener listener) {
        FragmentManager fm = null;
        if (context instanceof ZMActivity) {
            fm = ((ZMActivity) context).getSupportFragmentManager();
        }
        if (fm == null) {
            return;
        }
        SipCallerIdDialog dialog = new SipCallerIdDialog();
        dialog.setOnButtonClickListener(listener);
        dialog.show(fm, SipCallerIdDialog.class.getName());
    }
}
