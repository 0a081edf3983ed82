package net.torberia.article;

/**
 * Told when the background player starts or stops playing a track.
 */
public interface BackgroundListeningPlayerManagerListener {
    void onPlaybackStarted();

    void onPlaybackStopped();
}
