// Stand-in for the native meeting engine: one local meeting with the local user and the users a test lets join; no media.
package com.belrozo.videobox.ptapp.mm;

public class ZoomFileContentMgr {
    public ZoomFile getFileWithWebFileID(String webFileId) { return null; }
    public void downloadImgPreview(String webFileId) { }
    public void downloadPreviewAttachment(String webFileId) { }
    public void syncFileInfoByFileID(String webFileId) { }
    public String deleteFile(com.belrozo.videobox.view.mm.MMZoomFile file, String sessionId) {
        return file == null ? null : java.util.UUID.randomUUID().toString();
    }
}
