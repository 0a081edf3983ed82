/*
 * Carries one series unit's display data for the reading list: it is built from a Parse record and
 * passed between Android components as a Parcelable. The Parcel constructor must read fields in
 * exactly the order writeToParcel writes them, with the superclass's fields first. The Parse
 * constructor does not read bookmark or cellType2, so both stay null after it.
 */
package net.torberia.article;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.parse.ParseObject;

import java.util.Map;

import net.torberia.common.AbstractReadingListCellObject;

public class ArticleSeriesCellObject extends AbstractReadingListCellObject {

    public int unitNo;
    public String unitTitle;
    public String imageUrl;
    public int imageWidth;
    public int imageHeight;
    public String seriesTitle;
    public int wordCount;

    public int difficulty;
    public boolean hasTranslation;
    public boolean hasAudio;
    public String publisherName;
    public String pubDate;
    public int partCount;
    public int freeSamplePartNo;
    public int freeSampleIndexNo;
    public String cellType2;

    public ArticleSeriesBookmark bookmark;
    public boolean excludedPremiumMember;

    public ArticleSeriesCellObject() {
        super();
    }

    // Parcelable設定
    public static final Parcelable.Creator<ArticleSeriesCellObject> CREATOR = new Parcelable.Creator() {
        @NonNull
        @Override
        public ArticleSeriesCellObject createFromParcel(@NonNull Parcel source) {
            return new ArticleSeriesCellObject(source);
        }

        @NonNull
        @Override
        public ArticleSeriesCellObject[] newArray(int size) {
            return new ArticleSeriesCellObject[size];
        }
    };

    // Parcel読み込み
    public ArticleSeriesCellObject(@NonNull Parcel in) {

        // The superclass consumes its own fields first, matching the super.writeToParcel call that
        // starts writeToParcel.
        super(in);

        this.unitNo = in.readInt();
        this.unitTitle = in.readString();
        this.imageUrl = in.readString();
        this.imageWidth = in.readInt();
        this.imageHeight = in.readInt();
        this.seriesTitle = in.readString();
        this.wordCount = in.readInt();

        this.difficulty = in.readInt();
        // Booleans travel as one byte each: any nonzero byte reads as true, and writeToParcel
        // writes 1 or 0.
        this.hasTranslation = in.readByte() != 0;
        this.hasAudio = in.readByte() != 0;
        this.publisherName = in.readString();
        this.pubDate = in.readString();
        this.partCount = in.readInt();
        this.freeSamplePartNo = in.readInt();
        this.freeSampleIndexNo = in.readInt();
        this.cellType2 = in.readString();

        // Written with writeSerializable, so the bookmark and its nested map go through Java
        // serialization; a null bookmark comes back as null.
        this.bookmark = (ArticleSeriesBookmark) in.readSerializable();
        this.excludedPremiumMember = in.readByte() != 0;
    }

    // Parcel書き込み
    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {

        // Any field added here must be added at the same position in the Parcel constructor,
        // otherwise later reads pick up the wrong bytes.
        super.writeToParcel(dest, flags);

        dest.writeInt(this.unitNo);
        dest.writeString(this.unitTitle);
        dest.writeString(this.imageUrl);
        dest.writeInt(this.imageWidth);
        dest.writeInt(this.imageHeight);
        dest.writeString(this.seriesTitle);
        dest.writeInt(this.wordCount);

        dest.writeInt(this.difficulty);
        dest.writeByte((byte) (this.hasTranslation ? 1 : 0));
        dest.writeByte((byte) (this.hasAudio ? 1 : 0));
        dest.writeString(this.publisherName);
        dest.writeString(this.pubDate);
        dest.writeInt(this.partCount);
        dest.writeInt(this.freeSamplePartNo);
        dest.writeInt(this.freeSampleIndexNo);
        dest.writeString(this.cellType2);

        dest.writeSerializable(this.bookmark);
        dest.writeByte((byte) (this.excludedPremiumMember ? 1 : 0));
    }

    // Parseから取り出すためのコンストラクタ
    public ArticleSeriesCellObject(ParseObject object) {

        super(object);

        // Missing string keys become empty strings, while numeric and boolean keys fall back to
        // the defaults passed to the helper calls, 0 and false.
        this.unitNo = getParseIntOrDefault(object, "unitNo", 0);
        this.unitTitle = object.has("unitTitle") ? object.getString("unitTitle") : "";
        // Without an "image" entry, imageUrl stays null and both dimensions stay 0. With one, the
        // "url" entry must be present because toString is called on it.
        if (object.has("image")) {
            Map image = object.getMap("image");
            this.imageUrl = image.get("url").toString();
            this.imageWidth = getMapIntOrDefault(image, "width", 0);
            this.imageHeight = getMapIntOrDefault(image, "height", 0);
        }
        this.seriesTitle = object.has("seriesTitle") ? object.getString("seriesTitle") : "";
        this.wordCount = getParseIntOrDefault(object, "wordCount", 0);

        // The difficulty shown in the list is read from the "measure" key.
        this.difficulty = getParseIntOrDefault(object, "measure", 0);
        this.hasTranslation = getParseBooleanOrDefault(object, "hasTranslation", false);
        this.hasAudio = getParseBooleanOrDefault(object, "hasAudio", false);
        this.publisherName = object.has("publisherName") ? object.getString("publisherName") : "";
        this.pubDate = object.has("pubDate") ? object.getString("pubDate") : "";
        this.partCount = getParseIntOrDefault(object, "partCount", 0);
        this.freeSamplePartNo = getParseIntOrDefault(object, "freeSamplePartNo", 0);
        this.freeSampleIndexNo = getParseIntOrDefault(object, "freeSampleIndexNo", 0);
        this.excludedPremiumMember = getParseBooleanOrDefault(object, "excludedPremiumMember", false);
    }
}
