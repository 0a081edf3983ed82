package app.listener;

import net.torberia.common.OnCompleteListener;
import net.torberia.step.SpeakingStepDetailStep3Fragment;

/**
 * Hands an evaluation result to the fragment once it runs on the main thread.
 */
public final class RecordingResultDispatcher implements OnCompleteListener {

    public final SpeakingStepDetailStep3Fragment fragment;
    public final Object result;

    public RecordingResultDispatcher(SpeakingStepDetailStep3Fragment fragment, Object result) {
        this.fragment = fragment;
        this.result = result;
    }

    @Override
    public void onComplete() {
        fragment.showResult(result);
    }
}
