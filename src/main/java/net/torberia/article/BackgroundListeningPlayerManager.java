package net.torberia.article;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import java.util.List;

import net.torberia.common.ExoSpeedChangeablePlayer;
import net.torberia.common.ListeningObject;
import net.torberia.common.OnCompleteListenerWithBoolean;

/**
 * The one player that keeps playing a playlist (articles' narration or voice parts) while the user
 * moves between screens. Each track's audio is its ListeningObject subtitle.
 */
public class BackgroundListeningPlayerManager {
    public enum RepeatMode {
        allTrack, oneTrack
    }

    public static BackgroundListeningPlayerManager instance;

    public final Context context;
    public ExoSpeedChangeablePlayer player;
    public List<? extends ListeningObject> playlist;
    public int currentIndex = 0;
    public RepeatMode repeatMode = RepeatMode.allTrack;
    public BackgroundListeningPlayerManagerListener listener;

    public BackgroundListeningPlayerManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized BackgroundListeningPlayerManager getInstance(Context context) {
        if (instance == null) {
            instance = new BackgroundListeningPlayerManager(context);
        }
        return instance;
    }

    /**
     * Plays the playlist's track at index from its start. After the last track the list starts
     * again at the first (repeat all) or the track plays again (repeat one). The callback learns
     * once whether the track could be started.
     */
    public void playAt(final int index, final OnCompleteListenerWithBoolean callback) {
        if (playlist == null || index < 0 || index >= playlist.size()) {
            callback.onComplete(false);
            return;
        }
        releasePlayer();
        currentIndex = index;
        final ExoSpeedChangeablePlayer newPlayer = new ExoSpeedChangeablePlayer(new SimpleExoPlayer.Builder(context));
        player = newPlayer;
        newPlayer.addListener(new Player.Listener() {
            boolean reported = false;

            @Override
            public void onPlaybackStateChanged(int state) {
                if (state == Player.STATE_READY && !reported) {
                    reported = true;
                    callback.onComplete(true);
                    if (listener != null && newPlayer.getPlayWhenReady()) {
                        listener.onPlaybackStarted();
                    }
                } else if (state == Player.STATE_ENDED && player == newPlayer) {
                    if (listener != null) {
                        listener.onPlaybackStopped();
                    }
                    int next = repeatMode == RepeatMode.oneTrack ? currentIndex : (currentIndex + 1) % playlist.size();
                    playAt(next, new OnCompleteListenerWithBoolean() {
                        @Override
                        public void onComplete(boolean success) {
                        }
                    });
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                Log.e("[torberia]", "BackgroundListeningPlayerManager#playAt", error);
                if (!reported) {
                    reported = true;
                    callback.onComplete(false);
                }
            }
        });
        newPlayer.setMediaItem(MediaItem.fromUri(Uri.parse(playlist.get(index).getSubtitle())));
        newPlayer.setPlayWhenReady(true);
        newPlayer.prepare();
    }

    public void pause() {
        if (player != null) {
            player.setPlayWhenReady(false);
            if (listener != null) {
                listener.onPlaybackStopped();
            }
        }
    }

    // Stops playing and forgets the playlist.
    public void stop() {
        if (player != null && listener != null) {
            listener.onPlaybackStopped();
        }
        releasePlayer();
        playlist = null;
        currentIndex = 0;
    }

    // Stops playing and lets go of the player and the listener.
    public void release() {
        stop();
        listener = null;
    }

    private void releasePlayer() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }
}
