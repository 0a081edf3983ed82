package com.belrozo.videobox.conference.viewmodel.audio;

public class ContactAvatarCache {
}
