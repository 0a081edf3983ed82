/*
 * Tile model for word-list tiles, which adds a premium flag on top of the shared tile data.
 */
package net.torberia.word;

import android.annotation.SuppressLint;
import android.content.Context;

import net.torberia.article.TileCellObject;

@SuppressLint("ParcelCreator")
public class WordTileCellObject extends TileCellObject {

	/**
	 * Set after construction by the code that builds the tile; the list adapter uses it to show
	 * the premium badge.
	 */
	public boolean isPremium = false;
	
	public WordTileCellObject(String displayName, String imageUrl, String key,
			boolean featured, Context context) {
		super(displayName, imageUrl, key, featured, context);
	}

}
