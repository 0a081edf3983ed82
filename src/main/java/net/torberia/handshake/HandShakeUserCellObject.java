/*
 * Holds one user's data as an item that an asymmetric grid lays out as a single one-by-one cell,
 * and carries that data across Android parcels and into a detached copy. The primary constructor
 * seeds defaults. writeToParcel flattens the superclass state and then each data field in a fixed
 * sequence, and the Parcel constructor reads them back in that same sequence, so the two lists
 * must change together. getSerializableObject builds a fresh instance through the primary
 * constructor and copies the fields over. The view references and the events list take part in
 * neither the parcel nor the copy.
 */
package net.torberia.handshake;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.felipecsl.asymmetricgridview.library.model.AsymmetricItem;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.torberia.article.ArticleCellObject;
import net.torberia.common.CellObject;
import net.torberia.event.HandShakeEventCellObject;

public class HandShakeUserCellObject extends CellObject implements Parcelable, AsymmetricItem {

    /**
     * userName also becomes the cell's title and the first argument to the superclass constructor,
     * so a freshly built object shows the user name rather than displayName.
     */
    public String userName;
    public String displayName;
    public int level;

    public int totalCount;
    public int unreadCount;
    public int matchCount;
    public int startIndex;
    public int endIndex;
    public int pageSize;
    public String avatarUrl;

    /**
     * Held only in memory: neither writeToParcel nor getSerializableObject carries profileImage or
     * profileContainerView, so both are null after unparceling or copying.
     */
    public ImageView profileImage;
    public View profileContainerView;

    public int status;
    public boolean visible;
    public boolean unread;
    public boolean muted;

    public Map<String, Object> properties;
    public Map<String, Object> extras;
    public List items;

    public boolean archived;
    public int messageCount;
    public Date lastMessageDate;

    public Date lastActivityDate;
    public String lastMessage;
    public String lastSenderName;
    public int messageType;
    public boolean pinned;
    public boolean starred;

    public String conversationName;
    /**
     * events is never parceled and is set to null in the copy made by getSerializableObject, so it
     * exists only on the instance that populated it.
     */
    public List<HandShakeEventCellObject> events;

    public boolean viewed;
    public boolean replied;

    /**
     * Starts at -1 from the primary constructor; the Parcel constructor and the copy keep whatever
     * value was written, including -1.
     */
    public int sortKey;

    public int lastReadIndex;

    public int priority;
    public int score;

    public Date createdDate;

    public boolean selected;

    public Map<String, Object> attributes;
    public boolean verified;
    public int premiumLevel;

    public List<String> tags;

    // The signed-in user's data and the profile detail names, kept for the teacher profile view.
    public Map<String, Object> userData;
    public List<String> existsProfileDetailNames;
    // Whether the profile text has a works section, and where it starts in that text.
    public boolean hasWorksSection;
    public int worksSectionStartPosition;

    /**
     * Counters, indexes, priority, score, createdDate and the map and list fields keep Java
     * defaults (0 or null). lastMessage, lastSenderName and conversationName start as empty
     * strings, so they are not null on a freshly built object.
     */
    public HandShakeUserCellObject(String userName, String displayName, String avatarUrl, int level) {
        super(userName,"",false);

        setTitle(userName);

        this.userName = userName;
        this.displayName = displayName;
        this.level = level;
        this.avatarUrl = avatarUrl;

        status = 0;
        unread = false;
        muted = false;
        visible = true;
        archived = false;
        messageCount = 0;
        lastMessageDate = null;
        lastActivityDate = null;
        lastMessage = "";
        lastSenderName = "";
        messageType = 0;
        pinned = false;
        starred = false;

        this.conversationName = "";
        viewed = false;
        replied = false;

        this.sortKey = -1;
        this.selected = false;

        this.verified = false;
        this.premiumLevel = 0;
    }

