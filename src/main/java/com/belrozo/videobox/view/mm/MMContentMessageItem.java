package com.belrozo.videobox.view.mm;

import java.io.Serializable;

/**
 * A chat message listed in the content (files and messages) pages.
 */
public class MMContentMessageItem {
    /** Where a message stands: its chat session and its message id, to open the thread at it. */
    public static class MMContentMessageAnchorInfo implements Serializable {
    }
}
