package com.belrozo.videobox.conference.viewmodel;

import androidx.fragment.app.FragmentActivity;
import us.zoom.androidlib.app.ZMActivity;

public class ConfViewModelProvider {
    private static final ConfViewModelProvider sInstance = new ConfViewModelProvider();
    public <R> R getConfModel(Object a0, String a1) { return null; }
    public <R> R getConfModel(ZMActivity a0, String a1) { return null; }
    public ZmBaseConfViewModel getConfViewModel(FragmentActivity a0) { return null; }
    public ZmBaseConfViewModel getConfViewModel(ZMActivity a0) { return null; }
    public static ConfViewModelProvider getInstance() { return sInstance; }
    public <R> R getMainViewModel(FragmentActivity a0) { return null; }
    public <R> R getModel(FragmentActivity a0, String a1) { return null; }
    public <R> R getViewModel(FragmentActivity a0, String a1) { return null; }
    public void setBackstageSwitched(boolean a0) { }
}
