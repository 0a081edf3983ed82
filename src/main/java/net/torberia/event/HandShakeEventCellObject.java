/*
 * Holds one event as a mutable bean and carries it between components in three ways: an Android
 * Parcel, Java serialization through a rebuilt copy, and JSON, with Jackson annotations marking
 * what to skip. The constructors set the defaults: coupons accepted, the other listed flags off,
 * and the tablet flag taken from the Context when one is given. Callers then fill the remaining
 * fields through setters. The AsymmetricItem spans come from two of those flags. writeToParcel and
 * the Parcel constructor walk the same fields in the same order after the base class, while
 * getSerializableObject copies all fields except the article cell and the spannable text into a
 * fresh instance.
 */
package net.torberia.event;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;

import androidx.annotation.NonNull;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.felipecsl.asymmetricgridview.library.model.AsymmetricItem;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.torberia.article.ArticleCellObject;
import net.torberia.common.CellObject;
import net.torberia.common.TorberiaUtils;
import net.torberia.handshake.HandShakeUserCellObject;

/**
 * Implements AsymmetricItem so an asymmetric grid can ask each item for its column and row span.
 * Because getSerializableObject returns an instance of this class as a Serializable, the class is
 * Java-serializable, which is why the transient modifiers below have an effect.
 */
public class HandShakeEventCellObject extends CellObject implements AsymmetricItem {
    @JsonIgnore
    private transient SpannableStringBuilder imageAttrString;
    private int type;
    private String username;
    private int appType;
    private boolean owned;
    private String name;
    private String eventTitle;
    private String eventSubTitle;
    private String eventDescription;
    private String imageUrl;
    private String profileImageUrl;
    private String linkUrl;
    private Date publishAt;
    private Date closeAt;
    private Date startAt;
    private Date endAt;
    private Date endAllAt;
    private String formattedStartAt;
    /**
     * Stored as given and carried through both the Parcel and the copy; this class checks no range
     * on it.
     */
    private int imageInsertIndex;
    private boolean ownerTeacher;
    private boolean bookmarked;
    private boolean online;
    /**
     * A list of maps from string keys to dates. writeList hands every element to Parcel's generic
     * value writer, so each map and each Date inside it is parcelled by type, the Date as a
     * Serializable.
     */
    private List<Map<String, Date>> courseDates;
    private List<Integer> levels;
    private String contentHtml;
    private String venueDisplayName;
    private String venueAddress;
    /**
     * The map values are untyped, so they must be kinds that Parcel's generic value writer
     * supports. Any other kind makes writeToParcel throw at run time.
     */
    private List<Map<String, Object>> tickets;
    private int maxParticipants;
    private int minParticipants;
    private int boughtCount;
    private boolean reserved;
    private boolean attended;
    private boolean reviewed;
    /**
     * The only long field, so it is the single field written with writeLong and read with
     * readLong.
     */
    private long zoomLessonNumber;
    private boolean modeNewCreated;
    private boolean isInCourse;
    private String reviewUrl;
    private boolean partner;
    private boolean hideOnEventList;
    private boolean acceptCoupon;
    private boolean boughtExclusiveTicket;
    /**
     * Read by getColumnSpan. The constructor sets it only when it receives a non-null Context, so
     * objects built without one keep false until setTablet is called.
     */
    private boolean tablet;
    /**
     * Set to true by setArticleCell but never cleared by it. It survives the Parcel and the copy
     * even though articleCell does not, so getColumnSpan can still return 2 for an object whose
     * article is gone.
     */
    private boolean hasArticleCell;
    private boolean isFull;
    private int startTimeRange;
    private String keyThemeName;
    private boolean isZoomWebinar;
    private String zoomUrl;
    private String zoomPasscode;
    private boolean isCancelled;
    private String cancelDescription;
    private String cancelLinkUrl;
    private List<String> categoryNames;
    private boolean isPlaceHolder;
    private String placeHolderName;
    private boolean needsPlaceHolderDisplay;
    private boolean teacherProfileShowArrangeSchedule;
    private String changeDatesReason;
    private Date changeDatesAt;
    private boolean disableConnectingChat;
    /**
     * Transient and ignored by JSON, it is neither parcelled nor copied by getSerializableObject.
     * Only hasArticleCell records that it was set.
     */
    @JsonIgnore
    private transient ArticleCellObject articleCell;
    private String teacherDisplayName;
    /**
     * The modifiers keep it out of JSON and out of this object's Java serialization. writeToParcel
     * still writes it, and getSerializableObject converts it into its own serializable copy.
     */
    @JsonIgnore
    private transient HandShakeUserCellObject otherOwnerUser;
    /**
     * Written with writeMap and read back with readHashMap, so after unparcelling it is a HashMap
     * whatever Map type was set.
     */
    private Map<String, Object> reservedTicket;
    /**
     * Written through its getter and read back through its setter. It still takes the same slot in
     * the Parcel order as the fields written directly.
     */
    private int multipleDatesSaveType;

