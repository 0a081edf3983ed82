/*
 * Builds clickable text for dialogs and message views, and turns chat messages into one-line
 * preview text. The link helpers either inflate a themed layout or fill a given TextView from an
 * HTML string resource, sending span clicks to UrlOpener; when spoken feedback is on, a tap
 * anywhere on the view opens the URL. linkifyPhoneNumbers runs findPhoneNumbers and then a second
 * digit pattern, and merges the two sets of matches. It then swaps existing URLSpans for
 * handler-backed spans, drops the matches those spans cover and spans what is left.
 * linkifyUrlWords relies on lastUrlPrefixIndex and normalizeUrlScheme, and the getMessagePreview
 * overloads all funnel into one method that picks a preview string by message type.
 */
package com.belrozo.videobox.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.SessionHelper;
import com.belrozo.videobox.ptapp.IMProtos;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.BuddyNameUtil;
import com.belrozo.videobox.ptapp.mm.GroupAction;
import com.belrozo.videobox.ptapp.mm.RevokeAction;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomGroup;
import com.belrozo.videobox.ptapp.mm.ZoomMessage;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.view.UrlClickHandler;
import com.belrozo.videobox.view.mm.MMMessageItem;
import com.belrozo.videobox.view.mm.MMZoomFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.util.ZMHtmlUtil;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmAccessibilityUtils;
import us.zoom.androidlib.utils.ZmCollectionsUtils;
import us.zoom.androidlib.utils.ZmLanguageUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.videomeetings.R;

/**
 * Utility methods for links in text views and for message previews.
 */
public class TextLinkUtil {

    /**
     * Used only by the error log written when a message's sender buddy cannot be found.
     */
    private static final String TAG = "ZmViewUtil";

    /**
     * Lower-case scheme prefixes. lastUrlPrefixIndex searches for them case-sensitively, and
     * normalizeUrlScheme matches them against a lower-cased URL. The list comes from
     * Arrays.asList, so it is fixed-size and adding to it throws.
     */
    @NonNull
    public static final List<String> URL_PREFIXES = Arrays.asList(new String[]{"http://", "https://"});

