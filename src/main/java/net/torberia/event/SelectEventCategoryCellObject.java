/*
 * A list cell for an event category that can be passed between components as a Parcel and placed
 * in an asymmetric grid. writeToParcel writes this class's fields after those of the CellObject
 * parent. The Parcel constructor reads them back in exactly the same order, so the two methods
 * must always change together. CREATOR rebuilds instances through that constructor. Every cell
 * takes one column and one row of the grid.
 */
package net.torberia.event;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.felipecsl.asymmetricgridview.library.model.AsymmetricItem;

import java.util.Date;
import java.util.List;

import net.torberia.article.ArticleCellObject;
import net.torberia.common.CellObject;
import net.torberia.common.TorberiaUtils;

public class SelectEventCategoryCellObject extends CellObject implements Parcelable, AsymmetricItem {
    public String categoryName;
    public String categoryCode;

    public String imageUrl;
    public String description;
    public List<Integer> tagIds;
    public Date eventDate;
    public boolean isFeatured;
    public boolean isPinned;
    public boolean isOnline;
    public String startTime;
    public String endTime;
    public boolean contextEnabled;

    /**
     * contextEnabled is set from TorberiaUtils.isTablet only when a context is given. With a null
     * context it keeps its default of false.
     */
    public SelectEventCategoryCellObject(Context context) {
        super("", "", false);
        if (context != null) {
            this.contextEnabled = TorberiaUtils.isTablet(context);
        }
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.categoryName);
        dest.writeString(this.categoryCode);
        dest.writeString(this.imageUrl);
        dest.writeString(this.description);
        dest.writeList(this.tagIds);
        dest.writeSerializable(this.eventDate);
        // Each boolean is stored as one byte, 1 for true and 0 for false. The Parcel constructor
        // reads any non-zero byte as true.
        dest.writeByte((byte) (this.isFeatured ? 1 : 0));
        dest.writeByte((byte) (this.isPinned ? 1 : 0));
        dest.writeByte((byte) (this.isOnline ? 1 : 0));
        dest.writeString(this.startTime);
        dest.writeString(this.endTime);
        dest.writeByte((byte) (this.contextEnabled ? 1 : 0));
    }

    public SelectEventCategoryCellObject(Parcel in) {
        // The parent's fields must be read first, because writeToParcel writes them first. Every
        // later read depends on that position.
        super(in);
        this.categoryName = in.readString();
        this.categoryCode = in.readString();
        this.imageUrl = in.readString();
        this.description = in.readString();
        this.tagIds = in.readArrayList(ArticleCellObject.class.getClassLoader());
        this.eventDate = (Date) in.readSerializable();
        this.isFeatured = in.readByte() != 0;
        this.isPinned = in.readByte() != 0;
        this.isOnline = in.readByte() != 0;
        this.startTime = in.readString();
        this.endTime = in.readString();
        this.contextEnabled = in.readByte() != 0;
    }

    /**
     * Lets Android rebuild cells and arrays of cells from a Parcel through the Parcel constructor.
     */
    public static final Creator<SelectEventCategoryCellObject> CREATOR = new Creator<SelectEventCategoryCellObject>() {
        @Override
        public SelectEventCategoryCellObject createFromParcel(@NonNull Parcel in) {
            return new SelectEventCategoryCellObject(in);
        }

        @NonNull
        @Override
        public SelectEventCategoryCellObject[] newArray(int size) {
            return new SelectEventCategoryCellObject[size];
        }
    };

    /**
     * A fixed span of one column and one row means every cell takes the same single slot in the
     * grid, whatever its content.
     */
    @Override
    public int getColumnSpan() {
        return 1;
    }

    @Override
    public int getRowSpan() {
        return 1;
    }
}
