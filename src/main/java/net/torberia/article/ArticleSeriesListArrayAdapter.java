/*
 * Binds ArticleSeriesCellObject items to list rows using one of two layouts: an in-feed ad cell
 * when cellType2 is "ad" and a series cell otherwise. getItemViewType and getViewTypeCount tell
 * the list which recycled views may be reused for which rows. getView then fills the titles,
 * image, reading time, difficulty icon, feature badges, the free ribbon and a reading-progress
 * bar. The fragment is used both for image loading and as the context for formatting and
 * difficulty icons.
 */
package net.torberia.article;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import net.torberia.R;
import net.torberia.common.TorberiaUtils;

public class ArticleSeriesListArrayAdapter extends ArrayAdapter<ArticleSeriesCellObject> {

    public Fragment fragment;
    public LayoutInflater layoutInflater_;

    public ArticleSeriesListArrayAdapter(Context context, int textViewResourceId, final List<ArticleSeriesCellObject> articles, Fragment fragment) {
        super(context, textViewResourceId, articles);
        this.layoutInflater_ = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Called once here with false; getView calls it again with true and uses the returned icon
        // array.
        TorberiaUtils.loadDifficultyIcons(context, false);
        this.fragment = fragment;
    }

    /**
     * Returns 1 for ad rows and 0 for all others; these values must stay below getViewTypeCount,
     * which is 2.
     */
    @Override
    public int getItemViewType(int position) {
        ArticleSeriesCellObject item = getItem(position);
        boolean isAd = item.cellType2 != null && item.cellType2.equals("ad");
        return isAd ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;

        // 記事データ取り出し
        ArticleSeriesCellObject item = getItem(position);

        boolean isAd = item.cellType2 != null && item.cellType2.equals("ad");
        // A recycled convertView is only passed back for a row of the same view type, so an
        // existing view already has the right layout and is not inflated again.
        if (view == null) {

            // 新規作成

            if (isAd) {
                // 広告
                view = layoutInflater_.inflate(R.layout.article_infeedad_cell, parent, false);
            } else {
                // 記事一覧
                view = layoutInflater_.inflate(R.layout.article_series_cell, parent, false);
            }
        }

        ViewGroup containerView = view.findViewById(R.id.containerView);
        if (containerView != null) {
            // Clips the container's children to its outline so their content follows the
            // container's shape.
            containerView.setClipToOutline(true);
        }

        ImageView backgroundImageView = view.findViewById(R.id.backgroundImageView);
        TextView seriesTitleTextView = view.findViewById(R.id.seriesTitleTextView);
        TextView unitTitleTextView = view.findViewById(R.id.unitTitleTextView);
        ImageView clockImageView = view.findViewById(R.id.clockImageView);
        TextView predictTimeTextView = view.findViewById(R.id.predictTimeTextView);
        TextView difficultyTextView = view.findViewById(R.id.difficultyTextView);
        ImageView difficultyImageView = view.findViewById(R.id.difficultyImageView);
        TextView publisherTextView = view.findViewById(R.id.publisherTextView);
        ImageView translationImageView = view.findViewById(R.id.translationImageView);
        ImageView headPhoneImageView = view.findViewById(R.id.headPhoneImageView);
        ImageView premiumImageView = view.findViewById(R.id.premiumImageView);
        ImageView freeImageView = view.findViewById(R.id.freeImageView);

        // 記事背景画像
        TorberiaUtils.loadFragmentListImage(fragment, backgroundImageView, item.imageUrl);

        // タイトル
        seriesTitleTextView.setText(item.seriesTitle);
        unitTitleTextView.setText(item.unitTitle);

        // 平均読書時間
        predictTimeTextView.setText(TorberiaUtils.formatDuration(item.wordCount, this.fragment.getContext()));

        // 難易度
        Bitmap[] bitmaps = TorberiaUtils.loadDifficultyIcons(this.fragment.getContext(), true);
        // difficulty is treated as 1-based: difficulty 1 selects bitmaps[0], and difficulty 3
        // selects bitmaps[2].
        difficultyImageView.setImageBitmap(bitmaps[item.difficulty - 1]);

        // 出版社名
        publisherTextView.setText(item.publisherName);

        // 翻訳あり
        if (item.hasTranslation) {
            translationImageView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the icon's space so neighbouring badges stay in place.
            translationImageView.setVisibility(View.INVISIBLE);
        }

        // 音声あり
        if (item.hasAudio) {
            headPhoneImageView.setVisibility(View.VISIBLE);
        } else {
            headPhoneImageView.setVisibility(View.INVISIBLE);
        }

        // 有料
        if (item.isPremium) {
            premiumImageView.setVisibility(View.VISIBLE);
        } else {
            premiumImageView.setVisibility(View.INVISIBLE);
        }

        // Free
        int premiumType = TorberiaUtils.getPremiumType(getContext());
        boolean expired = TorberiaUtils.isPremiumExpired(getContext());
        // The free ribbon is hidden for a premium type above 0, other than 21, that has not
        // expired. Type 0, type 21 or an expired plan leaves the ribbon to depend on isPremium
        // alone.
        boolean hiddenRibbon = (premiumType > 0 && premiumType != 21 && !expired);

        if (!item.isPremium && !hiddenRibbon) {
            freeImageView.setVisibility(View.VISIBLE);
        } else {
            // GONE, unlike the INVISIBLE badges above, removes the ribbon's space from the layout.
            freeImageView.setVisibility(View.GONE);
        }

        // 読書進行表示
        ProgressBar readProgressBar = view.findViewById(R.id.readProgressBar);
        TextView progressText = view.findViewById(R.id.progressText);
        int progress = 0;
        if (item.bookmark != null) {
            // With a word count, progress is the share of the item's words read, rounded half up:
            // 450 of 1200 words gives 37.5, which becomes 38. Otherwise the stored percentage is
            // used.
            if (item.bookmark.hasWordCount()) {
                float dProgress = item.bookmark.totalReadingWordCount * 100.0F / item.wordCount;
                BigDecimal bigDecimal = new BigDecimal(dProgress);
                bigDecimal = bigDecimal.setScale(0, RoundingMode.HALF_UP);
                progress = bigDecimal.intValue();
            } else {
                progress = item.bookmark.progress;
            }
        }

        // Zero progress, including the case of a missing bookmark, hides both the bar and its
        // label.
        if (progress == 0) {
            readProgressBar.setVisibility(View.INVISIBLE);
            progressText.setVisibility(View.INVISIBLE);
        } else {
            readProgressBar.setVisibility(View.VISIBLE);
            progressText.setVisibility(View.VISIBLE);

            // The clamp applies only to what is displayed, so a bookmark whose word count exceeds
            // the unit's count shows 100%.
            if (progress > 100) {
                progress = 100;
            }

            readProgressBar.setProgress(progress);
            progressText.setText(progress + "% 読了");
        }

        return view;
    }
}
