package com.belrozo.videobox.conference.viewmodel.model;

public class BoConfModel {
    public void cancelJoinBO() { }
    public Object joinBO(String a0) { return null; }
}
