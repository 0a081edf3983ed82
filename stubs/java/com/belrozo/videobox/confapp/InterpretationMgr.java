// Stand-in for the native meeting engine: one local meeting with the local user and the users a test lets join; no media.
package com.belrozo.videobox.confapp;

import android.widget.TextView;

public class InterpretationMgr {
    private int mInterpreterActiveLan;
    private boolean mNeedShowInterpreterTip;
    private int mParticipantActiveLan;
    public ConfAppProtos.CustomInterpreteLanInfo getInterpreteLanDetailByIntID(int a0) { return null; }
    public int getInterpreterActiveLan() { return mInterpreterActiveLan; }
    public int[] getInterpreterLans() { return null; }
    public int getParticipantActiveLan() { return mParticipantActiveLan; }
    public boolean isNeedShowInterpreterTip() { return mNeedShowInterpreterTip; }
    public void setCustomIntrpreteLanList() { }
    public void setIcon(TextView a0, String a1) { }
    public boolean setInterpreterActiveLan(int a0) { return false; }
    public void setNeedShowInterpreterTip(boolean a0) { mNeedShowInterpreterTip = a0; }
    public void setParticipantActiveLan(int a0) { mParticipantActiveLan = a0; }
}
