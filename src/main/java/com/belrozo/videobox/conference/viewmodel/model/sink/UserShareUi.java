/*
 * Contract for a share view: the user-view controls plus point mapping, hit testing, watermark
 * refresh and a numeric render info value.
 */
package com.belrozo.videobox.conference.viewmodel.model.sink;

import android.graphics.Point;

import androidx.annotation.NonNull;

public interface UserShareUi extends UserViewControl {

    Point adjustPoint(@NonNull Point point);

    boolean hitTest(float x, float y);

    void refreshWatermark();

    long getRenderInfo();

}
