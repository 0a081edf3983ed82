/*
 * Lets the front right-side page take fresh route arguments instead of being opened again.
 */
package com.belrozo.videobox.fragment.tablet;

import android.os.Bundle;

public interface RouteResultHandler {
    void handleRouteArgs(Bundle result);
}
