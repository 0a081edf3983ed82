package net.torberia.log;

import android.os.Parcelable;

/**
 * One day's reading figures: time read, words read and the reading speed, and what was cleared.
 */
public abstract class ReadingLog implements Parcelable {
    public abstract int getClearAssessmentCount();
    public abstract int getClearOrdinaryCount();
    public abstract int getClearWordCount();
    public abstract int getReadingSeconds();
    public abstract int getReadingSpeed();
    public abstract int getReadingWordCount();
    public abstract int getTotalSeconds();
}
