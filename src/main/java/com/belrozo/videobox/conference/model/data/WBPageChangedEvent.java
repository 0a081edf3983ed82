/*
 * Immutable page change event holding the current page, the total page count, a change type code
 * and a page id. All four are ints set once in the constructor. Nothing here checks that
 * currentPage lies within totalPageNum, so any consumer that indexes pages must do its own bounds
 * check.
 */
package com.belrozo.videobox.conference.model.data;

import androidx.annotation.NonNull;

public class WBPageChangedEvent {

    private final int currentPage;

    private final int totalPageNum;

    private final int changeType;

    private final int pageId;

    public WBPageChangedEvent(int currentPage, int totalPageNum, int changeType, int pageId) {
        this.currentPage = currentPage;
        this.totalPageNum = totalPageNum;
        this.changeType = changeType;
        this.pageId = pageId;
    }

    public int getChangeType() {
        return changeType;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getPageId() {
        return pageId;
    }

    public int getTotalPageNum() {
        return totalPageNum;
    }

    @NonNull
    @Override
    public String toString() {
        return "ZmWBPageChangedEvent{" +
                "currentPage=" + currentPage +
                ", totalPageNum=" + totalPageNum +
                ", changeType=" + changeType +
                ", pageId=" + pageId +
                '}';
    }
}
