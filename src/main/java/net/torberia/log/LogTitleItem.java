/*
 * Holds a log title with its grid column and row spans and its selected flag, and can be saved to
 * and rebuilt from a Parcel.
 */
package net.torberia.log;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.felipecsl.asymmetricgridview.library.model.AsymmetricItem;

public class LogTitleItem implements AsymmetricItem {
    public int columnSpan;
    public int rowSpan;
    public String title;
    public boolean selected;

    public LogTitleItem(String title, int columnSpan, int rowSpan) {
        this.title = title;
        this.columnSpan = columnSpan;
        this.rowSpan = rowSpan;
        // New items always start unselected.
        this.selected = false;
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them: column span, row span, title,
     * then the selected flag as 1 or 0.
     */
    public LogTitleItem(Parcel in) {
        columnSpan = in.readInt();
        rowSpan = in.readInt();
        title = (String)in.readSerializable();
        selected = (in.readInt() == 1);
    }

    @Override
    public int getColumnSpan() {
        return columnSpan;
    }

    @Override
    public int getRowSpan() {
        return rowSpan;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeInt(columnSpan);
        dest.writeInt(rowSpan);
        dest.writeSerializable(title);
        dest.writeInt(selected ? 1 : 0);
    }

    /**
     * Lets the Parcel framework rebuild items and create arrays of them.
     */
    public static final Parcelable.Creator<LogTitleItem> CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel(@NonNull Parcel source) {
            return new LogTitleItem(source);
        }

        @NonNull
        @Override
        public Object[] newArray(int size) {
            return new LogTitleItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
