// Stand-in for the native meeting engine: one local meeting with the local user; no remote peers, no media.
package com.belrozo.videobox.view.mm;

public class MMZoomFile {
    public String getFileName() { return null; }
    public int getFileType() { return 0; }
}
