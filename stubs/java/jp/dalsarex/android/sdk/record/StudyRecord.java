// Stand-in for the DalsaRex study-record SDK (a vendor service, not served): no service is reachable, so nothing signs in and posts fail.
package jp.dalsarex.android.sdk.record;

public class StudyRecord {
    public final int materialId;
    public final StudyRecordAmountTotal amount;
    public final String note;

    public StudyRecord(int materialId, StudyRecordAmountTotal amount, String note) {
        this.materialId = materialId;
        this.amount = amount;
        this.note = note;
    }
}
