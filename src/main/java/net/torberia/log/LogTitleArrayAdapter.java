/*
 * Adapts LogTitleItem entries to log_title_cell views and styles each title as selected or
 * unselected.
 */
package net.torberia.log;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import java.util.List;

import net.torberia.R;

public class LogTitleArrayAdapter extends ArrayAdapter<LogTitleItem> {


    public final LayoutInflater inflater;

    public LogTitleArrayAdapter(@NonNull Context context, @NonNull List<LogTitleItem> objects) {
        // The resource id 0 is never used, because getView inflates the cell layout itself.
        super(context, 0, objects);
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        final LogTitleItem item = getItem(position);
        View view;
        // Reuses a recycled row when one is given, so both style branches below must set every
        // attribute; otherwise an old selected look would carry over.
        if (convertView == null) {
            view = inflater.inflate(R.layout.log_title_cell, parent, false);
        } else {
            view = convertView;
        }

        TextView textView = view.findViewById(R.id.logTitleTextView);
        textView.setText(item.title);

        // Selected titles get the filled background with white bold text; the others get the
        // outlined background with the base black color and normal weight.
        if (item.selected) {
            textView.setBackgroundResource(R.drawable.rounded_corner_log_title_selected);
            textView.setTextColor(Color.WHITE);
            textView.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            textView.setBackgroundResource(R.drawable.rounded_corner_log_title_unselected);
            textView.setTextColor(ResourcesCompat.getColor(getContext().getResources(), R.color.base_color_text_black, null));
            textView.setTypeface(Typeface.DEFAULT);
        }

        return view;
    }
}
