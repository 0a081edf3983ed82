package com.belrozo.videobox.conference.viewmodel.audio;

public class BOConfModel {
    public boolean isHelpRequested() { return false; }
    public void refreshBOState() { }
    public void requestHelp() { }
    public Object joinBO() { return null; }
}
