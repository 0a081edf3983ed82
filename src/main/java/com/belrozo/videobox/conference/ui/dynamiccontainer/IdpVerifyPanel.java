/*
 * Shows an identity-provider verification prompt whose text and button depend on a mode number
 * stored in ConfDataHelper. initViews looks up the views, wires both buttons to onClick and fills
 * them through refreshViews. refreshViews reads the mode and a display name from AudioUtil. Modes
 * 1 to 3 fill the text and button, while other modes or missing views call layoutSwitcher with the
 * panel's own layout id. A click on either button stores mode 0 and switches the layout, and the
 * auth button in mode 1 or 3 first asks the conference delegate to authenticate.
 */
package com.belrozo.videobox.conference.ui.dynamiccontainer;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.helper.AudioUtil;
import com.belrozo.videobox.confapp.meeting.confhelper.ConfDataHelper;
import com.belrozo.videobox.conf.status.mgr.ConfMgr;

import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.videomeetings.R;

public class IdpVerifyPanel extends PanelBase implements View.OnClickListener {

    @Nullable
    private TextView idpInfoText;
    @Nullable
    private Button idpAuthButton;
    @Nullable
    private View idpCloseButton;

    public IdpVerifyPanel(@NonNull DynamicContainer host) {
        super(host);
    }

    /**
     * Both click paths end here, and storing mode 0 means a later refreshViews lands in its final
     * else branch instead of showing old text.
     */
    private void resetIdpPanel() {
        layoutSwitcher.switchLayout(R.layout.zm_dynamic_idp_verify_panel);
        ConfDataHelper.getInstance().setIdpVerifyPanelMode(0);
    }

    @NonNull
    @Override
    public String getContainerTag() {
        return "ZmDynamicIdpVerifyContainer";
    }


    @Override
    public void initViews(@NonNull ViewGroup viewGroup) {
        super.initViews(viewGroup);
        Activity activity = getActivity();
        if (activity == null) {
            // The null activity is reported and setup stops, so every view field stays null.
            ZmExceptionDumpUtils.throwNullPointException("init");
            return;
        }
        idpInfoText = viewGroup.findViewById(R.id.txtInfo);
        idpAuthButton = viewGroup.findViewById(R.id.btnOK);
        if (idpAuthButton != null) {
            idpAuthButton.setOnClickListener(this);
        }
        idpCloseButton = viewGroup.findViewById(R.id.btnClose);
        if (idpCloseButton != null) {
            idpCloseButton.setOnClickListener(this);
        }

        // Fills the views at once for whatever mode is already stored.
        refreshViews();
    }

    @Override
    public void refreshViews() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Without all three views nothing can be filled, so the panel hands its layout id to
        // layoutSwitcher instead.
        if (idpInfoText == null || idpAuthButton == null || idpCloseButton == null) {
            layoutSwitcher.switchLayout(R.layout.zm_dynamic_idp_verify_panel);
            return;
        }

        // 1: ask to authenticate, 2: authentication succeeded, 3: authentication failed
        int mode = ConfDataHelper.getInstance().getIdpVerifyPanelMode();
        // The same display name is the format argument of every string below, including the button
        // labels.
        String language = AudioUtil.getIdpDisplayName();
        if (mode == 1) {
            // Mode 1 only shows the prompt when AudioUtil reports authentication is possible;
            // otherwise it switches layout like an unknown mode.
            if (!AudioUtil.canAuthenticateIdp()) {
                layoutSwitcher.switchLayout(R.layout.zm_dynamic_idp_verify_panel);
                return;
            }
            idpInfoText.setText(activity.getResources().getString(
                    R.string.zm_idp_verify_info_auth_291884, language));
            idpAuthButton.setText(activity.getResources().getString(
                    R.string.zm_btn_authenticate_291884, language));
            idpAuthButton.setVisibility(View.VISIBLE);
        } else if (mode == 2) {
            idpInfoText.setText(activity.getResources().getString(
                    R.string.zm_idp_verify_info_auth_success_291884, language));
            // On success only the close button stays visible.
            idpAuthButton.setVisibility(View.GONE);
        } else if (mode == 3) {
            idpInfoText.setText(activity.getResources().getString(
                    R.string.zm_idp_verify_info_auth_fail_291884, language));
            // Mode 3 reuses the auth button as a retry button, and onClick treats modes 1 and 3
            // alike.
            idpAuthButton.setText(activity.getResources().getString(
                    R.string.zm_btn_retry, language));
            idpAuthButton.setVisibility(View.VISIBLE);
        } else {
            layoutSwitcher.switchLayout(R.layout.zm_dynamic_idp_verify_panel);
        }


    }

    @Override
    public void onClick(View v) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Views are matched by identity against the stored fields.
        if (v == idpCloseButton) {
            resetIdpPanel();
        } else if (v == idpAuthButton) {
            int mode = ConfDataHelper.getInstance().getIdpVerifyPanelMode();
            // In mode 2 the button is hidden, and any click that still arrives only resets the
            // panel.
            if (mode == 1
                    || mode == 3) {
                ConfMgr.getConfContext().getConfDelegate().authenticateMyIdp();
            }
            // Runs whether or not authentication was requested, so every click on this button
            // leaves mode 0.
            resetIdpPanel();

        }
    }

}
