// Stand-in for the rich text editor library (not served by the registry): a WebView holding the HTML being edited; the
// formatting calls run the browser's editing commands on it.
package com.jkcarino.rtexteditorview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;

public class RTextEditorView extends WebView {
    private String html = "";

    public RTextEditorView(Context context) {
        super(context);
    }

    public RTextEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Incognito mode keeps nothing the user types in the WebView's caches. */
    public void setIncognitoModeEnabled(boolean enabled) {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setSaveFormData(!enabled);
    }

    public void setHtml(String html) {
        this.html = html != null ? html : "";
        loadDataWithBaseURL(null, "<div contenteditable=\"true\" id=\"editor\">" + this.html + "</div>", "text/html", "UTF-8", null);
    }

    public String getHtml() {
        return html;
    }

    public void setTextColor(int color) {
        exec("foreColor", String.format("#%06X", 0xFFFFFF & color));
    }

    public void setTextBackgroundColor(int color) {
        exec("hiliteColor", String.format("#%06X", 0xFFFFFF & color));
    }

    /** Inserts a link showing text (the URL itself when text is empty). */
    public void insertLink(String url, String text) {
        String shown = TextUtils.isEmpty(text) ? url : text;
        html = html + "<a href=\"" + TextUtils.htmlEncode(url) + "\">" + TextUtils.htmlEncode(shown) + "</a>";
        exec("insertHTML", "<a href=\"" + TextUtils.htmlEncode(url) + "\">" + TextUtils.htmlEncode(shown) + "</a>");
    }

    private void exec(String command, String value) {
        evaluateJavascript("document.execCommand('" + command + "', false, '" + value.replace("'", "\\'") + "');", null);
    }
}