    public Serializable getSerializableObject() {

        // Passing the four constructor arguments covers displayName, avatarUrl and level, which
        // are not assigned again below; userName is reassigned although it already matches.
        HandShakeUserCellObject obj = new HandShakeUserCellObject(userName,displayName,avatarUrl,level);

        // setId copies the source's current ID, which can differ from the userName that the
        // constructor passed to the superclass.
        obj.setId(getId());

        obj.userName = this.userName;
        obj.setTitle(getTitle());
        obj.unreadCount = this.unreadCount;
        obj.totalCount = this.totalCount;
        obj.matchCount = this.matchCount;
        obj.startIndex = this.startIndex;
        obj.endIndex = this.endIndex;
        obj.pageSize = this.pageSize;

        obj.status = this.status;
        obj.visible = this.visible;
        obj.unread = this.unread;
        obj.muted = this.muted;
        // Maps and lists are assigned by reference, so the copy and the source share properties,
        // extras, items, attributes, tags, userData and existsProfileDetailNames; a change made
        // through one is seen through the other.
        obj.properties = this.properties;
        obj.extras = this.extras;
        obj.items = this.items;

        obj.archived = this.archived;
        obj.messageCount = this.messageCount;
        obj.lastMessageDate = this.lastMessageDate;
        obj.lastActivityDate = this.lastActivityDate;
        obj.lastMessage = this.lastMessage;
        obj.lastSenderName = this.lastSenderName;
        obj.messageType = this.messageType;
        obj.pinned = this.pinned;
        obj.starred = this.starred;

        obj.conversationName = this.conversationName;

        obj.viewed = this.viewed;
        obj.replied = this.replied;
        // Explicitly null, so the copy drops the events list instead of sharing it.
        obj.events = null;

        obj.sortKey = this.sortKey;

        obj.selected = this.selected;

        obj.attributes = this.attributes;
        obj.verified = this.verified;
        obj.premiumLevel = this.premiumLevel;
        obj.tags = this.tags;

        obj.lastReadIndex = this.lastReadIndex;
        obj.priority = this.priority;
        obj.score = this.score;
        obj.createdDate = this.createdDate;

        obj.userData = this.userData;
        obj.existsProfileDetailNames = this.existsProfileDetailNames;
        obj.hasWorksSection = this.hasWorksSection;
        obj.worksSectionStartPosition = this.worksSectionStartPosition;

        return obj;
    }

    public void setProfileContainerView(View view) {
        this.profileContainerView = view;
    }

    /**
     * Each user cell occupies exactly one column and one row in the asymmetric grid, so the layout
     * never widens or heightens a user item.
     */
    @Override
    public int getColumnSpan() {
        return 1;
    }

