/*
 * Binds the lesson carousel rows, giving each cell a background image, a seat-availability label,
 * a date subtitle, an optional teacher avatar with a provider badge, and a level tag. The class is
 * generic, but getView casts every item to HandShakeEventCellObject, so the list must hold only
 * that type. Unlike the article and ordinary adapters, it does not extend the abstract carousel
 * base, and it inflates its own cell layout.
 */
package net.torberia.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import net.torberia.R;
import net.torberia.common.TorberiaUtils;
import net.torberia.event.HandShakeEventCellObject;

public class HomeCarouselLessonListArrayAdapter<T> extends ArrayAdapter<T> {
    public LayoutInflater inflater;
    public HomeCarouselLessonListArrayAdapter(@NonNull Context context, int resource, @NonNull List<T> objects) {
        super(context, resource, objects);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.home_lesson_carousel_cell, null);
        }
        // The cast happens per row, so an element of any other type throws ClassCastException
        // here.
        HandShakeEventCellObject item = (HandShakeEventCellObject) getItem(position);
        ImageView backgroundImageView = convertView.findViewById(R.id.backgroundImageView);
        // A null or empty image URL falls back to a fixed placeholder image, so every cell
        // requests some picture.
        String url = item.getImageUrl() != null && !item.getImageUrl().equals("") ? item.getImageUrl() : "https://cache.lessons.example/others/event_noimage.png";
        Glide.with(getContext()).load(url).apply(new RequestOptions().sizeMultiplier(1f).centerCrop().dontAnimate()).into(backgroundImageView);

        TextView remainTextView = convertView.findViewById(R.id.remainTextView);
        String remainText = "";
        // A limit of 0 or less means no label. Example with a limit of 20: 20 bought or an
        // exclusive ticket shows the full label, 17 bought shows 3 remaining, and 16 bought shows
        // nothing, because the warning only starts within 3 seats of the limit.
        if (item.getMaxParticipants() > 0) {
            if (item.getBoughtCount() >= item.getMaxParticipants() || item.isBoughtExclusiveTicket()) {
                remainText = "満席";
            } else if (item.getBoughtCount() >= item.getMaxParticipants() - 3) {
                remainText = "残" + String.valueOf(item.getMaxParticipants() - item.getBoughtCount()) + "名";
            }
        }
        // Set even when empty, so a reused row does not keep the previous item's label.
        remainTextView.setText(remainText);
        TextView dateTextView = convertView.findViewById(R.id.dateTextView);
        dateTextView.setText(TorberiaUtils.buildEventSubtitle(item,false, false, true));

        ViewGroup profileImageContainerView = convertView.findViewById(R.id.profileImageContainerView);
        ImageView profileImageView = convertView.findViewById(R.id.profileImageView);
        // Cleared first so that a recycled row does not keep the previous item's avatar.
        profileImageView.setImageBitmap(null);
        if (item.getProfileImageUrl() != null && !item.getProfileImageUrl().equals("")) {
            profileImageContainerView.setVisibility(View.VISIBLE);
            TorberiaUtils.loadCircleImage(getContext(), item.getProfileImageUrl(), profileImageView, null);
        } else {
            profileImageContainerView.setVisibility(View.GONE);
        }

        ViewGroup appTypeImageBackgroundView = convertView.findViewById(R.id.appTypeImageBackgroundView);
        // The provider badge needs both a non-empty profile URL and a teacher owner, so it never
        // shows without the avatar.
        boolean isValidProvider = item.getProfileImageUrl() != null && !item.getProfileImageUrl().equals("") && item.isOwnerTeacher();
        appTypeImageBackgroundView.setVisibility(isValidProvider ? View.VISIBLE : View.GONE);

        ViewGroup tagLevelBackgroundView = convertView.findViewById(R.id.tagLevelBackgroundView);
        // The tag is hidden for null or empty levels, but its text is still set from formatLevels
        // in every case.
        tagLevelBackgroundView.setVisibility(item.getLevels() != null && item.getLevels().size() > 0 ? View.VISIBLE : View.GONE);
        TextView tagLevelTextView = convertView.findViewById(R.id.tagLevelTextView);
        tagLevelTextView.setText(TorberiaUtils.formatLevels(item.getLevels(), true));

        return convertView;
    }
}
