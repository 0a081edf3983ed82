package com.belrozo.videobox.view;

public class UrlClickHandler {
    public void onClickLink(String a0) { }
    public void onClickPhoneNumber(String a0) { }
}