    /**
     * Delegates with empty strings, so name and imageUrl start as "" rather than null. The tablet
     * flag is still read from the given Context.
     */
    public HandShakeEventCellObject(Context context) {
        this("", "", context);
    }

    public int getAppType() {
        return appType;
    }

    public ArticleCellObject getArticleCell() {
        return articleCell;
    }

    public int getBoughtCount() {
        return boughtCount;
    }

    public String getCancelDescription() {
        return cancelDescription;
    }

    public String getCancelLinkUrl() {
        return cancelLinkUrl;
    }

    public List<String> getCategoryNames() {
        return categoryNames;
    }

    public Date getChangeDatesAt() {
        return changeDatesAt;
    }

    public String getChangeDatesReason() {
        return changeDatesReason;
    }

    public Date getCloseAt() {
        return closeAt;
    }

    /**
     * Only the combination of an attached article and a tablet widens the cell. For example,
     * hasArticleCell true with tablet false gives 1, both true give 2, and hasArticleCell false
     * gives 1 whatever the device.
     */
    @Override
    public int getColumnSpan() {
        if (hasArticleCell) {
            if (tablet) { return 2; }
        }

        return 1;
    }

    public String getContentHtml() {
        return contentHtml;
    }

    public List<Map<String, Date>> getCourseDates() {
        return courseDates;
    }

    public Date getEndAllAt() {
        return endAllAt;
    }

    public Date getEndAt() {
        return endAt;
    }

    public String getEventDescription() {
        return eventDescription;
    }

    public String getEventSubTitle() {
        return eventSubTitle;
    }

    public String getEventTitle() {
        return eventTitle;
    }

    public String getFormattedStartAt() {
        return formattedStartAt;
    }

    public SpannableStringBuilder getImageAttrString() {
        return imageAttrString;
    }

