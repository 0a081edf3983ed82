/*
 * Fills a list row for each product with an icon, a name, a recommend label, a price and a
 * description. It highlights the row that matches the `ListView`'s checked position. The icon
 * comes from a drawable resource whose name is `priceText` with image extensions removed. Because
 * rows are recycled, every view is set on both branches so no stale state carries over.
 * `highlightListItemView` and `unhighlightListItemView` switch the same background and three text
 * colors between the two styles.
 */
package net.torberia.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;

import java.util.List;

import net.torberia.R;

public class SelectProductArrayAdapter extends ArrayAdapter<BaseProductItem> {

    public SelectProductArrayAdapter(Context context, List<BaseProductItem> products) {
        super(context, R.layout.select_product_cell, products);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // A new row is inflated only when there is no row to recycle; otherwise the passed row is
        // reused as is.
        if (convertView == null) {
            convertView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.select_product_cell, null);
        }

        BaseProductItem product = (BaseProductItem)getItem(position);

        ImageView productIconImageView = convertView.findViewById(R.id.selectProductIconImageView);
        TextView productNameTextView = convertView.findViewById(R.id.selectProductNameTextView);

        TextView recommendTextView = convertView.findViewById(R.id.selectProductRecommendTextView);
        TextView priceTextView = convertView.findViewById(R.id.selectProductPriceTextView);
        TextView descriptionTextView = convertView.findViewById(R.id.selectProductDescriptionTextView);

        // The extension pattern is not anchored, so it removes those suffixes wherever they occur:
        // "star.png" becomes "star", and the icon is the drawable with that name. An empty or null
        // `priceText` hides the icon.
        if (product.priceText != null && !product.priceText.equals("")) {
            productIconImageView.setVisibility(View.VISIBLE);
            Glide.with(getContext()).load(getContext().getResources().getIdentifier(product.priceText.replaceAll("\\.png|\\.jpe?g|\\.gif", ""), "drawable", getContext().getPackageName())).into(productIconImageView);
        } else {
            productIconImageView.setVisibility(View.GONE);
        }
        productNameTextView.setText(product.iconUrl);

        // `INVISIBLE` keeps the label's space, so rows keep the same layout whether or not they
        // are recommended.
        if (product.isSelected) {
            recommendTextView.setVisibility(View.VISIBLE);
        } else {
            recommendTextView.setVisibility(View.INVISIBLE);
        }

        priceTextView.setText(product.detailText);
        descriptionTextView.setText(product.thumbnailUrl);

        // The cast requires the parent to be a `ListView`. When no item is checked,
        // `getCheckedItemPosition` returns `INVALID_POSITION`, and every row is unhighlighted.
        ListView listView = (ListView)parent;
        int selectedPosition = listView.getCheckedItemPosition();
        View containerView = convertView.findViewById(R.id.selectProductContainerView);
        if (selectedPosition != ListView.INVALID_POSITION && position == selectedPosition) {
            highlightListItemView(containerView);
        } else {
            unhighlightListItemView(containerView);
        }

        return convertView;
    }

    /**
     * Returns when the row has no container view. Otherwise it sets the highlighted background and
     * white text on the three text views that `unhighlightListItemView` resets.
     */
    public void highlightListItemView(View cellView) {
        if (cellView == null) {
            return;
        }

        int whiteColor = ContextCompat.getColor(getContext(), android.R.color.white);
        cellView.setBackground(TorberiaUtils.getDrawableCompat(getContext(), R.drawable.rounded_corner_product_cell_highlighted));

        TextView productNameTextView = cellView.findViewById(R.id.selectProductNameTextView);
        productNameTextView.setTextColor(whiteColor);

        TextView priceTextView = cellView.findViewById(R.id.selectProductPriceTextView);
        priceTextView.setTextColor(whiteColor);

        TextView descriptionTextView = cellView.findViewById(R.id.selectProductDescriptionTextView);
        descriptionTextView.setTextColor(whiteColor);
    }

    /**
     * Must touch the same views as `highlightListItemView`, or a recycled row that was highlighted
     * would keep white text.
     */
    public void unhighlightListItemView(View cellView) {
        if (cellView == null) {
            return;
        }

        int textColor = ContextCompat.getColor(getContext(), R.color.base_color_text_black);
        cellView.setBackground(TorberiaUtils.getDrawableCompat(getContext(), R.drawable.rounded_corner_product_cell));

        TextView productNameTextView = cellView.findViewById(R.id.selectProductNameTextView);
        productNameTextView.setTextColor(textColor);

        TextView priceTextView = cellView.findViewById(R.id.selectProductPriceTextView);
        priceTextView.setTextColor(textColor);

        TextView descriptionTextView = cellView.findViewById(R.id.selectProductDescriptionTextView);
        descriptionTextView.setTextColor(textColor);
    }

}
