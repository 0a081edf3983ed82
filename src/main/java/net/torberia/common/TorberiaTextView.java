/*
 * A TextView that turns taps, long presses and drags into word selections, highlights and link
 * clicks, and reports each one to a Listener. Shared static listeners drive it through per-view
 * fields. ACTION_DOWN records the point and fetches the spannable. A long click starts a selection
 * in the static selecting flag, moves extend it, and ACTION_UP ends it through handleTap. Screen
 * points become character offsets, which expandToWords grows to whole words. Highlights are
 * background spans, also copied to the listener's spannable and logged in colorSpanRangeList so
 * setColorSpanRangeList can repaint them later.
 */
package net.torberia.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class TorberiaTextView
        extends AppCompatTextView {

    /**
     * getSpannableForTouch supplies the text whose spans are read and painted, and getSpannable,
     * when non-null, receives a copy of every highlight span.
     */
    public interface Listener {
        boolean canSelectAt(TorberiaTextView view);

        boolean onTapWithoutLink(TorberiaTextView view);

        boolean onSelectionAllowed(TorberiaTextView view);

        SpannableStringBuilder getSpannableForTouch(TorberiaTextView view);

        void onSelectionStarted(TorberiaTextView view);
        void onSelectionEnded(TorberiaTextView view);
        void onSelectionChanged(TorberiaTextView view);

        void onWordSelected(String word, String line);

        void onLinkClicked(TorberiaTextView view, String word, String line, boolean webUrl, Object expand);

        SpannableStringBuilder getSpannable();
    }

    public TorberiaTextView(Context context,
                             @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TorberiaTextView(Context context,
                             @Nullable AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The three listeners are shared static instances that cast the view they receive, so one
     * instance serves every TorberiaTextView.
     */
    public final void init() {
        this.setOnClickListener(clickListener);
        this.setOnLongClickListener(longClickListener);
        this.setOnTouchListener(touchListener);
        // canSelect stays true until the first ACTION_DOWN recomputes it.
        canSelect = true;
        linkClicked = false;

        // Color
        colorSpanRangeList = new ArrayList<TorberiaTextColorSpanRange>();
    }

    public void setListener(Listener l) {
        listener = l;
    }

    /**
     * With both flags off, the view no longer delivers clicks or long clicks, so taps and
     * selection starts stop. The touch listener still runs and records points.
     */
    public void setSearchable(boolean isSearchable){
        if( isSearchable ){
            this.setClickable(true);
            this.setLongClickable(true);
        } else {
            this.setClickable(false);
            this.setLongClickable(false);
        }
    }

    /**
     * Returns the offsets under the down point and the up point in that order, unsorted. Returns
     * null when either offset falls outside [0, length), such as on empty text or past the last
     * character.
     */
    public int[] offsetsForPoints(int down_x, int down_y, int up_x, int up_y) {
        CharSequence text = getText();
        int startOffset = getOffsetForPosition(down_x, down_y);
        if (startOffset < 0 || startOffset >= text.length()) {
            return null;
        }
        int endOffset = getOffsetForPosition(up_x, up_y);
        if (endOffset < 0 || endOffset >= text.length()) {
            return null;
        }
        return new int[] { startOffset, endOffset };
    }

    /**
     * Half-open range, start inclusive and end exclusive, as substring and subSequence use it.
     */
    static public class TextRange {
        public TextRange(int s, int e) {
            start = s;
            end = e;
        }

        public int start;
        public int end;
    }

    /**
     * Null when either point is off the text or no word is found there.
     */
    public TextRange rangeForPoints(int down_x, int down_y, int up_x, int up_y) {
        int[] offsets = offsetsForPoints(down_x, down_y, up_x, up_y);
        if (offsets == null) {
            return null;
        }
        return expandToWords(getText().toString(), offsets[0], offsets[1]);
    }

    public TextRange expandToWords(String fullText,
                                   int start,
                                   int end) {

        // A drag may run backwards. The offsets are swapped so that start ≤ end, and forward later
        // decides which end gets trimmed.
        boolean forward = (end >= start);
        if (!forward) {
            int tmp = end;
            end = start;
            start = tmp;
        }

        // Walks start left and end right while the character is a word character or hyphen; start
        // stops one before the word, hence the increment. With "the big cat" and both offsets 5,
        // start walks to 3 and becomes 4, end walks to 7, giving "big".
        while (start >= 0 && String.valueOf(fullText.charAt(start)).matches("[\\w\\-]")) {
            start--;
        }
        start++;

        while (end < fullText.length() && String.valueOf(fullText.charAt(end)).matches("[\\w\\-]")) {
            end++;
        }

        // Tapping the space at offset 3 in "the big cat" leaves start 4 and end 3, so no range is
        // returned.
        if (start > end) {
            return null;
        }

        String selectedText = fullText.substring(start, end);
        String wordsArray[] = selectedText.split(" ");
        final int MAX_TRANSLATE_WORD_COUNT = 10;
        // More than ten space-separated words are cut to the first ten on a forward drag, or to
        // the last ten on a backward drag, so the kept words stay next to where the drag began.
        if (wordsArray.length > MAX_TRANSLATE_WORD_COUNT) {
            if (forward == true) {
                wordsArray = Arrays.copyOfRange(wordsArray, 0, MAX_TRANSLATE_WORD_COUNT);
            } else { // backward
                String newWordsArray[] = new String[MAX_TRANSLATE_WORD_COUNT];
                int n = wordsArray.length - 1;
                for (int i = MAX_TRANSLATE_WORD_COUNT - 1; i >= 0; i--) {
                    newWordsArray[i] = wordsArray[n--];
                }
                wordsArray = newWordsArray;
            }
        }
        selectedText = StringUtils.join(wordsArray, " ");

        // Forward drops everything from the first character that is not a letter, space,
        // apostrophe or hyphen; backward drops everything up to the last such character. So "abc1"
        // forward gives "abc", and "1abc" backward gives "abc".
        if (forward == true) {
            selectedText = selectedText.replaceAll("[^a-z A-Z'’\\-].*", "");
        } else {
            selectedText = selectedText.replaceAll(".*[^a-z A-Z'’\\-]", "");
        }
        selectedText = selectedText.trim();

        // Only the end away from the drag's origin is moved to match the trimmed length: forward
        // keeps start, backward keeps end.
        if (forward == true) {
            end = start + selectedText.length();
        } else { // backward
            start = end - selectedText.length();
        }

        // Trimming can empty the text. Tapping "42" in "a 42 b" expands to (2,4), and the forward
        // filter then removes both digits, so end equals start and null is returned.
        if (start == end) {
            return null;
        }

        return new TextRange(start, end);
    }

    /**
     * Reads from spannable, which the touch listener refreshes on each ACTION_DOWN, so spannable
     * must already be set; a null range gives null.
     */
    public final String textOf(TextRange range) {
        if (range == null) {
            return null;
        }
        return spannable.subSequence(range.start, range.end).toString();
    }

    /**
     * A plain click counts as a tap at the ACTION_DOWN point. The touch listener sees ACTION_UP
     * before the view performs the click, so a link found there sets linkClicked and the following
     * handleTap returns early.
     */
    public static class OnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            final TorberiaTextView pv = (TorberiaTextView) view;
            if (pv.listener == null) {
                return;
            }
            int down_x = pv.downX;
            int down_y = pv.downY;
            pv.handleTap(down_x, down_y, down_x, down_y);
        }
    }

    /**
     * Leaves the long press unconsumed when ACTION_DOWN found no word under the press, or when the
     * listener refused selection.
     */
    public static class OnLongClickListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View view) {
            TorberiaTextView pv = (TorberiaTextView) view;
            if (pv.canSelect == false || pv.listener == null) {
                return false;
            }
            int down_x = pv.downX;
            int down_y = pv.downY;
            TextRange range = pv.rangeForPoints(down_x, down_y, down_x, down_y);
            // selecting is static, so every instance shares it; ACTION_MOVE and ACTION_UP check it
            // to extend or finish this selection.
            selecting = true;
            // The word under the press is painted with no previous range, so nothing is cleared to
            // white. A null range skips painting and leaves selectedText null.
            pv.currentRange = null;
            pv.updateHighlight(range, null);
            pv.currentRange = range;
            pv.selectedText = pv.textOf(range);
            pv.listener.onSelectionStarted(pv);
            return true;
        }
    }

    /**
     * Holds a TextView placed straight into a WindowManager window as an overlay, together with
     * the offsets and screen bounds used to keep it on screen.
     */
    public class FloatingView {
        public int offsetX;
        public int offsetY;
        public int screenWidth;
        public int screenHeight;
        public Canvas canvas;
        public Bitmap bitmap;
        public TextView textView;
        public WindowManager windowManager;
        public WindowManager.LayoutParams layoutParams;

        public FloatingView(int width, int height, int ofsX, int ofsY,
                     int screenW, int screenH, Typeface typeface, float textSize,
                     Context context, WindowManager windowmanager) {
            // The bitmap's canvas is only a target for textView.draw in updateFloatingView.
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
            offsetX = ofsX;
            offsetY = ofsY;
            screenWidth = screenW;
            screenHeight = screenH;

            // View
            textView = new TextView(context);
            textView.setTypeface(typeface);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

            // Window
            windowManager = windowmanager;
            layoutParams = new WindowManager.LayoutParams();
            layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            layoutParams.x = 0;
            layoutParams.y = 0;
            layoutParams.width  = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // The window never takes focus, and touches outside it go to the windows behind, so
            // the text view underneath keeps receiving the drag.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            // Adding the view makes it visible at once at the top-left; updateFloatingView then
            // moves it.
            windowmanager.addView(textView, layoutParams);
        }
    }

    /**
     * Does nothing until showFloatingView has run. Places the overlay at a fixed offset from the
     * last touch point, showing the current selectedText on a yellow background.
     */
    public void updateFloatingView() {
        if (floatingView == null) {
            return;
        }

        int[] location = new int[2];
        // Adding the view's top within its window turns the touch y from view coordinates into
        // window coordinates.
        getLocationInWindow(location);
        int x = touchX;
        int y = location[1] + touchY;
        floatingView.textView.setText(selectedText);
        floatingView.textView.setBackgroundColor(Color.rgb(255, 221, 0));

        // Move to the other side of the touch point when the offset position leaves the screen
        int offsetPosX = x + floatingView.offsetX;
        if (offsetPosX <= 0 || offsetPosX > floatingView.screenWidth) {
            floatingView.layoutParams.x = x - floatingView.offsetX;
        } else {
            floatingView.layoutParams.x = offsetPosX;
        }
        // With the offsetY of -150 set by showFloatingView: a touch at y 100 in a view whose top
        // is 80 gives 180, and the overlay goes to 30. A touch at 50 with the top at 40 gives 90;
        // 90 minus 150 is -60, off screen, so the overlay flips to 240, below the finger.
        int offsetPosY = y + floatingView.offsetY;
        if (offsetPosY <= 0 || offsetPosY > floatingView.screenHeight) {
            floatingView.layoutParams.y = y - floatingView.offsetY;
        } else {
            floatingView.layoutParams.y = offsetPosY;
        }
        // Moves the window to the new position and redraws the text into the bitmap.
        floatingView.windowManager.updateViewLayout(floatingView.textView, floatingView.layoutParams);
        floatingView.textView.draw(floatingView.canvas);
    }

    /**
     * The range painted last in the current selection; it is null outside a selection. It is used
     * to skip repeated moves and to find the part to clear.
     */
    public TextRange currentRange;
    public FloatingView floatingView;
    /**
     * Latest touch point in view coordinates, written on every event before the action is
     * examined.
     */
    public int touchX;
    public int touchY;
    /**
     * Text of the current selection, shown in the floating view.
     */
    public String selectedText;

    /**
     * Uses a 50×50 bitmap, no horizontal offset and a 150 px upward offset, with the view's right
     * edge as the width bound.
     */
    public void showFloatingView(Context context, int screenHeight, WindowManager windowmanager) {
        floatingView = new TorberiaTextView.FloatingView(50, 50, 0, -150, getRight(), 
                screenHeight, this.getTypeface(), this.getTextSize(), context, windowmanager);
        updateFloatingView();
    }

    /**
     * Consumes and clears linkClicked, so a tap already reported as a link is not also reported as
     * a word. listener must be set; both callers check that before calling.
     */
    public void handleTap(int down_x, int down_y, int up_x, int up_y) {
        if (linkClicked == true) {
            linkClicked = false;
            return;
        }
        if (listener.canSelectAt(this) == false) {
            return;
        }

        int[] offsets = offsetsForPoints(down_x, down_y, up_x, up_y);
        if (offsets == null) {
            return;
        }

        TextRange range = expandToWords(getText().toString(), offsets[0], offsets[1]);
        if (range == null) {
            return;
        }
        String wordText  = getText().subSequence(range.start, range.end).toString();

        // The line text runs from the start of the line holding the smaller offset to the end of
        // the line holding the larger one, so a drag across lines reports every line it touches.
        Layout layout = getLayout();
        int lineIndex = layout.getLineForOffset(Math.min(offsets[0], offsets[1]));
        int startLineOffset = layout.getLineStart(lineIndex);

        lineIndex = layout.getLineForOffset(Math.max(offsets[0], offsets[1]));
        int endLineOffset = layout.getLineEnd(lineIndex);
        if (startLineOffset < 0 || endLineOffset < 0) {
            return;
        }
        String lineText;
        if (startLineOffset < endLineOffset) {
            lineText = getText().subSequence(startLineOffset, endLineOffset).toString();
        } else {
            lineText = getText().subSequence(endLineOffset, startLineOffset).toString();
        }

        // Paints against currentRange so that the part a shrinking selection dropped is cleared,
        // then reports the word and its line.
        updateHighlight(range, currentRange);
        listener.onWordSelected(wordText, lineText);
    }

    /**
     * Every path returns false, so the view's own touch handling still runs and produces the click
     * and long click that the other two listeners handle.
     */
    public static class OnTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            TorberiaTextView pv = (TorberiaTextView) view;
            if (pv.listener == null) {
                return false;
            }
            // Recorded before the switch so that the move and up handlers and updateFloatingView
            // all see the latest point.
            pv.touchX = (int) event.getX();
            pv.touchY = (int) event.getY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    pv.downX = (int) event.getX();
                    pv.downY = (int) event.getY();
                    // spannable is replaced at each press; later highlights and span lookups use
                    // this copy.
                    pv.spannable = pv.listener.getSpannableForTouch(pv);
                    TextRange downRange = pv.rangeForPoints(pv.downX, pv.downY, pv.downX, pv.downY);
                    // canSelect gates the long click and later moves. It needs a word under the
                    // press and the listener's consent.
                    pv.canSelect = (downRange != null && pv.listener.onSelectionAllowed(pv));
                    break;

                // A cancel ends a selection in the same way as a lift.
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // Ending a selection reports the final word through handleTap, clears
                    // currentRange, then notifies the listener.
                    if (selecting == true) {
                        if (pv.canSelect == false || pv.listener == null) {
                            return false;
                        }
                        selecting = false;
                        pv.handleTap(pv.downX, pv.downY, pv.touchX, pv.touchY);
                        pv.currentRange = null;
                        pv.listener.onSelectionEnded(pv);
                        break;
                    } else {
                        if (pv.listener == null) {
                            return false;
                        }
                        // A plain tap: look for a link first.
                        pv.linkClicked = false;
                        int[] linkOffsets = pv.offsetsForPoints(pv.downX, pv.downY, pv.touchX, pv.touchY);
                        boolean webUrl = false;
                        TorberiaTextViewClickableSpan[] linkArray = null;
                        if (linkOffsets != null) {
                            linkArray = pv.spannable.getSpans(linkOffsets[0], linkOffsets[1],
                                    TorberiaTextViewClickableSpan.class);

                            // Only an enabled first span counts as a web link at this step.
                            if (linkArray != null && linkArray.length > 0) {
                                if (Boolean.valueOf(linkArray[0].enabled)) {
                                    pv.linkClicked = true;
                                    webUrl = true;
                                }
                            }
                        }
                        // Without a web link, and only if the listener agrees, any span inside the
                        // word under the tap also counts as a link, with webUrl false.
                        if (webUrl == false) {
                            if (pv.listener.onTapWithoutLink(pv)) {
                                TextRange range = pv.rangeForPoints(pv.downX, pv.downY, pv.touchX, pv.touchY);
                                if (range != null) {
                                    linkArray = pv.spannable.getSpans(range.start, range.end,
                                            TorberiaTextViewClickableSpan.class);
                                    if (linkArray != null && linkArray.length > 0) {
                                        if (pv.listener != null) {
                                            pv.linkClicked = true;
                                        }
                                    } else {
                                        linkArray = null;
                                    }
                                }
                            }
                        }
                        // The first span's text and url are passed on, with no expand value.
                        if (pv.linkClicked == true && linkArray != null) {
                            pv.listener.onLinkClicked(pv, linkArray[0].text, linkArray[0].url, webUrl, null);
                        }
                        break;
                    }

                case MotionEvent.ACTION_MOVE:
                    // Moves matter only during a selection started by a long press.
                    if (selecting == false ||
                            pv.canSelect == false || pv.listener == null) {
                        return false;
                    }
                    TextRange range = pv.rangeForPoints(pv.downX, pv.downY, pv.touchX, pv.touchY);
                    if (range == null) {
                        return false;
                    }
                    if (pv.currentRange != null && range.start == pv.currentRange.start && range.end == pv.currentRange.end) {
                        // ignore events that produce the same range
                        return false;
                    }
                    // The new range is painted against the old one before currentRange is
                    // replaced, so the dropped part is cleared.
                    pv.updateHighlight(range, pv.currentRange);
                    pv.currentRange = range;
                    pv.selectedText = pv.textOf(range);
                    pv.listener.onSelectionChanged(pv);
                    break;
            }

            return false;
        }
    }

    /**
     * Removes the overlay window synchronously. Called from onDetachedFromWindow so the overlay
     * does not outlive the view.
     */
    public void dismissFloatingView() {
        if (floatingView != null) {
            floatingView.windowManager.removeViewImmediate(floatingView.textView);
            floatingView.textView = null;
            floatingView = null;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        dismissFloatingView();
    }

    /**
     * Paints range yellow. When a previous range exists, it also clears the part that was dropped
     * to white, on one side only: the left part if the start moved right, otherwise the right part
     * if the end moved left. For example, current (4,15) and new (8,15) paint (4,8) white and
     * (8,15) yellow. A range equal to the current one paints nothing. Each paint is appended to
     * colorSpanRangeList, which keeps a history in paint order.
     */
    public void updateHighlight(TextRange range, TextRange currentRange) {
        if (range == null || range.start > range.end) {
            return;
        }
        if (currentRange == null || (range.start != currentRange.start || range.end != currentRange.end)) {
            if (currentRange != null) {
                TextRange unigher = null;
                if (currentRange.start < range.start) {
                    unigher = new TextRange(currentRange.start, range.start);
                } else if (currentRange.end > range.end) {
                    unigher = new TextRange(range.end, currentRange.end);
                }
                if (unigher != null) {
                    highlightRange(unigher, new BackgroundColorSpan(Color.WHITE));
                    colorSpanRangeList.add(new TorberiaTextColorSpanRange(unigher.start, unigher.end,
                            TorberiaTextColorSpanRange.ColorType.UNSELECTED));
                }
            }
            highlightRange(range, new BackgroundColorSpan(Color.rgb(255, 221, 0)));
            colorSpanRangeList.add(new TorberiaTextColorSpanRange(range.start, range.end,
                    TorberiaTextColorSpanRange.ColorType.SELECTED));
        }
    }

    /**
     * Adds the span to spannable and sets the text again so the view redraws. The same span object
     * also goes on the listener's builder when one is given. Needs both spannable and listener.
     */
    public void highlightRange(TextRange range, BackgroundColorSpan color) {
        spannable.setSpan(color, range.start, range.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(spannable);
        SpannableStringBuilder listenerStringBuilder = listener.getSpannable();
        if (listenerStringBuilder != null) {
            listenerStringBuilder.setSpan(color, range.start, range.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    // Color
    public List<TorberiaTextColorSpanRange> getColorSpanRangeList() { return colorSpanRangeList; }

    /**
     * If no touch has set spannable yet, it is built from the current text, and that text is
     * reused directly when it already is a SpannableStringBuilder.
     */
    public void setColorSpanRangeList(List<TorberiaTextColorSpanRange> rangeList) {
        if (spannable == null) {
            CharSequence spanned = getText();
            if (spanned instanceof SpannableStringBuilder) {
                spannable = (SpannableStringBuilder) spanned;
            } else {
                spannable = new SpannableStringBuilder(spanned);
            }
        }
        // The given list replaces colorSpanRangeList by reference, so later highlights append to
        // the caller's list. Each entry is then repainted in list order.
        colorSpanRangeList = rangeList;
        for (TorberiaTextColorSpanRange range : rangeList) {
            TextRange textRange = new TextRange(range.start, range.end);
            if (range.colorType.equals(TorberiaTextColorSpanRange.ColorType.SELECTED)) {
                highlightRange(textRange, new BackgroundColorSpan(Color.rgb(255, 221, 0)));
            } else {
                highlightRange(textRange, new BackgroundColorSpan(Color.WHITE));
            }

        }
    }

    /**
     * While listener is null, touches, clicks and long clicks do nothing.
     */
    public Listener listener;
    public int downX;
    public int downY;
    /**
     * Recomputed on each ACTION_DOWN.
     */
    public boolean canSelect;
    /**
     * Set when ACTION_UP reports a link, and consumed by the next handleTap.
     */
    public boolean linkClicked;
    /**
     * Text the highlights are painted on; it is replaced on each ACTION_DOWN.
     */
    public SpannableStringBuilder spannable;
    public static final TorberiaTextView.OnClickListener clickListener = new TorberiaTextView.OnClickListener();
    public static final TorberiaTextView.OnLongClickListener longClickListener = new TorberiaTextView.OnLongClickListener();
    public static final TorberiaTextView.OnTouchListener touchListener = new TorberiaTextView.OnTouchListener();
    /**
     * Static, so one selection state is shared by all instances.
     */
    public static boolean selecting;

    // Color
    public List<TorberiaTextColorSpanRange> colorSpanRangeList;
}
