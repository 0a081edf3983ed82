package net.torberia.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import listeners.CarouselItemClickListener;

import net.torberia.R;
import net.torberia.common.TorberiaActionEnum;
import net.torberia.common.TorberiaCustomView;
import net.torberia.common.TorberiaUtils;
import net.torberia.event.HandShakeEventCellObject;

/**
 * 人気レッスンのカルーセル。横一列のグリッドにレッスンを並べ、タップで CLICK_HOME_CAROUSEL_LESSON を通知する。
 */
public class HomeLessonCarouselView extends TorberiaCustomView {

    public ImageView shoulderImageView;
    public TextView shoulderTextView;
    public GridView popularArticleGridView;
    public TextView showMenuTextView;
    public String carouselType;
    public List<HandShakeEventCellObject> carouselEvents = new ArrayList<>();
    /** The cell the grid scrolls to first. */
    public static final int defaultIndex = 0;

    public HomeLessonCarouselView(Context context) {
        super(context);
    }

    public HomeLessonCarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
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
        this.showMenuTextView.setOnClickListener(v -> clickShowMenu(v));
        this.carouselType = "lesson";
    }

    public void setCarouselType(String type) {
        this.carouselType = type;
        this.shoulderImageView.setImageResource(R.drawable.home_lesson_black);
        this.shoulderTextView.setText("人気のレッスン");
    }

    public void setupGridView() {
        Context context = getContext();
        int itemWidth = 250;
        int itemHeight = 220;
        popularArticleGridView.setNumColumns(carouselEvents.size());
        popularArticleGridView.setAdapter(new HomeCarouselLessonListArrayAdapter<>(context, 0, carouselEvents));
        popularArticleGridView.setLayoutParams(new LinearLayout.LayoutParams(TorberiaUtils.dpToPx(context, carouselEvents.size() * itemWidth), TorberiaUtils.dpToPx(context, itemHeight)));
        popularArticleGridView.setOnItemClickListener(new CarouselItemClickListener(this, carouselEvents));
    }

    public void clickShowMenu(View view) {
        if (listener != null) {
            listener.onAction(TorberiaActionEnum.CLICK_HOME_CAROUSEL_LESSON_MENU, null);
        }
    }
}
