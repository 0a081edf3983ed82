package net.torberia.article;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.felipecsl.asymmetricgridview.library.model.AsymmetricItem;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import net.torberia.common.BackgroundImageCellObject;
import net.torberia.common.ListeningObject;
import net.torberia.common.TorberiaUtils;
import net.torberia.recipe.RecipeContentCellObject;

/**
 * A list cell for an article. It is shown in an asymmetric grid and also exposes listening audio.
 */
public class ArticleCellObject extends BackgroundImageCellObject implements AsymmetricItem, ListeningObject {
    public boolean enabled;
    public boolean read;
    public int difficulty;
    public boolean completed;
    public boolean highlighted;
    public boolean downloaded;
    public boolean premium;
    public String explanation;
    public int charCount;
    public int wordCount;
    public String editor;
    public String writer;
    public boolean hidden;
    public String tag;
    public boolean locked;
    public String slug;
    public String audioName;
    public String language;
    public Map<String, List<String>> tagsByLanguage;
    public int shareCount;
    public int viewCount;
    public String source;
    public String author;

    public String thumbnailUrl;

    public String imageUrl2;

    public String subtitle;

    public String bodyText;
    public String summary;

    public String answer;
    public String question;
    public String choices;

    public int sortOrder;
    public String keyword;
    public String keywordMeaning;
    public String example;
    public String exampleTranslation;
    public String note;

    public String hint;
    public String pronunciation;
    public String translation;
    public String extra;

    public boolean bookmarked;

    public boolean reviewed;

    public RecipeContentCellObject recipeContent;

    public boolean flagged;

    public boolean synced;

    public boolean loaded;

    /**
     * The difficulty default is 1, and every flag starts false.
     */
    public ArticleCellObject() {
        this.enabled = false;
        this.locked = false;
        this.hidden = false;
        this.premium = false;
        this.downloaded = false;

        this.highlighted = false;
        this.completed = false;
        this.difficulty = 1;
        this.read = false;
    }

