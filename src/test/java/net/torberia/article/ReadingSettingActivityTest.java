package net.torberia.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.parse.ParseQuery;

import net.torberia.common.TorberiaUtils;
import net.torberia.testsupport.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The reading settings menu opens the font size and slash screens and, through the categories, the media list. */
@RunWith(RobolectricTestRunner.class)
public class ReadingSettingActivityTest {

    static <T extends Activity> T open(ReadingSettingActivity menu, int row, Class<T> screen) {
        menu.onItemClick(menu.getListView(), null, row, row);
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static Object serverPreference(String key) {
        try {
            return ParseQuery.getQuery("UserPreference").whereEqualTo("username", Backend.USERNAME).getFirst().get(key);
        } catch (Exception e) {
            return null;
        }
    }

    static ReadingSettingActivity openMenu() throws Exception {
        Backend.logIn();
        TorberiaUtils.loadUserObject(RuntimeEnvironment.getApplication(), true);
        com.parse.ParseObject preference = TorberiaUtils.getUserPreferences(RuntimeEnvironment.getApplication());
        preference.put("subscriptionThemes", new java.util.ArrayList<>(java.util.Arrays.asList("business", "technology")));
        preference.save();
        return Robolectric.buildActivity(ReadingSettingActivity.class).setup().get();
    }

    @Test
    public void chosenFontSizeIsSaved() throws Exception {
        FontSizeSettingActivity fontSize = open(openMenu(), 3, FontSizeSettingActivity.class);
        int size = Integer.valueOf(22).equals(serverPreference("fontSize")) ? 20 : 22;
        int row = 0;
        while (!String.valueOf(size).equals(fontSize.cellObjects.get(row).getId())) {
            row++;
        }
        fontSize.onListItemClick(fontSize.getListView(), null, row, row);
        assertTrue(Backend.waitFor(() -> Integer.valueOf(size).equals(serverPreference("fontSize")), 30));
        Backend.logOut();
    }

    @Test
    public void chosenSlashLevelIsSaved() throws Exception {
        SlashReadingSettingActivity slash = open(openMenu(), 7, SlashReadingSettingActivity.class);
        int level = Integer.valueOf(2).equals(serverPreference("slashLevel")) ? 1 : 2;
        slash.onListItemClick(slash.getListView(), null, level + 1, level + 1);
        slash.clickBackButton(null);
        assertTrue(Backend.waitFor(() -> Integer.valueOf(level).equals(serverPreference("slashLevel")), 30));
        Backend.logOut();
    }

    @Test
    public void mediumPickedFromTheMediaListBecomesACategory() throws Exception {
        ThemeListSelectActivity themes = open(openMenu(), 1, ThemeListSelectActivity.class);
        themes.clickAddMediaButton(null);
        ShadowActivity.IntentForResult request = shadowOf(themes).getNextStartedActivityForResult();
        MediaListActivity media = Robolectric.buildActivity(MediaListActivity.class, request.intent).setup().get();
        assertTrue(Backend.waitFor(() -> media.cells.stream().anyMatch(c -> "media#tech-weekly".equals(c.name)), 30));
        int row = 0;
        while (!"media#tech-weekly".equals(media.cells.get(row).name)) {
            row++;
        }
        media.onListItemClick(media.getListView(), null, row, row);
        media.clickCompleteButton(null);

        shadowOf(themes).receiveResult(request.intent, shadowOf(media).getResultCode(), shadowOf(media).getResultIntent());
        themes.clickBackButton(null);
        assertTrue(Backend.waitFor(() -> serverPreference("subscriptionThemes") != null
                && ((java.util.List<?>) serverPreference("subscriptionThemes")).contains("media#tech-weekly"), 30));
        Backend.logOut();
    }
}
