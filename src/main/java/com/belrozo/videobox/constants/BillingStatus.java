/*
 * Integer codes for billing states: none, pending, active and expired.
 */
package com.belrozo.videobox.constants;

public interface BillingStatus {
    public static final int STATUS_NONE = 0;
    public static final int STATUS_PENDING = 1;
    public static final int STATUS_ACTIVE = 2;
    public static final int STATUS_EXPIRED = 3;
}
