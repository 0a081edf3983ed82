package com.belrozo.videobox.conference.helper;

import androidx.annotation.NonNull;

import com.belrozo.videobox.view.ScheduledMeetingItem;

import java.util.Iterator;
import java.util.List;

public class MeetingListHelper {
    public static boolean isE2eSupported(Object a0) { return false; }

    /**
     * Drops the meetings that have ended (start plus length in the past) from the given list.
     * Returns whether the list changed.
     */
    public static boolean updateMeetingList(@NonNull List<ScheduledMeetingItem> items, boolean refreshByTimer) {
        long now = System.currentTimeMillis();
        boolean changed = false;
        for (Iterator<ScheduledMeetingItem> it = items.iterator(); it.hasNext(); ) {
            ScheduledMeetingItem item = it.next();
            if (item.getStartTime() + item.getDuration() * 60000L < now) {
                it.remove();
                changed = true;
            }
        }
        return changed;
    }
}
