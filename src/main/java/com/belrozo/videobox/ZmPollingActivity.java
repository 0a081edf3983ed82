package com.belrozo.videobox;

import us.zoom.androidlib.app.ZMActivity;

/**
 * The screen of a poll or quiz of the meeting. The meeting screen checks whether it is in front.
 */
public class ZmPollingActivity extends ZMActivity {
}
