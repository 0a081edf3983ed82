package net.torberia.log;

import android.os.Parcelable;

/**
 * Running totals of the reading figures up to a day.
 */
public abstract class ReadingLogSummary implements Parcelable {
    public abstract int getClearAssessmentCount();
    public abstract int getClearOrdinaryCount();
    public abstract int getClearWordCount();
    public abstract int getReadingSeconds();
    public abstract int getReadingWordCount();
    public abstract int getTotalSeconds();
}
