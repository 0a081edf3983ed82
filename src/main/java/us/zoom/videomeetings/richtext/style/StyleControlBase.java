package us.zoom.videomeetings.richtext.style;

import android.content.Context;
import android.text.Editable;
import android.text.Spanned;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * A style of the rich text editor with its toggle (indicator). While checked, applyStyle puts the
 * style's span on the range; while unchecked, it takes the style off the range.
 */
public abstract class StyleControlBase<E> implements StyleIndicator {
    @Nullable
    protected Context context;
    @Nullable
    protected EditText editText;
    @Nullable
    protected ImageView indicatorView;
    protected boolean isChecked;
    /** The span type of the style, from the type argument of the subclass. */
    @NonNull
    protected Class<E> spanClass;

    public StyleControlBase(@Nullable Context context) {
        this.context = context;
        this.spanClass = findSpanClass();
    }

    @SuppressWarnings("unchecked")
    @NonNull
    private Class<E> findSpanClass() {
        Class<?> c = getClass();
        while (c != null && c != StyleControlBase.class) {
            Type t = c.getGenericSuperclass();
            if (t instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) t).getActualTypeArguments()[0];
                if (arg instanceof Class) {
                    return (Class<E>) arg;
                }
            }
            c = c.getSuperclass();
        }
        return (Class<E>) Object.class;
    }

    public abstract E createDefaultSpan();

    @Override
    public void applyStyle(@NonNull Editable editable, int start, int end) {
        if (start >= end) {
            return;
        }
        if (isChecked) {
            editable.setSpan(createDefaultSpan(), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            return;
        }
        for (E span : editable.getSpans(start, end, spanClass)) {
            int spanStart = editable.getSpanStart(span);
            int spanEnd = editable.getSpanEnd(span);
            editable.removeSpan(span);
            if (spanStart < start) {
                editable.setSpan(createDefaultSpan(), spanStart, start, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            if (spanEnd > end) {
                editable.setSpan(createDefaultSpan(), end, spanEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
    }

    /** Takes the style found at the index as the current one (the cursor moved there). */
    public void toggleStyle(Editable editable, int index) {
        setChecked(editable.getSpans(index, index, spanClass).length > 0);
    }

    @Override
    public boolean getIsChecked() {
        return isChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