    public int getImageInsertIndex() {
        return imageInsertIndex;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getKeyThemeName() {
        return keyThemeName;
    }

    public List<Integer> getLevels() {
        return levels;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public int getMaxParticipants() {
        return maxParticipants;
    }

    public int getMinParticipants() {
        return minParticipants;
    }

    public int getMultipleDatesSaveType() {
        return multipleDatesSaveType;
    }

    public String getName() {
        return name;
    }

    public HandShakeUserCellObject getOtherOwnerUser() {
        return otherOwnerUser;
    }

    public String getPlaceHolderName() {
        return placeHolderName;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public Date getPublishAt() {
        return publishAt;
    }

    public Map<String, Object> getReservedTicket() {
        return reservedTicket;
    }

    public String getReviewUrl() {
        return reviewUrl;
    }

    /**
     * Always one row, so items can grow only sideways through getColumnSpan.
     */
    @Override
    public int getRowSpan() {
        return 1;
    }

    /**
     * Builds a fresh instance and copies state into it one setter at a time. The setters only
     * assign, so the lists and maps are handed over by reference: the copy shares courseDates,
     * levels, tickets, categoryNames and reservedTicket with this object, and a change to one
     * shows in the other. Any new field must be added here as well, or the copy will silently hold
     * its default.
     */
    public Serializable getSerializableObject() {
        // Passing a null Context keeps the copy free of any Context and makes the constructor skip
        // the tablet lookup. The tablet value is copied explicitly further down instead.
        final HandShakeEventCellObject handShakeEventCellObject = new HandShakeEventCellObject(getName(), getImageUrl(), null);

        // The id lives in the base class and is not a constructor argument, so it has to be copied
        // separately or the copy keeps whatever default the base gives.
        handShakeEventCellObject.setId(getId());

        handShakeEventCellObject.setType(getType());
        handShakeEventCellObject.setUsername(getUsername());
        handShakeEventCellObject.setAppType(getAppType());
        handShakeEventCellObject.setOwned(isOwned());
        handShakeEventCellObject.setEventTitle(getEventTitle());
        handShakeEventCellObject.setEventSubTitle(getEventSubTitle());
        handShakeEventCellObject.setEventDescription(getEventDescription());
        handShakeEventCellObject.setProfileImageUrl(getProfileImageUrl());

        handShakeEventCellObject.setLinkUrl(getLinkUrl());

        handShakeEventCellObject.setPublishAt(getPublishAt());
        handShakeEventCellObject.setCloseAt(getCloseAt());
        handShakeEventCellObject.setStartAt(getStartAt());
        handShakeEventCellObject.setEndAt(getEndAt());
        handShakeEventCellObject.setEndAllAt(getEndAllAt());
        handShakeEventCellObject.setFormattedStartAt(getFormattedStartAt());

        // The copy always starts without spannable text, matching the field being transient.
        handShakeEventCellObject.setImageAttrString(null);

        handShakeEventCellObject.setImageInsertIndex(getImageInsertIndex());
        handShakeEventCellObject.setOwnerTeacher(isOwnerTeacher());
        handShakeEventCellObject.setBookmarked(isBookmarked());
        handShakeEventCellObject.setOnline(isOnline());
        // The same list object is reused, not duplicated.
        handShakeEventCellObject.setCourseDates(getCourseDates());
        handShakeEventCellObject.setLevels(getLevels());
        handShakeEventCellObject.setContentHtml(getContentHtml());
        handShakeEventCellObject.setVenueDisplayName(getVenueDisplayName());
        handShakeEventCellObject.setVenueAddress(getVenueAddress());
        handShakeEventCellObject.setTickets(getTickets());
        handShakeEventCellObject.setMaxParticipants(getMaxParticipants());
        handShakeEventCellObject.setMinParticipants(getMinParticipants());
        handShakeEventCellObject.setBoughtCount(getBoughtCount());
        handShakeEventCellObject.setReserved(isReserved());
        handShakeEventCellObject.setAttended(isAttended());
        handShakeEventCellObject.setReviewed(isReviewed());
        handShakeEventCellObject.setZoomLessonNumber(getZoomLessonNumber());
        handShakeEventCellObject.setModeNewCreated(isModeNewCreated());
        handShakeEventCellObject.setIsInCourse(isInCourse());
        handShakeEventCellObject.setReviewUrl(getReviewUrl());
        handShakeEventCellObject.setPartner(isPartner());
        handShakeEventCellObject.setHideOnEventList(isHideOnEventList());
        handShakeEventCellObject.setAcceptCoupon(isAcceptCoupon());
        handShakeEventCellObject.setBoughtExclusiveTicket(isBoughtExclusiveTicket());
        // Restores the flag the null-Context constructor left false.
        handShakeEventCellObject.setTablet(isTablet());
        // Copied although articleCell is not, so the copy reports the same column span as this
        // object.
        handShakeEventCellObject.setHasArticleCell(isHasArticleCell());
        handShakeEventCellObject.setIsFull(isFull());
        handShakeEventCellObject.setStartTimeRange(getStartTimeRange());
        handShakeEventCellObject.setKeyThemeName(getKeyThemeName());
        handShakeEventCellObject.setMultipleDatesSaveType(getMultipleDatesSaveType());
        handShakeEventCellObject.setZoomWebinar(isZoomWebinar());
        handShakeEventCellObject.setZoomUrl(getZoomUrl());
        handShakeEventCellObject.setZoomPasscode(getZoomPasscode());
        handShakeEventCellObject.setTeacherDisplayName(getTeacherDisplayName());
        handShakeEventCellObject.setReservedTicket(getReservedTicket());
        handShakeEventCellObject.setCancelled(isCancelled());
        handShakeEventCellObject.setCancelDescription(getCancelDescription());
        handShakeEventCellObject.setCancelLinkUrl(getCancelLinkUrl());
        handShakeEventCellObject.setCategoryNames(getCategoryNames());
        handShakeEventCellObject.setPlaceHolder(isPlaceHolder());
        handShakeEventCellObject.setPlaceHolderName(getPlaceHolderName());
        handShakeEventCellObject.setNeedsPlaceHolderDisplay(isNeedsPlaceHolderDisplay());
        handShakeEventCellObject.setTeacherProfileShowArrangeSchedule(isTeacherProfileShowArrangeSchedule());
        handShakeEventCellObject.setChangeDatesReason(getChangeDatesReason());
        handShakeEventCellObject.setChangeDatesAt(getChangeDatesAt());

        handShakeEventCellObject.setDisableConnectingChat(isDisableConnectingChat());

        // The nested user is converted through its own getSerializableObject. The cast assumes
        // that method returns a HandShakeUserCellObject; anything else raises a ClassCastException
        // here.
        if (getOtherOwnerUser() != null) {
            handShakeEventCellObject.setOtherOwnerUser((HandShakeUserCellObject) getOtherOwnerUser().getSerializableObject());
        } else {
            // Sets the same null the constructor already gave the copy.
            handShakeEventCellObject.setOtherOwnerUser(null);
        }

        return handShakeEventCellObject;
    }

    public Date getStartAt() {
        return startAt;
    }

    public int getStartTimeRange() {
        return startTimeRange;
    }

    public String getTeacherDisplayName() {
        return teacherDisplayName;
    }

    public List<Map<String, Object>> getTickets() {
        return tickets;
    }

    public int getType() {
        return type;
    }

    public String getUsername() {
        return username;
    }

    public String getVenueAddress() {
        return venueAddress;
    }

    public String getVenueDisplayName() {
        return venueDisplayName;
    }

    public long getZoomLessonNumber() {
        return zoomLessonNumber;
    }

    public String getZoomPasscode() {
        return zoomPasscode;
    }

    public String getZoomUrl() {
        return zoomUrl;
    }

    public boolean isAcceptCoupon() {
        return acceptCoupon;
    }

    public boolean isAttended() {
        return attended;
    }

    public boolean isBookmarked() {
        return bookmarked;
    }

    public boolean isBoughtExclusiveTicket() {
        return boughtExclusiveTicket;
    }

    public boolean isCancelled() {
        return isCancelled;
    }

    public boolean isDisableConnectingChat() {
        return disableConnectingChat;
    }

    public boolean isFull() {
        return isFull;
    }

    public boolean isHasArticleCell() {
        return hasArticleCell;
    }

    public boolean isHideOnEventList() {
        return hideOnEventList;
    }

    public boolean isInCourse() {
        return isInCourse;
    }

    public boolean isModeNewCreated() {
        return modeNewCreated;
    }

    public boolean isNeedsPlaceHolderDisplay() {
        return needsPlaceHolderDisplay;
    }

    public boolean isOnline() {
        return online;
    }

    public boolean isOwned() {
        return owned;
    }

    public boolean isOwnerTeacher() {
        return ownerTeacher;
    }

    public boolean isPartner() {
        return partner;
    }

    public boolean isPlaceHolder() {
        return isPlaceHolder;
    }

    public boolean isReserved() {
        return reserved;
    }

    public boolean isReviewed() {
        return reviewed;
    }

    public boolean isTablet() {
        return tablet;
    }

    public boolean isTeacherProfileShowArrangeSchedule() {
        return teacherProfileShowArrangeSchedule;
    }

    public boolean isZoomWebinar() {
        return isZoomWebinar;
    }

    public void setAcceptCoupon(boolean acceptCoupon) {
        this.acceptCoupon = acceptCoupon;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    /**
     * A non-null article also raises hasArticleCell, which is what getColumnSpan reads. Passing
     * null clears only the reference, so callers must call setHasArticleCell(false) themselves to
     * shrink the cell back to one column.
     */
    public void setArticleCell(ArticleCellObject articleCell) {
        this.articleCell = articleCell;
        if (articleCell != null) { setHasArticleCell(true); }
    }

    public void setAttended(boolean attended) {
        this.attended = attended;
    }

    public void setBookmarked(boolean bookmarked) {
        this.bookmarked = bookmarked;
    }

    public void setBoughtCount(int boughtCount) {
        this.boughtCount = boughtCount;
    }

    public void setBoughtExclusiveTicket(boolean boughtExclusiveTicket) {
        this.boughtExclusiveTicket = boughtExclusiveTicket;
    }

    public void setCancelDescription(String cancelDescription) {
        this.cancelDescription = cancelDescription;
    }

    public void setCancelLinkUrl(String cancelLinkUrl) {
        this.cancelLinkUrl = cancelLinkUrl;
    }

    public void setCancelled(boolean cancelled) {
        isCancelled = cancelled;
    }

    public void setCategoryNames(List<String> categoryNames) {
        this.categoryNames = categoryNames;
    }

    public void setChangeDatesAt(Date changeDatesAt) {
        this.changeDatesAt = changeDatesAt;
    }

    public void setChangeDatesReason(String changeDatesReason) {
        this.changeDatesReason = changeDatesReason;
    }

    public void setCloseAt(Date closeAt) {
        this.closeAt = closeAt;
    }

    public void setContentHtml(String contentHtml) {
        this.contentHtml = contentHtml;
    }

    public void setCourseDates(List<Map<String, Date>> courseDates) {
        this.courseDates = courseDates;
    }

    public void setDisableConnectingChat(boolean disableConnectingChat) {
        this.disableConnectingChat = disableConnectingChat;
    }

    public void setEndAllAt(Date endAllAt) {
        this.endAllAt = endAllAt;
    }

    public void setEndAt(Date endAt) {
        this.endAt = endAt;
    }

    public void setEventDescription(String eventDescription) {
        this.eventDescription = eventDescription;
    }

    public void setEventSubTitle(String eventSubTitle) {
        this.eventSubTitle = eventSubTitle;
    }

    public void setEventTitle(String eventTitle) {
        this.eventTitle = eventTitle;
    }

    public void setFormattedStartAt(String formattedStartAt) {
        this.formattedStartAt = formattedStartAt;
    }

    public void setHasArticleCell(boolean hasArticleCell) {
        this.hasArticleCell = hasArticleCell;
    }

    public void setHideOnEventList(boolean hideOnEventList) {
        this.hideOnEventList = hideOnEventList;
    }

    public void setImageAttrString(SpannableStringBuilder imageAttrString) {
        this.imageAttrString = imageAttrString;
    }

    public void setImageInsertIndex(int imageInsertIndex) {
        this.imageInsertIndex = imageInsertIndex;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setIsFull(boolean full) {
        isFull = full;
    }

    public void setIsInCourse(boolean inCourse) {
        isInCourse = inCourse;
    }

    public void setKeyThemeName(String keyThemeName) {
        this.keyThemeName = keyThemeName;
    }

    public void setLevels(List<Integer> levels) {
        this.levels = levels;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setMaxParticipants(int maxParticipants) {
        this.maxParticipants = maxParticipants;
    }

    public void setMinParticipants(int minParticipants) {
        this.minParticipants = minParticipants;
    }

    public void setModeNewCreated(boolean modeNewCreated) {
        this.modeNewCreated = modeNewCreated;
    }

    public void setMultipleDatesSaveType(int multipleDatesSaveType) {
        this.multipleDatesSaveType = multipleDatesSaveType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNeedsPlaceHolderDisplay(boolean needsPlaceHolderDisplay) {
        this.needsPlaceHolderDisplay = needsPlaceHolderDisplay;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setOtherOwnerUser(HandShakeUserCellObject otherOwnerUser) {
        this.otherOwnerUser = otherOwnerUser;
    }

    public void setOwned(boolean owned) {
        this.owned = owned;
    }

    public void setOwnerTeacher(boolean ownerTeacher) {
        this.ownerTeacher = ownerTeacher;
    }

    public void setPartner(boolean partner) {
        this.partner = partner;
    }

    public void setPlaceHolder(boolean placeHolder) {
        isPlaceHolder = placeHolder;
    }

    public void setPlaceHolderName(String placeHolderName) {
        this.placeHolderName = placeHolderName;
    }

    public void setProfileImageUrl(String profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }

    public void setPublishAt(Date publishAt) {
        this.publishAt = publishAt;
    }

    public void setReserved(boolean reserved) {
        this.reserved = reserved;
    }

    public void setReservedTicket(Map<String, Object> reservedTicket) {
        this.reservedTicket = reservedTicket;
    }

    public void setReviewUrl(String reviewUrl) {
        this.reviewUrl = reviewUrl;
    }

    public void setReviewed(boolean reviewed) {
        this.reviewed = reviewed;
    }

    public void setStartAt(Date startAt) {
        this.startAt = startAt;
    }

    public void setStartTimeRange(int startTimeRange) {
        this.startTimeRange = startTimeRange;
    }

    public void setTablet(boolean tablet) {
        this.tablet = tablet;
    }

    public void setTeacherDisplayName(String teacherDisplayName) {
        this.teacherDisplayName = teacherDisplayName;
    }

    public void setTeacherProfileShowArrangeSchedule(boolean teacherProfileShowArrangeSchedule) {
        this.teacherProfileShowArrangeSchedule = teacherProfileShowArrangeSchedule;
    }

    public void setTickets(List<Map<String, Object>> tickets) {
        this.tickets = tickets;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setVenueAddress(String venueAddress) {
        this.venueAddress = venueAddress;
    }

    public void setVenueDisplayName(String venueDisplayName) {
        this.venueDisplayName = venueDisplayName;
    }

    public void setZoomLessonNumber(long zoomLessonNumber) {
        this.zoomLessonNumber = zoomLessonNumber;
    }

    public void setZoomPasscode(String zoomPasscode) {
        this.zoomPasscode = zoomPasscode;
    }

    public void setZoomUrl(String zoomUrl) {
        this.zoomUrl = zoomUrl;
    }

    public void setZoomWebinar(boolean zoomWebinar) {
        isZoomWebinar = zoomWebinar;
    }

    /**
     * Android rebuilds Parcelable objects through a public static field with this name. It hands
     * every Parcel to the Parcel constructor below.
     */
    public static final Parcelable.Creator<HandShakeEventCellObject> CREATOR = new Parcelable.Creator<HandShakeEventCellObject>() {
        @Override
        public HandShakeEventCellObject createFromParcel(@NonNull Parcel in) {
            return new HandShakeEventCellObject(in);
        }

        @NonNull
        @Override
        public HandShakeEventCellObject[] newArray(int size) {
            // Returns an array of the requested size with every slot null.
            return new HandShakeEventCellObject[size];
        }
    };

    /**
     * The Parcel has no field names, only position, so this write order and the read order in the
     * Parcel constructor form one contract. The base class writes first, and each added, removed
     * or reordered field must change both methods at the same spot, or every later read takes the
     * wrong bytes. The transient articleCell and imageAttrString are not written.
     */
    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(type);
        dest.writeString(username);
        dest.writeInt(appType);
        // Each boolean takes one byte, 1 for true and 0 for false. The reader treats any non-zero
        // byte as true.
        dest.writeByte((byte) (owned ? 1 : 0));
        dest.writeString(name);
        dest.writeString(eventTitle);
        dest.writeString(eventSubTitle);
        dest.writeString(eventDescription);
        dest.writeString(imageUrl);
        dest.writeString(profileImageUrl);
        dest.writeString(linkUrl);
        // Dates go through Java serialization. A null date is written as a null marker and comes
        // back as null, so unset dates survive the round trip.
        dest.writeSerializable(publishAt);
        dest.writeSerializable(closeAt);
        dest.writeSerializable(startAt);
        dest.writeSerializable(endAt);
        dest.writeSerializable(endAllAt);
        dest.writeString(formattedStartAt);
        dest.writeInt(imageInsertIndex);
        dest.writeByte((byte) (ownerTeacher ? 1 : 0));
        dest.writeByte((byte) (bookmarked ? 1 : 0));
        dest.writeByte((byte) (online ? 1 : 0));
        // writeList writes the size and then each element by type. A null list is written as a
        // size of -1, which readArrayList turns back into null.
        dest.writeList(courseDates);
        dest.writeList(levels);
        dest.writeString(contentHtml);
        dest.writeString(venueDisplayName);
        dest.writeString(venueAddress);
        dest.writeList(tickets);
        dest.writeInt(maxParticipants);
        dest.writeInt(minParticipants);
        dest.writeInt(boughtCount);
        dest.writeByte((byte) (reserved ? 1 : 0));
        dest.writeByte((byte) (attended ? 1 : 0));
        dest.writeByte((byte) (reviewed ? 1 : 0));
        dest.writeLong(zoomLessonNumber);
        dest.writeByte((byte) (modeNewCreated ? 1 : 0));
        dest.writeByte((byte) (isInCourse ? 1 : 0));
        dest.writeString(reviewUrl);
        dest.writeByte((byte) (partner ? 1 : 0));
        dest.writeByte((byte) (hideOnEventList ? 1 : 0));
        dest.writeByte((byte) (acceptCoupon ? 1 : 0));
        dest.writeByte((byte) (boughtExclusiveTicket ? 1 : 0));
        dest.writeByte((byte) (tablet ? 1 : 0));
        dest.writeByte((byte) (hasArticleCell ? 1 : 0));
        dest.writeByte((byte) (isFull ? 1 : 0));
        dest.writeInt(startTimeRange);
        dest.writeString(keyThemeName);
        // Uses the getter, while the reader uses the setter; both handle this one int at the same
        // position.
        dest.writeInt(getMultipleDatesSaveType());
        dest.writeByte((byte) (isZoomWebinar ? 1 : 0));
        dest.writeString(zoomUrl);
        dest.writeString(zoomPasscode);
        dest.writeString(teacherDisplayName);
        // A map written here must be read with a map reader at the same position, which the Parcel
        // constructor does with readHashMap.
        dest.writeMap(reservedTicket);
        dest.writeByte((byte) (isCancelled ? 1 : 0));
        dest.writeString(cancelDescription);
        dest.writeString(cancelLinkUrl);
        dest.writeList(categoryNames);
        dest.writeByte((byte) (isPlaceHolder ? 1 : 0));
        dest.writeString(placeHolderName);
        dest.writeByte((byte) (needsPlaceHolderDisplay ? 1 : 0));
        dest.writeByte((byte) (teacherProfileShowArrangeSchedule ? 1 : 0));
        dest.writeString(changeDatesReason);
        dest.writeSerializable(changeDatesAt);
        dest.writeByte((byte) (disableConnectingChat ? 1 : 0));
        // The whole user object is written with ObjectOutputStream inside the Parcel. Its own
        // transient fields are dropped, and a null user is written as a null marker.
        dest.writeSerializable(otherOwnerUser);
    }

    /**
     * The base class receives name, imageUrl and false. This class then stores name and imageUrl
     * again in its own fields, which its getters read. Every flag below is set explicitly, so the
     * defaults here are the ones a fresh object and the start of any copy from
     * getSerializableObject have.
     */
    public HandShakeEventCellObject(String name, String imageUrl, Context context) {
        super(name, imageUrl, false);

        setName(name);
        setImageUrl(imageUrl);

        // The spannable text is empty until a caller sets it.
        setImageAttrString(null);

        setOwnerTeacher(false);
        setBookmarked(false);
        setOnline(false);
        setReserved(false);
        setAttended(false);
        setReviewed(false);
        setModeNewCreated(false);
        setIsInCourse(false);
        setOtherOwnerUser(null);
        setPartner(false);
        setHideOnEventList(false);
        // acceptCoupon is the only flag that defaults to true.
        setAcceptCoupon(true);
        setBoughtExclusiveTicket(false);
        setIsFull(false);

        // With a null Context, as getSerializableObject passes, tablet keeps its false default and
        // getColumnSpan returns 1 until setTablet is called.
        if (context != null) {
            setTablet(TorberiaUtils.isTablet(context));
        }

        // Starts false, so getColumnSpan returns 1 until an article is attached or the flag is
        // set.
        setHasArticleCell(false);

        setZoomWebinar(false);

        setCancelled(false);

        setPlaceHolder(false);

        setNeedsPlaceHolderDisplay(false);

        setDisableConnectingChat(false);
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them, after the base class
     * has read its own. Setters and direct assignments are mixed, but each still consumes one
     * value in sequence. articleCell and imageAttrString stay null because they were never
     * written.
     */
    public HandShakeEventCellObject(Parcel in) {
        super(in);
        type = in.readInt();
        username = in.readString();
        appType = in.readInt();
        owned = in.readByte() != 0;
        name = in.readString();
        eventTitle = in.readString();
        eventSubTitle = in.readString();
        eventDescription = in.readString();
        imageUrl = in.readString();
        profileImageUrl = in.readString();
        linkUrl = in.readString();
        publishAt = (Date) in.readSerializable();
        closeAt = (Date) in.readSerializable();
        startAt = (Date) in.readSerializable();
        endAt = (Date) in.readSerializable();
        endAllAt = (Date) in.readSerializable();
        formattedStartAt = in.readString();
        imageInsertIndex = in.readInt();
        ownerTeacher = in.readByte() != 0;
        bookmarked = in.readByte() != 0;
        online = in.readByte() != 0;
        // Reads with this class's loader. The result is an ArrayList whose elements are whatever
        // Parcel rebuilds, such as HashMaps for the maps written earlier, so the declared generic
        // types are not checked at this point.
        courseDates = in.readArrayList(HandShakeEventCellObject.class.getClassLoader());
        levels = in.readArrayList(HandShakeEventCellObject.class.getClassLoader());
        contentHtml = in.readString();
        venueDisplayName = in.readString();
        venueAddress = in.readString();
        tickets = in.readArrayList(HandShakeEventCellObject.class.getClassLoader());
        maxParticipants = in.readInt();
        minParticipants = in.readInt();
        boughtCount = in.readInt();
        reserved = in.readByte() != 0;
        attended = in.readByte() != 0;
        reviewed = in.readByte() != 0;
        zoomLessonNumber = in.readLong();
        modeNewCreated = in.readByte() != 0;
        isInCourse = in.readByte() != 0;
        reviewUrl = in.readString();
        partner = in.readByte() != 0;
        hideOnEventList = in.readByte() != 0;
        acceptCoupon = in.readByte() != 0;
        boughtExclusiveTicket = in.readByte() != 0;
        tablet = in.readByte() != 0;
        hasArticleCell = in.readByte() != 0;
        isFull = in.readByte() != 0;
        startTimeRange = in.readInt();
        keyThemeName = in.readString();

        // Must stay between keyThemeName and the zoom webinar flag, mirroring the writer.
        setMultipleDatesSaveType(in.readInt());

        isZoomWebinar = in.readByte() != 0;

        zoomUrl = in.readString();
        zoomPasscode = in.readString();

        setTeacherDisplayName(in.readString());
        // Always produces a HashMap, or null if a null map was written.
        setReservedTicket(in.readHashMap(HandShakeEventCellObject.class.getClassLoader()));

        isCancelled = in.readByte() != 0;

        cancelDescription = in.readString();
        cancelLinkUrl = in.readString();

        categoryNames = in.readArrayList(HandShakeEventCellObject.class.getClassLoader());

        isPlaceHolder = in.readByte() != 0;

        placeHolderName = in.readString();

        needsPlaceHolderDisplay = in.readByte() != 0;

        teacherProfileShowArrangeSchedule = in.readByte() != 0;

        changeDatesReason = in.readString();
        changeDatesAt = (Date) in.readSerializable();

        disableConnectingChat = in.readByte() != 0;

        // The cast assumes the stream held a HandShakeUserCellObject or null, which holds as long
        // as writeToParcel keeps writing otherOwnerUser last.
        otherOwnerUser = (HandShakeUserCellObject) in.readSerializable();
    }
}
