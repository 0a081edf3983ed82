package us.zoom.androidlib.widget;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.CharacterStyle;

import androidx.annotation.Nullable;

/**
 * Text with styles put on each place a given piece of it occurs.
 */
public class ZMSpanny extends SpannableStringBuilder {

    public ZMSpanny(@Nullable CharSequence text) {
        super(text == null ? "" : text);
    }

    /** Puts the spans on every occurrence of the target. */
    public void setSpans(@Nullable String target, Object... spans) {
        if (target == null || target.isEmpty()) {
            return;
        }
        String text = toString();
        boolean first = true;
        for (int start = text.indexOf(target); start >= 0; start = text.indexOf(target, start + target.length())) {
            for (Object span : spans) {
                Object s = span;
                if (!first && span instanceof CharacterStyle) {
                    s = CharacterStyle.wrap((CharacterStyle) span);
                }
                setSpan(s, start, start + target.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            first = false;
        }
    }
}
