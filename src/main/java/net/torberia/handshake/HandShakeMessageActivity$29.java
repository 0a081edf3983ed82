package net.torberia.handshake;

import android.view.View;

import com.github.chrisbanes.photoview.OnViewTapListener;

/**
 * Tapping anywhere on the enlarged image closes it. The tap coordinates are not used.
 */
public class HandShakeMessageActivity$29 implements OnViewTapListener {
    public final HandShakeMessageActivity activity;

    public HandShakeMessageActivity$29(HandShakeMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onViewTap(View paramView, float paramFloat1, float paramFloat2) {
        activity.hideHandShakeImageView();
    }
}
