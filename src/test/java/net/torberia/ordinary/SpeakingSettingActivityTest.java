/*
 * Each of the four tests signs up a fresh user and drives the speaking settings screens under
 * Robolectric at a phone-sized configuration. Taps go through the Taps helpers, and Taps.frames
 * runs after setup and after each tap, so rows are laid out before they are read. Robolectric only
 * records started activities, so each next screen is built by hand from the recorded intent, and
 * results are handed back with receiveResult. Saved settings are checked by polling the user's
 * UserPreference row through preference until it matches.
 */
package net.torberia.ordinary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.SwitchCompat;

import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import net.torberia.R;
import net.torberia.common.SortableListView;
import net.torberia.common.TorberiaUtils;
import net.torberia.testsupport.Backend;
import net.torberia.testsupport.Taps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Speaking settings: the menu (by the speaking top's settings button, from Home) opens its three screens by taps on
 * its rows, each row the height of its text, on a phone's screen; the sound switch
 * and the chosen, reordered categories are saved in the user's preference on the server, and a change of them is
 * reported back from the menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class SpeakingSettingActivityTest {

    @Test
    public void menuOpensItsScreens() throws Exception {
        Backend.signUpNewUser();
        // The top screen is opened the way Home opens it, so its settings button starts the menu
        // with the same intent a user would get.
        SpeakingTopActivity top = SpeakingTopActivityTest.openFromHome();
        Taps.tap(top.findViewById(R.id.settingButton));
        SpeakingSettingActivity menu = Robolectric.buildActivity(SpeakingSettingActivity.class,
                shadowOf(top).getNextStartedActivity()).setup().visible().get();
        // Each row takes the room of its text: the whole menu shows on a phone's screen.
        ListView rows = menu.getListView();
        Taps.frames(rows);
        // If the last visible position equals the index of the last item (size minus one), no menu
        // row lies below the screen.
        assertEquals(menu.settingItems.size() - 1, rows.getLastVisiblePosition());
        // Only rows 1, 3 and 5 are tapped. Each call consumes one recorded intent, so the calls
        // must stay in this order to match their screens.
        assertEquals(SpeakingCategorySelectActivity.class.getName(), open(menu, 1));
        assertEquals(OrdinaryFilterActivity.class.getName(), open(menu, 3));
        assertEquals(SpeakingSoundSettingActivity.class.getName(), open(menu, 5));
        Backend.logOut();
    }

    @Test
    public void soundSwitchIsSaved() throws Exception {
        String username = Backend.signUpNewUser().getUsername();
        // Loads the new user's object into the app before the screen is built, so the screen
        // starts from that user's settings.
        TorberiaUtils.loadUserObject(RuntimeEnvironment.getApplication(), true);
        SpeakingSoundSettingActivity sound = Robolectric.buildActivity(SpeakingSoundSettingActivity.class).setup().visible().get();
        Taps.frames(sound.getListView());
        // Child 1 is the auto-play row, and for a new user its switch starts checked.
        SwitchCompat autoPlay = sound.getListView().getChildAt(1).findViewById(R.id.generalSettingSwitch);
        assertTrue(autoPlay.isChecked());
        Taps.tap(autoPlay);
        // Turning the switch off is stored as true under
        // disableAutoPlayConversationSoundOnOrdinary inside playSoundConfig. Until that map
        // exists, the poll reads null and keeps waiting.
        assertTrue(Backend.waitFor(() -> {
            Map<String, Object> config = preference(username).getMap("playSoundConfig");
            return config != null && Boolean.TRUE.equals(config.get("disableAutoPlayConversationSoundOnOrdinary"));
        }, 30));
        Backend.logOut();
    }

    @Test
    public void chosenCategoriesAreSavedInTheirNewOrder() throws Exception {
        String username = Backend.signUpNewUser().getUsername();
        TorberiaUtils.loadUserObject(RuntimeEnvironment.getApplication(), true);
        SpeakingCategorySelectActivity select = Robolectric.buildActivity(SpeakingCategorySelectActivity.class).setup().visible().get();
        // The categories arrive from the server after setup, so the test waits for more than three
        // before tapping the first two rows.
        assertTrue(Backend.waitFor(() -> select.categories.size() > 3, 30));
        SortableListView list = (SortableListView) select.getListView();
        Taps.frames(list);
        // Frames run after each tap so that the list is laid out again before the next row is
        // taken by its child index.
        for (int position = 0; position < 2; position++) {
            Taps.tap(list.getChildAt(position));
            Taps.frames(list);
        }
        // The ids are read after both taps, from positions 0 and 1, so they name the two chosen
        // categories in their order before the drag.
        String first = select.categories.get(0).getId();
        String second = select.categories.get(1).getId();

        // Long press on the second row, lift above the list: it goes to the top.
        list.onItemLongClick(list, null, 1, 1);
        // Lifting at y -5, above the list's top, drops the long-pressed row at position 0. That
        // makes the expected saved order second, then first.
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, -5, 0));
        // Closing the screen is what saves the choice, so the poll below waits for the list in its
        // new order.
        select.clickBackButton(null);
        assertTrue(select.isFinishing());
        assertTrue(Backend.waitFor(() -> Arrays.asList(second, first).equals(preference(username).getList("subscriptionOrdinaryCategories")), 30));
        Backend.logOut();
    }

    @Test
    public void aCategoryChangeIsReportedBack() throws Exception {
        Backend.signUpNewUser();
        TorberiaUtils.loadUserObject(RuntimeEnvironment.getApplication(), true);
        SpeakingSettingActivity menu = Robolectric.buildActivity(SpeakingSettingActivity.class).setup().visible().get();
        Taps.frames(menu.getListView());
        // Row 1 opens the category screen, as the first test shows.
        Taps.tap(menu.getListView().getChildAt(1));
        Taps.frames(menu.getListView());
        Intent opened = shadowOf(menu).getNextStartedActivity();
        SpeakingCategorySelectActivity select = Robolectric.buildActivity(SpeakingCategorySelectActivity.class, opened).setup().visible().get();
        assertTrue(Backend.waitFor(() -> select.categories.size() > 3, 30));
        Taps.tap(SpeakingTopActivityTest.categoryRow(select, "travel"));
        Taps.tap(backButton(select));
        // The hand-built category screen's result is not delivered on its own, so its result code
        // and intent are passed to the menu as an activity result.
        shadowOf(menu).receiveResult(opened, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        Taps.tap(backButton(menu));
        // After a category change, the menu closes with result code 999.
        assertEquals(999, shadowOf(menu).getResultCode());
        Backend.logOut();
    }

    /**
     * Returns the first view in the window whose text contains "BackButton". It throws if no such
     * view exists.
     */
    private static View backButton(Activity activity) {
        ArrayList<View> back = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(back, "BackButton", View.FIND_VIEWS_WITH_TEXT);
        return back.get(0);
    }

    /**
     * Taps the menu row at this position and returns the class name of the activity that tap
     * started. It throws if the tap started nothing.
     */
    private static String open(SpeakingSettingActivity menu, int position) {
        Taps.tap(menu.getListView().getChildAt(position));
        Taps.frames(menu.getListView());
        return shadowOf(menu).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Any query failure, such as no row yet, yields an empty UserPreference whose fields read
     * null, so the polls keep waiting instead of throwing.
     */
    private static ParseObject preference(String username) {
        try {
            return ParseQuery.getQuery("UserPreference").whereEqualTo("username", username).getFirst();
        } catch (Exception e) {
            return new ParseObject("UserPreference");
        }
    }
}
