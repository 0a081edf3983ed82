package com.belrozo.videobox.events;

public class SubscribeRequestEvent {
}
