package com.belrozo.videobox.conference.ui.dialog;

import us.zoom.androidlib.app.ZMDialogFragment;

/**
 * A dialog that shows the local video (the preview before joining).
 */
public class ZmBaseVideoDialog extends ZMDialogFragment {
}
