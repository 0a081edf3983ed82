package androidx.profileinstaller;

import android.view.View;

import java.util.List;
import java.util.Map;

import net.torberia.common.OnCompleteCallback;
import net.torberia.common.OnCompleteListener;
import net.torberia.common.OnCompletionListenerWithObject;
import net.torberia.common.TorberiaUtils;
import net.torberia.ordinary.SpeakingTileCellObject;
import net.torberia.ordinary.SpeakingTopFragment;
import net.torberia.recipe.RecipeTestOrdinaryRecyclerAdapter;
import net.torberia.step.SpeakingStepDetailStep3Fragment;

/**
 * Outlined callbacks: the speaking categories arriving for the top tiles, a recipe test
 * recording's result, and a speaking step's count-in or result.
 */
public final class c_2 implements OnCompletionListenerWithObject, OnCompleteCallback, OnCompleteListener {
    public final Object owner;
    public final Object value;

    /** The user's subscribed categories (names), to be matched with the server's list. */
    public c_2(SpeakingTopFragment fragment, List<Map<String, Object>> categories) {
        this.owner = fragment;
        this.value = categories;
    }

    public c_2(RecipeTestOrdinaryRecyclerAdapter.SpeakingAnswerViewHolder holder, Object result) {
        this.owner = holder;
        this.value = result;
    }

    /** A score below 3 is the seconds counted so far; anything else is the evaluation result. */
    public c_2(SpeakingStepDetailStep3Fragment fragment, Object result) {
        this.owner = fragment;
        this.value = result;
    }

    @Override
    public void onComplete(Object object) {
        if (owner instanceof SpeakingTopFragment) {
            SpeakingTopFragment fragment = (SpeakingTopFragment) owner;
            List<Map<String, Object>> serverCategories = TorberiaUtils.castOrNull(object);
            List<Object> subscribed = TorberiaUtils.castOrNull(value);
            if (serverCategories != null && subscribed != null && fragment.getActivity() != null) {
                for (Object entry : subscribed) {
                    String name = entry instanceof Map ? (String) ((Map) entry).get("name") : (String) entry;
                    for (Map<String, Object> category : serverCategories) {
                        if (category.get("name").equals(name)) {
                            SpeakingTileCellObject tile = new SpeakingTileCellObject((String) category.get("displayName"),
                                    (String) category.get("shortDisplayName"), name, false, fragment.getActivity());
                            if (category.get("unitCount") != null) {
                                tile.count = (Integer) category.get("unitCount");
                            }
                            fragment.tiles.add(tile);
                        }
                    }
                }
            }
            fragment.buildTiles();
        } else if (owner instanceof RecipeTestOrdinaryRecyclerAdapter.SpeakingAnswerViewHolder) {
            RecipeTestOrdinaryRecyclerAdapter.SpeakingAnswerViewHolder holder = (RecipeTestOrdinaryRecyclerAdapter.SpeakingAnswerViewHolder) owner;
            holder.cell.hasRecording = true;
            holder.cell.isSpeakingAnswer = true;
            holder.nowRecordingView.setVisibility(View.GONE);
            holder.stopRecordingView.setVisibility(View.GONE);
            holder.startRecordingView.setVisibility(View.VISIBLE);
            holder.startPlaybackView.setVisibility(View.VISIBLE);
        } else {
            onComplete();
        }
    }

    @Override
    public void onComplete() {
        SpeakingStepDetailStep3Fragment fragment = (SpeakingStepDetailStep3Fragment) owner;
        if (value instanceof Float) {
            fragment.stepFinishButton.setText(String.valueOf(3 - ((Float) value).intValue()));
        } else {
            fragment.showResult(value);
        }
    }
}
