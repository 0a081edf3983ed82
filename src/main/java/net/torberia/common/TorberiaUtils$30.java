package net.torberia.common;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

/**
 * Builds an ExoPlayer for the URL or for the listening object's key, chosen by useUrl.
 */
public class TorberiaUtils$30 implements OnCompleteListenerWithBoolean {
  public final String val$url;
  public final ListeningObject val$listeningObject;
  public final Context val$context;
  public final OnCompletionListenerWithObject val$callback;

  public TorberiaUtils$30(final String url, final ListeningObject listeningObject, final Context context, final OnCompletionListenerWithObject callback) {
    super();
    this.val$url = url;
    this.val$listeningObject = listeningObject;
    this.val$context = context;
    this.val$callback = callback;
  }

  @Override
  public void onComplete2(boolean useUrl) {
    String source;
    if (useUrl) {
      source = val$url;
    } else {
      // The key goes through Uri.parse just like the URL.
      source = val$listeningObject.getKey();
    }
    try {
      SimpleExoPlayer mediaPlayer = ExoSpeedChangeablePlayer.create(val$context);

      DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(
        val$context, System.getProperty("http.agent"), null);

      Uri uri = Uri.parse(source);
      MediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
        .createMediaSource(uri);

      // Prepare the player with the source.
      mediaPlayer.prepare(mediaSource);

      if(val$callback != null){
        val$callback.onComplete(mediaPlayer);
      }

    } catch (Exception e) {
      Log.e("[torberia]", "リスニングファイル取得中にエラーが発生しました", e);
      if(val$callback != null){
        val$callback.onComplete(null);
      }
    }
  }
}
