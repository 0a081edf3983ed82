// Stand-in for the DalsaRex study-record SDK (a vendor service, not served): no service is reachable, so nothing signs in and posts fail.
package jp.dalsarex.android.sdk.record;

public class StudyRecordAmountTotal {
    public final int total;

    public StudyRecordAmountTotal(int total) {
        this.total = total;
    }
}
