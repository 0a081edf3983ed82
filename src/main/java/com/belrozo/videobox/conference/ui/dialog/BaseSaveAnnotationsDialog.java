/*
 * Shows a non-cancellable alert that asks whether to save annotations, with a title that counts
 * down the seconds left. startCountDownTimer runs a 30-second static CountDownTimer. Each second
 * it posts an update event carrying the remaining milliseconds to the conference event bus, and
 * when it runs out it posts a dismiss event. The timer fields are static, so they are shared by
 * every instance and outlive a recreated fragment; onCreateDialog reads countDownRemaining for the
 * first title, and updateTitle2 rewrites the title from a remaining-millisecond value. Subclasses
 * decide what the two buttons do through onSaveChoice.
 */
package com.belrozo.videobox.conference.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.belrozo.annotate.AnnotationSessionHelper;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.conference.jni.annotation.AnnotationSession;
import com.belrozo.videobox.conference.model.message.ConfMessageEvent;
import com.belrozo.videobox.conference.model.message.ConfMessagePayload;
import com.belrozo.videobox.conference.model.message.ZmConfNativeMsgType;
import com.belrozo.videobox.conf.status.mgr.ConfMgr;
import com.belrozo.videobox.conf.event.ConfEventBus;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

public abstract class BaseSaveAnnotationsDialog extends ZMDialogFragment {

    private static final String TAG = "ZmBaseSaveAnnotationsDialog";
    /**
     * Null whenever no countdown is running; cleared both by stopCountDownTimer and by onFinish.
     */
    @Nullable
    public static CountDownTimer countDownTimer;
    /**
     * Milliseconds left, refreshed on every tick and read by onCreateDialog, so a recreated dialog
     * shows the current count rather than 30.
     */
    public static long countDownRemaining = 0;
    /**
     * Set when the timer finishes so that a later onResume reposts the dismiss event; reset by
     * stopCountDownTimer and after that repost.
     */
    public static boolean needStopWebinarRole;
    public static boolean timerFinished;
    @StringRes
    public int titleRes = R.string.zm_bo_msg_stop_share_by_main_session_title_222609;

    public static boolean dialogEnabled = true;
    public static boolean saveEnabled;

    public static boolean isDialogEnabled() {
        return dialogEnabled;
    }

    public static boolean isSaveEnabled() {
        return saveEnabled;
    }

    public static void startCountDownTimer() {
        // Cancels any running timer first so two timers never post at once; this also clears
        // needStopWebinarRole.
        stopCountDownTimer();
        ZMLog.d(TAG, "startCountDownTimer, timer = " + countDownTimer);
        // 30 000 ms with a 1000 ms interval gives roughly one tick per second, and dividing by
        // 1000 turns 30 000 into a title showing 30.
        countDownRemaining = 30 * 1000;
        countDownTimer = new CountDownTimer(countDownRemaining, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                ZMLog.i(TAG,
                        "mCountDownTimer onTick wait " + millisUntilFinished / 1000 + "s");
                // The payload carries the remaining milliseconds so listeners can refresh the
                // title of a visible dialog.
                ConfEventBus.getInstance().post(new ConfMessageEvent(
                        new ConfMessagePayload(0, ZmConfNativeMsgType.UPDATE_SAVE_ANNOTATIONS_DIALOG),
                        millisUntilFinished));
                countDownRemaining = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                ZMLog.i(TAG, "mCountDownTimer onFinish");
                // This flag travels with the dismiss event here and again from onResume.
                timerFinished = true;
                ConfEventBus.getInstance().post(new ConfMessageEvent(new ConfMessagePayload(0,
                        ZmConfNativeMsgType.DISMISS_SAVE_ANNOTATIONS_DIALOG), true));
                needStopWebinarRole = true;
                // Clearing the reference means a later stopCountDownTimer has nothing to cancel,
                // and the next start begins from a clean state.
                countDownTimer = null;
                countDownRemaining = 0;
            }
        };
        countDownTimer.start();
    }

    public static void stopCountDownTimer() {
        ZMLog.i(TAG, "stopCountDownTimer");
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Clearing the flag keeps a cancelled countdown from triggering the deferred dismiss in
        // onResume.
        needStopWebinarRole = false;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AnnotationSession session = AnnotationSessionHelper
                .getSession(ConfMgr.getConfContext());
        // While a whiteboard is being shared the title uses the whiteboard wording; the choice is
        // stored in titleRes and kept for later title updates.
        if (session != null && session.isSharingWhiteboard()) {
            titleRes = R.string.zm_bo_msg_stop_whiteboard_share_by_main_session_title_222609;
        }
        // Integer division truncates, so 12 500 ms shows as 12; the value is 0 when no timer has
        // run or after it finished.
        long countDown = countDownRemaining / 1000;
        String title = getString(titleRes, countDown);


        Dialog dialog = new ZMAlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setTitle(title)
                .setMessage(R.string.zm_bo_msg_stop_share_by_main_session_desc_222609)
                .setNegativeButton(R.string.zm_btn_do_not_save_222609, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // "Do not save" passes false for both the PNG-format and the all-pages
                        // argument.
                        onSaveChoice(false, false);
                    }
                })
                .setPositiveButton(R.string.zm_btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK passes true for both arguments.
                        onSaveChoice(true, true);
                    }
                })
                .create();

        // The dialog can be closed neither by touching outside nor by the back key.
        dialog.setCanceledOnTouchOutside(false);
        // Returning true consumes only the back key, and other keys return false for normal
        // handling; together with setCancelable(false), no key or touch closes the dialog except
        // the buttons.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        return dialog;
    }

    public abstract void onSaveChoice(boolean pngFormat, boolean allPages);

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        ZMLog.i(TAG, "onDismiss, mNeedStopChangeWebinarRole = " + needStopWebinarRole);
        super.onDismiss(dialog);
    }

    @Override
    public void onResume() {
        super.onResume();
        ZMLog.i(TAG, "onResume, mNeedStopChangeWebinarRole = " + needStopWebinarRole);
        // Reposts the dismiss event with timerFinished when the timer ended earlier, then clears
        // the flag so the repost happens only once.
        if (needStopWebinarRole) {
            ConfEventBus.getInstance().post(new ConfMessageEvent(new ConfMessagePayload(0,
                    ZmConfNativeMsgType.DISMISS_SAVE_ANNOTATIONS_DIALOG), timerFinished));
            needStopWebinarRole = false;
        }
    }

    public static void setDialogEnabled(boolean dialogEnabled) {
        BaseSaveAnnotationsDialog.dialogEnabled = dialogEnabled;
    }

    public static void setSaveEnabled(boolean saveEnabled) {
        BaseSaveAnnotationsDialog.saveEnabled = saveEnabled;
    }

    /**
     * Acts only while the current dialog is a ZMAlertDialog, so calling it before onCreateDialog
     * or after the dialog is gone does nothing; e.g. 8 400 ms gives a title with 8.
     */
    public void updateTitle2(long remainTime) {
        Dialog dlg = getDialog();
        if (dlg instanceof ZMAlertDialog) {
            ZMAlertDialog alertDialog = (ZMAlertDialog) dlg;
            long countDownLeft = remainTime / 1000;
            String title =
                    VideoBoxApplication.getNonNullInstance().getString(titleRes, countDownLeft);
            alertDialog.updateTitle(title);
        }
    }
}
