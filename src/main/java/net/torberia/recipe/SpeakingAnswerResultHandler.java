package net.torberia.recipe;

import android.view.View;
import android.widget.Toast;

import net.torberia.common.OnCompleteCallback;

import org.json.JSONObject;

/**
 * Shows the evaluation of a spoken answer on its cell. Runs on the main thread.
 */
public final class SpeakingAnswerResultHandler implements OnCompleteCallback<Object> {

    public final RecipeTestOrdinaryRecyclerAdapter.SpeakingAnswerViewHolder holder;
    public final JSONObject result;

    public SpeakingAnswerResultHandler(RecipeTestOrdinaryRecyclerAdapter.SpeakingAnswerViewHolder holder, JSONObject result) {
        this.holder = holder;
        this.result = result;
    }

    @Override
    public void onComplete(Object o) {
        holder.nowRecordingView.setVisibility(View.GONE);
        holder.startRecordingView.setVisibility(View.VISIBLE);
        // The cell counts as recorded only once a score has come back, so a rebind keeps the
        // playback control.
        if (result != null && result.has("overall")) {
            holder.cell.hasRecording = true;
            // The score (overall) marks the speaking answer; the test page reads it as cellIndex.
            holder.cell.isSpeakingAnswer = true;
            holder.outerAdapter().fragment.cellIndex = result.optInt("overall");
            holder.startPlaybackView.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(holder.itemView.getContext(), "評価に失敗しました。後ほどお試しください。", Toast.LENGTH_LONG).show();
        }
    }
}
