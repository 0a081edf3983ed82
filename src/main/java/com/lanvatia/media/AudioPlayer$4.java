package com.lanvatia.media;

import android.support.v4.media.e_2;

import com.lanvatia.aiengine.inner.AILog;

import net.torberia.common.LanvatiaRecorderService;
import net.torberia.common.RecorderService;

/**
 * Reports that playback started. The listener must be a LanvatiaRecorderService$3, or the cast
 * throws.
 */
public class AudioPlayer$4 implements Runnable {
    public final AudioPlayer player;
    public final AudioPlayer.Listener listener;
    public final AudioPlayer owner;

    public AudioPlayer$4(AudioPlayer player, AudioPlayer.Listener listener, AudioPlayer owner) {
        this.player = player;
        this.listener = listener;
        this.owner = owner;
    }

    @Override
    public void run() {
        long now = System.currentTimeMillis();
        LanvatiaRecorderService serviceListener = (LanvatiaRecorderService) this.listener;
        // The service status becomes NowPlayback. The logged cost covers only this assignment.
        serviceListener.status = RecorderService.RecorderStatus.NowPlayback;
        AILog.logInfo("lanvatia_audio_player", e_2.a("fire AudioPlayer.onStarted() cost: ").append(System.currentTimeMillis() - now).toString());
    }
}
