/*
 * Serializable record of one painted highlight: its character offsets and whether it was drawn as
 * selected or cleared.
 */
package net.torberia.common;

import java.io.Serializable;

public class TorberiaTextColorSpanRange implements Serializable {
    public enum ColorType {
        UNSELECTED, SELECTED
    }

    public int start;
    public int end;
    public ColorType colorType;

    public TorberiaTextColorSpanRange(int s, int e, ColorType type) {
        start = s;
        end = e;
        colorType = type;
    }

}
