/*
 * Abstract adapter behind the home carousels. getView inflates or reuses a cell, then fills it by
 * calling the subclass hooks for image URL, title, rank, rank label, image loading and the extra
 * info area. The rank decides whether the shoulder badge appears and which color it uses.
 * bindArticleInfo runs last with the info container of the same cell, so subclasses supply only
 * data and that final binding while layout and recycling stay here.
 */
package net.torberia.home;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import net.torberia.R;
import net.torberia.article.ImageLoader;

public abstract class HomeCarouselListArrayAdapter<T> extends ArrayAdapter<T> {
    public LayoutInflater inflater;

    public HomeCarouselListArrayAdapter(@NonNull Context context, int resource, @NonNull List<T> objects) {
        super(context, resource, objects);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // Fetched once and passed unchanged to every hook, so each hook must accept it.
        T cellObject = getItem(position);

        if (convertView == null) {
            // With a null root, the root layout_ attributes of the cell layout are not applied,
            // and the GridView assigns the layout params.
            convertView = this.inflater.inflate(R.layout.home_carousel_cell, null);
        }

        ViewGroup backgroundImageContainer = convertView.findViewById(R.id.backgroundImageContainerView);
        // The null check lets this code run on cell layouts that lack the container; the image is
        // clipped to the container's outline.
        if (backgroundImageContainer != null) {
            backgroundImageContainer.setClipToOutline(true);
        }
        ImageView backgroundImageView = convertView.findViewById(R.id.backgroundImageView);
        // When the hook returns false, no Glide request is made for this row.
        if (shouldLoadImage()) {
            RequestBuilder<Drawable> load = Glide.with(getContext()).load(getImageUrl(cellObject));
            ImageLoader.loadImageWithOptions(new RequestOptions().centerCrop(), load, backgroundImageView);
        }

        TextView titleTextView = convertView.findViewById(R.id.titleTextView);
        titleTextView.setText(getItemTitle(cellObject));

        TextView shoulderTextView = convertView.findViewById(R.id.shoulderTextView);
        ViewGroup shoulderImageView = convertView.findViewById(R.id.shoulderBackgroundView);

        int rank = getRank(cellObject);
        // Ranks 1, 2 and 3 get their own colors and any other positive rank falls back to light
        // gray. A rank of 0 or below hides both the label and its background.
        if (rank > 0) {
            String text = getShoulderText(cellObject);
            shoulderTextView.setText(text);
            shoulderTextView.setVisibility(View.VISIBLE);
            shoulderImageView.setVisibility(View.VISIBLE);
            int colorResId = R.color.base_color_light_gray;
            switch (rank) {
                case 1:
                    colorResId = R.color.top_header_shoulder_color_first;
                    break;
                case 2:
                    colorResId = R.color.top_header_shoulder_color_second;
                    break;
                case 3:
                    colorResId = R.color.top_header_shoulder_color_third;
                    break;
            }
            int shoulderColor = ContextCompat.getColor(this.getContext(), colorResId);
            shoulderImageView.setBackgroundColor(shoulderColor);
        } else {
            shoulderTextView.setVisibility(View.GONE);
            shoulderImageView.setVisibility(View.GONE);
        }

        ViewGroup articleInfoView = convertView.findViewById(R.id.articleInfoView);
        // Called on every bind, so implementations must set the container's visibility themselves.
        bindArticleInfo(articleInfoView, cellObject);

        return convertView;
    }

    public abstract String getImageUrl(T t);

    public abstract int getRank(T t);

    public abstract String getShoulderText(T t);

    public abstract String getItemTitle(T t);

    public abstract boolean shouldLoadImage();

    public abstract  void bindArticleInfo(@NonNull ViewGroup articleInfoView, T cellObject);
}
