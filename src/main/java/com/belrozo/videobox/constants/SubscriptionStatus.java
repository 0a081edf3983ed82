/*
 * Integer codes for a loading lifecycle: idle, loading, ready and failed.
 */
package com.belrozo.videobox.constants;

public interface SubscriptionStatus {
    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_READY = 2;
    public static final int STATE_FAILED = 3;
}
