/*
 * Supplies the article-specific data that the generic carousel adapter's getView asks for: image
 * URL, title, rank and its label, whether to fetch images, and the contents of the info strip.
 * Rank and label both come from charCount, so the shoulder badge's visibility and color follow
 * that field. Image fetching follows a flag in the current user's preference object. The info
 * strip toggles its icons and texts from hidden, highlighted, shareCount and viewCount.
 */
package net.torberia.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.parse.ParseObject;

import java.util.List;

import net.torberia.R;
import net.torberia.article.ArticleCellObject;
import net.torberia.common.TorberiaUtils;
import net.torberia.common.UserObject;

public class HomeCarouselArticleListArrayAdapter extends HomeCarouselListArrayAdapter<ArticleCellObject> {
    public HomeCarouselArticleListArrayAdapter(@NonNull Context context, int resource, @NonNull List<ArticleCellObject> objects) {
        super(context, resource, objects);
    }

    @Override
    public String getImageUrl(ArticleCellObject articleCellObject) {
        return articleCellObject.imageUrl;
    }

    /**
     * A value of 0 or below makes the base getView hide the shoulder, and 1 to 3 pick the special
     * badge colors.
     */
    @Override
    public int getRank(ArticleCellObject cellObject) {
        return cellObject.charCount;
    }

    @Override
    public String getShoulderText(ArticleCellObject cellObject) {
        // Uses the same charCount as getRank, so a rank of 2 yields a label with "2" between the
        // prefix and the suffix.
        return "人気記事 " + String.valueOf(cellObject.charCount) + "位";
    }

    @Override
    public String getItemTitle(ArticleCellObject cellObject) {
        return cellObject.getTitle();
    }

    @Override
    public boolean shouldLoadImage() {
        // Read on every getView call and relies on a current user with a non-null preference,
        // otherwise this throws.
        UserObject currentUser = TorberiaUtils.getUserObject(getContext());
        ParseObject preference = currentUser.getPreference();
        boolean shouldLoad = !preference.getBoolean("disableLoadArticleListImage");
        return shouldLoad;
    }

    @Override
    public void bindArticleInfo(@NonNull ViewGroup articleInfoView, ArticleCellObject cellObject) {
        // Set on every bind so that a reused row shows the strip; the ordinary carousel hides the
        // same container in this cell layout.
        articleInfoView.setVisibility(View.VISIBLE);
        TextView listeningTextView = articleInfoView.findViewById(R.id.listeningTextView);
        listeningTextView.setVisibility(cellObject.hidden ? View.VISIBLE: View.GONE);
        TextView assessmentTextView = articleInfoView.findViewById(R.id.assessmentTextView);
        assessmentTextView.setVisibility(cellObject.highlighted ? View.VISIBLE : View.GONE);
        ImageView clockImageView = articleInfoView.findViewById(R.id.clockImageView);
        // The clock icon and the duration text share the shareCount > 0 test, so they appear or
        // vanish together, and 0 or a negative value hides both.
        clockImageView.setVisibility(cellObject.shareCount > 0 ? View.VISIBLE : View.GONE);
        TextView predictTimeTextView = articleInfoView.findViewById(R.id.predictTimeTextView);
        if (cellObject.shareCount > 0) {
            predictTimeTextView.setVisibility(View.VISIBLE);
            String text = TorberiaUtils.formatDuration(cellObject.shareCount, getContext());
            predictTimeTextView.setText(text);
        } else {
            predictTimeTextView.setVisibility(View.GONE);
        }
        ImageView difficultyImageView = articleInfoView.findViewById(R.id.difficultyImageView);
        // The first image is the default, so a viewCount of 1 and any value outside 2 to 5 (0, 6,
        // negatives) all show it.
        int imageResId = R.drawable.difficulty_all_gray_1;
        switch (cellObject.viewCount) {
            case 2:
                imageResId = R.drawable.difficulty_all_gray_2;
                break;
            case 3:
                imageResId = R.drawable.difficulty_all_gray_3;
                break;
            case 4:
                imageResId = R.drawable.difficulty_all_gray_4;
                break;
            case 5:
                imageResId = R.drawable.difficulty_all_gray_5;
                break;
        }
        difficultyImageView.setImageResource(imageResId);
    }
}
