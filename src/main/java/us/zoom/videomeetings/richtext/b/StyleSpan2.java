package us.zoom.videomeetings.richtext.b;

import android.graphics.Typeface;
import android.text.style.StyleSpan;

/**
 * Bold text of the rich text editor.
 */
public class StyleSpan2 extends StyleSpan implements RichTextSpan {

    public StyleSpan2() {
        super(Typeface.BOLD);
    }

    @Override
    public int getValue() {
        return getStyle();
    }
}
