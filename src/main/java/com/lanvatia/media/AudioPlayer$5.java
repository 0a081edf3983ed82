package com.lanvatia.media;

import com.lanvatia.aiengine.inner.AILog;

import net.torberia.common.LanvatiaRecorderService;
import net.torberia.common.RecorderService;

/**
 * Reports that playback finished. The listener must be a LanvatiaRecorderService$3, or the cast
 * throws.
 */
public class AudioPlayer$5 implements Runnable {
    public final AudioPlayer player;
    public final AudioPlayer.Listener listener;
    public final AudioPlayer owner;

    public AudioPlayer$5(AudioPlayer player, AudioPlayer.Listener listener, AudioPlayer owner) {
        this.player = player;
        this.listener = listener;
        this.owner = owner;
    }

    @Override
    public void run() {
        long now = System.currentTimeMillis();
        LanvatiaRecorderService serviceListener = (LanvatiaRecorderService) this.listener;
        RecorderService service = serviceListener;
        // The status is set to Idle before the callback, so the callback already sees Idle.
        service.status = RecorderService.RecorderStatus.Idle;
        service.recorderServiceCallback.onPlaybackStarted();
        AILog.logInfo("lanvatia_audio_player", "fire AudioPlayer.onStopped() cost: " + (System.currentTimeMillis() - now));
    }
}
