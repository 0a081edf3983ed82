/*
 * Custom home-screen section that shows a single row of carousel cards plus a header icon, a title
 * and a menu link. carouselType, which setupView sets to "article", picks the header contents, the
 * adapter subclass that populateGrid builds and the action sent when the menu link is tapped. The
 * article and ordinary lists are kept in fields so that setupGridView can rebuild the grid later.
 * Item taps go to a CarouselItemClickListener built with the same list.
 */
package net.torberia.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import listeners.CarouselItemClickListener;

import java.util.ArrayList;
import java.util.List;

import net.torberia.R;
import net.torberia.article.ArticleCellObject;
import net.torberia.common.CellObject;
import net.torberia.common.TorberiaActionEnum;
import net.torberia.common.TorberiaCustomView;
import net.torberia.common.TorberiaUtils;
import net.torberia.ordinary.OrdinaryCellObject;

public class HomeCarouselView extends TorberiaCustomView {

    public ImageView shoulderImageView;
    public TextView shoulderTextView;
    public GridView popularArticleGridView;
    public TextView showMenuTextView;
    /**
     * Only "article" and "ordinary" are recognized; other values leave the grid untouched and give
     * blank header text.
     */
    public String carouselType;
    public List<CellObject> cellObjects;
    public List<ArticleCellObject> carouselArticles;
    public List<OrdinaryCellObject> ordinaryCells;
    public static final int INITIAL_INDEX = 0;
    public HomeCarouselView(Context context) {
        super(context);
    }

    public HomeCarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeCarouselView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.home_caroucel_view;
    }

    @Override
    public void setupView(View view, Context context) {
        this.shoulderImageView = view.findViewById(R.id.shoulderImageView);
        this.shoulderTextView = view.findViewById(R.id.shoulderTextView);
        this.popularArticleGridView = view.findViewById(R.id.popularArticleGridView);
        this.showMenuTextView = view.findViewById(R.id.showMenuTextView);
        // Wired once here, but the type is read at click time, so later setCarouselType calls
        // change the reported action.
        this.showMenuTextView.setOnClickListener(v -> clickShowMenu(v));
        this.carouselType = "article";
    }

    public void updateShoulder() {
        String text = "";
        // An unrecognized type keeps the article icon and gets an empty title.
        int drawableId = R.drawable.home_popular_article;
        if (this.carouselType.equals("article")) {
            drawableId = R.drawable.home_popular_article;
            text = "海外ニュースでリスニング・リーディング学習";
        } else if (this.carouselType.equals("ordinary")) {
            drawableId = R.drawable.home_popular_speaking;
            text = "日常会話でスピーキング学習";
        }
        this.shoulderImageView.setImageResource(drawableId);
        this.shoulderTextView.setText(text);
    }


    public void clickShowMenu(View view) {
        // Falls back to the plain article action for any type other than the two recognized ones;
        // the listener receives no payload.
        TorberiaActionEnum action = TorberiaActionEnum.CLICK_HOME_CAROUSEL_ARTICLE;
        if (this.carouselType.equals("article")) {
            action = TorberiaActionEnum.CLICK_HOME_CAROUSEL_ARTICLE_MENU;
        } else if (this.carouselType.equals("ordinary")) {
            action = TorberiaActionEnum.CLICK_HOME_CAROUSEL_ORDINARY_MENU;
        }
        this.listener.onAction(action, null);
    }

    public void populateGrid(List<? extends CellObject> cellObjects, Context context) {
        // Replaced before the type check, so this field holds the new items even when no adapter
        // is built.
        this.cellObjects = new ArrayList<>();
        this.cellObjects.addAll(cellObjects);
        HomeCarouselListArrayAdapter list = null;
        if (this.carouselType.equals("article")) {
            List<ArticleCellObject> tempList = new ArrayList<>();
            for (CellObject cellObject : cellObjects) {
                // Each element must match the current type, because a mixed list throws
                // ClassCastException while it is copied.
                ArticleCellObject articleCellObject = (ArticleCellObject) cellObject;
                tempList.add(articleCellObject);
            }
            list = new HomeCarouselArticleListArrayAdapter(context, 0, tempList);
        } else if (this.carouselType.equals("ordinary")) {
            List<OrdinaryCellObject> tempList = new ArrayList<>();
            for (CellObject cellObject : cellObjects) {
                OrdinaryCellObject ordinaryCellObject = (OrdinaryCellObject) cellObject;
                tempList.add(ordinaryCellObject);
            }
            list = new HomeCarouselOrdinaryListArrayAdapter(context, 0, tempList);
        }

        if (list == null) {
            return;
        }
        // One column per item keeps every card in a single row. Example: 4 items give a grid 4 ×
        // 250 = 1000 dp wide and 220 dp high; an empty list gives zero columns and zero width.
        this.popularArticleGridView.setNumColumns(cellObjects.size());
        this.popularArticleGridView.setAdapter(list);
        int itemWidth = 250;
        int itemHeight = 220;
        this.popularArticleGridView.setLayoutParams(new LinearLayout.LayoutParams(TorberiaUtils.dpToPx(context, cellObjects.size() * itemWidth), TorberiaUtils.dpToPx(context, itemHeight)));
        // The listener gets the caller's list, not the copy held in cellObjects.
        this.popularArticleGridView.setOnItemClickListener(new CarouselItemClickListener(this, cellObjects));
    }

    /**
     * Fills the grid from carouselArticles or ordinaryCells, whichever carouselType selects.
     */
    public void setupGridView() {
        List<? extends CellObject> cells = this.carouselType.equals("ordinary") ? this.ordinaryCells : this.carouselArticles;
        if (cells != null) {
            populateGrid(cells, getContext());
        }
    }

    public void showItems(List<? extends CellObject> items, Context context) {
        populateGrid(items, context);
    }

    public void setCarouselType(String type) {
        this.carouselType = type;
        updateShoulder();
    }

    public void setupGrammarCarousel(String title) {
        this.shoulderTextView.setText(title);
        this.shoulderImageView.setImageResource(R.drawable.home_category_grammar_black);
        this.showMenuTextView.setVisibility(View.GONE);
        // Sets the type directly instead of through setCarouselType, so updateShoulder does not
        // overwrite the custom title and the grammar icon.
        this.carouselType = "ordinary";
    }
}
