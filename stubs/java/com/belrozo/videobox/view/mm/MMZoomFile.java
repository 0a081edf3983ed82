// Stand-in for the native meeting engine: one local meeting with the local user and the users a test lets join; no media.
package com.belrozo.videobox.view.mm;

public class MMZoomFile {
    private final java.util.List<MMZoomShareAction> mShareAction = new java.util.ArrayList<>();
    public String getFileName() { return null; }
    public java.util.List<MMZoomShareAction> getShareAction() { return mShareAction; }
    public int getFileType() { return 0; }
    public String getWebID() { return null; }
    public String getOwnerJid() { return null; }
    public boolean isDeletePending() { return false; }
    public long getLastedShareTime(String sessionId) { return 0; }
    public int getFileStorageSource() { return 0; }
    public String getPicturePreviewPath() { return null; }
    public boolean isPlayableVideo() { return false; }
    public String getAttachmentPreviewPath() { return null; }
    public static MMZoomFile initWithZoomFile(com.belrozo.videobox.ptapp.mm.ZoomFile file, com.belrozo.videobox.ptapp.mm.ZoomFileContentMgr mgr) { return null; }
}
