/*
 * Immutable set of four integer padding values, with toString listing them for logs.
 */
package com.belrozo.videobox.conference.viewmodel.model.data;

import androidx.annotation.NonNull;

public class PaddingInfo {
    private final int paddingBottom;
    private final int paddingLeft;
    private final int paddingRight;
    private final int paddingTop;

    /**
     * Argument order is left, top, right, bottom, which differs from the field declaration order.
     * For example, new PaddingInfo(1, 2, 3, 4) gives left 1, top 2, right 3 and bottom 4.
     */
    public PaddingInfo(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        this.paddingLeft = paddingLeft;
        this.paddingTop = paddingTop;
        this.paddingRight = paddingRight;
        this.paddingBottom = paddingBottom;
    }

    public int getPaddingBottom() {
        return this.paddingBottom;
    }

    public int getPaddingLeft() {
        return this.paddingLeft;
    }

    public int getPaddingRight() {
        return this.paddingRight;
    }

    public int getPaddingTop() {
        return this.paddingTop;
    }

    /**
     * The output follows the same left, top, right, bottom order as the constructor.
     */
    @Override
    @NonNull
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ZmPaddingInfo{paddingLeft=");
        sb.append(this.paddingLeft);
        sb.append(", paddingTop=");
        sb.append(this.paddingTop);
        sb.append(", paddingRight=");
        sb.append(this.paddingRight);
        sb.append(", paddingBottom=");
        sb.append(this.paddingBottom);
        sb.append('}');
        return sb.toString();
    }
}
