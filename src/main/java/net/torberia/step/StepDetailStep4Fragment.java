/*
 * Runs a recording step as a small state machine. The finish button moves the status through a
 * permission check, starting a recording, stopping it and finishing the step. Each status maps to
 * one show*Ui method, which swaps the finish button's text, colour and background and toggles the
 * mic animation, the point view and the after-recording panel. setStatus keeps the prior status in
 * previousStatus, so a re-recording started from the again button can return to RECORDED instead
 * of NOT_RECORDED.
 */
package net.torberia.step;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;

import app.listener.RecordingCompletionListener;
import app.listener.Step4ClickListener;

import net.torberia.R;

public class StepDetailStep4Fragment extends StepDetailStepNFragment {
    /**
     * NOW_RECORDING is never assigned in this class; it is only read in updateUi and
     * clickStepFinishButton.
     */
    public enum RecordingStatus {
        NOT_RECORDED,
        BEFORE_RECORDING,
        NOW_RECORDING,
        RECORDED
    }

    public static final int DEFAULT_INDEX = 0;

    public RecordingStatus status;
    public RecordingStatus previousStatus;
    public View afterRecordingView;
    public ImageView nowRecordingImage;

    /**
     * Stops any current recording before starting a new one, hands the listener a completion
     * callback bound to this fragment, and puts the sound icon back to its plain green drawable.
     */
    public void restartRecording() {
        listener.stopRecording();
        soundButton.setImageResource(R.drawable.sound_green);
        listener.startRecording(new RecordingCompletionListener(this, 0));
    }

    public void showBeforeRecordingUi() {
        nowRecordingImage.setVisibility(View.GONE);
        finishButton.setTextColor(listener.getColor(R.color.step_recording_color));
        finishButton.setText("3");
        finishButton.setBackgroundResource(R.drawable.rounded_corner_button_50_step_rec_white);
        afterRecordingView.setVisibility(View.GONE);
    }

    public void showPlayAndRecordUi() {
        finishButton.setText("再生と録音");
	    finishButton.setTextColor(Color.WHITE);
        finishButton.setBackgroundResource(R.drawable.rounded_corner_button_50);
        pointView.setVisibility(View.VISIBLE);
        afterRecordingView.setVisibility(View.GONE);
    }

    /**
     * The text is cleared so that the animated mic image, which Glide loads into
     * nowRecordingImage, is the only thing shown over the white background.
     */
    public void showNowRecordingUi() {
        finishButton.setText("");
        Glide.with(this).load(R.drawable.mic_input_animation_orange).into(nowRecordingImage);
        nowRecordingImage.setVisibility(View.VISIBLE);
        finishButton.setBackgroundResource(R.drawable.rounded_corner_button_50_step_rec_white);
        afterRecordingView.setVisibility(View.GONE);
    }

    public void showNextStepUi() {
        finishButton.setText("次のステップへ");
        nowRecordingImage.setVisibility(View.GONE);
	    finishButton.setTextColor(Color.WHITE);
        finishButton.setBackgroundResource(R.drawable.rounded_corner_button_50);
        pointView.setVisibility(View.GONE);
        afterRecordingView.setVisibility(View.VISIBLE);
    }

    /**
     * Each call shifts the current status into previousStatus, so calling it twice with the same
     * value leaves both fields equal.
     */
    public void setStatus(RecordingStatus status) {
        previousStatus = this.status;
        this.status = status;
    }

    /**
     * Any status not listed, including NOT_RECORDED, falls through to the play-and-record layout.
     */
    public final void updateUi(@Nullable RecordingStatus status) {
        switch (status) {
            case BEFORE_RECORDING:
                showBeforeRecordingUi();
                break;
            case NOW_RECORDING:
                showNowRecordingUi();
                break;
            case RECORDED:
                showNextStepUi();
                break;
            default:
                showPlayAndRecordUi();
                break;
        }
    }

    /**
     * previousStatus takes whatever status was current, which is RECORDED after a finished take;
     * clickStepFinishButton later reads it to decide where confirming leads.
     */
    public void clickAgainButton(View v) {
        setStatus(RecordingStatus.BEFORE_RECORDING);
        showBeforeRecordingUi();
        restartRecording();
    }

    public void clickPlaybackButton(View v) {
        listener.playRecording();
    }

    @Override
    public void clickStepFinishButton(View v) {
        // Stays null when permission has to be requested, which leaves status and UI unchanged, so
        // the next tap runs the NOT_RECORDED branch again.
        RecordingStatus status = null;
        switch (this.status) {
            case BEFORE_RECORDING:
                listener.confirmRecording();

                // Confirming leads back to RECORDED only if a take existed before this recording
                // began. For example, pressing again from RECORDED leaves previousStatus at
                // RECORDED, while a first recording started from NOT_RECORDED gives NOT_RECORDED.
                switch (previousStatus) {
	                case RECORDED:
		                status = RecordingStatus.RECORDED;
		                break;
                    default:
                        status = RecordingStatus.NOT_RECORDED;
                }
                break;
            case NOW_RECORDING:
                listener.stopRecording();
                status = RecordingStatus.RECORDED;
                break;
            case RECORDED:
                // Already recorded: the tap finishes the step through the base class, and the
                // status stays RECORDED.
                super.clickStepFinishButton(v);
                status = RecordingStatus.RECORDED;
                break;
            case NOT_RECORDED:
                if (!listener.hasRecordPermission()) {
                    listener.requestRecordPermission();
                } else {
                    restartRecording();
                    status = RecordingStatus.BEFORE_RECORDING;
                }
                break;
            default:
	            break;
        }

        if (status == null) {
            return;
        }

        updateUi(status);
        previousStatus = this.status;
        setStatus(status);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_step_detail_step4, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The base call must come first, because it binds finishButton, soundButton and pointView,
        // which updateUi below writes to.
        super.onViewCreated(view, savedInstanceState);
        status = RecordingStatus.NOT_RECORDED;
        afterRecordingView = view.findViewById(R.id.stepAfterRecordingView);
        nowRecordingImage = view.findViewById(R.id.nowRecordingImageView);

        ((Button)view.findViewById(R.id.playbackButton)).setOnClickListener(new Step4ClickListener(this, 0));
        ((Button)view.findViewById(R.id.againButton)).setOnClickListener(new Step4ClickListener(this, 1));

        // Every view starts in NOT_RECORDED, so the play-and-record layout is shown first.
        updateUi(status);
    }
}
