// Stand-in for the native meeting engine: one local meeting with the local user and the users a test lets join; no media.
package com.belrozo.videobox.confapp;

import com.belrozo.videobox.confapp.qa.ZoomQABuddy;
import java.util.List;

public class ZoomRaiseHandInWebinar {
    public List<ZoomQABuddy> getRaisedHandAttendees() { return null; }
    public int getRaisedHandCount() { return 0; }
}
