/*
 * Mutable record of toolbar and top bar heights, each kept as a full height and a visible height,
 * plus a half-open mode flag. The setters store raw values, but every height getter returns 0
 * while half-open mode is on. The stored numbers are kept, so turning the mode off makes them
 * visible again. toString prints the raw fields, which can differ from what the getters report.
 */
package com.belrozo.videobox.conference.model.data;

import androidx.annotation.NonNull;

public class ControlBarUIInfo {

    /**
     * All heights start at 0 until set, so a bar that was never set reads as 0 in either mode.
     */
    private int mToolbarVisibleHeight = 0;

    private int mTopBarVisibleHeight = 0;

    private int mToolbarHeight = 0;

    private int mTopBarHeight = 0;

    private boolean isInHalfOpenMode = false;

    public int getToolbarHeight() {
        // For example, after setToolbarHeight(120) and setInHalfOpenMode(true) this returns 0, and
        // after setInHalfOpenMode(false) it returns 120 again without any reset.
        return isInHalfOpenMode ? 0 : mToolbarHeight;
    }

    public int getToolbarVisibleHeight() {
        return isInHalfOpenMode ? 0 : mToolbarVisibleHeight;
    }

    public int getTopBarHeight() {
        return isInHalfOpenMode ? 0 : mTopBarHeight;
    }

    public int getTopBarVisibleHeight() {
        return isInHalfOpenMode ? 0 : mTopBarVisibleHeight;
    }

    public boolean isInHalfOpenMode() {
        return isInHalfOpenMode;
    }

    @NonNull
    @Override
    public String toString() {
        return "ZmControlBarUIInfo{" +
                "mToolbarVisibleHeight=" + mToolbarVisibleHeight +
                ", mTopBarVisibleHeight=" + mTopBarVisibleHeight +
                ", mToolbarHeight=" + mToolbarHeight +
                ", mTopBarHeight=" + mTopBarHeight +
                ", isInHalfOpenMode=" + isInHalfOpenMode +
                '}';
    }

    public void setToolbarHeight(int toolbarHeight) {
        mToolbarHeight = toolbarHeight;
    }

    public void setToolbarVisibleHeight(int toolbarVisibleHeight) {
        mToolbarVisibleHeight = toolbarVisibleHeight;
    }

    public void setTopBarHeight(int topBarHeight) {
        mTopBarHeight = topBarHeight;
    }

    public void setTopBarVisibleHeight(int topBarVisibleHeight) {
        mTopBarVisibleHeight = topBarVisibleHeight;
    }

    public void setInHalfOpenMode(boolean isInHalfOpenMode) {
        this.isInHalfOpenMode = isInHalfOpenMode;
    }
}
