/*
 * Holds one speaking category tile: a group name, tags, a sort order that starts at 9999, an entry
 * count that starts at 0, and the key passed on to TileCellObject with an empty second argument.
 * It also builds the tile's image URL from the label.
 */
package net.torberia.ordinary;

import android.annotation.SuppressLint;
import android.content.Context;

import java.util.List;
import java.util.Locale;

import net.torberia.article.TileCellObject;

@SuppressLint("ParcelCreator")
public class SpeakingTileCellObject extends TileCellObject {
    public String groupName;
    public List<String> tags;
    public int sortOrder;
    public int count;

    public SpeakingTileCellObject(String key, String groupName, String subtitle, boolean featuredItem, Context context) {
        super(key, "", subtitle, featuredItem, context);
        this.groupName = groupName;
        this.count = 0;
        this.sortOrder = 9999;
    }

    @Override
    public String getImageUrl() {
        // Same mapping as the icon in SpeakingCategorySelectArrayAdapter, but without _black.
        // Example: label other#bookmarked gives speaking_category_bookmarked.png.
        return String.format(Locale.getDefault(), "https://cache.learning-app.example/images/speaking/speaking_category_%s.png",
                this.label.equals("other#history") ? "history" :
                this.label.equals("other#bookmarked") ? "bookmarked" :
                this.label.startsWith("grammar") ? "grammar" :
                this.label.startsWith("finance") ? "finance" :
                        this.label.toLowerCase().replaceAll("#", "_"));
    }
}
