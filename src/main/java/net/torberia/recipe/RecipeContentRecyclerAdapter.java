/*
 * Feeds a RecyclerView with the cells of a recipe. getItemViewType maps each
 * RecipeContentCellObject in cellObjects to an integer code, onCreateViewHolder turns that code
 * into one of the inner holder classes, and onBindViewHolder hands the cell to that holder's bind.
 * The holders are non-static inner classes, so they read the adapter's context, toeicMode and
 * fragment directly. RecyclerView reuses holders across positions, so most binds set each optional
 * view in both branches of their conditions. Click handling is attached at bind time, and the
 * static checkUnlock decides from the cell's free-trial flag and the fragment's listener whether
 * content is locked.
 */
package net.torberia.recipe;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.ThumbnailOptions;
import com.github.mikephil.charting.charts.PieChart;

import java.util.List;
import java.util.Locale;

import net.torberia.R;
import net.torberia.article.ArticleCellObject;
import net.torberia.common.TorberiaUtils;
import net.torberia.ordinary.OrdinaryCellObject;
import net.torberia.step.SpeakingStepCellObject;
import net.torberia.step.StepCellObject;
import net.torberia.obberix.ToeicPart5CellObject;
import net.torberia.welnelin.ToeicPart7CellObject;
import net.torberia.word.WordCellObject;
import net.torberia.word.WordSimpleObject;

import buttonclicks.ClickActionListener;
import clicklisteners.ContentClickListener;

/**
 * The raw RecyclerView.Adapter type is used, so onCreateViewHolder and onBindViewHolder work with
 * the base ViewHolder and cast to the inner ViewHolder themselves.
 */
public class RecipeContentRecyclerAdapter extends RecyclerView.Adapter {

    /**
     * Backing list for all positions. It may stay null, in which case getItemCount reports zero
     * and no other method touches it. Any change to it must be followed by the usual notify calls
     * so that RecyclerView rebinds.
     */
    public List<RecipeContentCellObject> cellObjects;

    /** The word objects. */
    public List<WordSimpleObject> wordObjects;

    /** The context. */
    public Context context;

    /** The inflater. */
    public LayoutInflater inflater;

    /** The fragment. */
    public RecipeContentFragment fragment;

    /**
     * Switches the word-cell title prefix and the Reading section's clear-condition text between
     * two wordings. It starts false in the constructor and is read on every bind, so toggling it
     * needs a rebind to show.
     */
    public boolean toeicMode;

