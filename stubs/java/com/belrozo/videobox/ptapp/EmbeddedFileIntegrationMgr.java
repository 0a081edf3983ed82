// Stand-in for the native meeting engine: the messenger's third-party file storage, which this stand-in has not
// (PTApp hands out none); requests give no id, so no answer is awaited.
package com.belrozo.videobox.ptapp;

public class EmbeddedFileIntegrationMgr {
    public String getCorrectLink(String relativeUrl) { return null; }
    public PTAppProtos.FileStorageRootNodeInfo getRootNodeInfoFromCache(String sessionId) { return null; }
    public int currentFileStorageType() { return 0; }
    public boolean isFileStorageSession(String sessionId) { return false; }
    public String getFileStorageSupportedTypes() { return null; }
    public String getRootNodeInfo(String sessionId) { return null; }
    public String deleteFile(PTAppProtos.FileStorageDeleteFileParam param) { return null; }
    public String getShareInfo(PTAppProtos.FileStorageGetShareInfoParam param) { return null; }
}
