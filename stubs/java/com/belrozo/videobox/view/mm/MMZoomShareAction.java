// Stand-in for the meeting engine's file share record: the session a file was shared to.
package com.belrozo.videobox.view.mm;

public class MMZoomShareAction {
    private String mSharee;
    public String getSharee() { return mSharee; }
}