    /**
     * Instantiates a new recipe content recycler adapter.
     *
     * @param context the context
     */
    public RecipeContentRecyclerAdapter(Context context) {
        super();
        // The context is kept for Glide loads, drawable and resource lookups, and the Intent built
        // for test cells. The inflater below is derived from it once and reused by every
        // onCreateViewHolder call.
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.toeicMode = false;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so the adapter can be attached before data arrives.
        if (cellObjects != null) {
            return cellObjects.size();
        } else {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The order of checks matters. The isSectionHeader and isPlaceholder flags win over
        // contentType, and contentType is only read, via equals, when both flags are false. A
        // non-header, non-placeholder cell therefore needs a non-null contentType.
        RecipeContentCellObject cellObject = cellObjects.get(position);

        if (cellObject.isSectionHeader) {
            // The codes returned here must match the cases in onCreateViewHolder. 98 is both the
            // section-header code and the fallback for an unrecognised contentType, so an unknown
            // type is drawn as a section title.
            return 98;
        } else if (cellObject.isPlaceholder) {
            return 99;
        } else if (cellObject.contentType.equals("word")) {
            return 0;
        } else if (cellObject.contentType.equals("toeic5")) {
            return 3;
        } else if (cellObject.contentType.equals("toeic7")) {
            return 4;
        } else if (cellObject.contentType.equals("article")) {
            return 1;
        } else if (cellObject.contentType.equals("articleStep")) {
            return 5;
        } else if (cellObject.contentType.equals("ordinary")) {
            return 2;
        } else if (cellObject.contentType.equals("speakingStep")) {
            return 6;
        } else if (cellObject.contentType.equals("test")) {
            return 10;
        } else {
            return 98;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds for each holder produced by onCreateViewHolder, since every one of them
        // extends the inner abstract ViewHolder. Binding is fully delegated to that holder.
        ViewHolder recipeHolder = (ViewHolder)holder;
        RecipeContentCellObject cellObject = cellObjects.get(position);

        recipeHolder.bind(cellObject);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        // Codes 3, 4, 1 and 5 all inflate recipe_article_cell, and codes 2 and 6 share
        // recipe_ordinary_cell. Holders for the same layout therefore look up the same view IDs.
        // Inflating with attachToRoot false lets RecyclerView add the view itself while parent
        // still supplies the layout params.
        switch (viewType) {
            case 10:
                holder = new TestContentViewHolder(inflater.inflate(R.layout.recipe_test_cell, parent, false));
                break;
            case 98:
                holder = new SectionTitleViewHolder(inflater.inflate(R.layout.recipe_section_title_cell, parent, false));
                break;
            case 99:
                holder = new ToeicIconViewHolder(inflater.inflate(R.layout.recipe_toeic_icon_cell, parent, false));
                break;
            case 0:
                holder = new WordContentViewHolder(inflater.inflate(R.layout.recipe_word_cell, parent, false));
                break;
            case 3:
                holder = new ToeicPart5ContentViewHolder(inflater.inflate(R.layout.recipe_article_cell, parent, false));
                break;
            case 4:
                holder = new ToeicPart7ContentViewHolder(inflater.inflate(R.layout.recipe_article_cell, parent, false));
                break;
            case 1:
                holder = new ArticleContentViewHolder(inflater.inflate(R.layout.recipe_article_cell, parent, false));
                break;
            case 5:
                holder = new ArticleStepContentViewHolder(inflater.inflate(R.layout.recipe_article_cell, parent, false));
                break;
            case 2:
                holder = new OrdinaryContentViewHolder(inflater.inflate(R.layout.recipe_ordinary_cell, parent, false));
                break;
            case 6:
                holder = new SpeakingStepContentViewHolder(inflater.inflate(R.layout.recipe_ordinary_cell, parent, false));
                break;
            default:
                holder = new ArticleContentViewHolder(null);
        }
        return holder;
    }

    /**
     * The common base for every holder in this adapter. bind is called on each (re)use and must
     * set all state for the given cell.
     */
    public abstract class ViewHolder extends RecyclerView.ViewHolder {

        public View rootView;
        /**
         * Exposes the outer adapter instance to the listener objects that receive a holder, such
         * as ContentClickListener and ClickActionListener.
         */
        public final RecipeContentRecyclerAdapter adapter = RecipeContentRecyclerAdapter.this;

        /**
         * Instantiates a new view holder.
         *
         * @param itemView the item view
         */
        public ViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
        }

        /**
         * Bind.
         *
         * @param cellObject the cell object
         */
        public abstract void bind(RecipeContentCellObject cellObject);
    }

    /**
     * Holder for placeholder cells (code 99). Its layout carries no per-cell data, so bind leaves
     * the views as inflated.
     */
    public class ToeicIconViewHolder extends ViewHolder {

        public ToeicIconViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(RecipeContentCellObject cellObject) {}
    }

    /**
     * Holder for "word" cells. It shows a title, a time estimate derived from the number of words,
     * free-trial and finished markers, and a pie chart of partial progress.
     */
    public class WordContentViewHolder extends ViewHolder {

        public ImageView backgroundImage;
        public TextView title;
        public TextView predictTime;
        public TextView difficulty;
        public ImageView difficultyIcon;
        public ImageView finishedIcon;
        public ViewGroup progressView;
        public PieChart progressPieChart;
        public ImageView freeTrialIcon;

        public WordContentViewHolder(View itemView) {
            super(itemView);

            backgroundImage = itemView.findViewById(R.id.backgroundImageView);
            title = itemView.findViewById(R.id.titleTextView);
            predictTime = itemView.findViewById(R.id.predictTimeTextView);
            difficulty = itemView.findViewById(R.id.difficultyTextView);
            difficultyIcon = itemView.findViewById(R.id.difficultyImageView);
            finishedIcon = itemView.findViewById(R.id.finishedImageView);
            progressView = itemView.findViewById(R.id.progressView);
            progressPieChart = itemView.findViewById(R.id.progressPieChart);
            freeTrialIcon = itemView.findViewById(R.id.freeTrialImageView);
        }

        @Override
        public void bind(RecipeContentCellObject cellObject) {
            // The image is loaded for every bind without a null or empty check, unlike the other
            // holders. The result of the load depends on how Glide handles the given imageUrl.
            Glide.with(context).load(cellObject.imageUrl).apply(ThumbnailOptions.sized(1.0F).centerCrop().dontAnimate()).into(backgroundImage);
            String titlePrefix = "今日の単語";

            if (toeicMode) {
                titlePrefix = "今日のTOEIC®頻出単語";
            } else {
                titlePrefix = "今日の単語";
            }
            // The title joins the prefix and the cell title with a full-width colon. For example,
            // with toeicMode false and title "A", the text becomes the default prefix, then the
            // colon, then "A".
            title.setText(String.format(Locale.getDefault(), "%s：%s", titlePrefix, cellObject.getTitle()));

            // Each word is estimated at 30 seconds. For example, 5 words give 150 seconds, which
            // is 2 minutes and 30 seconds, shown as "2:30". An empty wordCells list gives "0:00".
            int seconds = cellObject.wordCells.size() * 30;
            int minute = seconds / 60;
            seconds = seconds % 60;
            predictTime.setText(String.format(Locale.getDefault(), "%d:%02d", minute, seconds));

            // level is 1-based in the cell and the icon array is 0-based. Level 3 picks index 2,
            // while level 0 or any negative value is clamped to index 0. A level larger than the
            // array length is not guarded.
            int level = cellObject.level > 0 ? cellObject.level - 1 : 0;
            difficultyIcon.setImageBitmap(TorberiaUtils.getDifficultyIcons(context)[level]);

            // Both difficulty views are set to INVISIBLE, so they keep their layout space but are
            // not drawn. The bitmap set just above is therefore not visible in this cell.
            difficulty.setVisibility(View.INVISIBLE);
            difficultyIcon.setVisibility(View.INVISIBLE);

            // Free trial?
            freeTrialIcon.setVisibility(cellObject.freeTrial ? View.VISIBLE : View.GONE);

            // Finished?
            if (cellObject.finished) {
                // A finished cell shows only the finished mark and hides the progress chart
                // entirely.
                finishedIcon.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.GONE);
            } else {
                finishedIcon.setVisibility(View.GONE);
                // Counts the words whose own recipeContent is finished. This count drives the
                // partial-progress chart for a cell that is not yet finished as a whole.
                int finishedCount = 0;
                for (WordCellObject wordCell : cellObject.wordCells) {
                    if (wordCell.recipeContent.finished) {
                        finishedCount++;
                    }
                }

                // finishedCount > 0 implies wordCells is non-empty, so the division below cannot
                // be by zero.
                if (finishedCount > 0) {
                    progressView.setVisibility(View.VISIBLE);
                    // The percentage uses integer division and truncates. For example, 3 of 8
                    // words gives 300 / 8, which is 37.
                    int scorePercentage = finishedCount * 100 / cellObject.wordCells.size();
                    TorberiaUtils.setupProgressPieChart(progressPieChart, scorePercentage, context, null);
                } else {
                    progressView.setVisibility(View.GONE);
                }
            }

            // A new listener is created on every bind, so a recycled holder never keeps the
            // previous cell's listener.
            rootView.setOnClickListener(new ClickActionListener(WordContentViewHolder.this, cellObject));
        }
    }

