package com.belrozo.videobox.repository;

import com.belrozo.videobox.ptapp.EmbeddedFileIntegrationMgr;
import com.belrozo.videobox.ptapp.PTApp;

/** Tells whether a chat session keeps its files in a third-party file storage (SharePoint, Box). */
public class SharePointChecker {
    public boolean isFileStorageSession(String sessionId) {
        EmbeddedFileIntegrationMgr mgr = PTApp.getInstance().getEmbeddedFileIntegrationMgr();
        return mgr != null && mgr.isFileStorageSession(sessionId);
    }
}
