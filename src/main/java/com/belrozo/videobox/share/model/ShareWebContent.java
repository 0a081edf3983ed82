package com.belrozo.videobox.share.model;

public class ShareWebContent {
    public ShareWebContent(String a0) { }
    public ShareWebContent() { }
}
