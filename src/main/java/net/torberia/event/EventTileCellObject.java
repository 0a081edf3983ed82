package net.torberia.event;

import android.annotation.SuppressLint;
import android.content.Context;

import net.torberia.article.TileCellObject;

@SuppressLint("ParcelCreator")
public class EventTileCellObject extends TileCellObject {
    public String label2;
    public boolean featured2;
    public boolean pinned2;
    public boolean locked;


    public boolean hidden2;
    public String status;
    public String layoutMode;
    public String detail;
    /**
     * featured is forced false regardless of the argument; the other flags start false and the
     * strings start empty.
     */
    public EventTileCellObject(String objectId, String thumbnailUrl, String label, boolean featured, Context context) {
        super(objectId, thumbnailUrl, label, featured, context);
        this.featured = false;
        this.featured2 = false;
        this.pinned2 = false;
        this.hidden2 = false;
        this.locked = false;
        this.status = "";
        this.layoutMode = "";
        this.detail = "";
    }

    @Override
    public int getColumnSpan() {
        // Any flag, or layoutMode "full", makes the tile span the full row: 4 columns on tablets,
        // 3 otherwise. layoutMode must be non-null; it defaults to "".
        if (featured || hidden2 || featured2 || pinned2 || locked || layoutMode.equals("full")) {
            return isTablet ? 4 : 3;
        } else {
            return 1;
        }
    }

    @Override
    public int getRowSpan() {
        return 1;
    }
}
