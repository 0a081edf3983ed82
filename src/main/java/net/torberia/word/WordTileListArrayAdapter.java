/*
 * Adapter for the word-book tile grid. Featured cells become a customize button, and every other
 * cell becomes a picture tile with a title, a premium badge and an optional number badge. Which
 * layout to inflate is chosen only when no recycled view is passed in; after that the cell's flags
 * decide which views are filled.
 */
package net.torberia.word;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;

import java.util.List;

import net.torberia.R;
import net.torberia.article.TileCellObject;
import net.torberia.article.TileListArrayAdapter;

public class WordTileListArrayAdapter extends TileListArrayAdapter {
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Items must be WordTileCellObject, or this cast throws.
		final WordTileCellObject cell = (WordTileCellObject)getItem(position);
		
		View contentView = convertView;
		if (contentView == null) {
			try {
				// Featured cells get the customize-button layout, and all others get layoutId,
				// which the constructor sets to word_tile_cell.
				if (cell.featured) {
					contentView = inflater.inflate(R.layout.customize_button_cell, null);
				} else {
					contentView = inflater.inflate(layoutId, null);
				}
			} catch (Throwable t) {
				// If inflation fails, the error is passed on to the caller.
				throw t;
			}
		}
		
		if (cell.featured) {
			Button customizeButton = (Button)contentView.findViewById(R.id.customizeButton);
			// An empty subtitle keeps the button's layout text.
			if (!cell.subtitle.equals("")) {
				customizeButton.setText(cell.subtitle);
			}
		} else {
			
			ImageView pictureImageView = (ImageView)contentView.findViewById(R.id.pictureImageView);
			// With hidden set, the full picture view shows the image. Otherwise the picture is
			// hidden, and the image goes on mainImageView over a colored background.
			if (cell.hidden) {
				pictureImageView.setVisibility(View.VISIBLE);
				Glide.with(getContext()).load(cell.imageUrl).into(pictureImageView);
			} else {
				pictureImageView.setVisibility(View.GONE);
				
				View backgroundView = contentView.findViewById(R.id.backgroundView);
				// cell.order is used here as a color resource id; the bookmarked tile in
				// WordTopActivity sets it to R.color.home_enable_color.
				backgroundView.setBackgroundColor(ContextCompat.getColor(getContext(), cell.order));
				
				ImageView mainImageView = (ImageView)contentView.findViewById(R.id.mainImageView);
				Glide.with(getContext()).load(cell.imageUrl).into(mainImageView);
			}
			
			((TextView)contentView.findViewById(R.id.titleTextView)).setText(cell.key);
			
			ImageView premiumShoulderImageView = (ImageView)contentView.findViewById(R.id.premiumShoulderImageView);
			// Set both ways, so a recycled view never keeps a badge from an earlier cell.
			premiumShoulderImageView.setVisibility(cell.isPremium ? View.VISIBLE : View.GONE);
			
			TextView badgeNumberTextView = (TextView)contentView.findViewById(R.id.badgeNumberTextView);
			// The badge view may be absent from the inflated layout, so it is only touched when
			// found.
			if (badgeNumberTextView != null) {
				int row = cell.columnIndex;
				// A columnIndex of 0 hides the badge. Any other value is shown as text, so 3
				// displays "3".
				badgeNumberTextView.setVisibility(row == 0 ? View.GONE : View.VISIBLE);
				if (badgeNumberTextView.getVisibility() == View.VISIBLE) {
					badgeNumberTextView.setText(String.valueOf(row));
				}
			}
		}
		
		return contentView;
	}
	
	public WordTileListArrayAdapter(Context context, int viewResourceId,
			List<TileCellObject> cells) {
		super(context, viewResourceId, cells);
		// Replaces the layout id given to the super constructor with the word tile layout.
		this.layoutId = R.layout.word_tile_cell;
	}

}
