package us.zoom.videomeetings.richtext;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import us.zoom.videomeetings.richtext.style.StyleIndicator;

/**
 * Helpers of the rich text editor.
 */
public class ZMRichTextUtil {

    private ZMRichTextUtil() {
    }

    /** Shows the style's toggle as selected while the style is on. */
    public static void updateCheckedState(@NonNull StyleIndicator style, boolean checked) {
        style.setChecked(checked);
        ImageView indicator = style.getIndicatorView();
        if (indicator != null) {
            indicator.setSelected(checked);
        }
    }
}
