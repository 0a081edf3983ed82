/*
 * Mutable visibility and focus flags for two views, a waiting view and a sharing view, all
 * starting false. Each flag has its own setter and getter, so nothing keeps them consistent. For
 * example, focus can be set on a view whose visibility flag is false.
 */
package com.belrozo.videobox.conference.viewmodel.model.data;

import androidx.annotation.NonNull;

public class PresentRoomUiInfo {
    private boolean focusForSharingView;
    private boolean focusForWaitingView;
    private boolean visibleForSharingView;
    private boolean visibleForWaitingView;

    public boolean isFocusForSharingView() {
        return this.focusForSharingView;
    }

    public boolean isFocusForWaitingView() {
        return this.focusForWaitingView;
    }

    public boolean isVisibleForSharingView() {
        return this.visibleForSharingView;
    }

    public boolean isVisibleForWaitingView() {
        return this.visibleForWaitingView;
    }

    /**
     * Prints the waiting-view flags before the sharing-view ones, and visibility before focus. A
     * fresh instance shows four false values in that order.
     */
    @Override
    @NonNull
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ZmPresentRoomUIInfo{isVisibleForWaitingView=");
        sb.append(this.visibleForWaitingView);
        sb.append(", isVisibleForSharingView=");
        sb.append(this.visibleForSharingView);
        sb.append(", isFocusForWaitingView=");
        sb.append(this.focusForWaitingView);
        sb.append(", isFocusForSharingView=");
        sb.append(this.focusForSharingView);
        sb.append('}');
        return sb.toString();
    }

    public void setFocusForSharingView(boolean focus) {
        this.focusForSharingView = focus;
    }

    public void setFocusForWaitingView(boolean focus) {
        this.focusForWaitingView = focus;
    }

    public void setVisibleForSharingView(boolean visible) {
        this.visibleForSharingView = visible;
    }

    public void setVisibleForWaitingView(boolean visible) {
        this.visibleForWaitingView = visible;
    }
}
