/*
 * Prompts a webinar attendee to join as a panelist or stay an attendee, and passes the answer to
 * confirmChangeWebinarRole. A static 25-second CountDownTimer and a static flag are shared by
 * every instance. startCountDownTimer replaces any running countdown. If the countdown finishes
 * before stopCountDownTimer runs, it posts STOP_CHANGE_WEBINAR_ROLE and sets the flag. While the
 * flag is set, onCreateDialog builds an empty dialog instead of the prompt, and onResume posts the
 * stop message again and then clears the flag. Either button clears both the timer and the flag
 * through stopCountDownTimer.
 */
package com.belrozo.videobox.conference.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.belrozo.videobox.conf.event.ConfEventBus;
import com.belrozo.videobox.conf.status.mgr.ConfMgr;
import com.belrozo.videobox.conference.model.message.ConfMessageEvent;
import com.belrozo.videobox.conference.model.message.ConfMessagePayload;
import com.belrozo.videobox.conference.model.message.ZmConfNativeMsgType;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

public abstract class ZmBasePromptToPanelistDialog extends ZMDialogFragment {

    private static final String TAG = "ZmBasePromptToPanelistDialog";
    // Static state shared by all dialog instances.
    @Nullable
    private static CountDownTimer countDownTimer;
    /**
     * Set only by the timer's onFinish. It is cleared by stopCountDownTimer and by onResume after
     * the stop message is re-posted.
     */
    private static boolean needStopChangeWebinarRole;

    /**
     * Returns the value just stored.
     */
    public static boolean setNeedStopChangeWebinarRole(boolean value) {
        needStopChangeWebinarRole = value;
        return needStopChangeWebinarRole;
    }

    /**
     * Does nothing to the timer when none is running, but always clears the flag, so a later
     * prompt is built normally.
     */
    public static void stopCountDownTimer() {
        ZMLog.i(TAG, "stopCountDownTimerForChangeWebinarRole");

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        setNeedStopChangeWebinarRole(false);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ZMLog.i(TAG, "onCreateDialog, mNeedStopChangeWebinarRole = " + needStopChangeWebinarRole);
        FragmentActivity  activity = getActivity();
        // After the countdown has run out, an empty dialog is returned, so a recreated fragment
        // does not offer the role change again.
        if (activity == null || needStopChangeWebinarRole) {
            return createEmptyDialog();
        }
        ZMAlertDialog dialog = new ZMAlertDialog.Builder(activity)
                .setTitle(R.string.zm_alert_remind_promote_title_267230)
                .setMessage(R.string.zm_alert_remind_promote_content_267230)
                .setCancelable(false)
                .setVerticalOptionStyle(true)
                .setPositiveButton(R.string.zm_btn_join_as_panelist_267230, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // True accepts the panelist role; the negative button sends false.
                        // Stopping the timer afterwards keeps onFinish from later posting a stop
                        // message for a choice already made.
                        ConfMgr.getInstance().getConfContext().confirmChangeWebinarRole(true);
                        stopCountDownTimer();
                    }
                })
                .setNegativeButton(R.string.zm_btn_stay_as_attendee_267230, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ConfMgr.getInstance().getConfContext().confirmChangeWebinarRole(false);
                        stopCountDownTimer();
                    }
                })
                .create();
        return dialog;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        ZMLog.i(TAG, "onDismiss, mNeedStopChangeWebinarRole = " + needStopChangeWebinarRole);
        super.onDismiss(dialog);

    }

    @Override
    public void onResume() {
        super.onResume();
        ZMLog.i(TAG, "onResume, mNeedStopChangeWebinarRole = " + needStopChangeWebinarRole);

        // The timer may have finished while this fragment was not resumed, so the stop message is
        // posted here too; clearing the flag keeps later resumes from posting it again.
        if (needStopChangeWebinarRole) {
            ConfEventBus.getInstance().post(new ConfMessageEvent(
                    new ConfMessagePayload(1,
                            ZmConfNativeMsgType.STOP_CHANGE_WEBINAR_ROLE)));
            setNeedStopChangeWebinarRole(false);
        }
    }

    /**
     * Replaces the reference without cancelling any previous timer; onFinish passes null here to
     * drop its own finished timer.
     */
    public static CountDownTimer setCountDownTimer(CountDownTimer value) {
        countDownTimer = value;
        return countDownTimer;
    }

    public static void startCountDownTimer() {
        // Cancelling first guarantees only one countdown exists. It also clears the flag, so the
        // new prompt starts fresh.
        stopCountDownTimer();
        ZMLog.d(TAG, "startCountDownTimerForChangeWebinarRole, timer = " + countDownTimer);

        // 25000 ms total with 1000 ms steps gives about 25 ticks that only log; the role change is
        // only acted on in onFinish.
        countDownTimer = new CountDownTimer(25000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                ZMLog.i(TAG, "mCountDownTimer onTick");
            }

            @Override
            public void onFinish() {
                ZMLog.i(TAG, "mCountDownTimer onFinish");
                ConfEventBus.getInstance().post(new ConfMessageEvent(
                        new ConfMessagePayload(1, ZmConfNativeMsgType.STOP_CHANGE_WEBINAR_ROLE)));
                // The flag is set after posting, so the next onCreateDialog shows the empty dialog
                // and the next onResume posts the stop message again.
                setNeedStopChangeWebinarRole(true);
                setCountDownTimer(null);
            }
        };

        countDownTimer.start();
    }
}
