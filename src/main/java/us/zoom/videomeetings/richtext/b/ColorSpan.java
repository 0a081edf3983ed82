package us.zoom.videomeetings.richtext.b;

import android.text.style.ForegroundColorSpan;

import androidx.annotation.ColorInt;

/**
 * Text color of the rich text editor; its value is the color.
 */
public class ColorSpan extends ForegroundColorSpan implements RichTextSpan {

    public ColorSpan(@ColorInt int color) {
        super(color);
    }

    @Override
    public int getValue() {
        return getForegroundColor();
    }
}
