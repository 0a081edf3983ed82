/*
 * Holds one article's display and content data as a grid cell, and moves it between components as
 * an Android Parcel or as a field-by-field copy. writeToParcel lets the superclass write its part
 * first and then writes every field in a fixed order. The Parcel constructor, reached through
 * CREATOR, reads them back in exactly that order. getSerializableObject builds a fresh instance
 * with the no-argument constructor and assigns the same fields. A new field therefore has to be
 * handled in all three places, at matching positions in the two parcel methods, or parceling and
 * copying silently drop or misalign it.
 */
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

public class ArticleCellObject extends BackgroundImageCellObject implements AsymmetricItem, ListeningObject {
    /**
     * False by default. The Context constructor sets it from TorberiaUtils.isTablet, the Parcel
     * constructor sets it from the stored byte, and getSerializableObject copies it like any other
     * field.
     */
    public boolean enabled;
    public boolean read;
    /**
     * Starts at 1 in the no-argument and Context constructors, unlike the other numeric fields,
     * which start at Java's default of 0.
     */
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
    /**
     * Parceled with writeMap and restored with readHashMap, so an instance rebuilt from a parcel
     * holds a HashMap even if another Map type was assigned before.
     */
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

    /**
     * Parceled with Java serialization, so an instance rebuilt from a parcel holds a deserialized
     * copy, not the original object; getSerializableObject, by contrast, shares the same
     * reference.
     */
    public RecipeContentCellObject recipeContent;

    public boolean flagged;

    public boolean synced;

    public boolean loaded;

    // Fields filled from the server's article map (TorberiaUtils.fromMap).
    public String link;
    /**
     * Also the source of getTitle2 and of the two audio URLs built in getSubtitle and getKey.
     */
    public String name;
    public String mediaName;
    public String mediaDisplayName;
    public String categoryId;
    public String formattedPubDate;
    /**
     * Raw Map, parceled the same way as tagsByLanguage and therefore restored as a HashMap.
     */
    public Map parseRules;
    public String description;
    public String translationLink;
    public boolean disableLink;
    public String charset;
    public boolean listening;
    public String narratorName;
    public String narratorDisplayName;
    public int popularity;
    public String tags;
    public String tagDisplayName;
    public boolean webView;
    public String type;
    public boolean externalLink;
    public String adShoulderText;
    public String adShoulderBgColor;
    public boolean assessment;
    public String makerDisplayName;
    public int handShakeeAppType;
    public String handShakeeUserName;
    public String actionButtonText;
    public String actionButtonTextColor;
    public String actionButtonBackgroundColor;
    public String handShakeFirstMessage;
    public String bannerImageUrl;
    public String bannerLinkUrl;
    public String content;
    public String titleJP;
    public boolean squareThumbnail;
    public boolean disableTapDic;
    public boolean hideLayerView;
    public boolean hideWebViewIcon;
    public boolean freeSample;

    /**
     * Leaves every flag false and difficulty at 1; getSerializableObject starts from this
     * constructor before copying fields.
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

    /**
     * Same defaults as the no-argument constructor. Only a non-null context lets enabled take the
     * result of TorberiaUtils.isTablet, so a null context leaves enabled false.
     */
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

