package com.belrozo.videobox.conference.viewmodel.model.proxy.handler;

public interface UserShareSink {
    void updateShareDataSize(int a0, long a1);
}
