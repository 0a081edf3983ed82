/*
 * Abstract parcelable reading-log container that exposes daily logs, total and last logs, and a
 * summary.
 */
package net.torberia.log;

import android.os.Parcelable;

import java.util.List;

abstract class ReadingLogBean implements Parcelable {
    public ReadingLogBean() {}

    public abstract List<ReadingLogDaily> getDailyLogs();

    public abstract ReadingLog getTotalLog();

    public abstract ReadingLog getLastLog();

    public abstract ReadingLogSummary getSummary();
}
