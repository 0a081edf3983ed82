package com.belrozo.videobox.conference.ui.dynamiccontainer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class ContainerFactory {
    public View addDynamicView(Context a0, int a1) { return null; }
    public <R> R getContainer(int a0) { return null; }
    public ViewGroup getContainerView(int a0) { return null; }
    public String getLogTag() { return null; }
    public ViewGroup getRootView() { return null; }
    public void onDynamicContainersChanged() { }
    public void removeDynamicView(int a0) { }
}