    /**
     * Creates a view with a message and an optional underlined policy link.
     */
    @Nullable
    public static View createLinkView(@Nullable final ZMActivity activity, @Nullable CharSequence highlight,
                                      @Nullable final String policyTitle,
                                      @Nullable final String policyURL, boolean useMethod) {
        // Without an activity there is no context to theme and inflate the layout, so callers get
        // null and must handle it.
        if (activity == null) {
            return null;
        }
        // Inflating through a ContextThemeWrapper applies the ZMDialog_Material style whatever the
        // activity theme is. The null root means the caller must supply layout params when
        // attaching the view.
        View policyView = View.inflate(new ContextThemeWrapper(activity, R.style.ZMDialog_Material),
                R.layout.zm_link_layout, null);
        TextView txtMessage = (TextView) policyView.findViewById(R.id.txtMessage);
        TextView btnPolicy = (TextView) policyView.findViewById(R.id.btnPolicy);
        // An empty or null highlight leaves txtMessage with whatever text the layout defines.
        if (!ZmStringUtils.isEmptyOrNull(highlight)) {
            txtMessage.setText(highlight);
        }
        // Taps on URLSpans inside highlight only work with LinkMovementMethod installed, so
        // callers pass useMethod when highlight carries spans.
        if (useMethod) {
            txtMessage.setMovementMethod(LinkMovementMethod.getInstance());
        }
        // The policy link appears only when it has a title. setFlags replaces every paint flag
        // with the underline flag, which is why anti-aliasing is switched back on right after.
        if (!ZmStringUtils.isEmptyOrNull(policyTitle)) {
            btnPolicy.setVisibility(View.VISIBLE);
            btnPolicy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            btnPolicy.getPaint().setAntiAlias(true);
            btnPolicy.setText(policyTitle);
            // Screen readers announce the title through the link description format string rather
            // than as plain text.
            btnPolicy.setContentDescription(activity.getString(R.string.zm_accessibility_link_99842, policyTitle));
            // A title without a URL is still shown underlined, but it gets no click listener, so
            // tapping it does nothing.
            if (!ZmStringUtils.isEmptyOrNull(policyURL)) {
                btnPolicy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the fixed policyURL with policyTitle as the title, whichever part
                        // of the view was tapped.
                        UrlOpener.openUrl(activity, policyURL, policyTitle);
                    }
                });
            }
        } else {
            btnPolicy.setVisibility(View.GONE);
        }
        return policyView;
    }

    /**
     * One phone-number match: the text as found, its Matcher offsets (start inclusive, end
     * exclusive) and the digits with separators stripped. The stripped digits are what the click
     * handler receives; for example, raw 555-123-4567 gives normalized 5551234567.
     */
    public static class LinkMatch {
        /**
         * The matched raw-text
         */
        public String rawText;

        /**
         * The matched text without separators.
         */
        public String normalizedNumber;

        /**
         * The start index of the matched text
         */
        public int start;
        /**
         * The end index of the matched text
         */
        public int end;
    }

    /**
     * A half-open character range in the text given to linkifyUrlWords, marking where a URL span
     * and a color span go.
     */
    public static class TextRange {
        /**
         * The start index of the matched text
         */
        public int start;
        /**
         * The end index of the matched text
         */
        public int end;
    }

    /**
     * Makes phone numbers and existing link spans of the text view clickable.
     */
    public static void linkifyPhoneNumbers(@Nullable final TextView txtMessage,
            @Nullable final UrlClickHandler clickHandler) {
        // A null view means there is no text to scan, so nothing happens.
        if (txtMessage == null) {
            return;
        }

        CharSequence text = txtMessage.getText();

        // findPhoneNumbers already skips anything inside existing URL spans. Its matches take
        // precedence: a hit of the stricter pattern below is dropped when it lies wholly inside
        // one of them.
        List<LinkMatch> foundPhoneNumberMatch = findPhoneNumbers(txtMessage);
        /*
         * Alternatives of the rule:
         * - a run of 9 to 11 digits
         * - www-xxx-zzzz and www xxx zzzz (3, 3 and 3 to 5 digits)
         * - www-xxxx-zzzz and www xxxx zzzz (3, 4 and 3 to 4 digits)
         * none of them directly preceded or followed by another digit.
         */
        Pattern zoomPhoneNumberRegexRules = Pattern.compile(
                "(?<!\\d)(?:([0-9]{9,11}))(?!\\d)|"
                        + "(?<!\\d)(?:([0-9]{3})-([0-9]{3})-([0-9]{3,5}))(?!\\d)|"
                        + "(?<!\\d)(?:([0-9]{3}) ([0-9]{3}) ([0-9]{3,5}))(?!\\d)|"
                        + "(?<!\\d)(?:([0-9]{3})-([0-9]{4})-([0-9]{3,4}))(?!\\d)|"
                        + "(?<!\\d)(?:([0-9]{3}) ([0-9]{4}) ([0-9]{3,4}))(?!\\d)");

        // Worked case: for the text 5551234567, findPhoneNumbers matches 0..10 and this pattern
        // also matches 0..10. The second match lies inside the first and is skipped, so only one
        // span is set.
        Matcher matcher = zoomPhoneNumberRegexRules.matcher(text);
        List<LinkMatch> tmpPhoneNumberRegexRules = new ArrayList<>();
        while (matcher.find()) {
            boolean isInEm = false;
            for (LinkMatch em : foundPhoneNumberMatch) {
                // The test is containment, not overlap, so a rule match that only partly overlaps
                // an earlier match is kept.
                if (matcher.start() >= em.start && matcher.end() <= em.end) {
                    isInEm = true;
                    break;
                }
            }
            if (isInEm) {
                continue;
            }
            LinkMatch linkMatch = new LinkMatch();
            linkMatch.end = matcher.end();
            linkMatch.start = matcher.start();
            linkMatch.rawText = matcher.group();
            // Only dashes and single spaces can occur between the digit groups of this pattern, so
            // removing them leaves just digits; for example, 555 123 4567 becomes 5551234567.
            linkMatch.normalizedNumber = linkMatch.rawText.replace("-", "").replace(" ", "");
            tmpPhoneNumberRegexRules.add(linkMatch);
        }
        // The earlier matches are appended after the rule matches, so the list is not sorted by
        // position; neither removeMatchesInRange nor the spanning loop depends on order.
        tmpPhoneNumberRegexRules.addAll(foundPhoneNumberMatch);

        // setSpan needs a Spannable. Setting the text with BufferType.SPANNABLE makes the view
        // hold a spannable buffer, and text is read back so that spans land on the buffer the view
        // actually displays.
        if (tmpPhoneNumberRegexRules.size() > 0 && !(text instanceof Spannable)) {
            Spannable spannableText = new SpannableString(text);
            txtMessage.setText(spannableText, TextView.BufferType.SPANNABLE);
            text = txtMessage.getText();
        }

        // Plain text with no matches is never converted, so it skips this block and stays
        // untouched.
        if (text instanceof Spannable) {
            Spannable spannable = (Spannable) text;
            URLSpan[] urlSpans = txtMessage.getUrls();
            // Nothing to replace and nothing to add, so the spannable is left as it was.
            if ((urlSpans == null || urlSpans.length < 1) && tmpPhoneNumberRegexRules.size() == 0) {
                return;
            }
            if (urlSpans != null && urlSpans.length > 0) {
                for (int i = 0; i < urlSpans.length; i++) {
                    URLSpan urlSpan = urlSpans[i];
                    String spanUrl = urlSpan.getURL();
                    if (spanUrl.startsWith("http://https://") || spanUrl.startsWith("http://http://")) {
                        spanUrl = spanUrl.substring("http://".length());
                    } else if (spanUrl.startsWith("tel:")) {
                        spanUrl = spanUrl.substring("tel:".length());
                    }
                    // A span whose target SessionHelper accepts as a link is replaced; otherwise
                    // the phone-number check is tried. A span matching neither keeps its original
                    // click behavior.
                    boolean isLink = SessionHelper.isLink(spanUrl);

                    if (isLink) {
                        final String link = spanUrl;
                        // The anonymous subclass keeps the URL for display, but sends clicks to
                        // clickHandler instead of URLSpan's default view intent. With a null
                        // handler the click does nothing.
                        URLSpan spanLinkClick = new URLSpan(link) {

                            @Override
                            public void onClick(View widget) {
                                if (clickHandler != null) {
                                    clickHandler.onClickLink(link);
                                }
                            }
                        };
                        // The replacement reuses the old span's start, end and flags, so it covers
                        // exactly the same characters with the same edge behavior.
                        int spanStart = spannable.getSpanStart(urlSpan);
                        int spanEnd = spannable.getSpanEnd(urlSpan);
                        int spanFlags = spannable.getSpanFlags(urlSpan);
                        // getSpanStart and getSpanEnd return -1 for a span that is not attached;
                        // this guard avoids setSpan throwing on such a range.
                        if (spanStart >= 0 && spanEnd > spanStart) {
                            spannable.removeSpan(urlSpan);
                            spannable.setSpan(spanLinkClick, spanStart, spanEnd, spanFlags);
                        }
                        // important, remove checked range from foundMatched
                        removeMatchesInRange(tmpPhoneNumberRegexRules, spanStart, spanEnd);
                    } else if (SessionHelper.isPhoneNumber(spanUrl)) {
                        final String phoneNumber = spanUrl;
                        URLSpan spanPhoneClick = new URLSpan(phoneNumber) {

                            @Override
                            public void onClick(View widget) {
                                if (clickHandler != null) {
                                    clickHandler.onClickPhoneNumber(phoneNumber);
                                }
                            }
                        };
                        int spanStart = spannable.getSpanStart(urlSpan);
                        int spanEnd = spannable.getSpanEnd(urlSpan);
                        int spanFlags = spannable.getSpanFlags(urlSpan);
                        if (spanStart >= 0 && spanEnd > spanStart) {
                            spannable.removeSpan(urlSpan);
                            spannable.setSpan(spanPhoneClick, spanStart, spanEnd, spanFlags);
                        }
                        // important, remove checked range from foundMatched
                        removeMatchesInRange(tmpPhoneNumberRegexRules, spanStart, spanEnd);
                    }
                }
            }

            // Each remaining match, meaning one not inside a replaced span, gets a new span
            // carrying the normalized number, so the handler receives digits without separators.
            for (LinkMatch matchedPhoneNumber : tmpPhoneNumberRegexRules) {
                final String phoneNumber = matchedPhoneNumber.normalizedNumber;
                URLSpan span = new URLSpan(phoneNumber) {

                    @Override
                    public void onClick(View widget) {
                        if (clickHandler != null) {
                            clickHandler.onClickPhoneNumber(phoneNumber);
                        }
                    }
                };
                // Skips empty or negative ranges, which setSpan would reject.
                if (matchedPhoneNumber.start < 0 || matchedPhoneNumber.end <= matchedPhoneNumber.start) {
                    continue;
                }
                // With SPAN_EXCLUSIVE_EXCLUSIVE, text later typed or inserted at either edge does
                // not extend the clickable area.
                spannable.setSpan(span, matchedPhoneNumber.start, matchedPhoneNumber.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

    }

    /**
     * Creates a view showing the formatted message with a clickable link.
     */
    @Nullable
    public static View createRealNameView(@Nullable final ZMActivity activity, int messageResId,
                                          @Nullable final String url, final String title) {
        if (activity == null) {
            return null;
        }
        // Same themed inflation as createLinkView: a fresh view comes back on each call, with no
        // parent attached.
        View realNameView = View.inflate(new ContextThemeWrapper(activity, R.style.ZMDialog_Material),
                R.layout.zm_real_name_layout, null);
        // messageResId must be a format string that takes the URL as its argument. The formatted
        // result is HTML, which is parsed into URLSpans below.
        String message = activity.getString(messageResId, url);
        TextView txtMsgContent = (TextView) realNameView.findViewById(R.id.txtMsgContent);
        txtMsgContent.setMovementMethod(LinkMovementMethod.getInstance());
        // Every parsed span opens its own href, always titled with the fixed title rather than
        // with the span text.
        txtMsgContent.setText(ZMHtmlUtil.fromHtml(activity, message, new ZMHtmlUtil.OnURLSpanClickListener() {
            @Override
            public void onClick(View widget, String spanUrl, String spanText) {
                UrlOpener.openUrl(activity, spanUrl, title);
            }
        }));
        // The content description wraps the full visible text in the link format, so a screen
        // reader hears the whole message as one link.
        txtMsgContent.setContentDescription(activity.getString(R.string.zm_accessibility_link_99842, txtMsgContent.getText()));
        // The whole-view tap opens url itself, not a span's target, so with several links in the
        // message the spoken-feedback path always reaches url.
        if (ZmAccessibilityUtils.isSpokenFeedbackEnabled(activity)) {
            // with a screen reader the whole text acts as the link
            txtMsgContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UrlOpener.openUrl(activity, url, title);
                }
            });
        } else {
            // Without spoken feedback, only LinkMovementMethod reacts to taps, and it does so only
            // on the spans themselves.
            txtMsgContent.setOnClickListener(null);
        }
        return realNameView;
    }

    /**
     * Uses the URL PTApp returns for type 20 or 21, chosen by ZmLanguageUtils.isChineseLanguage(),
     * passed through ZmStringUtils.safeString. The view is titled with the privacy policy title
     * string.
     */
    @Nullable
    public static View createPrivacyPolicyView(@Nullable ZMActivity activity, int messageResId) {
        if (activity == null) {
            return null;
        }
        return createRealNameView(activity, messageResId,
                ZmStringUtils.safeString(PTApp.getInstance().getURLByType(ZmLanguageUtils.isChineseLanguage() ? 20 : 21)),
                activity.getString(R.string.zm_title_privacy_policy));
    }

    /**
     * Same URL choice as createPrivacyPolicyView, but it fills an existing TextView. activity is
     * dereferenced here before setLinkText checks it, so it must not be null.
     */
    public static void setPrivacyPolicyText(ZMActivity activity, TextView textView, int messageResId) {
        String url = ZmStringUtils.safeString(PTApp.getInstance()
                .getURLByType(ZmLanguageUtils.isChineseLanguage() ? 20 : 21));
        setLinkText(activity, textView, messageResId, activity.getString(R.string.zm_title_privacy_policy), url);
    }

    /**
     * Does nothing unless activity, textView and a non-zero resource id are all given. Unlike
     * createRealNameView, a span click uses the span's own text as the title; only the whole-view
     * click uses the given title and url.
     */
    public static void setLinkText(final ZMActivity activity, TextView textView, int messageResId,
                                   final String title, final String url) {
        if (activity != null && textView != null && messageResId != 0) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            // The string resource is formatted with url as its argument and then parsed from HTML.
            // For links to work, the resource needs an anchor that uses that argument.
            textView.setText(ZMHtmlUtil.fromHtml(activity, activity.getString(messageResId, url),
                    new ZMHtmlUtil.OnURLSpanClickListener() {
                        @Override
                        public void onClick(View widget, String spanUrl, String spanText) {
                            UrlOpener.openUrl(activity, spanUrl, spanText);
                        }
                    }));
            int linkDescriptionRes = R.string.zm_accessibility_link_99842;
            textView.setContentDescription(activity.getString(linkDescriptionRes, textView.getText()));
            // When spoken feedback is on, the whole view opens url. Otherwise the listener is
            // cleared, so a reused TextView does not keep one from an earlier call.
            if (ZmAccessibilityUtils.isSpokenFeedbackEnabled(activity)) {
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UrlOpener.openUrl(activity, url, title);
                    }
                });
                textView.setContentDescription(activity.getString(linkDescriptionRes, textView.getText()));
            } else {
                textView.setOnClickListener(null);
            }
        }
    }

    /**
     * Removes in place every match lying wholly within start..end. Decrementing i after a removal
     * revisits the slot the next element shifted into. For example, with matches 0..4 and 2..4 and
     * the range 0..5, removing index 0 moves 2..4 to index 0, and --i makes the loop check it.
     */
    private static void removeMatchesInRange(@Nullable List<LinkMatch> matchResult, int start, int end) {
        if (ZmCollectionsUtils.isListEmpty(matchResult)) {
            return;
        }
        // A detached span reports -1 as its range, and an empty range covers nothing; in both
        // cases the list is left unchanged.
        if (start < 0 || start >= end) {
            return;
        }
        for (int i = 0; i < matchResult.size(); i++) {
            LinkMatch match = matchResult.get(i);
            if (match.start >= start && match.end <= end) {
                matchResult.remove(i);
                --i;
            }
        }
    }

    /**
     * A link survives only when the view's whole trimmed text equals one span's URL. That span
     * becomes a handler-backed span and the method returns at once. Otherwise, each span whose URL
     * differs from the text is removed, and after the loop all color spans are removed too.
     */
    public static void linkifyUrls(@Nullable final TextView textView, @Nullable final UrlClickHandler clickHandler) {
        if (textView == null) {
            return;
        }

        CharSequence text = textView.getText();
        // Empty or null text cannot contain spans, so there is nothing to do.
        if (ZmStringUtils.isEmptyOrNull(text)) {
            return;
        }

        if (!(text instanceof Spannable)) {
            text = new SpannableString(text);
        }

        Spannable spannable = (Spannable)text;
        URLSpan[] urlSpans = textView.getUrls();
        if (urlSpans != null && urlSpans.length >= 1) {
            for (int i = 0; i < urlSpans.length; i++) {
                URLSpan urlSpan = urlSpans[i];
                String spanUrl = urlSpan.getURL();
                // Collapses a doubled scheme the same way linkifyPhoneNumbers does; unlike there,
                // tel: targets are not rewritten.
                if (spanUrl.startsWith("http://https://") || spanUrl.startsWith("http://http://")) {
                    spanUrl = spanUrl.substring("http://".length());
                }
                if (TextUtils.equals(text.toString().trim(), spanUrl.trim())) {
                    boolean isLink = SessionHelper.isLink(spanUrl);
                    if (isLink) {
                        final String link = spanUrl;
                        URLSpan spanLinkClick = new URLSpan(link) {
                            @Override
                            public void onClick(View widget) {
                                if (clickHandler != null) {
                                    clickHandler.onClickLink(link);
                                }
                            }
                        };

                        int spanStart = spannable.getSpanStart(urlSpan);
                        int spanEnd = spannable.getSpanEnd(urlSpan);
                        int spanFlags = spannable.getSpanFlags(urlSpan);
                        if (spanStart >= 0 && spanEnd > spanStart) {
                            spannable.removeSpan(urlSpan);
                            spannable.setSpan(spanLinkClick, spanStart, spanEnd, spanFlags);
                        }
                    }
                    // Returning here also skips the color-span removal, so a message consisting of
                    // one URL keeps its styling. This happens even when SessionHelper rejects the
                    // URL and the original span stays.
                    return;
                } else {
                    // A URL span that is only part of the text loses its link entirely.
                    spannable.removeSpan(urlSpan);
                }
            }
            // remove the color spans as well
            ForegroundColorSpan[] spans = spannable.getSpans(0, spannable.length(), ForegroundColorSpan.class);
            // Every ForegroundColorSpan in the text is removed, not only the ones that sat on
            // removed links.
            if (spans != null) {
                for (ForegroundColorSpan span : spans) {
                    spannable.removeSpan(span);
                }
            }
        }
    }

    public static String normalizeUrlScheme(@Nullable String url) {
        if (ZmStringUtils.isEmptyOrNull(url)) {
            return "";
        }
        for (String scheme : URL_PREFIXES) {
            if (url.toLowerCase().startsWith(scheme)) {
                url = scheme + url.substring(scheme.length());
                break;
            }
        }
        return url;
    }

    private static int lastUrlPrefixIndex(@Nullable String text) {
        if (TextUtils.isEmpty(text)) {
            return -1;
        }

        int result = -1;
        for (String urlPrefix : URL_PREFIXES) {
            int idx = text.lastIndexOf(urlPrefix);
            if (idx == -1) {
                continue;
            }
            // Once a prefix has been found, later prefixes can only move the result further right,
            // never back to -1.
            if (result >= 0) {
                result = Math.max(idx, result);
            } else {
                result = idx;
            }
        }

        return result;
    }

    /**
     * match phone number in TextView
     *
     * @param textView the view whose text is searched
     * @return always return non-null, if none found, then the list size == 0.
     */
    @NonNull
    private static List<LinkMatch> findPhoneNumbers(@Nullable TextView textView) {
        // The result list is never null, so callers can iterate it without a check.
        List<LinkMatch> result = new ArrayList<>();
        if (textView == null) {
            return result;
        }
        CharSequence text = textView.getText();

        // The spannable form is used only to read span positions of the view's URLs; the view's
        // text is not changed here.
        if (!(text instanceof Spannable)) {
            text = new SpannableString(text);
        }
        Spannable spannableText = (Spannable) text;
        // number with comma separated extensions ending in '#'
        final String zoomPhoneExtentions = "\\+*\\d{6,13}(,+)\\d{9,11}#((,+)\\d+?#(,+)\\d{6,11}#)?";

        // zoom international phone number regex
        final String zoomInternationalPhoneExtentions = "\\+\\d{1,3}(?![\\r\\n])\\s*\\(?\\d{3}\\)?(?![\\r\\n])\\s*\\d{3}(?:(?![\\r\\n])\\s*|-)\\d{4}";

        // Same shape without the leading plus: optional parentheses around 3-4 digits, then 3-4
        // digits, then 4 digits, as in (555) 123 4567. Each (?![\r\n]) stops a separator from
        // beginning with a line break.
        final String zoomInternationalPhoneExtentions2 = "\\(?\\d{3,4}\\)?(?![\\r\\n])\\s*\\d{3,4}(?:(?![\\r\\n])\\s*|-)\\d{4}";

        // Short form of 3-4 digits, a space or dash, then 4 digits, as in 123-4567 or 1234 5678.
        final String phoneNumber3 = "\\d{3,4}(?:(?![\\r\\n])\\s*|-)\\d{4}";
        // Without the MULTILINE flag, ^ anchors to the start of the whole text, so this matches
        // only a 0-prefixed number that opens the text, as in 010-12345678.
        final String phoneNumber4 = "(?<!\\d)(?:^0\\d{2,3}(?:(?![\\r\\n])\\s*|-)\\d{7,8})(?!\\d)";
        // At each position the alternatives are tried in order and the first that matches wins, so
        // the comma-extension form takes precedence over the shorter forms that could match its
        // leading digits.
        final String simplePhoneNumberRegex = zoomPhoneExtentions + "|"
                + zoomInternationalPhoneExtentions + "|"
                + zoomInternationalPhoneExtentions2 + "|"
                + phoneNumber3 + "|"
                + phoneNumber4;

        Pattern linkifyPattern = Pattern.compile(simplePhoneNumberRegex);
        Matcher matcher = linkifyPattern.matcher(text);

        boolean hasUrlSpans = false;
        // The URL spans are read once, and every match is checked against them.
        URLSpan[] urlSpans = textView.getUrls();
        if (urlSpans != null && urlSpans.length > 0) {
            hasUrlSpans = true;
        }

        // The label lets the inner span loop skip straight to the next regex match.
        inner: while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            // skip matches that lie inside an existing URL span
            if (hasUrlSpans) {
                boolean isInSpans = false;
                for (int i = 0; i < urlSpans.length; i++) {
                    int web_start = spannableText.getSpanStart(urlSpans[i]);
                    int web_end = spannableText.getSpanEnd(urlSpans[i]);
                    // Only a match wholly inside a URL span is skipped; one that merely overlaps a
                    // span is still recorded.
                    if (start >= web_start && end <= web_end) {
                        isInSpans = true;
                        break;
                    }
                }
                if (isInSpans) {
                    continue inner;
                }
            }
            LinkMatch linkMatch = new LinkMatch();
            linkMatch.rawText = matcher.group();
            // Strips dashes, spaces and parentheses but keeps plus signs, commas and #. For
            // example, +1 (555) 123-4567 becomes +15551234567.
            String newNumber = linkMatch.rawText;
            newNumber = newNumber.replace("-", "");
            newNumber = newNumber.replace(" ", "");
            newNumber = newNumber.replace("(", "");
            newNumber = newNumber.replace(")", "");
            linkMatch.normalizedNumber = newNumber;
            linkMatch.start = start;
            linkMatch.end = end;
            result.add(linkMatch);
        }

        return result;
    }

    /**
     * Makes the words that contain "http://" or "https://" clickable links, starting at the last prefix.
     *
     * @param text the text to linkify
     * @return the text with link and color spans
     */
    public static CharSequence linkifyUrlWords(@Nullable CharSequence text) {
        // Null or empty input is returned as it is, not wrapped in a builder.
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        // Lower-casing makes the prefix search case-insensitive; the original text is still used
        // for the span contents below.
        final String lowerCaseText = text.toString().toLowerCase();
        String[] words = lowerCaseText.split("[^\\x00-\\x7F]|[\n, \r]");
        if (words == null) {
            return text;
        }

        List<TextRange> matches = new ArrayList<>();
        int offset = 0;
        for (String word : words) {
            if (TextUtils.isEmpty(word)) continue;
            int urlIndex = lastUrlPrefixIndex(word);
            if (urlIndex != -1) {
                int idx = lowerCaseText.indexOf(word, offset);
                int wordEnd = idx + word.length();
                if (idx >= 0) {
                    TextRange range = new TextRange();
                    range.start = idx + urlIndex;
                    range.end = wordEnd;
                    matches.add(range);
                    offset = wordEnd;
                }
            }
        }

        String txtMsg = text.toString();
        SpannableStringBuilder markdownMsg = new SpannableStringBuilder(text);
        // The link color comes from the application's resources, not from any caller context.
        int linkColor = VideoBoxApplication.getNonNullInstance().getResources().getColor(us.zoom.androidlib.R.color.zm_v2_txt_action);
        for (TextRange range : matches) {
            // Skips empty ranges and ranges running past the original text, which setSpan would
            // reject.
            if (range.start >= range.end || range.end > txtMsg.length()) {
                continue;
            }
            String link = txtMsg.substring(range.start, range.end);
            URLSpan clickSpan = new SafeUrlSpan(normalizeUrlScheme(link));
            markdownMsg.setSpan(clickSpan, range.start, range.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            markdownMsg.setSpan(new ForegroundColorSpan(linkColor), range.start, range.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // A builder copy is returned even when nothing matched, so existing spans of the input are
        // carried over.
        return markdownMsg;
    }

    /**
     * URLSpan's default click starts an activity for the URL. Catching ActivityNotFoundException
     * makes a tap do nothing, instead of crashing, when no installed app handles the URL.
     */
    public static class SafeUrlSpan extends URLSpan {

        public SafeUrlSpan(String url) {
            super(url);
        }

        @Override
        public void onClick(View widget) {
            try {
                super.onClick(widget);
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }

    @Nullable
    public static CharSequence getMessagePreview(@Nullable Context context,
                                                 @Nullable String sessionId,
                                                 @NonNull ZoomMessage message) {
        // Defaults alwaysShowSender to false, so the user's own messages get no name prefix.
        return getMessagePreview(context, sessionId, message, false);
    }

    @Nullable
    public static CharSequence getMessagePreview(@Nullable Context context,
                                                 @Nullable String sessionId,
                                                 @NonNull ZoomMessage message,
                                                 boolean alwaysShowSender) {
        // Returns null when there is no session id or no context, when PTApp has no messenger, or
        // when the id matches no session.
        if (ZmStringUtils.isEmptyOrNull(sessionId) || context == null) {
            return null;
        }

        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        if (messenger == null) {
            return null;
        }

        ZoomChatSession session = messenger.getSessionById(sessionId);
        if (session == null) {
            return null;
        }

        return getMessagePreview(context, session, message, messenger, alwaysShowSender);
    }

    @Nullable
    public static CharSequence getMessagePreview(
            @NonNull Context context, @NonNull ZoomChatSession session,
            @NonNull ZoomMessage message, @NonNull ZoomMessenger messenger) {
        // Same default as the sessionId overload: the user's own messages get no name prefix.
        return getMessagePreview(context, session, message, messenger, false);
    }

    @Nullable
    public static CharSequence getMessagePreview(
            @NonNull Context context, @NonNull ZoomChatSession session,
            @NonNull ZoomMessage message, @NonNull ZoomMessenger messenger, boolean alwaysShowSender) {
        String senderJid = message.getSenderID();
        ZoomBuddy buddy = messenger.getBuddyWithJID(senderJid);
        boolean isGroupOrChannel = session.isGroup();
        boolean isPostInfoSession = ChatSessionUtil.isPostInfoSession(session.getSessionId());

        ZoomBuddy myself = messenger.getMyself();
        // Without the user's own buddy, the code cannot tell self from others, so no preview is
        // produced.
        if (myself == null) {
            return null;
        }

        boolean isFromSelf = ZmStringUtils.isSameString(senderJid, myself.getJid());
        String senderName = "";
        if (isFromSelf) {
            // The user's own display name is requested with an extra false flag that the
            // other-buddy lookup does not pass.
            senderName = BuddyNameUtil.getBuddyDisplayName(myself, null, false);
        } else {
            if (buddy != null) {
                senderName = BuddyNameUtil.getBuddyDisplayName(buddy, null);
            } else {
                // For an unknown sender, senderName stays empty, so any shown prefix reduces to ':
                // '.
                ZMLog.e(TAG, "cannnot get sender buddy with jid: %s", senderJid);
            }
        }

        // no sender prefix for own messages (unless requested) and outside group chats
        boolean hideSenderName = (isFromSelf && !alwaysShowSender) || !isGroupOrChannel;

        // Branches that set nothing leave this empty string, which differs from the null returned
        // for unlisted types.
        CharSequence commonMsg = "";

        // Messages failing couldReallySupport get the unsupported-message string. Only self-sent
        // messages can drop the name here, so in a one-to-one chat another person's unsupported
        // message still carries the name.
        if (message.couldReallySupport()) {
            int messageType = message.getMessageType();
            // Each message type maps to a preview string, and any type not listed yields null.
            switch (messageType) {
                // Types 2 and 7 show the voice string with the audio length formatted by
                // SessionHelper.formatDuration.
                case 2:
                case 7: {
                    String durationStr = SessionHelper.formatDuration(message.getAudioLength(0L));
                    commonMsg = hideSenderName ?
                            context.getString(R.string.zm_mm_lbl_message_voice_with_time_137127, durationStr) :
                            senderName + ": " + context.getString(R.string.zm_mm_lbl_message_voice_with_time_137127, durationStr);

                    // An E2E message whose state isE2eEncryptedState rejects has its preview
                    // replaced by the decrypt-failed string, keeping the name prefix when one is
                    // shown. The same replacement follows several cases below.
                    if (message.isE2EMessage() && !isE2eEncryptedState(message.getMessageState())) {
                        commonMsg = (hideSenderName ? "" : senderName + ": ")
                                + context.getResources().getString(R.string.zm_msg_e2e_chatslist_decrypt_failed);
                    }
                    break;
                }
                // Types 1, 5, 6 and 12 share the picture string.
                case 1:
                case 5:
                case 6:
                case 12: {
                    commonMsg = hideSenderName ?
                            context.getString(R.string.zm_mm_lbl_message_picture_137127) :
                            senderName + ": " + context.getString(R.string.zm_mm_lbl_message_picture_137127);

                    if (message.isE2EMessage() && !isE2eEncryptedState(message.getMessageState())) {
                        commonMsg = (hideSenderName ? "" : senderName + ": ")
                                + context.getResources().getString(R.string.zm_msg_e2e_chatslist_decrypt_failed);
                    }
                    break;
                }
                // Types 11 and 14 always put senderName into the format string, whatever
                // hideSenderName is.
                case 11:
                case 14: {
                    commonMsg = context.getString(R.string.zm_msg_webhoot_new_notification,
                            senderName);
                    break;
                }
                // Type 10 shows the file name. With file transfer disabled, a generic file string
                // without a sender is shown instead. A missing FileInfo gives null, which the E2E
                // check can still replace.
                case 10: {
                    ZoomMessage.FileInfo fileInfo = message.getFileInfo(0L);
                    if (fileInfo != null) {
                        if (PTApp.getInstance().isFileTransferDisabled()) {
                            commonMsg = context.getString(R.string.zm_msg_message_file_86061);
                        } else {
                            commonMsg = hideSenderName ? fileInfo.name : (senderName + ": " + fileInfo.name);
                        }
                    } else {
                        commonMsg = null;
                    }
                    if (message.isE2EMessage() && !isE2eEncryptedState(message.getMessageState())) {
                        commonMsg = (hideSenderName ? "" : senderName + ": ")
                                + context.getResources().getString(R.string.zm_msg_e2e_chatslist_decrypt_failed);
                    }
                    break;
                }
                // Type 15 shows the shared file's name. A missing share info gives null unless the
                // E2E check replaces it.
                case 15: {
                    IMProtos.FileIntegrationShareInfo fileInfo = message.getFileIntegrationShareInfo();
                    if (fileInfo != null) {
                        commonMsg = hideSenderName ? fileInfo.getFileName() : (senderName + ": " + fileInfo.getFileName());
                    } else {
                        commonMsg = null;
                    }
                    if (message.isE2EMessage() && !isE2eEncryptedState(message.getMessageState())) {
                        commonMsg = (hideSenderName ? "" : senderName + ": ")
                                + context.getResources().getString(R.string.zm_msg_e2e_chatslist_decrypt_failed);
                    }
                    break;
                }
                // Types 50 to 54 format the body into the call string. Null resources give null.
                case 50:
                case 51:
                case 52:
                case 53:
                case 54: {
                    Resources res = context.getResources();
                    if (res == null) {
                        commonMsg = null;
                        break;
                    }
                    commonMsg = res.getString(R.string.zm_mm_call_session_list_format, message.getBody());
                    break;
                }
                case 55: {
                    commonMsg = context.getString(R.string.zm_msg_calling_out_54639);
                    break;
                }
                // Type 17 counts images, judged by FileTypeUtil.isImageType, separately from all
                // other files, and keeps the first name of each kind. Null entries are skipped.
                case 17: {
                    boolean isBodyEmpty = TextUtils.isEmpty(message.getBody());
                    List<MMZoomFile> files = message.getAllMMZoomFiles();
                    String firstImageName = "";
                    String firstDocName = "";
                    int pictureTotal = 0;
                    int fileTotal = 0;

                    if (files != null) {
                        for (MMZoomFile file : files) {
                            if (file == null) {
                                continue;
                            }
                            if (FileTypeUtil.isImageType(file.getFileType())) {
                                if (ZmStringUtils.isEmptyOrNull(firstImageName)) {
                                    firstImageName = file.getFileName();
                                }
                                pictureTotal++;
                            } else {
                                if (ZmStringUtils.isEmptyOrNull(firstDocName)) {
                                    firstDocName = file.getFileName();
                                }
                                fileTotal++;
                            }
                        }
                    }

                    // With an empty body, a non-image file leads the preview. For example, 1
                    // document and 2 images give total 3, so the more-files string is formatted
                    // with the document name and 2. With only images, 1 gives the picture string
                    // and n gives the pictures string with n, including 0 when there are no files.
                    if (isBodyEmpty) {
                        if (fileTotal != 0) {
                            commonMsg = firstDocName;
                            int total = fileTotal + pictureTotal;
                            if (total > 1) {
                                commonMsg = context.getString(R.string.zm_mm_lbl_message_more_files_137127,
                                        firstDocName, total - 1);
                            }
                        } else {
                            if (pictureTotal == 1) {
                                commonMsg = context.getString(R.string.zm_mm_lbl_message_picture_137127);
                            } else {
                                commonMsg = context.getString(R.string.zm_mm_lbl_message_x_pictures_137127, pictureTotal);
                            }
                        }
                    } else {
                        // A non-empty body is shown as is and the attachments are not mentioned.
                        commonMsg = message.getBody();
                    }

                    if (!hideSenderName) {
                        // TextUtils.concat keeps any spans of commonMsg, which plain string
                        // concatenation would lose.
                        commonMsg = TextUtils.concat(senderName, ": ", commonMsg);
                    }

                    if (message.isE2EMessage() && !isE2eEncryptedState(message.getMessageState())) {
                        commonMsg = (hideSenderName ? "" : senderName + ": ")
                                + context.getResources().getString(R.string.zm_msg_e2e_chatslist_decrypt_failed);
                    }
                    break;
                }

                // Type 0 shows the body, prefixed through TextUtils.concat so a spanned body keeps
                // its styling.
                case 0: {
                    commonMsg = hideSenderName ? message.getBody() :
                            TextUtils.concat(senderName, ": ", message.getBody());

                    if (message.isE2EMessage() && !isE2eEncryptedState(message.getMessageState())) {
                        commonMsg = (hideSenderName ? "" : senderName + ": ")
                                + context.getResources().getString(R.string.zm_msg_e2e_chatslist_decrypt_failed);
                    }
                    break;
                }
                // Types 20 to 25 render a parsed GroupAction. If the body does not parse, the raw
                // body is shown, and these previews never get a sender prefix.
                case 20:
                case 21:
                case 22:
                case 23:
                case 24:
                case 25: {
                    CharSequence body = message.getBody();
                    GroupAction groupAction = GroupAction.loadFromString(body == null ? null : body.toString());
                    if (groupAction != null) {
                        commonMsg = groupAction.toMessage(context);
                    } else {
                        commonMsg = body;
                    }
                    break;
                }
                // Type 80 renders a parsed RevokeAction. Otherwise the body is taken as the
                // revoker's JID: the user's own JID gives the deleted-by-me string, and a known
                // buddy gives deleted-by-other with that buddy's name. An unknown JID leaves the
                // raw body, and an empty result keeps commonMsg as an empty string.
                case 80: {
                    CharSequence body = message.getBody();
                    RevokeAction revokeAction = RevokeAction.loadFromString(body == null ? null : body.toString());
                    if (revokeAction != null) {
                        body = revokeAction.toMessage(context);
                    } else {
                        String revokerStr = (String) message.getBody();
                        if (ZmStringUtils.isSameString(revokerStr, myself.getJid())) {
                            body = context.getString(R.string.zm_msg_delete_by_me_24679);
                        } else if (!ZmStringUtils.isEmptyOrNull(revokerStr)) {
                            ZoomBuddy zoomBuddy = messenger.getBuddyWithJID(revokerStr);
                            if (zoomBuddy != null) {
                                String revokerNameStr = BuddyNameUtil.getBuddyDisplayName(zoomBuddy, null);
                                body = context.getString(R.string.zm_msg_delete_by_other_24679, revokerNameStr);
                            }
                        }
                    }
                    if (!ZmStringUtils.isEmptyOrNull(body)) {
                        commonMsg = body;
                    }
                    break;
                }
                // Type 88 shows the body unchanged, without a sender prefix.
                case 88: {
                    commonMsg = message.getBody();
                    break;
                }
                // Types 70 and 71 always name the sender through their format strings, whatever
                // hideSenderName is.
                case 70: {
                    commonMsg = context.getString(R.string.zm_msg_e2e_get_invite, senderName);
                    break;
                }
                case 71: {
                    commonMsg = context.getString(R.string.zm_msg_e2e_invite_accepted, senderName);
                    break;
                }
                // Type 4 shows the meeting invitation string, with a sender prefix unless it is
                // hidden.
                case 4: {
                    commonMsg = hideSenderName ?
                            context.getString(R.string.zm_mm_lbl_message_meeting_invitation) :
                            senderName + ": " + context.getString(R.string.zm_mm_lbl_message_meeting_invitation);
                    break;
                }
                // Type 13 keeps only the first two dot-separated parts of the file name. For
                // example, main.test.java becomes main.test, while a.java and names without a dot
                // are unchanged. An empty or missing name falls back to the default snippet
                // string.
                case 13: {
                    ZoomMessage.FileInfo fileInfo = message.getFileInfo(0L);
                    String fileName = null;
                    if (fileInfo != null && !TextUtils.isEmpty(fileInfo.name)) {
                        fileName = fileInfo.name;
                        String[] strings = fileName.split("\\.");
                        if (strings.length > 1) {
                            fileName = new StringBuilder(strings[0]).append(".").append(strings[1]).toString();
                        }
                    }

                    if (ZmStringUtils.isEmptyOrNull(fileName)) {
                        fileName = context.getString(R.string.zm_mm_lbl_message_code_snippet_31945);
                    }

                    commonMsg = hideSenderName ?
                            context.getString(R.string.zm_mm_lbl_message_code_snippet_137127, fileName) :
                            senderName + ": " + context.getString(R.string.zm_mm_lbl_message_code_snippet_137127, fileName);

                    if (message.isE2EMessage() && !isE2eEncryptedState(message.getMessageState())) {
                        commonMsg = (hideSenderName ? "" : senderName + ": ")
                                + context.getResources().getString(R.string.zm_msg_e2e_chatslist_decrypt_failed);
                    }
                    break;
                }
                // Type 19 is previewed differently depending on whether ChatSessionUtil treats
                // this session as the post-info session.
                case 19: {
                    int meetCardChatType = message.getMeetCardChatType();

                    if (isPostInfoSession) {
                        String postedJid = null;
                        MMMessageItem.MeetingCardPostInfo info = message.getMeetingCardPostInfo();
                        if (info != null) {
                            postedJid = info.sessionId;
                        }
                        // isChannel starts from chat type 2. A resolved group overrides it with
                        // isRoom, and a resolved buddy sets it to false.
                        boolean isChannel = meetCardChatType == 2;
                        String postedName = "";
                        if (!ZmStringUtils.isEmptyOrNull(postedJid)) {
                            ZoomGroup group = messenger.getGroupById(postedJid);
                            if (group != null) {
                                postedName = group.getGroupDisplayName(context);
                                isChannel = group.isRoom();
                            } else {
                                ZoomBuddy buddyWithJID = messenger.getBuddyWithJID(postedJid);
                                if (buddyWithJID != null) {
                                    postedName = BuddyNameUtil.getBuddyDisplayName(buddyWithJID, null);
                                    isChannel = false;
                                }
                            }
                        }
                        // For card state 1, chat type 1 shows the pop-post title, and other types
                        // show the confirm-post string for a channel or a muc with postedName.
                        // Html.fromHtml(...).toString() strips the markup, leaving plain text.
                        if (message.getMeetingCardState() == 1) {
                            if (meetCardChatType == 1) {
                                commonMsg = context.getResources().getString(R.string.zm_lbl_meeting2chat_pop_post_title_283901);
                            } else {
                                commonMsg = isChannel ? Html.fromHtml(context.getResources().getString(R.string.zm_lbl_meeting2chat_confirm_post_channel_283901, postedName)).toString() :
                                        Html.fromHtml(context.getResources().getString(R.string.zm_lbl_meeting2chat_confirm_post_muc_283901, postedName)).toString();
                            }
                        } else {
                            // For chat type 1 with no resolved name, the name and type come from
                            // the post info, where sessionType 3 counts as a channel. If the name
                            // is still empty, the generic group-chat string is shown.
                            if (meetCardChatType == 1 && ZmStringUtils.isEmptyOrNull(postedName)) {
                                if (info != null) {
                                    postedName = info.sessionName;
                                    isChannel = info.sessionType == 3;
                                }
                                commonMsg = ZmStringUtils.isEmptyOrNull(postedName) ? context.getResources().getString(R.string.zm_lbl_meeting2chat_pop_post_group_chat_283901) :
                                        isChannel ? Html.fromHtml(context.getResources().getString(R.string.zm_lbl_meeting2chat_channel_posted_283901, postedName)).toString() :
                                                Html.fromHtml(context.getResources().getString(R.string.zm_lbl_meeting2chat_posted_283901, postedName)).toString();
                            } else {
                                commonMsg = isChannel ? Html.fromHtml(context.getResources().getString(R.string.zm_lbl_meeting2chat_channel_posted_283901, postedName)).toString() :
                                        Html.fromHtml(context.getResources().getString(R.string.zm_lbl_meeting2chat_posted_283901, postedName)).toString();
                            }
                        }
                    } else {
                        // Outside the post-info session, the summary comes from the card's summary
                        // info, then from the body, then falls back to an empty string. Chat type
                        // 1 shows the pop-post title, with a sender prefix unless it is hidden;
                        // other types show the assets string with the summary.
                        String summaryText = null;
                        MMMessageItem.MeetingCardSummaryInfo info = message.getMeetingCardSummaryInfo();
                        if (info != null) {
                            summaryText = info.summary;
                        }
                        CharSequence summary = "";
                        if (ZmStringUtils.isEmptyOrNull(summaryText)) {
                            CharSequence body = message.getBody();
                            if (body != null) {
                                summary = body;
                            }
                        } else {
                            summary = summaryText;
                        }
                        commonMsg = meetCardChatType == 1 ?
                                (hideSenderName ? context.getString(R.string.zm_lbl_meeting2chat_pop_post_title_283901) :
                                        TextUtils.concat(senderName, ": ", context.getString(R.string.zm_lbl_meeting2chat_pop_post_title_283901))) :
                                context.getString(R.string.zm_lbl_meeting2chat_assets_283901, summary);
                    }
                    break;
                }
                default:
                    commonMsg = null;
                    break;
            }
            // A deleted thread overrides every supported-type preview, including the null given to
            // unlisted types.
            if (message.IsDeletedThread()) {
                commonMsg = context.getResources().getString(R.string.zm_lbl_msg_deleted_thread_88133);
            }
        } else {
            commonMsg = isFromSelf && !alwaysShowSender ?
                    context.getString(R.string.zm_msg_unsupport_message_13802) :
                    senderName + ": " + context.getString(R.string.zm_msg_unsupport_message_13802);
        }

        return commonMsg;
    }

    /**
     * Accepts states 7, 4, 1 and 2. The preview code shows the decrypt-failed string for an E2E
     * message whose state is not one of these.
     */
    private static boolean isE2eEncryptedState(int state) {
        return state == 7 ||
                state == 4 ||
                state == 1 ||
                state == 2;
    }

    /**
     * Returns null when the view yields no activity, or when its activity is not a ZMActivity.
     */
    @Nullable
    public static ZMActivity findActivity(@NonNull View view) {
        FragmentActivity activity = ZmUIUtils.getActivityFromView(view);
        if(activity instanceof ZMActivity) {
            return (ZMActivity) activity;
        }
        return null;
    }

    /**
     * Sets a three-color linear gradient shader on the view's paint, with stops at 0, 40% and
     * 100%; CLAMP extends the end colors beyond the gradient. The width is estimated as text size
     * times character count and the height as text size, so the gradient must be reapplied after
     * the text changes.
     */
    public static void applyGradientText(@NonNull Context context, @NonNull TextView textView) {
        int[] textColors = {
                context.getResources().getColor(us.zoom.androidlib.R.color.zm_color_FF6666),
                context.getResources().getColor(us.zoom.androidlib.R.color.zm_color_9A98FF),
                context.getResources().getColor(us.zoom.androidlib.R.color.zm_color_6FAFFF)
        };
        float textSize = textView.getPaint().getTextSize();
        float[] textPosithion = { 0f, 0.4f, 1.0f };
        // For example, a 14 px text size with 10 characters gives a gradient from (0,0) to
        // (140,14), whatever the real glyph widths are.
        float textWidth = textSize * textView.getText().length();
        float textHeight = textView.getPaint().getTextSize();

        LinearGradient shader = new LinearGradient(
                0, 0, textWidth, textHeight,
                textColors, textPosithion, Shader.TileMode.CLAMP
        );
        textView.getPaint().setShader(shader);
        // Changing the shader does not trigger a redraw, so invalidate makes the new colors show.
        textView.invalidate();
    }
}
