package net.torberia.common;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import net.torberia.article.TextViewLinkClickListener;

/**
 * Link span drawn in blue with an underline. enabled marks a web link for TorberiaTextView's
 * touch handling. onClick does nothing until linkListener is set.
 */
public class TorberiaTextViewClickableSpan extends ClickableSpan {
    public String text;
    public String url;
    public boolean enabled;
    public TextViewLinkClickListener linkListener = null;
    public TorberiaTextViewClickableSpan(String txt, String url, boolean enabled) {
        super();
        this.text = txt;
        this.url = url;
        this.enabled = enabled;
    }

    @Override
    public void onClick(View tv) {
        if (linkListener != null) {
            linkListener.onLinkClicked(tv, this.text, this.url, this.enabled, null);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {// override updateDrawState
        super.updateDrawState(ds);
        ds.setColor(Color.BLUE);
        ds.setUnderlineText(true); // set to false to remove underline
    }
}
