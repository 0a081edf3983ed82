package com.belrozo.videobox.conference.ui.dynamiccontent.share;

import android.view.ViewGroup;
import us.zoom.androidlib.app.ZMActivity;

public class DynamicContentContainerFactory {
    public void clearPanels() { }
    public ViewGroup getContainerView() { return null; }
    public String getLogTag() { return null; }
    public <R> R getPanelView(int a0) { return null; }
    public ViewGroup getViewGroup(int a0) { return null; }
    public void removePanel(int a0) { }
    public void setVisible(boolean a0) { }
    public Object addPanel(ZMActivity a0, int a1) { return null; }
}
