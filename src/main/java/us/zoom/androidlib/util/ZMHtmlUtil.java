package us.zoom.androidlib.util;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Turns HTML text into styled text whose links call back into the app.
 */
public class ZMHtmlUtil {

    public interface OnURLSpanClickListener {
        void onClick(View widget, String spanUrl, String spanText);
    }

    private ZMHtmlUtil() {
    }

    /**
     * Parses the HTML; each link is replaced by a span that hands its URL and text to the listener
     * (or opens nothing when the listener is null).
     */
    @NonNull
    public static SpannableStringBuilder fromHtml(@Nullable Context context, @Nullable String html,
                                                  @Nullable OnURLSpanClickListener listener) {
        return fromHtml(context, html, listener, true);
    }

    /** Like fromHtml; the links are underlined only when underline is set. */
    @NonNull
    public static SpannableStringBuilder fromHtml(@Nullable Context context, @Nullable String html,
                                                  @Nullable final OnURLSpanClickListener listener,
                                                  final boolean underline) {
        if (html == null) {
            return new SpannableStringBuilder();
        }
        Spanned spanned = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        SpannableStringBuilder builder = new SpannableStringBuilder(spanned);
        for (final URLSpan span : builder.getSpans(0, builder.length(), URLSpan.class)) {
            int start = builder.getSpanStart(span);
            int end = builder.getSpanEnd(span);
            int flags = builder.getSpanFlags(span);
            final String text = builder.subSequence(start, end).toString();
            builder.removeSpan(span);
            builder.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(underline);
                }

                @Override
                public void onClick(@NonNull View widget) {
                    if (listener != null) {
                        listener.onClick(widget, span.getURL(), text);
                    }
                }
            }, start, end, flags);
        }
        return builder;
    }
}
