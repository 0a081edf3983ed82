/*
 * Draws each row of the category selection list: a green or transparent background and a check on
 * or check off icon from the item's selected flag, an icon loaded with Glide, and the title. The
 * activity's row tap repaints a row with the same rules, so the two must change together.
 */
package net.torberia.ordinary;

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

import com.bumptech.glide.Glide;

import java.util.List;
import java.util.Locale;

import net.torberia.R;

public class SpeakingCategorySelectArrayAdapter extends
        ArrayAdapter<SpeakingCategoryCellObject> {
    public LayoutInflater inflater;

    public SpeakingCategorySelectArrayAdapter(Context context, int resourceId, List<SpeakingCategoryCellObject> objects) {
        super(context, resourceId, objects);
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        SpeakingCategoryCellObject item = getItem(position);

        // A reused row gets its background, check icon, image and title reset on every call, so
        // nothing from an earlier item stays.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.home_category_cell, null);
        }

        ViewGroup backgroundView = convertView.findViewById(R.id.backgroundView);
        int bgColorId = item.isSelected() ?
                R.color.selection_color_green : android.R.color.transparent;


        int color = convertView.getResources().getColor(bgColorId);

        ColorDrawable backgroundDrawable = new ColorDrawable(color);
        backgroundView.setBackground(backgroundDrawable);

        ImageButton checkButton = (ImageButton) convertView.findViewById(R.id.checkButton);
        // Kept non-focusable so the list row keeps receiving item clicks.
        checkButton.setFocusable(false);
        int imageId = item.isSelected() ?
                R.drawable.check_on : R.drawable.check_off;
        checkButton.setImageResource(imageId);

        // アイコンを拾ってくる
        ImageView iconImageView = (ImageView) convertView.findViewById(R.id.iconImageView);
        // The icon name comes from the id. other#history and other#bookmarked become history and
        // bookmarked, ids starting with grammar or finance become that word, and any other id is
        // lowercased with # replaced by _. Example: the fixed id basic gives
        // speaking_category_basic_black.png. SpeakingTileCellObject.getImageUrl uses the same
        // mapping without _black.
        Glide.with(getContext()).load(
                String.format(Locale.getDefault(), "https://cache.learning-app.example/images/speaking/speaking_category_%s_black.png",
                        item.getId().equals("other#history") ? "history" :
                        item.getId().equals("other#bookmarked") ? "bookmarked" :
                                item.getId().startsWith("grammar") ? "grammar" :
                                        item.getId().startsWith("finance") ? "finance" :
                                                item.getId().toLowerCase().replaceAll("#", "_")
                )).into(iconImageView);

        TextView titleTextView = (TextView) convertView.findViewById(R.id.titleTextView);
        titleTextView.setText(item.getTitle());

        return convertView;
    }

}
