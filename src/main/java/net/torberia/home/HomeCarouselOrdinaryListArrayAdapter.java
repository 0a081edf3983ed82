/*
 * Fills the generic home carousel with ordinary-conversation units. Rank and its label come from
 * level, images are always loaded, and the article info strip is hidden for every cell.
 */
package net.torberia.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.util.List;

import net.torberia.ordinary.OrdinaryCellObject;

public class HomeCarouselOrdinaryListArrayAdapter extends HomeCarouselListArrayAdapter<OrdinaryCellObject> {
    public HomeCarouselOrdinaryListArrayAdapter(@NonNull Context context, int resource, @NonNull List<OrdinaryCellObject> objects) {
        super(context, resource, objects);
    }

    @Override
    public String getImageUrl(OrdinaryCellObject ordinaryCellObject) {
        return ordinaryCellObject.imageUrl;
    }

    @Override
    public int getRank(OrdinaryCellObject cellObject) {
        // A level of 0 or below hides the shoulder badge, and 1 to 3 get the highlight colors.
        return cellObject.level;
    }

    @Override
    public String getShoulderText(OrdinaryCellObject cellObject) {
        return "人気Unit " + cellObject.level + "位";
    }

    @Override
    public String getItemTitle(OrdinaryCellObject cellObject) {
        return cellObject.getTitle();
    }

    @Override
    public boolean shouldLoadImage() {
        return true;
    }

    @Override
    public void bindArticleInfo(@NonNull ViewGroup articleInfoView, OrdinaryCellObject cellObject) {
        // Hidden on every bind, so a reused cell never shows article details.
        articleInfoView.setVisibility(View.GONE);
    }
}
