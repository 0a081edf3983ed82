package net.torberia.welnelin;

import android.app.Dialog;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;

import app.listener.ScoreTextUpdater;

/**
 * Full-screen view of a passage picture opened from the Part 7 test; a tap beside the picture
 * closes it.
 */
public class ToeicPart7DetailActivity$4$1 extends Dialog {
    public final PhotoView photoView;

    public ToeicPart7DetailActivity$4$1(ToeicPart7DetailActivity activity, String imageUrl) {
        super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        photoView = new PhotoView(activity);
        setContentView(photoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        photoView.setOnOutsidePhotoTapListener(new ScoreTextUpdater(this, photoView));
        Glide.with(activity).load(imageUrl).into(photoView);
    }
}
