/*
 * Switches the recipe page between the line graph (left segment) and the radar view (right
 * segment), reaching the fragment through the callback's fragment field. The checked side is shown
 * in bold.
 */
package net.torberia.log;

import android.graphics.Typeface;
import android.view.View;
import android.widget.RadioGroup;

import net.torberia.R;

public class LogDetailRecipeFragmentSegmentListener implements RadioGroup.OnCheckedChangeListener {
    public final LogDetailRecipeFragmentCallback outer;

    public LogDetailRecipeFragmentSegmentListener(LogDetailRecipeFragmentCallback outer) {
        this.outer = outer;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any id other than the right segment, including -1 when nothing is checked, shows the
        // graph; typefaces change only for the two known ids.
        boolean isRight = false;
        if (checkedId == R.id.leftSegment) {
            outer.fragment.rightSegment.setTypeface(Typeface.DEFAULT);
            outer.fragment.leftSegment.setTypeface(Typeface.DEFAULT_BOLD);
        } else if (checkedId == R.id.rightSegment) {
            outer.fragment.rightSegment.setTypeface(Typeface.DEFAULT_BOLD);
            outer.fragment.leftSegment.setTypeface(Typeface.DEFAULT);
            isRight = true;
        }
        outer.fragment.graphView.setVisibility(isRight ? View.INVISIBLE : View.VISIBLE);
        outer.fragment.radarView.setVisibility(isRight ? View.VISIBLE : View.INVISIBLE);
    }
}
