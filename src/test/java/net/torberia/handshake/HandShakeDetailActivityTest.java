package net.torberia.handshake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import com.parse.ParseCloud;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.torberia.R;
import net.torberia.testsupport.Backend;
import net.torberia.testsupport.Taps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A peer's profile, opened by taps on a phone's screen from the hub's conversation list, where a Super HandShake
 * sent to the student waits: its accept button makes the HandShake (on the server), and the congratulation's close
 * button goes back to the list, which then shows the peer as a conversation.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class HandShakeDetailActivityTest {

    @Test
    public void acceptButtonOfAPeersProfileAcceptsTheSuperHandShake() throws Exception {
        ParseUser student = Backend.signUpNewUser();
        ParseUser peer = Backend.signUpNewUser();
        Map<String, Object> superHandShake = new HashMap<>();
        superHandShake.put("username", student.getUsername());
        superHandShake.put("status", 1);
        superHandShake.put("superHandShake", true);
        ParseCloud.callFunction("saveHandShakeMatches", Collections.singletonMap("handShakeeUsers", Collections.singletonList(superHandShake)));
        Backend.logOut();
        ParseUser.logIn(student.getUsername(), Backend.PASSWORD);

        HandShakeActivity hub = HandShakeActivityTest.openFromHome();
        HandShakeActivityTest.tapRow(hub.handShakerListFragment.gridView, "Super HandShake依頼が来ています");
        Intent opened = shadowOf(hub).getNextStartedActivityForResult().intent;
        HandShakeDetailActivity profile = Robolectric.buildActivity(HandShakeDetailActivity.class, opened).setup().visible().get();
        assertEquals(peer.getUsername(), ((TextView) profile.userDetailView.findViewById(R.id.nickNameTextView)).getText().toString());
        assertEquals(View.INVISIBLE, profile.chatWithTeacherButton.getVisibility());
        // The profile's texts scroll above the buttons: a drag moves them up and brings the learning record at their
        // end into view.
        View texts = profile.userDetailView.findViewById(R.id.bodyScrollView);
        Taps.swipe(texts, 0, -400);
        assertTrue(texts.getScrollY() > 0);
        assertTrue(profile.userDetailView.findViewById(R.id.readingSpeedUnit).getGlobalVisibleRect(new Rect()));
        Taps.tap(profile.acceptButton);
        assertTrue(Backend.waitFor(() -> !profile.acceptButton.isEnabled(), 30));
        assertEquals(2, ParseQuery.getQuery("HandShakeMatch").whereEqualTo("handShaker", student.getUsername())
                .whereEqualTo("handShakee", peer.getUsername()).getFirst().getInt("status"));

        assertTrue(HandShakeActivityTest.withText(profile.congratulationView, "成立しました").isShown());
        Taps.tap(HandShakeActivityTest.withText(profile.congratulationView, "閉じる"));
        assertTrue(profile.isFinishing());
        shadowOf(hub).receiveResult(opened, shadowOf(profile).getResultCode(), shadowOf(profile).getResultIntent());
        assertTrue(Backend.waitFor(() -> hub.handShakerListFragment.users.stream()
                .anyMatch(u -> peer.getUsername().equals(u.userName) && u.status == 0), 30));
        Taps.frames(hub.handShakerListFragment.gridView);
        assertNull(HandShakeActivityTest.withText(hub.handShakerListFragment.gridView, "Super HandShake依頼が来ています"));
        Backend.logOut();
    }
}
