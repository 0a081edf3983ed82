package com.belrozo.videobox.conference.ui.dialog;

import us.zoom.androidlib.app.ZMBaseBottomSheetFragment;

/**
 * A bottom sheet of the meeting screen.
 */
public class BaseConfBottomSheet extends ZMBaseBottomSheetFragment {
}