        if (null != context) {
            this.enabled = TorberiaUtils.isTablet(context);
        }
    }

    /**
     * Used by CREATOR to rebuild an instance from a parcel written by writeToParcel.
     */
    public ArticleCellObject(Parcel in) {
        // The superclass reads its own part first, matching writeToParcel, which calls
        // super.writeToParcel before writing anything else; swapping either order would shift
        // every later read.
        super(in);

        this.enabled = false;
        this.locked = false;
        this.hidden = false;
        this.premium = false;
        this.downloaded = false;

        this.highlighted = false;
        this.completed = false;
        this.difficulty = 1;
        this.read = false;

        // Reads must follow writeToParcel one for one in order and type. A field read with readInt
        // where a string was written, or read one step out of place, misaligns every value after
        // it. Booleans come back true for any nonzero byte, matching the 1 or 0 written.
        this.enabled = in.readByte() != 0;
        // A string written as null is read back as null, so null text fields survive the round
        // trip unchanged.
        this.imageUrl2 = in.readString();
        this.thumbnailUrl = in.readString();
        this.bodyText = in.readString();
        this.summary = in.readString();
        this.author = in.readString();
        this.source = in.readString();
        this.viewCount = in.readInt();
        this.shareCount = in.readInt();
        // The class loader of ArticleCellObject is passed so that map values of app classes can be
        // resolved while unmarshalling.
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
        // The parceled value replaces the default of 1, even when 0 was written.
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

        // The cast succeeds only when the parcel holds a RecipeContentCellObject or null at this
        // position.
        this.recipeContent = (RecipeContentCellObject) in.readSerializable();
        this.flagged = in.readByte() != 0;
        this.synced = in.readByte() != 0;
        this.loaded = in.readByte() != 0;
        this.link = in.readString();
        this.name = in.readString();
        this.mediaName = in.readString();
        this.mediaDisplayName = in.readString();
        this.categoryId = in.readString();
        this.formattedPubDate = in.readString();
        this.parseRules = in.readHashMap(ArticleCellObject.class.getClassLoader());
        this.description = in.readString();
        this.translationLink = in.readString();
        this.disableLink = in.readByte() != 0;
        this.charset = in.readString();
        this.listening = in.readByte() != 0;
        this.narratorName = in.readString();
        this.narratorDisplayName = in.readString();
        this.popularity = in.readInt();
        this.tags = in.readString();
        this.tagDisplayName = in.readString();
        this.webView = in.readByte() != 0;
        this.type = in.readString();
        this.externalLink = in.readByte() != 0;
        this.adShoulderText = in.readString();
        this.adShoulderBgColor = in.readString();
        this.assessment = in.readByte() != 0;
        this.makerDisplayName = in.readString();
        this.handShakeeAppType = in.readInt();
        this.handShakeeUserName = in.readString();
        this.actionButtonText = in.readString();
        this.actionButtonTextColor = in.readString();
        this.actionButtonBackgroundColor = in.readString();
        this.handShakeFirstMessage = in.readString();
        this.bannerImageUrl = in.readString();
        this.bannerLinkUrl = in.readString();
        this.content = in.readString();
        this.titleJP = in.readString();
        this.squareThumbnail = in.readByte() != 0;
        this.disableTapDic = in.readByte() != 0;
        this.hideLayerView = in.readByte() != 0;
        this.hideWebViewIcon = in.readByte() != 0;
        this.freeSample = in.readByte() != 0;
    }

    /**
     * Returns name, not the title held by the superclass.
     */
    @Override
    public String getTitle2() {
        return this.name;
    }

    /**
     * Both spans are fixed at 1, so every article fills exactly one cell of the asymmetric grid
     * whatever its content.
     */
    @Override
    public int getColumnSpan() {
        return 1;
    }

    @Override
    public int getRowSpan() {
        return 1;
    }

    /**
     * True only for a non-null, non-empty translation: null and "" give false, while a string of
     * spaces such as " " counts as a translation and gives true.
     */
    public boolean hasTranslation() {
        return null != this.translation && !this.translation.equals("");
    }

    /**
     * Returns a listening audio URL rather than the subtitle field. name plus ".mp3" goes to
     * TorberiaUtils.getListeningAudioUrl, so name "a1" passes "a1.mp3", and a null name becomes
     * "null.mp3" through string concatenation.
     */
    @Override
    public String getSubtitle() {
        return TorberiaUtils.getListeningAudioUrl(this.name + ".mp3");
    }
    /**
     * Built like getSubtitle but with the ".aac" extension, so name "a1" passes "a1.aac" to
     * TorberiaUtils.getListeningAudioUrl.
     */
    @Override
    public String getKey() {
        return TorberiaUtils.getListeningAudioUrl(this.name + ".aac");
    }

    /**
     * Copies all fields into a new instance.
     * @return The ArticleCellObject instance.
     */
    public Serializable getSerializableObject() {
        // Starts from the no-argument constructor, so any field not assigned below keeps that
        // constructor's default. The copy is shallow: tagsByLanguage, parseRules and recipeContent
        // are shared by reference between the original and the copy.
        ArticleCellObject articleCellObject = new ArticleCellObject();
        articleCellObject.enabled = this.enabled;
        // Id and title come from the superclass and are copied through its accessors, and imageUrl
        // through its field directly.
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

        articleCellObject.recipeContent = this.recipeContent;
        articleCellObject.flagged = this.flagged;
        articleCellObject.synced = this.synced;
        articleCellObject.loaded = this.loaded;
        articleCellObject.link = this.link;
        articleCellObject.name = this.name;
        articleCellObject.mediaName = this.mediaName;
        articleCellObject.mediaDisplayName = this.mediaDisplayName;
        articleCellObject.categoryId = this.categoryId;
        articleCellObject.formattedPubDate = this.formattedPubDate;
        articleCellObject.parseRules = this.parseRules;
        articleCellObject.description = this.description;
        articleCellObject.translationLink = this.translationLink;
        articleCellObject.disableLink = this.disableLink;
        articleCellObject.charset = this.charset;
        articleCellObject.listening = this.listening;
        articleCellObject.narratorName = this.narratorName;
        articleCellObject.narratorDisplayName = this.narratorDisplayName;
        articleCellObject.popularity = this.popularity;
        articleCellObject.tags = this.tags;
        articleCellObject.tagDisplayName = this.tagDisplayName;
        articleCellObject.webView = this.webView;
        articleCellObject.type = this.type;
        articleCellObject.externalLink = this.externalLink;
        articleCellObject.adShoulderText = this.adShoulderText;
        articleCellObject.adShoulderBgColor = this.adShoulderBgColor;
        articleCellObject.assessment = this.assessment;
        articleCellObject.makerDisplayName = this.makerDisplayName;
        articleCellObject.handShakeeAppType = this.handShakeeAppType;
        articleCellObject.handShakeeUserName = this.handShakeeUserName;
        articleCellObject.actionButtonText = this.actionButtonText;
        articleCellObject.actionButtonTextColor = this.actionButtonTextColor;
        articleCellObject.actionButtonBackgroundColor = this.actionButtonBackgroundColor;
        articleCellObject.handShakeFirstMessage = this.handShakeFirstMessage;
        articleCellObject.bannerImageUrl = this.bannerImageUrl;
        articleCellObject.bannerLinkUrl = this.bannerLinkUrl;
        articleCellObject.content = this.content;
        articleCellObject.titleJP = this.titleJP;
        articleCellObject.squareThumbnail = this.squareThumbnail;
        articleCellObject.disableTapDic = this.disableTapDic;
        articleCellObject.hideLayerView = this.hideLayerView;
        articleCellObject.hideWebViewIcon = this.hideWebViewIcon;
        articleCellObject.freeSample = this.freeSample;

        // Returned as Serializable, which compiles only because ArticleCellObject is Serializable
        // through its supertypes. A new field must be copied here as well, or the copy silently
        // keeps the default.
        return articleCellObject;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // Writes the superclass part first; the Parcel constructor reads it back with super(in)
        // before its own fields.
        super.writeToParcel(dest, flags);
        // Each boolean is written as one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (this.enabled ? 1 : 0));
        dest.writeString(this.imageUrl2);
        dest.writeString(this.thumbnailUrl);
        dest.writeString(this.bodyText);
        dest.writeString(this.summary);
        dest.writeString(this.author);
        dest.writeString(this.source);
        dest.writeInt(this.viewCount);
        dest.writeInt(this.shareCount);
        // writeMap requires every key and value to be a type the Parcel can write; an unsupported
        // value makes this call throw.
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
        // Java serialization of recipeContent requires every object it references to be
        // serializable too, or writing fails.
        dest.writeSerializable(this.recipeContent);
        dest.writeByte((byte) (this.flagged ? 1 : 0));
        dest.writeByte((byte) (this.synced ? 1 : 0));
        dest.writeByte((byte) (this.loaded ? 1 : 0));
        dest.writeString(this.link);
        dest.writeString(this.name);
        dest.writeString(this.mediaName);
        dest.writeString(this.mediaDisplayName);
        dest.writeString(this.categoryId);
        dest.writeString(this.formattedPubDate);
        dest.writeMap(this.parseRules);
        dest.writeString(this.description);
        dest.writeString(this.translationLink);
        dest.writeByte((byte) (this.disableLink ? 1 : 0));
        dest.writeString(this.charset);
        dest.writeByte((byte) (this.listening ? 1 : 0));
        dest.writeString(this.narratorName);
        dest.writeString(this.narratorDisplayName);
        dest.writeInt(this.popularity);
        dest.writeString(this.tags);
        dest.writeString(this.tagDisplayName);
        dest.writeByte((byte) (this.webView ? 1 : 0));
        dest.writeString(this.type);
        dest.writeByte((byte) (this.externalLink ? 1 : 0));
        dest.writeString(this.adShoulderText);
        dest.writeString(this.adShoulderBgColor);
        dest.writeByte((byte) (this.assessment ? 1 : 0));
        dest.writeString(this.makerDisplayName);
        dest.writeInt(this.handShakeeAppType);
        dest.writeString(this.handShakeeUserName);
        dest.writeString(this.actionButtonText);
        dest.writeString(this.actionButtonTextColor);
        dest.writeString(this.actionButtonBackgroundColor);
        dest.writeString(this.handShakeFirstMessage);
        dest.writeString(this.bannerImageUrl);
        dest.writeString(this.bannerLinkUrl);
        dest.writeString(this.content);
        dest.writeString(this.titleJP);
        dest.writeByte((byte) (this.squareThumbnail ? 1 : 0));
        dest.writeByte((byte) (this.disableTapDic ? 1 : 0));
        dest.writeByte((byte) (this.hideLayerView ? 1 : 0));
        dest.writeByte((byte) (this.hideWebViewIcon ? 1 : 0));
        // The last value written must be the last one read in the Parcel constructor; new fields
        // belong at the same position in both methods.
        dest.writeByte((byte) (this.freeSample ? 1 : 0));
    }

    /**
     * Android rebuilds Parcelable objects through this public static field named CREATOR;
     * createFromParcel delegates to the Parcel constructor and builds a fresh instance on each
     * call.
     */
    public static final Parcelable.Creator<ArticleCellObject> CREATOR = new Parcelable.Creator<ArticleCellObject>() {
        @NonNull
        @Override
        public ArticleCellObject createFromParcel(@NonNull Parcel in) {
            return new ArticleCellObject(in);
        }

        @NonNull
        @Override
        public ArticleCellObject[] newArray(int size) {
            // Allocates an array of nulls of the requested size for the framework to fill.
            return new ArticleCellObject[size];
        }
    };
}
