/*
 * A cancelable dialog fragment that shows whether the local user's audio is connected and offers a
 * raise-hand button. onCreateDialog reads the target user id from its arguments, inflates the
 * layout and fills it through updateAudioState, using the default conference instance's own user.
 * refreshAudioState, dismissIfNotConnected and onAudioStateChanged are public entry points for
 * re-rendering or closing the dialog after it is created. The view fields are assigned only in
 * createContentView, so updateAudioState must not run before the dialog has been created.
 */
package com.belrozo.videobox.conference.ui.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belrozo.videobox.CurrentUserProvider;
import com.belrozo.videobox.conference.helper.AudioUtil;
import com.belrozo.videobox.conference.jni.confinst.IConfInst;
import com.belrozo.videobox.conference.viewmodel.model.data.UserInstTypeInfo;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.conf.status.mgr.ConfMgr;
import com.belrozo.videobox.conf.status.inst.ConfStatus;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.ZmAccessibilityUtils;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.androidlib.widget.ZMSpanny;
import us.zoom.videomeetings.R;

public class AudioConnectDialog extends ZMDialogFragment implements View.OnClickListener {
    public static final String ARG_USER_ID = "arg_user_id";
    /**
     * The -1 default holds only until onCreateDialog runs; a bundle without ARG_USER_ID then
     * yields 0 from Bundle.getLong.
     */
    private long userId = -1;

    private View audioIconView;
    private TextView titleView;
    private TextView messageView;
    private Button raiseHandButton;


    public AudioConnectDialog() {
        // Back press and other cancel actions may close the dialog; outside touches are disabled
        // separately in onCreateDialog.
        setCancelable(true);
    }

    private View createContentView() {
        // The layout is inflated through a themed wrapper so it takes its style attributes from
        // ZMDialog_Material rather than the activity theme.
        ContextThemeWrapper context = new ContextThemeWrapper(getActivity(),
                R.style.ZMDialog_Material);
        View view = View.inflate(context, R.layout.zm_alert_connect_audio, null);
        audioIconView = view.findViewById(R.id.imgAudioConnected);
        titleView = view.findViewById(R.id.txtTitle);
        messageView = view.findViewById(R.id.txtMsg);
        raiseHandButton = view.findViewById(R.id.btRaiseHand);
        raiseHandButton.setOnClickListener(this);
        view.findViewById(R.id.btCancel).setOnClickListener(this);
        // The first content comes from the default instance's own user; if getMyself returns null,
        // the views keep their layout defaults.
        IConfInst confInst = ConfMgr.getInstance().getDefaultConfInst();
        CmmUser myself = confInst.getMyself();
        if (myself != null) {
            updateAudioState(myself);
        }
        return view;
    }

    private void onRaiseHandClicked() {
        // Sends command 41 with the stored userId to the current instance, not the default one;
        // the accessibility announcement runs only when that call returns true and spoken feedback
        // is on.
        if (ConfMgr.getInstance().getCurrentConfInst().handleUserCmd(41, userId)) {
            if (ZmAccessibilityUtils.isSpokenFeedbackEnabled(getContext())) {
                ZmAccessibilityUtils.announceForAccessibilityCompat(raiseHandButton,
                        R.string.zm_description_msg_myself_already_raise_hand_17843);
            }
        }
    }

    public void refreshAudioState() {
        IConfInst confInst = ConfMgr.getInstance().getDefaultConfInst();
        // Returns before touching the user when there is no conference context, although confInst
        // has already been fetched above.
        if (ConfMgr.getInstance().getConfContext() == null) {
            return;
        }
        CmmUser myself = confInst.getMyself();
        if (myself == null) {
            return;
        }
        updateAudioState(myself);
    }

    public void dismissIfNotConnected() {
        // Closes the dialog when AudioUtil reports audio as disconnected or unavailable, and
        // otherwise leaves it open.
        if (AudioUtil.isAudioDisconnected() || AudioUtil.isAudioUnavailable()) {
            dismiss();
        }
    }

    @Override
    public void onClick(@NonNull View v) {
        int id = v.getId();
        // Both buttons close the dialog; raise hand sends its command first.
        if (id == R.id.btRaiseHand) {
            onRaiseHandClicked();
            dismiss();
        } else if (id == R.id.btCancel) {
            dismiss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ZMActivity activity = (ZMActivity) getActivity();
        // Falls back to createEmptyDialog when the activity or the arguments are missing, because
        // this method must return a non-null Dialog.
        if (activity == null) {
            return createEmptyDialog();
        }
        Bundle arguments = getArguments();
        if (arguments == null) {
            return createEmptyDialog();
        }
        userId = arguments.getLong(ARG_USER_ID);
        View content = createContentView();
        if (content == null) {
            return createEmptyDialog();
        }
        Dialog dialog = new ZMAlertDialog.Builder(activity)
                .setTheme(R.style.ZMDialog_Material_Transparent)
                .setView(content)
                .create();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }


    private void updateAudioState(@NonNull CmmUser myself) {
        // A value of 2 from AudioUtil.getAudioType(0) selects the not-connected layout; every
        // other value selects the connected one.
        long audioStatus = AudioUtil.getAudioType(0);
        if (audioStatus == 2L) {
            titleView.setText(R.string.zm_title_audio_not_connected_45416);
            // The attendee id is wrapped in '#' marks, so id 123 becomes "#123#". The same string
            // is then found in the formatted message, and only that part is styled bold, black and
            // 15dp.
            String guestSuffix = "#" + myself.getAttendeeID() + "#";
            String content = getString(R.string.zm_msg_audio_not_connected_45416, guestSuffix);
            ZMSpanny spanny = new ZMSpanny(content);
            spanny.setSpans(guestSuffix,
                    new StyleSpan(Typeface.BOLD),
                    new ForegroundColorSpan(Color.BLACK), new AbsoluteSizeSpan(15, true));
            messageView.setText(spanny);
            // Each branch sets text color, typeface and icon visibility explicitly, because the
            // same views are restyled on every refresh and a style left from the other branch
            // would otherwise persist.
            raiseHandButton.setTextColor(getResources().getColorStateList(R.color.zm_disable_text_color));
            titleView.setTextColor(getResources().getColor(R.color.zm_black));
            raiseHandButton.setTypeface(null, Typeface.NORMAL);
            audioIconView.setVisibility(View.GONE);
        } else {
            titleView.setText(R.string.zm_title_audio_connected_45416);
            messageView.setText(R.string.zm_msg_audio_connected_45416);
            raiseHandButton.setTextColor(getResources().getColorStateList(R.color.zm_popitem_btn_color));
            titleView.setTextColor(getResources().getColor(R.color.zm_green));
            raiseHandButton.setTypeface(null, Typeface.BOLD);
            audioIconView.setVisibility(View.VISIBLE);
        }
    }

    public void onAudioStateChanged(@NonNull UserInstTypeInfo info) {
        // The status is looked up by the event's instance type, and the event is ignored when no
        // status exists.
        ConfStatus confStatusObj = ConfMgr.getInstance().getConfStatus(info.getInstType());
        if (confStatusObj == null) {
            return;
        }
        // Only events about the local user count; the dialog closes once the current user's
        // raise-hand state is true.
        if (confStatusObj.isMyself(info.getUserId())) {
            CmmUser user = CurrentUserProvider.getCurrentUser();
            if (user == null) {
                return;
            }
            if (user.getRaiseHandState()) {
                dismiss();
            }
        }
    }

}
