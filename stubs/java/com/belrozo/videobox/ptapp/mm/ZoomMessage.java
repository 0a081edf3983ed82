// Stand-in for the native meeting engine: one local meeting with the local user and the users a test lets join; no media.
package com.belrozo.videobox.ptapp.mm;

import com.belrozo.videobox.ptapp.IMProtos;
import com.belrozo.videobox.view.mm.MMMessageItem;
import com.belrozo.videobox.view.mm.MMZoomFile;
import java.util.List;

public class ZoomMessage {
    public boolean IsDeletedThread() { return false; }
    public boolean couldReallySupport() { return false; }
    public List<MMZoomFile> getAllMMZoomFiles() { return null; }
    public CharSequence getBody() { return null; }
    public ZoomMessage.FileInfo getFileInfo(long a0) { return null; }
    public IMProtos.FileIntegrationShareInfo getFileIntegrationShareInfo() { return null; }
    public int getMeetCardChatType() { return 0; }
    public int getMeetingCardState() { return 0; }
    public int getMessageState() { return 0; }
    public int getMessageType() { return 0; }
    public String getSenderID() { return null; }
    public boolean isE2EMessage() { return false; }
    public Object getAudioLength(long a0) { return null; }
    public MMMessageItem.MeetingCardPostInfo getMeetingCardPostInfo() { return null; }
    public MMMessageItem.MeetingCardSummaryInfo getMeetingCardSummaryInfo() { return null; }
    public String getMessageXMPPGuid() { return null; }
    public static class FileInfo {
        public String name = null;
    }
}
