package net.torberia.tour;

import com.codewaves.stickyheadergrid.StickyHeaderGridLayoutManager;

/**
 * Returns 2 when the first argument is 1 and 3 otherwise, the same values as the lookup in
 * DemographicSelectActivity.
 */
public class DemographicPartSelectFragment$1 extends StickyHeaderGridLayoutManager.SpanSizeLookup {

    public DemographicPartSelectFragment$1(DemographicPartSelectFragment demographicPartSelectFragment) {
    }

    @Override
    public int b(int i, int i2) {
        if (i == 1) {
            return 2;
        }
        return 3;
    }
}
