package com.belrozo.videobox.conference.viewmodel;

public class ZmConfMainViewModel extends ZmBaseConfViewModel {
}
