package com.belrozo.videobox;

import java.io.Serializable;

import us.zoom.androidlib.app.ZMActivity;

/**
 * The comments (replies) of a chat message thread.
 */
public class MMCommentActivity extends ZMActivity {
    /** The unread state of a thread: how many of its replies are unread, and since when. */
    public static class ThreadUnreadInfo implements Serializable {
    }
}
