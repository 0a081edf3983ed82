/*
 * Plugs the category list into AsymmetricGridView through the shared GeneralListGridViewAdapter,
 * changing only the row height.
 */
package net.torberia.event;

import android.content.Context;
import android.widget.ListAdapter;

import com.felipecsl.asymmetricgridview.library.model.AsymmetricItem;
import com.felipecsl.asymmetricgridview.library.widget.AsymmetricGridView;

import net.torberia.article.GeneralListGridViewAdapter;

public class SelectEventCategoryListGridViewAdapter extends GeneralListGridViewAdapter {
    public SelectEventCategoryListGridViewAdapter(Context context, AsymmetricGridView listView, ListAdapter adapter) {
        super(context, listView, adapter);
    }

    @Override
    public int getRowHeight(AsymmetricItem item) {
        // Every item gets the same value, -2, whatever item is passed in.
        return -2;
    }
}