    @Override
    public int getRowSpan() {
        return 1;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {

        // Superclass state goes first because the Parcel constructor calls super(in) before
        // reading any field here; the write order below is the read order and must stay in step
        // with it.
        super.writeToParcel(dest, flags);

        dest.writeString(this.userName);
        dest.writeString(this.displayName);
        dest.writeInt(this.level);

        dest.writeInt(this.totalCount);
        dest.writeInt(this.unreadCount);
        dest.writeInt(this.matchCount);
        dest.writeInt(this.startIndex);
        dest.writeInt(this.endIndex);
        dest.writeInt(this.pageSize);
        dest.writeString(this.avatarUrl);

        dest.writeInt(this.status);
        // Booleans are stored as one byte, 1 for true and 0 for false; the reader treats any
        // non-zero byte as true.
        dest.writeByte((byte) (this.unread ? 1 : 0));
        dest.writeByte((byte) (this.muted ? 1 : 0));
        dest.writeByte((byte) (this.visible ? 1 : 0));
        dest.writeMap(this.properties);
        dest.writeMap(this.extras);
        dest.writeList(this.items);
        dest.writeByte((byte) (this.archived ? 1 : 0));
        dest.writeInt(this.messageCount);
        // Dates go through writeSerializable, which also accepts null, so an unset lastMessageDate
        // comes back as null.
        dest.writeSerializable(this.lastMessageDate);
        dest.writeSerializable(this.lastActivityDate);
        dest.writeString(this.lastMessage);
        dest.writeString(this.lastSenderName);
        dest.writeInt(this.messageType);
        dest.writeByte((byte) (this.pinned ? 1 : 0));
        dest.writeByte((byte) (this.starred ? 1 : 0));

        dest.writeString(this.conversationName);

        dest.writeByte((byte) (this.viewed ? 1 : 0));
        dest.writeByte((byte) (this.replied ? 1 : 0));

        dest.writeInt(this.sortKey);
        dest.writeInt(this.lastReadIndex);
        dest.writeInt(this.priority);
        dest.writeInt(this.score);

        dest.writeSerializable(this.createdDate);

        dest.writeByte((byte) (this.selected ? 1 : 0));

        dest.writeMap(this.attributes);
        dest.writeByte((byte) (this.verified ? 1 : 0));
        dest.writeInt(this.premiumLevel);

        dest.writeList(this.tags);

        dest.writeMap(this.userData);
        // writeStringList pairs with createStringArrayList on the reading side, unlike tags, which
        // are written with writeList and read back with readArrayList.
        dest.writeStringList(this.existsProfileDetailNames);
        dest.writeByte((byte) (this.hasWorksSection ? 1 : 0));
        dest.writeInt(this.worksSectionStartPosition);
    }

    /**
     * Rebuilds instances by delegating to the Parcel constructor; newArray supplies a typed array
     * of the requested size.
     */
    public static final Parcelable.Creator<HandShakeUserCellObject> CREATOR
            = new Parcelable.Creator() {

        @Override
        public Object createFromParcel(@NonNull Parcel in) {
            return new HandShakeUserCellObject(in);
        }

        @Override
        @NonNull
        public Object[] newArray(int size) {
            return new HandShakeUserCellObject[size];
        }
    };

    /**
     * Reads fields in exactly the order that writeToParcel wrote them; a mismatch in count or type
     * shifts every later read. The views and events stay null after this constructor.
     */
    public HandShakeUserCellObject(Parcel in) {

        super(in);

        userName = in.readString();
        displayName = in.readString();
        level = in.readInt();
        totalCount = in.readInt();
        unreadCount = in.readInt();
        matchCount = in.readInt();
        startIndex = in.readInt();
        endIndex = in.readInt();
        pageSize = in.readInt();
        avatarUrl = in.readString();

        status = in.readInt();
        unread = in.readByte() != 0;
        muted = in.readByte() != 0;
        visible = in.readByte() != 0;

        // The class loader of ArticleCellObject resolves any custom parcelable or serializable
        // values inside the maps and lists read below. readHashMap and readArrayList return
        // HashMap and ArrayList instances.
        ClassLoader cl = ArticleCellObject.class.getClassLoader();

        properties = in.readHashMap(cl);
        extras = in.readHashMap(cl);
        items = in.readArrayList(cl);

        archived = in.readByte() != 0;
        messageCount = in.readInt();
        lastMessageDate = (Date) in.readSerializable();
        lastActivityDate = (Date) in.readSerializable();
        lastMessage = in.readString();
        lastSenderName = in.readString();
        messageType = in.readInt();

        pinned = in.readByte() != 0; // pinned (byte)
        starred = in.readByte() != 0; // starred (byte)

        conversationName = in.readString();

        viewed = in.readByte() != 0; // viewed (byte)
        replied = in.readByte() != 0; // replied (byte)

        sortKey = in.readInt();
        lastReadIndex = in.readInt();
        priority = in.readInt();
        score = in.readInt();

        createdDate = (Date) in.readSerializable();

        selected = in.readByte() != 0; // selected (byte)

        attributes = in.readHashMap(cl);
        verified = in.readByte() != 0; // verified (byte)
        premiumLevel = in.readInt();

        tags = in.readArrayList(cl);

        userData = in.readHashMap(cl);
        // The last four reads mirror the final four writes, so any field added to writeToParcel
        // must be appended at the same position on both sides.
        existsProfileDetailNames = in.createStringArrayList();
        hasWorksSection = in.readByte() != 0;
        worksSectionStartPosition = in.readInt();
    }
}
