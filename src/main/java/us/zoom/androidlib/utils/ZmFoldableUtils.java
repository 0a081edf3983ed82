/*
 * Builds a WindowLayoutInfo holding one made-up folding feature sized from the display, so code
 * that reads fold bounds, state and separation can run without such hardware. The nested feature
 * class stores fixed bounds and a state and derives its other answers from them.
 */
package us.zoom.androidlib.utils;

import android.content.Context;
import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.window.layout.FoldingFeature;
import androidx.window.layout.WindowLayoutInfo;

import java.util.Collections;

/**
 * Makes a window layout with a fold across the middle of the display, to try the foldable layout
 * on a device that has no fold.
 */
public class ZmFoldableUtils {

    private ZmFoldableUtils() {
    }

    /** A horizontal fold through the middle, half opened when isFolding, else flat. */
    @Nullable
    public static WindowLayoutInfo getWindowLayoutInfo(@Nullable Context context, boolean isFolding) {
        if (context == null) {
            return null;
        }
        int width = ZmUIUtils.getDisplayWidth(context);
        // Example: a display 1080 wide and 2400 high gives middle 1200 and bounds Rect(0, 1200,
        // 1080, 1200), a line of zero height.
        int middle = ZmUIUtils.getDisplayHeight(context) / 2;
        FoldingFeature feature = new MockFoldingFeature(new Rect(0, middle, width, middle),
                isFolding ? FoldingFeature.State.HALF_OPENED : FoldingFeature.State.FLAT);
        return new WindowLayoutInfo(Collections.singletonList(feature));
    }

    private static class MockFoldingFeature implements FoldingFeature {
        @NonNull
        private final Rect bounds;
        @NonNull
        private final State state;

        MockFoldingFeature(@NonNull Rect bounds, @NonNull State state) {
            this.bounds = bounds;
            this.state = state;
        }

        @NonNull
        @Override
        public Rect getBounds() {
            return bounds;
        }

        @Override
        public boolean isSeparating() {
            // Half opened counts as separating and flat does not, matching the state chosen in
            // getWindowLayoutInfo.
            return state == State.HALF_OPENED;
        }

        @NonNull
        @Override
        public OcclusionType getOcclusionType() {
            // No occlusion: the fold hides no content.
            return OcclusionType.NONE;
        }

        @NonNull
        @Override
        public Orientation getOrientation() {
            // Always horizontal, which agrees with the full-width, zero-height bounds.
            return Orientation.HORIZONTAL;
        }

        @NonNull
        @Override
        public State getState() {
            return state;
        }

        @NonNull
        @Override
        public String toString() {
            return "MockFoldingFeature{" + bounds + ", " + state + "}";
        }
    }
}
