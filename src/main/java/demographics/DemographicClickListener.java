/*
 * Click handler for one cell of a sticky-header grid that makes each section behave as a single
 * choice: the tapped cell's selection flips and every other cell in that section is cleared.
 */
package demographics;

import android.view.View;

import java.util.Iterator;

import net.torberia.common.CellObject;
import net.torberia.tour.DemographicCellObject;
import net.torberia.tour.DemographicStickyHeaderGridAdapter;

public final class DemographicClickListener implements View.OnClickListener {
    public final DemographicStickyHeaderGridAdapter adapter;
    public final int index;
    public final int section;

    public DemographicClickListener(DemographicStickyHeaderGridAdapter adapter, int section, int index) {
        this.adapter = adapter;
        this.section = section;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        DemographicStickyHeaderGridAdapter adapter = this.adapter;
        int section = this.section;
        int index = this.index;
        CellObject clicked = (DemographicCellObject) adapter.sections.get(section).get(index);
        clicked.setSelected(!clicked.isSelected());
        // deselect every other cell of the same section
        Iterator<DemographicCellObject> iterator = adapter.sections.get(section).iterator();
        while (iterator.hasNext()) {
            CellObject other = (DemographicCellObject) iterator.next();
            // Matching on id rather than position skips the tapped cell, so tapping an already
            // selected cell leaves the section with nothing selected.
            if (!other.getId().equals(clicked.getId())) {
                other.setSelected(false);
            }
        }
        // Redraws the grid so the new selection states show.
        adapter.notifyDataSetChanged();
    }
}
