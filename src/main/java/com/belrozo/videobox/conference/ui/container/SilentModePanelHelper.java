package com.belrozo.videobox.conference.ui.container;

import android.view.ViewGroup;

public class SilentModePanelHelper {
    public void attach(ViewGroup a0) { }
    public void init(ViewGroup a0) { }
    public void refresh(boolean a0, boolean a1) { }
    public void unbind() { }
    public void update(boolean a0, boolean a1) { }
    public Object release() { return null; }
    public Object uninit() { return null; }
}
