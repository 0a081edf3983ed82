// Replacement for the sticky-header grid adapter (com.codewaves.stickyheadergrid, not served by the registries): sections of items, each after its header; member names as the app calls them.
package com.codewaves.stickyheadergrid;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class StickyHeaderGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 1;

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    // Number of sections.
    public abstract int C();

    // Number of items in a section.
    public abstract int E(int section);

    public abstract void F(HeaderViewHolder viewHolder, int section);

    public abstract void G(ItemViewHolder viewHolder, int section, int position);

    public abstract HeaderViewHolder H(ViewGroup parent, int headerType);

    public abstract ItemViewHolder I(ViewGroup parent, int itemType);

    /**
     * {section, position in section}, position -1 for the section's header.
     */
    public int[] sectionAndPosition(int adapterPosition) {
        int remaining = adapterPosition;
        for (int section = 0; section < C(); section++) {
            if (remaining == 0) {
                return new int[] {section, -1};
            }
            remaining--;
            int count = E(section);
            if (remaining < count) {
                return new int[] {section, remaining};
            }
            remaining -= count;
        }
        throw new IndexOutOfBoundsException("position " + adapterPosition);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (int section = 0; section < C(); section++) {
            count += 1 + E(section);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return sectionAndPosition(position)[1] < 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_HEADER ? H(parent, 0) : I(parent, 0);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] at = sectionAndPosition(position);
        if (at[1] < 0) {
            F((HeaderViewHolder) holder, at[0]);
        } else {
            G((ItemViewHolder) holder, at[0], at[1]);
        }
    }
}
