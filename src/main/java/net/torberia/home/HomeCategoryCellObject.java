/*
 * Category row model that adds a drawable resource id to CellObject's title, id and selection.
 */
package net.torberia.home;

import net.torberia.common.CellObject;

public class HomeCategoryCellObject extends CellObject {

    public int resId;
    public HomeCategoryCellObject(String title, String id, boolean selected) {
        super(title, id, selected);
    }
}
