/*
 * Adds a sealed text panel to the recording step. While a recording is pending or running, the
 * seal covers the text and the show-text controls are hidden. In the initial and recorded states
 * the controls come back, but the seal stays until the show-text button lifts it. Each show*Ui
 * override runs the parent's layout first and then adjusts these extra views.
 */
package net.torberia.step;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import net.torberia.R;

public class StepDetailStep5Fragment extends StepDetailStep4Fragment {

    public Button showTextButton;
    public TextView showTextView;

    public View sealView;

    @Override
    public void showBeforeRecordingUi() {
        super.showBeforeRecordingUi();
        sealView.setVisibility(View.VISIBLE);
        showTextButton.setVisibility(View.GONE);
        showTextView.setVisibility(View.GONE);
    }

    @Override
    public void showPlayAndRecordUi() {
        // sealView is left alone here and in showNextStepUi, so it keeps its current visibility;
        // once lifted, it stays hidden until a recording UI shows it again.
        super.showPlayAndRecordUi();
        showTextButton.setVisibility(View.VISIBLE);
        showTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNowRecordingUi() {
        super.showNowRecordingUi();
        sealView.setVisibility(View.VISIBLE);
        showTextButton.setVisibility(View.GONE);
        showTextView.setVisibility(View.GONE);
    }

    @Override
    public void showNextStepUi() {
        super.showNextStepUi();
        showTextButton.setVisibility(View.VISIBLE);
        showTextView.setVisibility(View.VISIBLE);
    }

    public void clickShowTextButton (View view) {
        sealView.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_step_detail_step5, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // These fields must be set before super.onViewCreated, because that call ends in updateUi.
        // updateUi dispatches to the overridden show*Ui methods that use these fields, so they
        // would still be null on that first call if assigned afterwards.
        sealView = view.findViewById(R.id.sealView);
        showTextButton = view.findViewById(R.id.showTextButton);
        showTextButton.setOnClickListener(v -> clickShowTextButton(v));
        showTextView = view.findViewById(R.id.showTextTextView);
        super.onViewCreated(view, savedInstanceState);
    }
}
