/*
 * Asks for a URL to share, prefilled with the last shared URL, and hands an entry that is not
 * blank after trimming to subclasses through onUrlConfirmed. The share button is kept disabled
 * while the field is empty, both as the text changes and on every resume. A blank entry shows an
 * invalid-URL alert instead and stores nothing. Cancelling through the cancel button or through a
 * framework cancel such as the back key calls onCancelled.
 */
package com.belrozo.videobox.conference.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.belrozo.videobox.confapp.meeting.confhelper.ConfDataHelper;
import com.belrozo.videobox.dialogs.InvalidUrlAlert;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

public abstract class InputUrlDialog extends ZMDialogFragment {

    /**
     * Set in onCreateDialog; it can be null if the layout lacks the input id, which every later
     * use checks.
     */
    private EditText urlInput;

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        onCancelled();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.zm_inputurl, null, false);
        urlInput = (EditText) view.findViewById(R.id.inputurl);
        Dialog dialog = new ZMAlertDialog.Builder(getActivity())
                .setTitle(R.string.zm_btn_share_url)
                .setView(view)
                .setPositiveButton(R.string.zm_btn_share, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Starts empty so a missing view or missing text falls into the
                        // invalid-URL branch below.
                        String url = "";
                        if (urlInput != null && urlInput.getText() != null) {
                            url = urlInput.getText().toString();
                        }
                        ZMActivity activity = (ZMActivity) getActivity();
                        // Trimming here rejects whitespace-only input such as "   ".
                        if ("".equals(url.trim())) {
                            if (activity != null) {
                                InvalidUrlAlert.show(activity, activity.getSupportFragmentManager(), R.string.zm_alert_invlid_url, true);
                            }
                            // Returns without saving the URL or calling onUrlConfirmed.
                            return;
                        }
                        // Stored before the callback so the next dialog opens prefilled with this
                        // URL.
                        ConfDataHelper.getInstance().setLastShareUrl(url);
                        onUrlConfirmed(url);
                    }
                })
                .setNegativeButton(R.string.zm_btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onCancelled();
                    }
                })
                .create();
        // Only touching outside is blocked; the back key still cancels and reaches onCancelled
        // through onCancel.
        dialog.setCanceledOnTouchOutside(false);
        if(this.urlInput != null) {
            // The prefill is set before the watcher is added, so it does not run the watcher;
            // onResume sets the initial button state instead.
            this.urlInput.setText(ConfDataHelper.getInstance().getLastShareUrl());
            this.urlInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    Dialog dlg = getDialog();
                    if (!(dlg instanceof ZMAlertDialog)) {
                        return;
                    }
                    ZMAlertDialog alertDialog = (ZMAlertDialog) dlg;
                    // getButton can return null before the dialog has built its buttons; the state
                    // is then left to onResume.
                    Button btnOk = alertDialog.getButton(Dialog.BUTTON_POSITIVE);
                    if (btnOk == null) {
                        return;
                    }
                    btnOk.setEnabled(!ZmStringUtils.isEmptyOrNull(s.toString()));
                }
            });
        }
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();

        Dialog dlg = getDialog();
        if (!(dlg instanceof ZMAlertDialog)) {
            return;
        }
        ZMAlertDialog alertDialog = (ZMAlertDialog) dlg;
        Button btnOk = alertDialog.getButton(Dialog.BUTTON_POSITIVE);
        if (btnOk == null) {
            return;
        }

        // Disabled first, so every early return below leaves the button off unless there is text.
        btnOk.setEnabled(false);
        if (urlInput == null) {
            return;
        }
        Editable s = urlInput.getText();
        if (s == null) {
            return;
        }

        btnOk.setEnabled(!ZmStringUtils.isEmptyOrNull(s.toString()));
    }

    public abstract void onCancelled();

    public abstract void onUrlConfirmed(@NonNull String url);
}
