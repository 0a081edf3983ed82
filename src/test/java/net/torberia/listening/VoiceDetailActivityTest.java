package net.torberia.listening;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URLConnection;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import net.torberia.R;
import net.torberia.testsupport.Backend;
import net.torberia.testsupport.Taps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The voice player, opened from the listening top's voice page on a phone's screen: it lists the unit's parts, a tap
 * on a part picks it and plays it (the seed's sounds are files of the backend), the rabbit button raises the speed,
 * saved in the new user's preferences, and the screen's back button leaves it, saving the time listened; a part paused
 * while it loads adds none.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class VoiceDetailActivityTest {

    /** The voice player of the seed unit, opened from the listening top's voice page, with its parts laid out. */
    static VoiceDetailActivity openThePlayer() throws Exception {
        VoiceDetailActivity activity = Robolectric.buildActivity(VoiceDetailActivity.class,
                ListeningTopActivityTest.openTheVoiceUnit()).setup().visible().get();
        assertTrue(Backend.waitFor(() -> activity.voiceAdapter != null, 30));
        Taps.frames(activity.voiceRecyclerView);
        return activity;
    }

    @Test
    public void partsArePickedAndTheSpeedIsSaved() throws Exception {
        VoiceDetailActivity activity = openThePlayer();
        assertEquals(2, activity.voiceRecyclerView.getChildCount());
        View second = activity.voiceRecyclerView.getChildAt(1);
        assertEquals("Part 2: Breakfast", ((TextView) second.findViewById(R.id.partTitleTextView)).getText().toString());
        // Repeat one: the part picked stays the one playing, however fast its sound ends and starts again.
        Taps.tap(activity.repeatButton);
        Taps.tap(second);
        assertEquals(ContextCompat.getColor(activity, R.color.background_choice_correct_color),
                ((ColorDrawable) activity.voiceRecyclerView.getChildAt(1).getBackground()).getColor());

        Taps.tap(button(activity, "Rabbit Button"));
        assertEquals("x 1.5", activity.paceRateText.getText().toString());
        String username = ParseUser.getCurrentUser().getUsername();
        assertTrue("saved", Backend.waitFor(() -> {
            try {
                Number rate = ParseQuery.getQuery("UserPreference").whereEqualTo("username", username).getFirst().getNumber("voiceSpeedRate");
                return rate != null && rate.floatValue() == 1.5f;
            } catch (Exception e) {
                return false;
            }
        }, 20));

        // The player reports the part started (onPlaybackStarted) and the time listened adds up as the part repeats.
        assertTrue("listened", Backend.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // the host's clock goes on as the sound plays
            return activity.studyMillis >= 1000;
        }, 60));
        Taps.tap(button(activity, "Back Button"));
        assertTrue(activity.isFinishing());
        assertTrue("time listened saved", Backend.waitFor(() -> {
            try {
                Map<String, Map<String, Number>> days = ParseQuery.getQuery("UserLog").whereEqualTo("username", username).getFirst().getMap("studyLog");
                return days.values().stream().anyMatch(day -> day.getOrDefault("soundPlay", 0).intValue() >= 1);
            } catch (Exception e) {
                return false;
            }
        }, 20));
        Backend.logOut();
    }

    @Test
    public void aPartPausedWhileItLoadsAddsNoTimeListened() throws Exception {
        VoiceDetailActivity activity = openThePlayer();
        // The part's sound comes slowly, as on a phone's network: it is held until the part is paused.
        CountDownLatch paused = new CountDownLatch(1);
        String sound = activity.parts.get(0).getSubtitle();
        ResponseCache.setDefault(new ResponseCache() {
            @Override
            public CacheResponse get(URI uri, String method, Map<String, List<String>> headers) {
                if (uri.toString().equals(sound)) {
                    try {
                        paused.await();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
                return null;
            }

            @Override
            public CacheRequest put(URI uri, URLConnection connection) {
                return null;
            }
        });
        try {
            Taps.tap(activity.voiceRecyclerView.getChildAt(0));
            assertEquals(View.VISIBLE, activity.progressBar.getVisibility()); // its spinner: the part loads
            Taps.tap(activity.playButton);
        } finally {
            paused.countDown();
            ResponseCache.setDefault(null);
        }
        assertEquals(R.drawable.play_listening, shadowOf(activity.playButton.getDrawable()).getCreatedFromResId());

        // The player gets ready (the spinner goes) and the part is not shown as playing.
        assertTrue("ready", Backend.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return activity.progressBar.getVisibility() != View.VISIBLE;
        }, 30));
        Taps.frames(activity.voiceRecyclerView);
        ImageButton soundButton = activity.voiceRecyclerView.getChildAt(0).findViewById(R.id.soundImageButton);
        assertEquals(R.drawable.sound_green, shadowOf(soundButton.getDrawable()).getCreatedFromResId());
        Taps.tap(button(activity, "Back Button"));
        Backend.awaitRequests(); // a time listened would be on its way to the server
        Map<String, Map<String, Number>> days = ParseQuery.getQuery("UserLog")
                .whereEqualTo("username", ParseUser.getCurrentUser().getUsername()).getFirst().getMap("studyLog");
        assertTrue("no time listened saved", days == null || days.values().stream().noneMatch(day -> day.containsKey("soundPlay")));
        Backend.logOut();
    }

    @Test
    public void nextBeforeAnyPartIsPickedKeepsThePlayerOpen() throws Exception {
        VoiceDetailActivity activity = openThePlayer();
        Taps.tap(button(activity, "Play Next Button"));
        Taps.tap(button(activity, "Play Previous Button"));
        assertEquals(false, activity.isFinishing());
        Taps.tap(button(activity, "Back Button"));
        Backend.logOut();
    }

    /** The screen's button labelled text. */
    private static View button(VoiceDetailActivity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(text, 1, found.size());
        return found.get(0);
    }
}
