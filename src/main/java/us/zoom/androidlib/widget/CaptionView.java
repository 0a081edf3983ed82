/*
 * A text view for caption text that adds nothing to AppCompatTextView. It has a constructor for
 * creating it in code and one for layout inflation with attributes.
 */
package us.zoom.androidlib.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * The text of a closed caption.
 */
public class CaptionView extends AppCompatTextView {

    public CaptionView(@NonNull Context context) {
        super(context);
    }

    public CaptionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
