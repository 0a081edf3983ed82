package us.zoom.androidlib.utils;

import android.view.View;
import android.view.ViewParent;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintHelper;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Visibility of views laid out by a constraint helper (Flow, Group).
 */
public class ZmConstraintHelperUtils {

    private ZmConstraintHelperUtils() {
    }

    /** Sets the view's visibility and lets the helper lay its views out again. */
    public static void setVisibility(@Nullable ConstraintHelper helper, @Nullable View view, int visibility) {
        if (view == null) {
            return;
        }
        view.setVisibility(visibility);
        if (helper != null) {
            helper.requestLayout();
        }
    }

    /** Sets the helper's visibility and, with applyToReferenced, that of each view it references. */
    public static void setVisibility(@Nullable ConstraintHelper helper, int visibility, boolean applyToReferenced) {
        if (helper == null) {
            return;
        }
        helper.setVisibility(visibility);
        if (!applyToReferenced) {
            return;
        }
        ViewParent parent = helper.getParent();
        if (!(parent instanceof ConstraintLayout)) {
            return;
        }
        for (int id : helper.getReferencedIds()) {
            View v = ((ConstraintLayout) parent).findViewById(id);
            if (v != null) {
                v.setVisibility(visibility);
            }
        }
    }
}
