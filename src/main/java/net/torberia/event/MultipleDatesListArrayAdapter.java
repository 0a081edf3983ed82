/*
 * Shows one list row per date string. Each item is parsed with TorberiaUtils.compactDateFormat and
 * formatted again with EventDetailActivity.EVENT_SELECTED_DATE_FORMATTER for display. Recycled row
 * views are reused when the list supplies one.
 */
package net.torberia.event;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.Date;
import java.util.List;

import net.torberia.R;
import net.torberia.common.TorberiaUtils;

/**
 * 日付一覧の表示に使用するリストビューアダプタです。
 */
public class MultipleDatesListArrayAdapter extends ArrayAdapter<String> {
    public LayoutInflater inflater;

    public MultipleDatesListArrayAdapter(Context context, int textViewResourceId, List<String> objects) {
        super(context, textViewResourceId, objects);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final String selectedDate = getItem(position);

        View view = convertView;
        if (null == view) {
            view = this.inflater.inflate(R.layout.multiple_date_cell, null);
        }

        TextView dateTextView = (TextView) view.findViewById(R.id.dateTextView);
        // The catch block below does nothing, so this stays an empty string when parsing or
        // formatting throws. An item that cannot be parsed therefore shows as a blank row, not as
        // its raw text.
        String formattedDate = "";
        try {
            Date parsedDate = TorberiaUtils.compactDateFormat.parse(selectedDate);
            formattedDate = EventDetailActivity.EVENT_SELECTED_DATE_FORMATTER.format(parsedDate);
        } catch (Exception e) {
        }

        dateTextView.setText(formattedDate);

        return view;
    }
}