    public ArticleCellObject(Context context) {
        this.enabled = false;
        this.locked = false;
        this.hidden = false;
        this.premium = false;
        this.downloaded = false;

        this.highlighted = false;
        this.completed = false;
        this.difficulty = 1;
        this.read = false;

        // A null context leaves enabled false. Otherwise enabled follows whether the device is a
        // tablet.
        if (null != context) {
            this.enabled = TorberiaUtils.isTablet(context);
        }
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them, after the superclass
     * state. Moving or adding one field on only one side shifts every later value.
     */
    public ArticleCellObject(Parcel in) {
        super(in);

        // These defaults are overwritten by the reads below.
        this.enabled = false;
        this.locked = false;
        this.hidden = false;
        this.premium = false;
        this.downloaded = false;

        this.highlighted = false;
        this.completed = false;
        this.difficulty = 1;
        this.read = false;

        // Booleans travel as one byte: nonzero is true.
        this.enabled = in.readByte() != 0;
        this.imageUrl2 = in.readString();
        this.thumbnailUrl = in.readString();
        this.bodyText = in.readString();
        this.summary = in.readString();
        this.author = in.readString();
        this.source = in.readString();
        this.viewCount = in.readInt();
        this.shareCount = in.readInt();
        // The class loader is passed so the map's contents can be resolved when read.
        this.tagsByLanguage = in.readHashMap(ArticleCellObject.class.getClassLoader());
        this.language = in.readString();
        this.subtitle = in.readString();
        this.audioName = in.readString();
        this.slug = in.readString();
        this.locked = in.readByte() != 0;
        this.tag = in.readString();
        this.hidden = in.readByte() != 0;
        this.writer = in.readString();
        this.editor = in.readString();
        this.wordCount = in.readInt();
        this.charCount = in.readInt();
        this.premium = in.readByte() != 0;
        this.explanation = in.readString();
        this.downloaded = in.readByte() != 0;
        this.question = in.readString();
        this.answer = in.readString();
        this.highlighted = in.readByte() != 0;
        this.choices = in.readString();
        this.completed = in.readByte() != 0;
        this.difficulty = in.readInt();

        this.sortOrder = in.readInt();
        this.keyword = in.readString();
        this.keywordMeaning = in.readString();
        this.example = in.readString();
        this.exampleTranslation = in.readString();
        this.note = in.readString();

        this.hint = in.readString();
        this.pronunciation = in.readString();
        this.translation = in.readString();
        this.read = in.readByte() != 0;
        this.extra = in.readString();

        this.bookmarked = in.readByte() != 0;
        this.reviewed = in.readByte() != 0;

        // The recipe content travels as a Serializable, not as a Parcelable. A null written is
        // read back as null.
        this.recipeContent = (RecipeContentCellObject) in.readSerializable();
        this.flagged = in.readByte() != 0;
        this.synced = in.readByte() != 0;
        this.loaded = in.readByte() != 0;
    }

    @Override
    public String getTitle2() {
        // Title2 returns the bare audio name, with no extension.
        return this.audioName;
    }

    @Override
    public int getColumnSpan() {
        // Each cell fills exactly one column and one row.
        return 1;
    }

    @Override
    public int getRowSpan() {
        return 1;
    }

    public boolean hasTranslation() {
        // Null and empty both count as no translation. A string of only spaces still counts as
        // one.
        return null != this.translation && !this.translation.equals("");
    }

    @Override
    public String getSubtitle() {
        // Builds the .mp3 address from the audio name, for example "lesson1" becomes
        // "lesson1.mp3". A null name yields "null.mp3".
        return TorberiaUtils.getListeningAudioUrl(this.audioName + ".mp3");
    }
    @Override
    public String getKey() {
        // Same as the subtitle, but with the .aac file, so the two differ only by extension.
        return TorberiaUtils.getListeningAudioUrl(this.audioName + ".aac");
    }

    /**
     * Copies all fields into a new instance.
     * @return The ArticleCellObject instance.
     */
    public Serializable getSerializableObject() {
        // Built with the no-context constructor, so the defaults are set before the copy
        // overwrites them.
        ArticleCellObject articleCellObject = new ArticleCellObject();
        articleCellObject.enabled = this.enabled;
        articleCellObject.setId(this.getId());
        articleCellObject.imageUrl = this.imageUrl;
        articleCellObject.subtitle = this.subtitle;
        articleCellObject.setTitle(this.getTitle());

        articleCellObject.imageUrl2 = this.imageUrl2;
        articleCellObject.thumbnailUrl = this.thumbnailUrl;
        articleCellObject.author = this.author;
        articleCellObject.source = this.source;
        articleCellObject.viewCount = this.viewCount;
        articleCellObject.shareCount = this.shareCount;
        // The map is shared with this object, not copied. Changing it in either instance shows in
        // both.
        articleCellObject.tagsByLanguage = this.tagsByLanguage;
        articleCellObject.language = this.language;
        articleCellObject.audioName = this.audioName;
        articleCellObject.slug = this.slug;
        articleCellObject.locked = this.locked;
        articleCellObject.tag = this.tag;
        articleCellObject.hidden = this.hidden;
        articleCellObject.writer = this.writer;
        articleCellObject.editor = this.editor;
        articleCellObject.wordCount= this.wordCount;
        articleCellObject.charCount = this.charCount;
        articleCellObject.bodyText = this.bodyText;
        articleCellObject.summary = this.summary;
        articleCellObject.premium = this.premium;
        articleCellObject.explanation = this.explanation;
        articleCellObject.downloaded = this.downloaded;
        articleCellObject.question = this.question;
        articleCellObject.answer = this.answer;
        articleCellObject.highlighted = this.highlighted;
        articleCellObject.choices = this.choices;
        articleCellObject.completed = this.completed;
        articleCellObject.difficulty = this.difficulty;

        articleCellObject.sortOrder = this.sortOrder;
        articleCellObject.keyword = this.keyword;
        articleCellObject.keywordMeaning = this.keywordMeaning;
        articleCellObject.example = this.example;
        articleCellObject.exampleTranslation = this.exampleTranslation;
        articleCellObject.note = this.note;

        articleCellObject.hint = this.hint;
        articleCellObject.pronunciation = this.pronunciation;
        articleCellObject.translation = this.translation;
        articleCellObject.read = this.read;
        articleCellObject.extra = this.extra;

        articleCellObject.bookmarked = this.bookmarked;
        articleCellObject.reviewed = this.reviewed;

        // The recipe content reference is shared, not copied.
        articleCellObject.recipeContent = this.recipeContent;
        articleCellObject.flagged = this.flagged;
        articleCellObject.synced = this.synced;
        articleCellObject.loaded = this.loaded;

        return articleCellObject;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // The superclass writes first, and the parcel constructor reads it first. Any field added
        // here needs a matching read at the same position in the parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (this.enabled ? 1 : 0));
        dest.writeString(this.imageUrl2);
        dest.writeString(this.thumbnailUrl);
        dest.writeString(this.bodyText);
        dest.writeString(this.summary);
        dest.writeString(this.author);
        dest.writeString(this.source);
        dest.writeInt(this.viewCount);
        dest.writeInt(this.shareCount);
        dest.writeMap(this.tagsByLanguage);
        dest.writeString(this.language);
        dest.writeString(this.subtitle);
        dest.writeString(this.audioName);
        dest.writeString(this.slug);
        dest.writeByte((byte) (this.locked ? 1 : 0));
        dest.writeString(this.tag);
        dest.writeByte((byte) (this.hidden ? 1 : 0));
        dest.writeString(this.writer);
        dest.writeString(this.editor);
        dest.writeInt(this.wordCount);
        dest.writeInt(this.charCount);
        dest.writeByte((byte) (this.premium ? 1 : 0));
        dest.writeString(this.explanation);
        dest.writeByte((byte) (this.downloaded ? 1 : 0));
        dest.writeString(this.question);
        dest.writeString(this.answer);
        dest.writeByte((byte) (this.highlighted ? 1 : 0));
        dest.writeString(this.choices);
        dest.writeByte((byte) (this.completed ? 1 : 0));
        dest.writeInt(this.difficulty);

        dest.writeInt(this.sortOrder);
        dest.writeString(this.keyword);
        dest.writeString(this.keywordMeaning);
        dest.writeString(this.example);
        dest.writeString(this.exampleTranslation);
        dest.writeString(this.note);

        dest.writeString(this.hint);
        dest.writeString(this.pronunciation);
        dest.writeString(this.translation);
        dest.writeByte((byte) (this.read ? 1 : 0));
        dest.writeString(this.extra);
        dest.writeByte((byte) (this.bookmarked ? 1 : 0));
        dest.writeByte((byte) (this.reviewed ? 1 : 0));
        // Written as a Serializable, so its class must stay serializable.
        dest.writeSerializable(this.recipeContent);
        dest.writeByte((byte) (this.flagged ? 1 : 0));
        dest.writeByte((byte) (this.synced ? 1 : 0));
        dest.writeByte((byte) (this.loaded ? 1 : 0));
    }

    public static final Parcelable.Creator<ArticleCellObject> CREATOR = new Parcelable.Creator<ArticleCellObject>() {
        @NonNull
        @Override
        public ArticleCellObject createFromParcel(@NonNull Parcel in) {
            return new ArticleCellObject(in);
        }

        @NonNull
        @Override
        public ArticleCellObject[] newArray(int size) {
            return new ArticleCellObject[size];
        }
    };
}
