/*
 * Gallery view pager that decides from conference state whether page swipes and D-pad page moves
 * may happen. Touch checks in canScroll and key checks in isDisableKeyEvent both end in
 * isDisableScroll. That method first asks the superclass, then finds the hosting activity and asks
 * its conference scene model whether scrolling by the given delta is allowed. When no scene model
 * is found, scrolling is treated as disabled. On restore, saved pager state is passed to the
 * superclass only when the conference state holder says the conference UI needs restoring.
 */
package com.belrozo.videobox.conference.ui.view.viewpager;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conf.helper.ConfUIStateHelper;
import com.belrozo.videobox.confstatus.ConfGrStateHolder;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.model.scene.ConfSceneModel;
import com.belrozo.videobox.util.TextLinkUtil;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.widget.ZMViewPager;

public class ZmGalleryViewPager extends ZMViewPager {

    private static final String TAG = "ZmGalleryViewPager";

    @NonNull
    @Override
    public String getTAG() {
        return TAG;
    }

    public ZmGalleryViewPager(Context context) {
        this(context, null);
    }

    public ZmGalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        ZMLog.d(TAG, "canScroll() called with: v = [" + v + "], checkV = [" + checkV + "], dx = [" + dx + "], x = [" + x + "], y = [" + y + "]");
        return isDisableScroll(dx);
    }

    @Override
    public boolean isDisableKeyEvent(@NonNull KeyEvent event) {
        ZMLog.d(TAG, "isDisableKeyEvent() called with: event = [" + event + "]");
        // Key events are blocked before any direction check when the superclass blocks them, when
        // no activity is found, or when the activity reports the pager as locked.
        if (super.isDisableKeyEvent(event)) {
            return true;
        }
        ZMActivity activity = TextLinkUtil.findActivity(this);
        if (activity == null) {
            return true;
        }

        if (ConfUIStateHelper.isViewPagerLocked(activity)) {
            return true;
        }
        // Left maps to a positive delta and right to a negative one, the same sign a drag toward
        // that page would give; any other key is checked with a delta of 0.
        int dx = 0;
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
            dx = 1;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
            dx = -1;
        }
        ZMLog.d(TAG, "executeKeyEvent: isDisableScroll(dx) " + isDisableScroll(dx));
        if (isDisableScroll(dx)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isDisableScroll(int dx) {
        if (super.isDisableScroll(dx)) {
            return true;
        }
        ZMActivity activity = TextLinkUtil.findActivity(this);

        ConfSceneModel sceneModel = (ConfSceneModel) ConfViewModelProvider.getInstance().getConfModel(
                activity,
                ConfSceneModel.class.getName());
        // With no scene model there is nothing to ask, so scrolling is treated as disabled.
        if (sceneModel == null) {
            return true;
        }
        // The scene model answers for this delta, called with true as its second argument; the
        // result is inverted because this method reports "disabled".
        return !sceneModel.isScrollAllowed(dx, true);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        ZMLog.d(TAG, "onRestoreInstanceState isNeedRestoreConfUI=" + ConfGrStateHolder.getInstance().isNeedRestoreConfUI());
        // When the holder says not to restore, the superclass receives null instead of the saved
        // state.
        if (ConfGrStateHolder.getInstance().isNeedRestoreConfUI()) {
            super.onRestoreInstanceState(state);
        } else {
            super.onRestoreInstanceState(null);
        }
    }
}
