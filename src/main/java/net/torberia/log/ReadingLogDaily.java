/*
 * Abstract parcelable entry for one day's reading log and summary.
 */
package net.torberia.log;

import android.os.Parcelable;

import java.util.Date;

public abstract class ReadingLogDaily implements Parcelable {
    public abstract Date getDate();
    public abstract ReadingLog getLog();
    public abstract ReadingLogSummary getSummary();
}
