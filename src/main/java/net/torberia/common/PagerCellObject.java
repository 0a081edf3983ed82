package net.torberia.common;

import android.os.Parcel;

/**
 * Cell of a top screen's pager: name is the tab's key, description its display title.
 * The title and id of CellObject carry the same two values.
 */
public class PagerCellObject extends CellObject {
    public String name;

    public String description;

    public PagerCellObject(String name, String description) {
        super(description, name, false);
        this.name = name;
        this.description = description;
    }

    public PagerCellObject(Parcel in) {
        super(in);
        this.name = in.readString();
        this.description = in.readString();
    }

    public PagerCellObject copy() {
        PagerCellObject object = new PagerCellObject(name, description);
        object.setSelected(isSelected());
        return object;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(name);
        dest.writeString(description);
    }
}
