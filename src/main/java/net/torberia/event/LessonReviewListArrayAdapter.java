/*
 * Fills one row of the lesson review list for each LessonReviewCellObject. Each row shows a star
 * image, the review date and the comment text. The star image is picked by using the cell's
 * reviewStar as an index into TorberiaUtils.teacherReviewDrawables. When the list passes in a
 * recycled convertView, the row reuses it instead of inflating the layout again.
 */
package net.torberia.event;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.torberia.R;
import net.torberia.common.TorberiaUtils;

/**
 * レッスンレビュー一覧の表示に使用するリストビューアダプタです。
 */
public class LessonReviewListArrayAdapter extends ArrayAdapter<LessonReviewCellObject> {
    public LayoutInflater inflater;

    public LessonReviewListArrayAdapter(Context context, int textViewResourceId, List<LessonReviewCellObject> objects) {
        super(context, textViewResourceId, objects);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final LessonReviewCellObject cellObject = getItem(position);

        View view = convertView;
        if (null == view) {
            view = this.inflater.inflate(R.layout.lesson_review_cell, null);
        }

        ImageView reviewStarImageView = (ImageView) view.findViewById(R.id.reviewStarImageView);
        // reviewStar is used directly as an array index, so it must be within the bounds of
        // teacherReviewDrawables; otherwise an ArrayIndexOutOfBoundsException is thrown.
        reviewStarImageView.setImageResource(TorberiaUtils.teacherReviewDrawables[cellObject.reviewStar]);

        TextView dateTextView = (TextView) view.findViewById(R.id.pubDateTextView);
        dateTextView.setText(cellObject.reviewDate);

        TextView commentTextView = (TextView) view.findViewById(R.id.commentTextView);
        commentTextView.setText(cellObject.reviewDescription);

        return view;
    }
}
