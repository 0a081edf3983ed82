/*
 * Follows a new user from Home's reading tile through the reading top's customize button into
 * ThemeListSelectActivity, building each screen from the intent its predecessor started for a
 * result. The user's preference is saved and the user object reloaded before Home is built, so the
 * chooser opens with business and technology already subscribed. The test then taps technology's
 * check button three times, leaves with the back button, and polls the backend until the saved
 * themes keep business and drop technology; labelled finds each unnamed button by its visible
 * text.
 */
package net.torberia.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.torberia.R;
import net.torberia.common.TorberiaUtils;
import net.torberia.home.HomeActivity;
import net.torberia.testsupport.Backend;
import net.torberia.testsupport.Taps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The category chooser, from the reading top's customize button on a phone's screen: the subscribed themes come
 * selected; a tap on a theme's check mark unselects it, selects it again and unselects it; leaving saves the choice.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ThemeListSelectActivityTest {

    @Test
    public void aThemesCheckMarkUnselectsAndSelectsItAndLeavingSavesTheChoice() throws Exception {
        String username = Backend.signUpNewUser().getUsername();
        ParseObject preference = TorberiaUtils.createUserPreference(true);
        // Business comes right before technology here, and the check on the preceding cell further
        // down relies on that order.
        preference.put("subscriptionThemes", new ArrayList<>(Arrays.asList("business", "technology")));
        preference.save();
        TorberiaUtils.loadUserObject(RuntimeEnvironment.getApplication(), true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        Taps.tapHomeTile(home, "reading");
        // Each screen is built from the intent the previous one started, so only navigation the
        // app really performs is followed.
        ArticleTopActivity top = Robolectric.buildActivity(ArticleTopActivity.class, shadowOf(home).getNextStartedActivityForResult().intent)
                .setup().visible().get();
        Taps.tap(labelled(top, "Customize Button"));
        ThemeListSelectActivity themes = Robolectric.buildActivity(ThemeListSelectActivity.class,
                shadowOf(top).getNextStartedActivityForResult().intent).setup().visible().get();
        // The reading top's first visit put its own categories before the user's themes; the user's come selected.
        int technology = 0;
        // The scan has no bound, so it relies on technology being one of the cells.
        while (!"technology".equals(themes.cells.get(technology).name)) {
            technology++;
        }
        // If technology were the first cell, the lookup at technology - 1 would be at index -1, so
        // this also requires another cell before it.
        assertTrue(themes.cells.get(technology).isSelected() && themes.cells.get(technology - 1).name.equals("business"));

        ListView list = themes.getListView();
        // Child views exist only for rows on screen, so the row is scrolled into view first; its
        // child index is its position minus the first visible position, e.g. position 12 with row
        // 9 at the top is child 3.
        Taps.shownRow(list, technology);
        // Technology starts selected, so three taps in a row leave it unselected, then selected,
        // then unselected again.
        for (boolean selected : new boolean[] {false, true, false}) {
            Taps.tap(list.getChildAt(technology - list.getFirstVisiblePosition()).findViewById(R.id.checkButton));
            // Frames run between taps so the list redraws and the next child lookup finds the
            // refreshed row.
            Taps.frames(list);
            assertEquals(selected, themes.cells.get(technology).isSelected());
        }
        Taps.tap(labelled(themes, "Back Button"));
        assertTrue(themes.isFinishing());
        // A failed query counts as not saved yet, so polling goes on until the limit; three taps
        // leave technology out while business stays.
        assertTrue(Backend.waitFor(() -> {
            try {
                List<Object> saved = ParseQuery.getQuery("UserPreference").whereEqualTo("username", username).getFirst()
                        .getList("subscriptionThemes");
                return saved.contains("business") && !saved.contains("technology");
            } catch (Exception e) {
                return false;
            }
        }, 30));
        Backend.logOut();
    }

    /** The screen's button with that label (the placeholder's handler buttons have no id). */
    private static View labelled(Activity activity, String label) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        // Exactly one match is required, so a label that is missing or appears twice fails the
        // test instead of tapping the wrong view.
        assertEquals(1, found.size());
        return found.get(0);
    }
}
