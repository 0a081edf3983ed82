/*
 * Shows a listening step: the cell's Japanese text appears with a fixed prefix, the finish button
 * is hidden, the point view is shown and the after-listening panel is collapsed. Resetting the
 * sound icon also asks the listener to prepare listening and posts a CompletionDispatcher for this
 * fragment onto the main thread.
 */
package net.torberia.step;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Locale;

import app.callback.CompletionDispatcher;

import net.torberia.R;
import net.torberia.common.TorberiaUtils;

public class StepDetailStep6Fragment extends StepDetailStepNFragment {

    public static final int DEFAULT_INDEX = 0;
    public View afterListeningView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_step_detail_step6, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        afterListeningView = view.findViewById(R.id.afterListeningView);
        TextView japaneseTextView = view.findViewById(R.id.japaneseTextView);
        // Uses the device's default locale; if cell.japanese is null, String.format writes the
        // word null after the prefix.
        japaneseTextView.setText(String.format(Locale.getDefault(),"(日本語訳) %s", cell.japanese));

        // INVISIBLE rather than GONE hides the button but keeps its space in the layout.
        finishButton.setVisibility(View.INVISIBLE);
        pointView.setVisibility(View.VISIBLE);
        afterListeningView.setVisibility(View.GONE);
    }

    @Override
    public void resetSoundIcon() {
        // The base class resets the icon first; only then are the listener and the dispatcher
        // invoked.
        super.resetSoundIcon();
        listener.prepareListening();
        TorberiaUtils.runOnMainThread(new CompletionDispatcher(this), null);
    }
}
