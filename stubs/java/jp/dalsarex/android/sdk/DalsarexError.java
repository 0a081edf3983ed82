// Stand-in for the DalsaRex study-record SDK (a vendor service, not served): no service is reachable, so nothing signs in and posts fail.
package jp.dalsarex.android.sdk;

public class DalsarexError extends Exception {
    public DalsarexError(String message) {
        super(message);
    }
}
