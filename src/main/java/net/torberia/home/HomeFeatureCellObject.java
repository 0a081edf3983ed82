package net.torberia.home;

import net.torberia.common.CellObject;

/**
 * One learning feature on the home feature list. The title is the feature key ("reading",
 * "askteacher", ...) that HomeActivity routes on.
 */
public class HomeFeatureCellObject extends CellObject {

    public String displayName;
    public int imageResId;

    public HomeFeatureCellObject(String key, String displayName, int imageResId) {
        super(key, key, false);
        this.displayName = displayName;
        this.imageResId = imageResId;
    }
}
