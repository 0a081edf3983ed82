/*
 * Renders each home category row from its model. Selection drives both the green background and
 * the check icon, and the row also shows the category's icon and title. The activity restyles a
 * tapped row by the same rules, so the two places must stay in step.
 */
package net.torberia.home;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;

import net.torberia.R;

public class HomeCategorySelectArrayAdapter extends ArrayAdapter<HomeCategoryCellObject> {

    public LayoutInflater inflater;

    public HomeCategorySelectArrayAdapter(Context context, int resource, List<HomeCategoryCellObject> objects) {
        super(context, resource, objects);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // Taken from the activity's categoryItems, so the row reflects that list's current order
        // and selection.
        HomeCategoryCellObject cellObject = getItem(position);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.home_category_cell, null);
        }

        ViewGroup backgroundView = convertView.findViewById(R.id.backgroundView);
        // Both states set a background, so a reused view does not carry the previous row's color.
        ColorDrawable drawable = new ColorDrawable(convertView.getResources().getColor(cellObject.isSelected() ? R.color.selection_color_green : android.R.color.transparent));
        backgroundView.setBackground(drawable);

        ImageButton checkButton = convertView.findViewById(R.id.checkButton);
        // A focusable button inside a row takes the touch, so turning focus off lets the
        // ListView's item click reach the activity.
        checkButton.setFocusable(false);
        checkButton.setImageResource(cellObject.isSelected() ? R.drawable.check_on : R.drawable.check_off);

        ImageView iconImageView = convertView.findViewById(R.id.iconImageView);
        iconImageView.setImageResource(cellObject.resId);

        TextView titleTextView = convertView.findViewById(R.id.titleTextView);
        titleTextView.setText(cellObject.getTitle());

        return convertView;
    }
}
