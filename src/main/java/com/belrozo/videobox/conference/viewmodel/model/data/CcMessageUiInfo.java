/*
 * Immutable UI message holding text content, an announce flag, a flag for whether closed captions
 * should be shown, and a non-null ZmConfUICmdType tag. All four values are fixed in the
 * constructor, and toString lists them for logs.
 */
package com.belrozo.videobox.conference.viewmodel.model.data;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;

public class CcMessageUiInfo {
    private final boolean announce;
    /**
     * The content has no nullness annotation and is stored as given, so toString prints
     * content='null' if it was passed null.
     */
    private final String content;
    private final boolean needShowClosedCaption;
    @NonNull
    private final ZmConfUICmdType type;

    /**
     * Parameter order is content, announce, type, then the caption flag. This differs from the
     * field order, so callers must follow it.
     */
    public CcMessageUiInfo(String content, boolean announce, @NonNull ZmConfUICmdType zmConfUICmdType, boolean needShowClosedCaption) {
        this.content = content;
        this.announce = announce;
        this.type = zmConfUICmdType;
        this.needShowClosedCaption = needShowClosedCaption;
    }

    public String getContent() {
        return this.content;
    }

    @NonNull
    public ZmConfUICmdType getType() {
        return this.type;
    }

    public boolean isAnnounce() {
        return this.announce;
    }

    public boolean isNeedShowClosedCaption() {
        return this.needShowClosedCaption;
    }

    @Override
    @NonNull
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ZmCcMessageUIInfo{content='");
        sb.append(this.content);
        sb.append('\'');
        sb.append(", announce=");
        sb.append(this.announce);
        sb.append(", isNeedShowClosedCaption=");
        sb.append(this.needShowClosedCaption);
        sb.append(", type=");
        sb.append(this.type);
        sb.append('}');
        return sb.toString();
    }
}
