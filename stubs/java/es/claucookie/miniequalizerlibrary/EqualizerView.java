// Stand-in for the mini equalizer library (not served by the registry): a view that only tracks whether its bars animate; animateBars() starts, stopBars() stops.
package es.claucookie.miniequalizerlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class EqualizerView extends LinearLayout {
    private boolean animating;

    public EqualizerView(Context context) {
        super(context);
    }

    public EqualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void animateBars() {
        animating = true;
    }

    public void stopBars() {
        animating = false;
    }

    public boolean isAnimating() {
        return animating;
    }
}
