package com.belrozo.videobox.view.sip.livetranscript;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.view.ZMSearchBar;

import us.zoom.videomeetings.R;

/**
 * The search bar of the live transcript: besides the field, the number of matches with the current
 * one ("2/5"), buttons to the previous and next match, and cancel. The listener gets the selected
 * match (1-based; 0 for none) and the cancel.
 */
public class PBXLiveTranscriptSearchBar extends ZMSearchBar {

    public interface SearchOperateListener {
        void onResultSelected(int index, boolean moveCursorToEnd);

        void onCancel();
    }

    @NonNull
    private final TextView txtResult;
    @NonNull
    private final TextView txtHighlight;
    @Nullable
    private SearchOperateListener searchOperateListener;
    private int resultCount;
    private int selectedIndex;

    public PBXLiveTranscriptSearchBar(@NonNull Context context) {
        this(context, null);
    }

    public PBXLiveTranscriptSearchBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        txtResult = new TextView(context);
        addView(txtResult);
        Button btnPrev = new Button(context);
        btnPrev.setText(R.string.zm_btn_previous);
        btnPrev.setOnClickListener(v -> select(selectedIndex - 1, true));
        addView(btnPrev);
        Button btnNext = new Button(context);
        btnNext.setText(R.string.zm_btn_next);
        btnNext.setOnClickListener(v -> select(selectedIndex + 1, true));
        addView(btnNext);
        Button btnCancel = new Button(context);
        btnCancel.setText(R.string.zm_btn_cancel);
        btnCancel.setOnClickListener(v -> {
            clearSearch();
            if (searchOperateListener != null) {
                searchOperateListener.onCancel();
            }
        });
        addView(btnCancel);
        txtHighlight = new TextView(context);
        addView(txtHighlight);
    }

    public void setSearchOperateListener(@Nullable SearchOperateListener listener) {
        searchOperateListener = listener;
    }

    /** A new search's matches: the first one is selected. */
    public void setResultCount(int count) {
        resultCount = count;
        select(count > 0 ? 1 : 0, false);
    }

    /** Shows the text of the selected match. */
    public void highlightText(@Nullable String text) {
        txtHighlight.setText(text);
    }

    public void requestSearchFocus() {
        getEditText().requestFocus();
    }

    /** Forgets the matches (the field keeps its text). */
    public void clearSearch() {
        resultCount = 0;
        selectedIndex = 0;
        txtResult.setText(null);
        txtHighlight.setText(null);
    }

    private void select(int index, boolean moveCursorToEnd) {
        if (index < 0 || index > resultCount || (resultCount > 0 && index == 0)) {
            return;
        }
        selectedIndex = index;
        txtResult.setText(getContext().getString(R.string.zm_lbl_search_result_count, index, resultCount));
        if (searchOperateListener != null) {
            searchOperateListener.onResultSelected(index, moveCursorToEnd);
        }
    }
}
