/*
 * Draws ruby readings in red above spans of a target text view's text. Each _rubyList entry gives
 * a start offset, a length and the kana. The reading is centred on its span; when the span crosses
 * lines, the centre is found by walking half the span's width along those lines. A reading that
 * overflows its line's edges is split, and the overflowing characters are carried onto the
 * neighbouring lines. updateSlashBitmap must run before drawing, since it sets the ruby paint size
 * and the drawing offsets.
 */
package net.torberia.step;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import net.torberia.article.SlashTextView;

public class StepTextDecorateView extends SlashTextView {

    public int _textOffsetX;
    public int _textOffsetY;
    public TextPaint _rubyPaint;
    public List<Map<String, Object>> _rubyList;
    /**
     * Ruby size as a fraction of the target's text size; 0.625 turns 32 px text into 20 px
     * readings.
     */
    public double _rubyScale;
    public boolean _showRuby;

    public StepTextDecorateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        _rubyPaint = new TextPaint();
        _rubyPaint.setAntiAlias(true);
        _rubyPaint.setColor(Color.RED);
        _rubyList = new ArrayList<>();
        _rubyScale = 0.625;
        _showRuby = false;
    }

    @Override
    public void updateSlashBitmap() {
        super.updateSlashBitmap();

        // Recomputed on each call so the ruby size follows the target's current text size.
        _rubyPaint.setTextSize((float) (targetTextView.getTextSize() * _rubyScale));
        _rubyPaint.setColor(Color.RED);

        // The target's layout params must be MarginLayoutParams, or this cast throws.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) targetTextView.getLayoutParams();

        _textOffsetX = lp.leftMargin + targetTextView.getPaddingLeft();
        // Subtracting one line height lifts each baseline to one line height above the bottom of
        // the word's line, so the readings sit above the words they annotate.
        _textOffsetY = lp.topMargin + targetTextView.getPaddingTop() - targetTextView.getLineHeight();
    }

    public final int getLineBaseline(int line) {
        // Adds the vertical offset to the layout's bottom of the given line; only the last line
        // also gets the extra line spacing.
        int baseline = _textOffsetY + targetTextView.getLayout().getLineBottom(line);

        //ラインスペースを気にするなら、
        if (line == targetTextView.getLineCount() - 1) {
            baseline += targetTextView.getLineSpacingExtra();
        }

        return baseline;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (targetTextView == null) {
            return;
        }

        //ルビを描く
        if (_showRuby) {

            Layout textLayout = targetTextView.getLayout();
            int length = targetTextView.getText().length();

            //改行文字の正規表現
            Pattern pattern = Pattern.compile("\n");

            for (Map<String, Object> fgs : _rubyList) {

                // Each entry must hold Integer values under "loc" and "length" and a String under
                // "kana", or these casts fail.
                int loc =  (int)fgs.get("loc");
                int leng =  (int)fgs.get("length");
                String kana = (String)fgs.get("kana");

                //範囲がはみ出す場合は終了
                if (length < loc + leng) {
                    // Stops the whole loop, not just this entry, so later entries are not drawn
                    // even if they fit; for example, with a text length of 10, an entry at loc 8
                    // with length 3 ends drawing there.
                    break;
                }

                String str = kana;
                float rubyWidth = _rubyPaint.measureText(str);

                int lineStart = textLayout.getLineForOffset(loc);
                int lineEnd = textLayout.getLineForOffset(loc + leng);

                float left, right, center;

                float x0 = textLayout.getPrimaryHorizontal(loc);
                float x1 = textLayout.getPrimaryHorizontal(loc + leng);

                float b0 = textLayout.getLineRight(lineStart);
                float e0 = textLayout.getLineLeft(lineEnd);

                boolean sameLine;

                //単語のセンターを取得
                //同じ行の場合
                if (lineStart == lineEnd) {
                    center = (x0 + x1) / 2.0f;
                    sameLine = true;
                } else {

                    //テキストの長さ
                    float totalTextWidth = 0.0f;
                    // The span's width is the first line's tail from x0, plus the last line's head
                    // up to x1, plus each middle line's right edge.
                    for (int line = lineStart; line <= lineEnd; ++line) {
                        if (line == lineStart) {
                            totalTextWidth += b0 - x0;
                        } else if (line == lineEnd) {
                            totalTextWidth += x1 - e0;
                        } else {
                            float lineWidth = textLayout.getLineRight(line);
                            totalTextWidth += lineWidth;
                        }
                    }

                    sameLine = false;

                    // Example: with 30 px on the first line and 50 px on the last, the half width
                    // is 40. That exceeds 30, so the centre falls on the last line at x1 - 40.
                    float widthCheck = totalTextWidth / 2.0f;
                    float widthForLine = b0 - x0;

                    //開始行
                    if (widthCheck <= widthForLine) {
                        center = x0 + widthCheck;
                    }
                    //終了行
                    else if (widthCheck <= x1 - e0) {
                        center = x1 - widthCheck;
                        lineStart = lineEnd;
                    }
                    //中間の行
                    else {
                        // Middle lines: the first line's part is subtracted, and lines are walked
                        // until the remainder fits; the centre is then that remainder measured
                        // from position 0. If no middle line fits, center stays 0 and lineStart
                        // ends at lineEnd.
                        widthCheck -= widthForLine;
                        center = 0.0f;
                        while (++lineStart < lineEnd) {
                            widthForLine = textLayout.getLineRight(lineStart);
                            if (widthCheck <= widthForLine) {
                                center = widthCheck;
                                break;
                            }
                            widthCheck -= widthForLine;
                        }
                    }
                }

                //センター基準
                left = center - rubyWidth / 2.0f;
                right = left + rubyWidth;
                float lineY;

                //同じ行の場合
                if (sameLine) {
                    //テキストを描く
                    lineY = getLineBaseline(lineStart);
                    canvas.drawText(str, left + _textOffsetX, lineY, _rubyPaint);
                }

                //違う行の場合
                else {

                    //文字列の描く
                    lineY = getLineBaseline(lineStart);

                    // A reading for a line-crossing span is clipped to the chosen line's edges.
                    // Characters cut off on the left go into preStr for earlier lines, and those
                    // cut off on the right go into nextStr for later lines.
                    String preStr = "", nextStr = "";

                    b0 = textLayout.getLineLeft(lineStart);
                    e0 = textLayout.getLineRight(lineStart);

                    //左側が超える場合、引いてください
                    while (left < b0) {
                        // Removing a leading character shrinks the reading while keeping its right
                        // edge fixed, until its left edge is inside the line.
                        preStr += str.charAt(0);
                        str = str.substring(1);
                        rubyWidth = _rubyPaint.measureText(str);
                        left = right - rubyWidth;
                    }

                    //右側が超える場合
                    while (right > e0) {
                        // The same from the right side, keeping the left edge fixed.
                        nextStr = str.charAt(str.length() - 1) + nextStr;
                        str = str.substring(0, str.length() - 1);
                        rubyWidth = _rubyPaint.measureText(str);
                        right = left + rubyWidth;
                    }

                    //Add string to screen
                    canvas.drawText(str, left + _textOffsetX, lineY, _rubyPaint);

                    //単語を残って描く
                    //前の行
                    for (int line = lineStart - 1; !preStr.equals("") && line >= 0; --line) {

                        // Each earlier line gets preStr aligned to its right edge. Leading
                        // characters that would still cross that line's left edge are held in str
                        // and carried one line further up.
                        x1 = textLayout.getLineRight(line);
                        b0 = x1 - _rubyPaint.measureText(preStr);
                        e0 = textLayout.getLineLeft(line);

                        str = "";

                        while (b0 < e0) {
                            str += preStr.charAt(0);
                            preStr = preStr.substring(1);
                            b0 = x1 - _rubyPaint.measureText(preStr);
                        }

                        lineY = getLineBaseline(line);

                        canvas.drawText(preStr, b0 + _textOffsetX, lineY, _rubyPaint);

                        preStr = str;
                    }

                    //次の行
                    for (int line = lineStart + 1; !nextStr.equals("") && line < textLayout.getLineCount(); ++line) {

                        // Each later line gets nextStr aligned to its left edge, and trailing
                        // overflow is carried one line further down. Both walks stop when nothing
                        // is left or the first or last line is passed, and any remaining
                        // characters are not drawn.
                        x0 = textLayout.getLineLeft(line);
                        e0 = x0 + _rubyPaint.measureText(nextStr);
                        b0 = textLayout.getLineRight(line);

                        str = "";

                        while (e0 > b0) {
                            str = nextStr.charAt(nextStr.length() - 1) + str;
                            nextStr = nextStr.substring(0, nextStr.length() - 1);
                            e0 = x0 + _rubyPaint.measureText(nextStr);
                        }

                        lineY = getLineBaseline(line);

                        canvas.drawText(nextStr, x0 + _textOffsetX, lineY, _rubyPaint);

                        nextStr = str;
                    }
                }
            }
        }
    }

    /**
     * Keeps the given list by reference and triggers a redraw.
     */
    public void setRubyList(List<Map<String, Object>> rubyList) {
        _rubyList = rubyList;
        invalidate();
    }

    /**
     * Only stores the flag without invalidating, so the change appears on the next redraw, for
     * example after a later setRubyList.
     */
    public void setShowRuby(boolean showRuby) {
        _showRuby = showRuby;
    }
}
