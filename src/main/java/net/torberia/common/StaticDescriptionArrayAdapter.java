package net.torberia.common;

import android.content.Context;

import java.util.List;

/**
 * Menu list whose rows alternate with fixed description texts: the description (section) rows
 * show their text and take no taps; the other rows are ordinary setting rows.
 */
public class StaticDescriptionArrayAdapter extends GeneralArrayAdapter<CellObject> {

    public StaticDescriptionArrayAdapter(Context context, List<CellObject> cells) {
        super(context, cells);
    }

    @Override
    public boolean isEnabled(int position) {
        return !items.get(position).isTypeSection();
    }
}