    /**
     * Holder for section headers and for any unrecognised content type. The skill code of the cell
     * picks the icon, heading, right-hand text and an optional caution line.
     */
    public class SectionTitleViewHolder extends ViewHolder {

        public ImageView icon;
        public TextView title;
        public TextView rightText;
        public TextView cautionText;

        public SectionTitleViewHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.imageView);
            title = itemView.findViewById(R.id.textView);
            rightText = itemView.findViewById(R.id.rightTextView);
            cautionText = itemView.findViewById(R.id.cautionTextView);
        }

        @Override
        public void bind(RecipeContentCellObject cellObject) {

            // The cell's targetSkill is converted to a numeric code by TorberiaUtils. Only codes 1
            // to 6 are handled by the switch below; anything else takes the default branch.
            int targetSkill = TorberiaUtils.getSkillCode(cellObject.targetSkill);
            // This default right-hand text is kept for skills whose case does not replace it:
            // Speaking (4) and Writing (5). Reading (2) in non-TOEIC mode and Listening (3) get
            // their own text.
            String rightText = "最後の理解度チェック問題に\"回答\"でクリア";
            // Starts as null. Only Listening and Speaking set it, and the null check at the end
            // turns that into a GONE caution view.
            String cautionText = null;

            // Section Content
            Drawable icon = null;
            String title = "";

            switch (targetSkill) {
                case 1:
                    icon = ContextCompat.getDrawable(context, R.drawable.recipe_word_black);
                    title = "Vocabulary";
                    rightText = "すべて\"正解\"でクリア";
                    break;
                case 2:
                    icon = ContextCompat.getDrawable(context, R.drawable.recipe_reading_black);
                    title = "Reading";
                    // Reading is the only section whose text depends on toeicMode.
                    if (toeicMode) {
                        rightText = "4択テストにすべて\"正解\"でクリア";
                    } else {
                        rightText = "4択理解度チェックにすべて\"正解\"でクリア";
                    }
                    break;
                case 3:
                    icon = ContextCompat.getDrawable(context, R.drawable.recipe_listening_black);
                    title = "Listening";
                    rightText = "4択理解度チェックにすべて\"正解\"でクリア";
                    cautionText = "※音声が聴ける環境でご利用ください";
                    break;
                case 4:
                    icon = ContextCompat.getDrawable(context, R.drawable.recipe_speaking_black);
                    title = "Speaking";
                    cautionText = "※発声が出来る環境でご利用ください";
                    break;
                case 5:
                    icon = ContextCompat.getDrawable(context, R.drawable.recipe_writing_black);
                    title = "Writing";
                    break;
                case 6:
                    icon = ContextCompat.getDrawable(context, R.drawable.recipe_grammar_black);
                    title = "Grammar";
                    rightText = "記事下のコメント欄に\"英文入力\"でクリア";
                    break;
                default:
                    // For an unknown skill the icon stays null and the title stays empty, so the
                    // header is drawn without icon, title or right-hand text.
                    rightText = "";
                    break;
            }

            // The locals shadow the fields of the same name, so the view fields are reached
            // through this.
            this.icon.setImageDrawable(icon);
            this.title.setText(title);
            this.rightText.setText(rightText);
            // The caution view is set in both branches so that a recycled header from a Listening
            // or Speaking section does not keep its caution line.
            if (cautionText == null) {
                this.cautionText.setVisibility(View.GONE);
            } else {
                this.cautionText.setText(cautionText);
                this.cautionText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Holder for "test" cells. It only shows an image, and it is clickable only when an image URL
     * is present.
     */
    public class TestContentViewHolder extends ViewHolder {

        public ImageView backgroundImage;

        public TestContentViewHolder(View itemView) {
            super(itemView);

            backgroundImage = itemView.findViewById(R.id.backgroundImageView);
        }

        @Override
        public void bind(RecipeContentCellObject cellObject) {

            String imageUrl = cellObject.imageUrl;
            // A null or empty URL both count as missing. The else branch clears any pending Glide
            // request and the drawable, and removes the click listener, so a recycled holder shows
            // neither a stale image nor a stale action.
            if (imageUrl != null && !imageUrl.equals("")) {
                Glide.with(context)
                        .load(cellObject.imageUrl)
                        .apply(ThumbnailOptions.sized(1.0F).fitCenter().dontAnimate())
                        .into(backgroundImage);
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startRetestActivity(view);
                    }
                });
            } else {
                Glide.with(context).clear(backgroundImage);
                backgroundImage.setImageDrawable(null);
                rootView.setOnClickListener(null);
            }
        }

        /**
         * Opens RecipeStartActivity with the three boolean extras set to true. It goes through the
         * adapter's fragment, which must be assigned before any test cell can be tapped, or the
         * call fails on a null fragment.
         */
        private void startRetestActivity(@NonNull View view) {
            Intent intent = new Intent(context, RecipeStartActivity.class);
            intent.putExtra("retest", true);
            intent.putExtra("regularTest", true);
            intent.putExtra("skippedExam", true);
            fragment.startActivity(intent);
        }
    }

    /**
     * Holder for "ordinary" cells. It shows image, title, subtitle, audio, finished and free-trial
     * markers, a time estimate based on part count, and a score badge.
     */
    public class OrdinaryContentViewHolder extends ViewHolder {

        public ImageView backgroundImage;
        public TextView title;
        public TextView subTitle;
        public TextView predictTime;
        public TextView difficulty;
        public ImageView difficultyIcon;
        public ImageView hasAudioIcon;
        public ImageView finishedIcon;
        public ImageView freeTrialIcon;
        public View speakingScore;
        public ImageView titleStepIcon;

        public OrdinaryContentViewHolder(View itemView) {
            super(itemView);

            backgroundImage = itemView.findViewById(R.id.backgroundImageView);
            title = itemView.findViewById(R.id.titleTextView);
            subTitle = itemView.findViewById(R.id.subTitleTextView);
            predictTime = itemView.findViewById(R.id.predictTimeTextView);
            difficulty = itemView.findViewById(R.id.difficultyTextView);
            difficultyIcon = itemView.findViewById(R.id.difficultyImageView);
            hasAudioIcon = itemView.findViewById(R.id.hasAudioImageView);
            finishedIcon = itemView.findViewById(R.id.finishedImageView);
            freeTrialIcon = itemView.findViewById(R.id.freeTrialImageView);
            speakingScore = itemView.findViewById(R.id.speakingScoreView);
            titleStepIcon = itemView.findViewById(R.id.titleStepImageView);
        }

        @Override
        public void bind(RecipeContentCellObject cellObject) {
            // contentObject must be an OrdinaryCellObject for cells whose contentType is
            // "ordinary"; any other type throws ClassCastException here.
            OrdinaryCellObject ordinaryCell = (OrdinaryCellObject)cellObject.contentObject;

            String imageUrl = ordinaryCell.imageUrl;
            if (imageUrl != null && !imageUrl.equals("")) {
                Glide.with(context).load(ordinaryCell.imageUrl)
                        .apply(ThumbnailOptions.sized(1.0F).centerCrop().dontAnimate())
                        .into(backgroundImage);
            } else {
                // Clearing the Glide target cancels any load still pending from a previous binding
                // of this holder, so a late image cannot land on the wrong row.
                Glide.with(context).clear(backgroundImage);
                backgroundImage.setImageDrawable(null);
            }

            title.setText(ordinaryCell.getTitle());
            subTitle.setText(ordinaryCell.subTitle);

            // INVISIBLE keeps the audio icon's space, so row layout does not shift between cells
            // with and without audio, whereas GONE on the other markers removes their space.
            hasAudioIcon.setVisibility(ordinaryCell.hasAudio ? View.VISIBLE : View.INVISIBLE);
            finishedIcon.setVisibility(cellObject.finished ? View.VISIBLE : View.GONE);
            freeTrialIcon.setVisibility(cellObject.freeTrial ? View.VISIBLE : View.GONE);

            // Each part is estimated at 180 seconds. For example, 3 parts give 540 seconds, shown
            // as "9:00", and 0 parts give "0:00".
            int seconds = cellObject.partCount * 180;
            int minute = seconds / 60;
            seconds = seconds % 60;
            predictTime.setText(String.format(Locale.getDefault(), "%d:%02d", minute, seconds));

            int level = cellObject.level > 0 ? cellObject.level - 1 : 0;
            difficultyIcon.setImageBitmap(TorberiaUtils.getDifficultyIcons(context)[level]);

            difficulty.setVisibility(View.INVISIBLE);
            difficultyIcon.setVisibility(View.INVISIBLE);

            // The score badge appears only for a positive score. A score of 0 or below is treated
            // as "no score" and the badge is hidden but keeps its space.
            if (cellObject.score > 0) {
                // The score text view is looked up inside the badge on each bind rather than
                // cached in a field.
                TextView sc  = speakingScore.findViewById(R.id.speakingScoreTextView);
                sc.setText(String.valueOf(cellObject.score));
                speakingScore.setVisibility(View.VISIBLE);
            } else {
                speakingScore.setVisibility(View.INVISIBLE);
            }

            // The step marker is shared with the step layouts on recipe_ordinary_cell and must be
            // hidden explicitly here, since this holder's layout may be reused by the same view
            // type only, but its initial state comes from the inflated XML.
            titleStepIcon.setVisibility(View.GONE);

            rootView.setOnClickListener(new ContentClickListener(this, cellObject, ordinaryCell));
        }
    }

    /**
     * Holder for "speakingStep" cells. It uses the ordinary layout but hides subtitle, audio,
     * difficulty and score, and turns the finished icon into a step-progress indicator.
     */
    public class SpeakingStepContentViewHolder extends ViewHolder {

        public ImageView backgroundImage;
        public TextView title;
        public TextView subTitle;
        public TextView predictTime;
        public TextView difficulty;
        public ImageView difficultyIcon;
        public ImageView hasAudioIcon;
        public ImageView finishedIcon;
        public ImageView freeTrialIcon;
        public View speakingScore;
        public ImageView titleStepIcon;

        public SpeakingStepContentViewHolder(View itemView) {
            super(itemView);

            backgroundImage = itemView.findViewById(R.id.backgroundImageView);
            title = itemView.findViewById(R.id.titleTextView);
            subTitle = itemView.findViewById(R.id.subTitleTextView);
            predictTime = itemView.findViewById(R.id.predictTimeTextView);
            difficulty = itemView.findViewById(R.id.difficultyTextView);
            difficultyIcon = itemView.findViewById(R.id.difficultyImageView);
            hasAudioIcon = itemView.findViewById(R.id.hasAudioImageView);
            finishedIcon = itemView.findViewById(R.id.finishedImageView);
            freeTrialIcon = itemView.findViewById(R.id.freeTrialImageView);
            speakingScore = itemView.findViewById(R.id.speakingScoreView);
            titleStepIcon = itemView.findViewById(R.id.titleStepImageView);
        }

        @Override
        public void bind(RecipeContentCellObject cellObject) {
            // contentObject must be a SpeakingStepCellObject here, matching the "speakingStep"
            // content type chosen in getItemViewType.
            SpeakingStepCellObject stepCell = (SpeakingStepCellObject)cellObject.contentObject;

            freeTrialIcon.setVisibility(cellObject.freeTrial ? View.VISIBLE : View.GONE);

            String imageUrl = stepCell.imageUrl;
            if (imageUrl != null && !imageUrl.equals("")) {
                Glide.with(context).load(stepCell.imageUrl)
                        .apply(ThumbnailOptions.sized(1.0F).centerCrop().dontAnimate())
                        .into(backgroundImage);
            } else {
                Glide.with(context).clear(backgroundImage);
                backgroundImage.setImageDrawable(null);
            }

            title.setText(stepCell.getTitle());
            subTitle.setVisibility(View.INVISIBLE);

            hasAudioIcon.setVisibility(View.INVISIBLE);

            // Every speaking step is shown with a fixed estimate of five minutes, "5:00",
            // regardless of its content.
            predictTime.setText(String.format(Locale.getDefault(), "%d:%02d", 5, 0));

            difficultyIcon.setVisibility(View.INVISIBLE);
            difficulty.setVisibility(View.INVISIBLE);

            speakingScore.setVisibility(View.INVISIBLE);

            titleStepIcon.setVisibility(View.VISIBLE);

            // The finished icon is always visible for steps. Only its image changes, between the
            // progress image and the finished image.
            finishedIcon.setVisibility(View.VISIBLE);
            int resId;
            if (!cellObject.finished) {
                // The drawable name is derived from score + 1 with two digits. For example, a
                // score of 2 looks up "step_progress_speaking_03". Resources.getIdentifier returns
                // 0 when no drawable with that name exists, so score values without a matching
                // image yield no resource.
                String pic_name = String.format(Locale.getDefault(), "step_progress_speaking_%02d", cellObject.score + 1);
                resId = context.getResources().getIdentifier(pic_name, "drawable", context.getPackageName());
            } else {
                resId = context.getResources().getIdentifier("finished_recipe", "drawable", context.getPackageName());
            }
            finishedIcon.setImageResource(resId);

            // The click listener receives the step object as well as the cell, so it can act on
            // the step directly.
            rootView.setOnClickListener(new ContentClickListener(this, cellObject, stepCell));
        }
    }

    /**
     * Holder for "articleStep" cells. It uses the article layout with most article extras hidden
     * and the finished icon acting as a step-progress indicator.
     */
    public class ArticleStepContentViewHolder extends ViewHolder {

        public ImageView backgroundImage;
        public TextView title;
        public TextView titleJP;
        public TextView mediaName;
        public TextView predictTime;
        public ImageView headPhoneIcon;
        public ImageView assessmentIcon;
        public ImageView translationIcon;
        public ImageView webViewIcon;
        public Button notInterestedButton;
        public ViewGroup progressView;
        public ImageView finishedIcon;
        public ImageView freeTrialIcon;
        public ImageView titleStepIcon;

        public ArticleStepContentViewHolder(View itemView) {
            super(itemView);

            backgroundImage = itemView.findViewById(R.id.backgroundImageView);
            titleStepIcon = itemView.findViewById(R.id.titleStepImageView);
            title = itemView.findViewById(R.id.titleTextView);
            titleJP = itemView.findViewById(R.id.titleJPTextView);
            mediaName = itemView.findViewById(R.id.mediaNameTextView);
            finishedIcon = itemView.findViewById(R.id.finishedImageView);
            freeTrialIcon = itemView.findViewById(R.id.freeTrialImageView);
            predictTime = itemView.findViewById(R.id.predictTimeTextView);
            headPhoneIcon = itemView.findViewById(R.id.headPhoneImageView);
            assessmentIcon = itemView.findViewById(R.id.assessmentImageView);
            translationIcon = itemView.findViewById(R.id.translationImageView);
            webViewIcon = itemView.findViewById(R.id.webViewImageView);
            notInterestedButton = itemView.findViewById(R.id.notInterestedButton);
            progressView = itemView.findViewById(R.id.progressView);
        }

        @Override
        public void bind(RecipeContentCellObject cellObject) {
            StepCellObject stepCell = (StepCellObject)cellObject.contentObject;

            String imageUrl = stepCell.imageUrl;
            if (imageUrl != null && !imageUrl.equals("")) {
                // A present URL goes through the TorberiaUtils list-image loader rather than a
                // direct Glide call, while a missing one is cleared with Glide exactly as in the
                // other holders.
                TorberiaUtils.loadListImageIntoImageView(context, backgroundImage, stepCell.imageUrl);
            } else {
                Glide.with(context).clear(backgroundImage);
                backgroundImage.setImageDrawable(null);
            }

            titleStepIcon.setVisibility(View.VISIBLE);

            title.setText(stepCell.getTitle());
            // The Japanese title line is removed entirely for steps, whereas the TOEIC holders on
            // the same layout reuse it for a fixed label.
            titleJP.setVisibility(View.GONE);

            mediaName.setText(stepCell.mediaDisplayName);
            freeTrialIcon.setVisibility(cellObject.freeTrial ? View.VISIBLE : View.GONE);
            predictTime.setText("5:00");
            headPhoneIcon.setVisibility(View.INVISIBLE);
            assessmentIcon.setVisibility(View.INVISIBLE);
            translationIcon.setVisibility(View.INVISIBLE);
            webViewIcon.setVisibility(View.INVISIBLE);
            notInterestedButton.setVisibility(View.INVISIBLE);
            // Progress is not drawn as a pie for steps; the step image on the finished icon
            // replaces it.
            progressView.setVisibility(View.GONE);

            finishedIcon.setVisibility(View.VISIBLE);

            int resId;
            if (!cellObject.finished) {
                // Same naming scheme as the speaking step, with a different prefix. For example, a
                // score of 0 looks up "step_progress_01", and a finished cell always uses
                // "finished_recipe".
                String imageName = String.format(Locale.getDefault(), "step_progress_%02d", cellObject.score + 1);
                resId = context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());
            } else {
                resId = context.getResources().getIdentifier("finished_recipe", "drawable", context.getPackageName());
            }
            finishedIcon.setImageResource(resId);

            rootView.setOnClickListener(new ContentClickListener(this, cellObject, stepCell));
        }
    }

    /**
     * Holder for "toeic5" cells on the article layout. It shows a fixed Part 5 label, a ten-minute
     * estimate and a pie chart for partial scores.
     */
    public class ToeicPart5ContentViewHolder extends ViewHolder {

        public ImageView backgroundImage;
        public TextView title;
        public TextView titleJP;
        public TextView mediaName;
        public TextView predictTime;
        public Button notInterestedButton;
        public ViewGroup progressView;
        public ImageView finishedIcon;
        public ImageView freeTrialIcon;
        public ImageView headPhoneIcon;
        public ImageView assessmentIcon;
        public ImageView webViewIcon;
        public ImageView titleStepIcon;
        public ImageView translationIcon;

        public ToeicPart5ContentViewHolder(View itemView) {
            super(itemView);

            backgroundImage = itemView.findViewById(R.id.backgroundImageView);
            titleStepIcon = itemView.findViewById(R.id.titleStepImageView);
            title = itemView.findViewById(R.id.titleTextView);
            titleJP = itemView.findViewById(R.id.titleJPTextView);
            mediaName = itemView.findViewById(R.id.mediaNameTextView);
            finishedIcon = itemView.findViewById(R.id.finishedImageView);
            freeTrialIcon = itemView.findViewById(R.id.freeTrialImageView);
            predictTime = itemView.findViewById(R.id.predictTimeTextView);
            headPhoneIcon = itemView.findViewById(R.id.headPhoneImageView);
            assessmentIcon = itemView.findViewById(R.id.assessmentImageView);
            translationIcon = itemView.findViewById(R.id.translationImageView);
            webViewIcon = itemView.findViewById(R.id.webViewImageView);
            notInterestedButton = itemView.findViewById(R.id.notInterestedButton);
            progressView = itemView.findViewById(R.id.progressView);
        }

        @Override
        public void bind(RecipeContentCellObject cellObject) {
            ToeicPart5CellObject toeicPart5Cell = (ToeicPart5CellObject) cellObject.contentObject;

            String imageUrl = toeicPart5Cell.imageUrl;
            if (imageUrl != null && !imageUrl.equals("")) {
                TorberiaUtils.loadListImageIntoImageView(context, backgroundImage, toeicPart5Cell.imageUrl);
            } else {
                Glide.with(context).clear(backgroundImage);
                backgroundImage.setImageDrawable(null);
            }

            // The finished image is set on each bind because the article-layout holders for steps
            // change it to a progress image, and this holder does not share state with them.
            finishedIcon.setImageResource(R.drawable.finished_recipe);
            titleStepIcon.setVisibility(View.GONE);
            title.setText(toeicPart5Cell.getTitle());
            // The label is fixed text, not taken from the cell, so every Part 5 cell shows the
            // same subtitle.
            titleJP.setText("TOEIC® Part5");
            mediaName.setText(toeicPart5Cell.publisherName);
            finishedIcon.setVisibility(cellObject.finished ? View.VISIBLE : View.GONE);
            freeTrialIcon.setVisibility(cellObject.freeTrial ? View.VISIBLE : View.GONE);
            predictTime.setText("10:00");
            headPhoneIcon.setVisibility(View.INVISIBLE);
            assessmentIcon.setVisibility(View.INVISIBLE);
            translationIcon.setVisibility(View.INVISIBLE);
            webViewIcon.setVisibility(View.INVISIBLE);
            notInterestedButton.setVisibility(View.INVISIBLE);

            // The pie is shown only for a partial score strictly between 0 and 100. For example, a
            // score of 40 draws a 40% chart, while 0 or 100 hide the progress view, and 100 is
            // normally represented by the finished icon instead.
            if (cellObject.score > 0 && cellObject.score < 100) {
                progressView.setVisibility(View.VISIBLE);
                PieChart pieChart = progressView.findViewById(R.id.progressPieChart);
                TorberiaUtils.setupProgressPieChart(pieChart, cellObject.score, context, null);
                progressView.setVisibility(View.VISIBLE);
            } else {
                progressView.setVisibility(View.GONE);
            }


            // The listener carries both the recipe cell and the Part 5 object, so tapping can use
            // either.
            View.OnClickListener onClick = new ContentClickListener(this, cellObject, toeicPart5Cell);

            rootView.setOnClickListener(onClick);
        }
    }

    /**
     * Holder for "toeic7" cells on the article layout. It is like the Part 5 holder, but with a
     * five-minute estimate and no progress chart.
     */
    public class ToeicPart7ContentViewHolder extends ViewHolder {

        public ImageView backgroundImage;
        public TextView title;
        public TextView titleJP;
        public TextView mediaName;
        public TextView predictTime;
        public Button notInterestedButton;
        public ViewGroup progressView;
        public ImageView finishedIcon;
        public ImageView freeTrialIcon;
        public ImageView headPhoneIcon;
        public ImageView assessmentIcon;
        public ImageView webViewIcon;
        public ImageView titleStepIcon;
        public ImageView translationIcon;

        public ToeicPart7ContentViewHolder(View itemView) {
            super(itemView);

            backgroundImage = itemView.findViewById(R.id.backgroundImageView);
            titleStepIcon = itemView.findViewById(R.id.titleStepImageView);
            title = itemView.findViewById(R.id.titleTextView);
            titleJP = itemView.findViewById(R.id.titleJPTextView);
            mediaName = itemView.findViewById(R.id.mediaNameTextView);
            finishedIcon = itemView.findViewById(R.id.finishedImageView);
            freeTrialIcon = itemView.findViewById(R.id.freeTrialImageView);
            predictTime = itemView.findViewById(R.id.predictTimeTextView);
            headPhoneIcon = itemView.findViewById(R.id.headPhoneImageView);
            assessmentIcon = itemView.findViewById(R.id.assessmentImageView);
            translationIcon = itemView.findViewById(R.id.translationImageView);
            webViewIcon = itemView.findViewById(R.id.webViewImageView);
            notInterestedButton = itemView.findViewById(R.id.notInterestedButton);
            progressView = itemView.findViewById(R.id.progressView);
        }

        @Override
        public void bind(RecipeContentCellObject cellObject) {
            ToeicPart7CellObject toeicPart7Cell = (ToeicPart7CellObject) cellObject.contentObject;

            String imageUrl = toeicPart7Cell.imageUrl;
            if (imageUrl != null && !imageUrl.equals("")) {
                TorberiaUtils.loadListImageIntoImageView(context, backgroundImage, toeicPart7Cell.imageUrl);
            } else {
                Glide.with(context).clear(backgroundImage);
                backgroundImage.setImageDrawable(null);
            }

            finishedIcon.setImageResource(R.drawable.finished_recipe);
            titleStepIcon.setVisibility(View.GONE);
            // The heading comes from unitTitle, while the other holders call getTitle on their
            // content object.
            title.setText(toeicPart7Cell.unitTitle);
            titleJP.setText("TOEIC® Part7");
            mediaName.setText(toeicPart7Cell.publisherName);
            finishedIcon.setVisibility(cellObject.finished ? View.VISIBLE : View.GONE);
            freeTrialIcon.setVisibility(cellObject.freeTrial ? View.VISIBLE : View.GONE);
            predictTime.setText("5:00");
            headPhoneIcon.setVisibility(View.INVISIBLE);
            assessmentIcon.setVisibility(View.INVISIBLE);
            translationIcon.setVisibility(View.INVISIBLE);
            webViewIcon.setVisibility(View.INVISIBLE);
            notInterestedButton.setVisibility(View.INVISIBLE);
            // Progress is hidden with INVISIBLE here, keeping its layout space, whereas the other
            // article-layout holders use GONE.
            progressView.setVisibility(View.INVISIBLE);

            View.OnClickListener onClick = new ContentClickListener(this, cellObject, toeicPart7Cell);

            rootView.setOnClickListener(onClick);
        }
    }

    /**
     * Holder for "article" cells. It is also used as the fallback in onCreateViewHolder for a view
     * type code that the switch does not list.
     */
    public class ArticleContentViewHolder extends ViewHolder {

        public TextView mediaName;
        public Button notInterestedButton;
        public ViewGroup progressView;
        public ImageView finishedIcon;
        public ImageView freeTrialIcon;
        public ImageView titleStepIcon;

        public ArticleContentViewHolder(View itemView) {
            super(itemView);

            titleStepIcon = itemView.findViewById(R.id.titleStepImageView);
            mediaName = itemView.findViewById(R.id.mediaNameTextView);
            finishedIcon = itemView.findViewById(R.id.finishedImageView);
            freeTrialIcon = itemView.findViewById(R.id.freeTrialImageView);
            notInterestedButton = itemView.findViewById(R.id.notInterestedButton);
            progressView = itemView.findViewById(R.id.progressView);
        }

        @Override
        public void bind(RecipeContentCellObject cellObject) {
            // contentObject must be an ArticleCellObject for "article" cells.
            ArticleCellObject articleCell = (ArticleCellObject)cellObject.contentObject;

            // The shared article binding runs first and is passed the string "myRecipe". The lines
            // after it set the recipe-specific views, so they take precedence over anything it may
            // have set on the same views.
            TorberiaUtils.bindArticleCell(rootView, articleCell, context, false, null, "myRecipe");

            finishedIcon.setImageResource(R.drawable.finished_recipe);
            titleStepIcon.setVisibility(View.GONE);
            mediaName.setText(articleCell.mediaDisplayName);
            finishedIcon.setVisibility(cellObject.finished ? View.VISIBLE : View.GONE);
            freeTrialIcon.setVisibility(cellObject.freeTrial ? View.VISIBLE : View.GONE);
            notInterestedButton.setVisibility(View.INVISIBLE);
            progressView.setVisibility(View.GONE);

            rootView.setOnClickListener(new ContentClickListener(this, cellObject, articleCell));
            // A listener is attached to the not-interested button even though the line above made
            // it INVISIBLE, and invisible views do not receive touches.
            notInterestedButton.setOnClickListener(new ClickActionListener(ArticleContentViewHolder.this, articleCell));
        }
    }

    /**
     * Prompts for a plan and returns true when the content is locked for the user.
     */
    public static boolean checkUnlock(RecipeContentRecyclerAdapter adapter, RecipeContentCellObject cellObject) {
        // Free-trial cells are never locked and skip the listener checks entirely. For other
        // cells, a premium userRecipe is checked against the TOEIC lock and any other recipe
        // against the general lock.
        if (!cellObject.freeTrial) {
            // The method reads adapter.fragment, its userRecipe and its listener, so all three
            // must be set before it is called on a non-free-trial cell.
            boolean plan = adapter.fragment.userRecipe.premium ?
                    adapter.fragment.listener.isToeicLocked() :
                    adapter.fragment.listener.isLocked();
            if (plan) {
                // The lock prompt is raised here as a side effect, before returning, with the
                // premium flag passed on so the listener can tell which lock applied. Callers only
                // need the boolean result to stop opening the content.
                adapter.fragment.listener.onLocked(adapter.fragment.userRecipe.premium);
                return true;
            }
        }
        // Reached for free-trial cells and for unlocked content, meaning the caller may proceed.
        return false;
    }
}
