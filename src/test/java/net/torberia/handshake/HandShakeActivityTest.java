package net.torberia.handshake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.parse.ParseCloud;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import java.util.Collections;
import java.util.stream.Collectors;

import net.torberia.R;
import net.torberia.common.TorberiaUtils;
import net.torberia.home.HomeActivity;
import net.torberia.testsupport.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The messaging hub of a student, opened from Home's navigation twice (the second time from the
 * cache): the conversation list, the teacher list with a teacher's profile and lessons, and the swipe cards narrowed by the search conditions.
 */
@RunWith(RobolectricTestRunner.class)
public class HandShakeActivityTest {

    static HandShakeActivity openFromHome(HomeActivity home) {
        home.findViewById(R.id.globalNaviHandShakeImageButton).performClick();
        return Robolectric.buildActivity(HandShakeActivity.class, shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
    }

    @Test
    public void listsConversationsTeachersAndFilteredCards() throws Exception {
        // A user of our own, with the goal filtered for below, has sent testuser a HandShake.
        ParseUser fan = Backend.signUpNewUser();
        fan.put("additionalProfile", Collections.singletonMap("goal", Collections.singletonList("toeic-learners")));
        fan.save();
        Map<String, Object> like = new HashMap<>();
        like.put("username", Backend.USERNAME);
        like.put("status", 1);
        ParseCloud.callFunction("saveHandShakeMatches", Collections.singletonMap("handShakeeUsers", Collections.singletonList(like)));
        Backend.logIn();
        TorberiaUtils.loadUserObject(RuntimeEnvironment.getApplication(), true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HandShakeActivity first = openFromHome(home);
        assertTrue(Backend.waitFor(() -> first.handShakerListFragment.users.stream().anyMatch(u -> "teacher".equals(u.userName)), 30));
        first.clickTeacherListButton(null);
        assertTrue(Backend.waitFor(() -> !first.teacherListFragment.teachers.isEmpty(), 30));
        first.finish();
        // Opened again, the hub shows the cached lists first.
        HandShakeActivity hub = openFromHome(home);
        assertTrue(hub.handShakerListFragment.users.stream().anyMatch(u -> "teacher".equals(u.userName)));

        hub.clickTeacherListButton(null);
        TeacherListFragment teachers = hub.teacherListFragment;
        assertTrue(Backend.waitFor(() -> teachers.teachers.stream().anyMatch(u -> "teacher".equals(u.userName)), 30));
        int teacher = 0;
        while (!"teacher".equals(teachers.teachers.get(teacher).userName)) {
            teacher++;
        }
        teachers.teacherGridView.performItemClick(null, teacher, 0);
        HandShakeDetailActivity detail = Robolectric.buildActivity(HandShakeDetailActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        assertTrue(Backend.waitFor(() -> detail.targetUser.events != null
                && detail.targetUser.events.stream().anyMatch(e -> "lesson-conversation-1".equals(e.getName())), 30));

        hub.clickSwipeCardButton(null);
        assertTrue(Backend.waitFor(() -> hub.matchSwipeFragment.getView() != null && !hub.matchSwipeFragment.loading, 30));
        hub.clickSettingButton(null);
        HandShakeSearchConditionActivity conditions = Robolectric.buildActivity(HandShakeSearchConditionActivity.class,
                shadowOf(hub).getNextStartedActivityForResult().intent).setup().get();
        conditions.clickGoalView(null);
        assertTrue(Backend.waitFor(() -> !conditions.groupList.isEmpty(), 30));
        for (HandShakeGroupCellObject group : conditions.groupList) {
            group.setSelected("toeic-learners".equals(group.groupName));
        }
        conditions.clickSaveButtonOnGroupListView(null);
        conditions.clickBackButton(null);
        assertEquals(55, shadowOf(conditions).getResultCode());
        hub.onActivityResult(555, 55, null);
        MatchSwipeFragment cards = hub.matchSwipeFragment;
        assertTrue(Backend.waitFor(() -> !cards.loading && !cards.users.isEmpty(), 30));
        assertEquals(Arrays.asList("reader", fan.getUsername()), cards.users.stream().map(u -> u.userName).collect(Collectors.toList()));
        assertEquals(0, cards.users.get(0).status);
        assertEquals(1, cards.users.get(1).status);

        // Swipes are taken (the daily limit comes from the config): a skip, then a HandShake back,
        // which matches at once.
        assertTrue(Backend.waitFor(() -> cards.swipeLimit > 0, 30));
        hub.clickSkipMatchButton(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(fan.getUsername(), cards.users.get(0).userName);
        hub.clickMatchButton(null);
        assertTrue(Backend.waitFor(() -> {
            try {
                return ParseQuery.getQuery("HandShakeMatch").whereEqualTo("handShaker", Backend.USERNAME)
                        .whereEqualTo("handShakee", fan.getUsername()).count() == 1;
            } catch (Exception e) {
                return false;
            }
        }, 30));
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        Backend.logOut();
    }
}
