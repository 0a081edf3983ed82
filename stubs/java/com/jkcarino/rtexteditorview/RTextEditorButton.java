// Stand-in for the rich text editor library's toolbar button.
package com.jkcarino.rtexteditorview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

public class RTextEditorButton extends AppCompatImageButton {
    public RTextEditorButton(Context context) {
        super(context);
    }

    public RTextEditorButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
