/*
 * Binds lesson history entries to list cells, each showing the event image, a date subtitle, a
 * title, the teacher's name and the reserved ticket description. Cells are reused through
 * convertView, so every field is set again on each bind.
 */
package net.torberia.event;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import net.torberia.R;
import net.torberia.common.TorberiaUtils;

public class LessonHistoryListArrayAdapter extends ArrayAdapter<HandShakeEventCellObject> {
    public LayoutInflater layoutInflater;

    public LessonHistoryListArrayAdapter(Context context, int textViewResourceId, List<HandShakeEventCellObject> objects) {
        super(context, textViewResourceId, objects);
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final HandShakeEventCellObject item = getItem(position);
        View view = convertView;
        // A cell is inflated only when no recycled view is passed in.
        if (convertView == null) {
            view = layoutInflater.inflate(R.layout.lesson_history_cell, null);
        }

        final ImageView backgroundImageView = (ImageView) view.findViewById(R.id.backgroundImageView);
        final View finalConvertView = view;
        // The listener is registered once per inflated cell; recycled cells keep their listener.
        if (convertView == null) {
        // Keeps the image height at 49% of its measured width on each layout pass, e.g. a width of
        // 1000 px gives a height of 490.
        backgroundImageView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // このメソッド内では View のサイズが正しく取得出来る
                        ViewGroup.LayoutParams layoutParams = backgroundImageView.getLayoutParams();
                        layoutParams.height = (int) (backgroundImageView.getMeasuredWidth() * 0.49);
                        backgroundImageView.setLayoutParams(layoutParams);
                    }
                });
        }

        String imageUrl = "";
        // A null or empty image URL falls back to a fixed placeholder image.
        if ((item.getImageUrl() == null) || (item.getImageUrl().equals(""))) {
            imageUrl = "https://cache.langapp.example/others/event_noimage.png";
        } else {
            imageUrl = item.getImageUrl();
        }
        // Loaded with center crop and no animation into the cell's image view.
        Glide.with(getContext()).load(imageUrl).apply(new RequestOptions().sizeMultiplier(1.0f).centerCrop().dontAnimate()).into(backgroundImageView);
        TextView textView = (TextView) view.findViewById(R.id.dateTextView);
        textView.setText(TorberiaUtils.buildEventSubtitle(item, false, true, false));
        ((TextView) finalConvertView.findViewById(R.id.titleTextView)).setText(TorberiaUtils.buildEventTitle(item, true));
        ((TextView) finalConvertView.findViewById(R.id.displayNameTextView)).setText(item.getTeacherDisplayName());
       	TextView ticketTextView = ((TextView) finalConvertView.findViewById(R.id.ticketTextView));

        // The ticket text is cleared when there is no description, because a recycled cell would
        // otherwise keep the previous row's text.
        if ((item.getReservedTicket()) != null && (item.getReservedTicket().containsKey("desc"))) {
            ticketTextView.setText((String)item.getReservedTicket().get("desc"));
        } else {
            ticketTextView.setText("");
        }
        return view;
    }
}
