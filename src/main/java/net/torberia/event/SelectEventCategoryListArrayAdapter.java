/*
 * Binds each SelectEventCategoryCellObject to a category grid cell. Selection sets a highlight
 * color and a check icon, the image loads through Glide with a fallback URL, and the title, level
 * tag and coupon icon come from the cell's fields. Each image view gets one layout listener, kept
 * in its tag, which holds the image height at 0.49 of its width.
 */
package net.torberia.event;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;
import java.util.regex.Pattern;

import net.torberia.R;
import net.torberia.common.TorberiaUtils;

public class SelectEventCategoryListArrayAdapter extends ArrayAdapter<SelectEventCategoryCellObject> {

    public LayoutInflater inflater;

    /**
     * getView inflates its own layout and never uses the resource id, so callers pass 0.
     */
    public SelectEventCategoryListArrayAdapter(Context context, int resource, List<SelectEventCategoryCellObject> objects) {
        super(context, resource, objects);
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SelectEventCategoryCellObject cell = getItem(position);
        if (convertView == null) {
            // A new view is inflated only when there is no recycled one; a recycled view keeps its
            // earlier listener and has every field reset below.
            convertView = inflater.inflate(R.layout.select_event_category_cell, null);
        }
        ViewGroup backgroundView = convertView.findViewById(R.id.backgroundView);
        // The background and check icon are set on every bind, both on and off, because a recycled
        // view still shows the previous cell's state.
        ColorDrawable colorDrawable = new ColorDrawable(ContextCompat.getColor(getContext(),
                cell.isSelected() ? R.color.background_check_box_on_teacher_color : android.R.color.transparent));
        Pattern pattern = TorberiaUtils.articleUrlPattern;

        backgroundView.setBackground(colorDrawable);

        ImageView checkImageView = (ImageView) convertView.findViewById(R.id.checkImageView);
        checkImageView.setImageResource(cell.isSelected() ? R.drawable.lesson_review_option_on : R.drawable.check_off);

        final ImageView backgroundImageView = (ImageView) convertView.findViewById(R.id.backgroundImageView);
        final ViewGroup imageContainerView = (ViewGroup) convertView.findViewById(R.id.imageContainerView);

        // The tag marks a view that already has its listener, so binding a recycled view never
        // adds a second one. The listener is never removed and runs on every layout pass.
        if (backgroundImageView.getTag() == null) {
            backgroundImageView.setTag(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // 画像の高さを幅の0.49倍にする
                    ViewGroup.LayoutParams layoutParams = backgroundImageView.getLayoutParams();
                    // The image height is 0.49 of its measured width, e.g. 300px wide gives 147px.
                    // The container gets the same height. An unchanged height is not set again,
                    // since setting it asks for another layout pass.
                    if (layoutParams.height == (int) ((float) backgroundImageView.getMeasuredWidth() * 0.49)) return;
                    layoutParams.height = (int) ((float) backgroundImageView.getMeasuredWidth() * 0.49);
                    backgroundImageView.setLayoutParams(layoutParams);

                    // 親viewにも高さ適用
                    ViewGroup.LayoutParams parentLayoutParams = imageContainerView.getLayoutParams();
                    parentLayoutParams.height = layoutParams.height;
                    imageContainerView.setLayoutParams(parentLayoutParams);
                }
            });
            backgroundImageView.getViewTreeObserver().
                    addOnGlobalLayoutListener((ViewTreeObserver.OnGlobalLayoutListener) backgroundImageView.getTag());
        }

        // A null or empty imageUrl falls back to a fixed no-image picture, so every cell shows
        // some image.
        String imageUrl = (cell.imageUrl == null || cell.imageUrl.equals("")) ?
                "https://cache.lessons.example/others/event_noimage.png" : cell.imageUrl;
        // centerCrop fills the height fixed by the layout listener, and dontAnimate shows the
        // image without a fade.
        Glide.with(getContext())
                .load(imageUrl)
                .apply(new RequestOptions().centerCrop().dontAnimate())
                .into(backgroundImageView);

        TextView titleTextView = (TextView) convertView.findViewById(R.id.titleTextView);
        titleTextView.setText(cell.getTitle());

        ViewGroup tagLevelBackgroundView = (ViewGroup) convertView.findViewById(R.id.tagLevelBackgroundView);
        // The level tag shows only with at least one level id, but its text is set either way.
        tagLevelBackgroundView.setVisibility(cell.tagIds != null && cell.tagIds.size() > 0 ? View.VISIBLE : View.GONE);
        TextView tagLevelTextView = (TextView) convertView.findViewById(R.id.tagLevelTextView);
        tagLevelTextView.setText(TorberiaUtils.formatLevels(cell.tagIds, false));

        ImageView couponImageView = (ImageView) convertView.findViewById(R.id.couponImageView);
        couponImageView.setVisibility(cell.isFeatured ? View.VISIBLE : View.GONE);

        ViewGroup tagOnlineBackgroundView = (ViewGroup) convertView.findViewById(R.id.tagOnlineBackgroundView);
        // The online tag is always hidden; isOnline is not read here.
        tagOnlineBackgroundView.setVisibility(View.GONE);

        return convertView;
    }
}
