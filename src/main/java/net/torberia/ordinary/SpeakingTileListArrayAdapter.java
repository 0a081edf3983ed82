/*
 * Lists speaking tiles in two layouts: featured items become a customize button and the rest
 * become icon tiles. getItemViewType and getView both branch on featured, so a recycled view
 * always has the right layout for its item. The constructor takes TileCellObject items, but
 * getView casts each one to SpeakingTileCellObject, so only those may be passed in. Tiles show a
 * colour, trial and entry markers, a Glide image, a title with its count and a badge.
 */
package net.torberia.ordinary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

import java.util.List;
import java.util.Locale;

import net.torberia.R;
import net.torberia.article.TileCellObject;
import net.torberia.common.TorberiaUtils;

public class SpeakingTileListArrayAdapter extends ArrayAdapter {

    public LayoutInflater inflater;

    public SpeakingTileListArrayAdapter(Context context, int resource, List<TileCellObject> objects, Fragment frag) {
        super(context, resource, objects);
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        TileCellObject item = (TileCellObject)getItem(position);
        // Must match the layout getView inflates: 1 for customize_button_cell when featured,
        // otherwise 0 for new_tile_icon_cell.
        return item.featured ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        SpeakingTileCellObject item = (SpeakingTileCellObject)getItem(position);

        if (convertView == null) {
            try {
                if (item.featured) {
                    convertView = inflater.inflate(R.layout.customize_button_cell, null);
                } else {
                    convertView = inflater.inflate(R.layout.new_tile_icon_cell, null);
                }
            }
            catch (Throwable e) {
                throw e;
            }
        }

        if (item.featured) {
            Button customizeButton = convertView.findViewById(R.id.customizeButton);
            // An empty subtitle leaves the button's current text unchanged.
            if (!item.subtitle.equals("")) {
                customizeButton.setText(item.subtitle);
            }

        } else {

            // item.order is passed as a colour resource id here, so it must name a colour
            // resource.
            convertView.findViewById(R.id.backgroundView).setBackgroundColor(
                    ContextCompat.getColor(getContext(), item.order));

            ImageView pictureImageView = convertView.findViewById(R.id.pictureImageView);
            pictureImageView.setVisibility(View.GONE);

            ImageView trialImageView = convertView.findViewById(R.id.trialImageView);
            // The trial badge shows only when visible is false. Every marker's visibility is set
            // both ways so a recycled tile keeps nothing from its earlier item.
            if (item.visible) {
                trialImageView.setVisibility(View.GONE);
            } else {
                trialImageView.setVisibility(View.VISIBLE);
                trialImageView.setImageResource(R.drawable.free_trial_small);
            }

            ImageView entryImageView = convertView.findViewById(R.id.entryImageView);
            TextView entryTextView = convertView.findViewById(R.id.entryTextView);
            // The entry marker appears only on the intro tile, and only when the premium type is
            // below 101 or the premium has expired.
            if (item.label.equals("intro") &&
                    (TorberiaUtils.getPremiumType(getContext()) < 101 || TorberiaUtils.isPremiumExpired(getContext()))) {
                entryImageView.setVisibility(View.VISIBLE);
                entryTextView.setVisibility(View.VISIBLE);
            } else {
                entryImageView.setVisibility(View.GONE);
                entryTextView.setVisibility(View.GONE);
            }

            ImageView mainImageView = convertView.findViewById(R.id.mainImageView);
            Glide.with(getContext()).load(item.getImageUrl()).into(mainImageView);

            TextView titleTextView = convertView.findViewById(R.id.titleTextView);
            // The count is added only when it is not zero: key Travel with count 3 shows
            // Travel(3), and with count 0 just Travel.
            titleTextView.setText(
                    item.count != 0 ? String.format(Locale.getDefault(), "%s(%d)", item.key, item.count) : item.key);

            TextView badgeNumberTextView = convertView.findViewById(R.id.badgeNumberTextView);
            // columnIndex is also the badge number: 0 hides the badge, and 2 shows it with the
            // text 2.
            badgeNumberTextView.setVisibility(item.columnIndex == 0 ? View.GONE : View.VISIBLE);
            if (badgeNumberTextView.getVisibility() == View.VISIBLE) {
                badgeNumberTextView.setText(String.valueOf(item.columnIndex));
            }
        }

        return convertView;
    }
}
