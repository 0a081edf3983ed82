package com.belrozo.videobox.conference.viewmodel.model.sink;

public interface UserVideoUi {
}
