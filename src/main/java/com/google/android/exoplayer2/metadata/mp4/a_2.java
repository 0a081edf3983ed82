package com.google.android.exoplayer2.metadata.mp4;

import java.util.Comparator;

import net.torberia.common.BaseProductItem;

/**
 * Product order for the plan lists: ascending sortNum from ParseConfig (BaseProductItem.displayOrder).
 */
public final class a_2 {
    public static final Comparator<BaseProductItem> z = (left, right) -> Integer.compare(left.displayOrder, right.displayOrder);

    private a_2() {
    }
}
