/*
 * List row model whose level and selectable flag are fixed at construction. The label and position
 * are filled in later through setters and start as null and 0.
 */
package com.belrozo.videobox.conference.viewmodel.model.data;

public class ListItemInfo {
    public final int level;
    public String label;
    /**
     * Any int is stored as the position, including a negative one, since setPosition does no range
     * check.
     */
    public int position;
    public final boolean selectable;

    public ListItemInfo(boolean selectable, int level) {
        this.selectable = selectable;
        this.level = level;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getLevel() {
        return this.level;
    }

    public int getPosition() {
        return this.position;
    }

    public boolean isSelectable() {
        return this.selectable;
    }

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
