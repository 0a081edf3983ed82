/*
 * Handles the player-ready callback for the article screen. When a player is delivered, it stores
 * the player on the activity, attaches an end-of-playback handler and then forwards the player to
 * the wrapped listener. A null result is forwarded unchanged. The end handler rewinds playback and
 * resets the play UI. Once per activity, guarded by listenTracked, it reports listen events
 * through Adjust and saves the listen time on the Parse user.
 */
package net.torberia.article;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.parse.ParseUser;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import net.torberia.R;
import net.torberia.common.ExoSpeedChangeablePlayer;
import net.torberia.common.OnCompleteListener;
import net.torberia.common.OnCompletionListenerWithObject;
import net.torberia.common.TorberiaUtils;

public class PlayerReadyListener implements OnCompletionListenerWithObject {

	public final ArticleDetailActivity activity;
	public final OnCompletionListenerWithObject listener;

	public PlayerReadyListener(ArticleDetailActivity activity, OnCompletionListenerWithObject listener) {
		this.activity = activity;
		this.listener = listener;
	}

	@Override
	public void onComplete(Object params) {
		if (params != null) {
			ExoSpeedChangeablePlayer player = (ExoSpeedChangeablePlayer)params;
			activity.exoPlayer = player;
			// The handler is attached before the wrapped listener is called, so it is already in
			// place when anything that listener starts reaches the end of playback.
			player.onCompleteListener = new OnCompleteListener() {
				@Override
				public void onComplete() {
					// Pausing and seeking to zero means the next tap on play starts the audio
					// again from the beginning.
					activity.exoPlayer.setPlayWhenReady(false);
					activity.exoPlayer.seekTo(0);
					activity.playButton.setImageResource(R.drawable.play_listening);
					activity.listeningProgress.stop();
					if (!activity.listenTracked) {
						ParseUser currentUser = TorberiaUtils.getUserObject(activity).getUser();
						Date lastListenAt = currentUser.getDate("listenAt");
						Date now = new Date();
						// A listen counts as the first of the day when the Tokyo calendar date differs from the last one
						boolean firstListeningToday = true;
						if (lastListenAt != null) {
							Calendar calendar1 = Calendar.getInstance();
							calendar1.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
							calendar1.setTime(lastListenAt);
							Calendar calendar2 = Calendar.getInstance();
							calendar2.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
							calendar2.setTime(now);
							// Day, month and year are compared separately. For example, a last
							// listen at 23:50 and a current listen at 00:10 Tokyo time differ in
							// day, so the current one counts as the first of the day. A missing
							// listenAt value also counts as first.
							firstListeningToday = calendar1.get(Calendar.DAY_OF_MONTH) != calendar2.get(Calendar.DAY_OF_MONTH)
									|| calendar1.get(Calendar.MONTH) != calendar2.get(Calendar.MONTH)
									|| calendar1.get(Calendar.YEAR) != calendar2.get(Calendar.YEAR);
						}
						// The general listen event is sent on every tracked completion, and the
						// daily event only on the first listen of a Tokyo day.
						AdjustEvent adjustEvent = new AdjustEvent("ADJUST_LISTEN_EVENT_TOKEN");
						Adjust.trackEvent(adjustEvent);
						if (firstListeningToday) {
							adjustEvent = new AdjustEvent("ADJUST_DAILY_LISTEN_EVENT_TOKEN");
							Adjust.trackEvent(adjustEvent);
						}
						// The flag is set before saving, so a later completion in the same
						// activity skips tracking. The save runs in the background and its result
						// is not checked here.
						activity.listenTracked = true;
						currentUser.put("listenAt", now);
						currentUser.saveInBackground();
					}
				}
			};
			listener.onComplete(params);
		} else {
			listener.onComplete(null);
		}
	}
}
