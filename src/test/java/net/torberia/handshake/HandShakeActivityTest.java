package net.torberia.handshake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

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
        assertEquals(Collections.singletonList("reader"), cards.users.stream().map(u -> u.userName).collect(Collectors.toList()));
        Backend.logOut();
    }
}
