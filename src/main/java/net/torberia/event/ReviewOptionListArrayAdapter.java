/*
 * Draws the review option rows from the list it is given. Each row shows a check image for the
 * option's selected state and the option's displayName. The adapter keeps its own reference to
 * that list, and getCount, getItem and getItemId all read from it. So when the activity changes
 * those same objects, the changes appear after notifyDataSetChanged. While drawing the "others"
 * row, it also enables or disables the shared comment box and swaps the box's background to match
 * that row's selection.
 */
package net.torberia.event;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.List;

import net.torberia.R;
import net.torberia.common.TorberiaUtils;

/**
 * レビュー項目用リストアダプタです。
 */
public class ReviewOptionListArrayAdapter extends ArrayAdapter {
    public List<ReviewLessonOptionCellObject> options;
    public LayoutInflater inflater;
    public EditText commentEditText;

    /**
     * コンストラクタ
     */
    public ReviewOptionListArrayAdapter(Context context, int textViewResourceId, List<ReviewLessonOptionCellObject> objects, EditText commentEditText) {
        super(context, textViewResourceId, objects);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Stores the activity's list itself, not a copy, so selection changes made by the activity
        // show on the next redraw.
        this.options = objects;
        this.commentEditText = commentEditText;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public Object getItem(int position) {
        return this.options.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ReviewLessonOptionCellObject cellObject = this.options.get(position);

        View view = convertView;

        if (null == view) {
            // 列ごとに表示するビューを生成します
            view = this.inflater.inflate(R.layout.review_option_cell, null);
        }

        // チェックボタンのチェック有無
        ImageButton checkButton = (ImageButton)view.findViewById(R.id.checkButton);
        // Not focusable, so the row itself still receives the ListView item click that toggles the
        // option.
        checkButton.setFocusable(false);
        checkButton.setImageResource(cellObject.isSelected() ? R.drawable.lesson_review_option_on : R.drawable.lesson_review_option_off);

        // タイトル文字列
        TextView titleTextView = (TextView)view.findViewById(R.id.titleTextView);
        titleTextView.setText(cellObject.displayName);
        Log.e("[app]", cellObject.displayName);

        // The comment box follows the "others" row only when that row is drawn. It is therefore
        // updated through getView calls, such as those that follow notifyDataSetChanged.
        if(cellObject.getTitle().equals("others")){
            this.commentEditText.setEnabled(cellObject.isSelected());
            this.commentEditText.setBackground(TorberiaUtils.getDrawableCompat(this.getContext(), cellObject.isSelected() ? R.drawable.review_lesson_comment_background : R.drawable.review_lesson_comment_background_disabled));
        }

        return view;
    }
}
