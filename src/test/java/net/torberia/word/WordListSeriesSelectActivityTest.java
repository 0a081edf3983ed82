package net.torberia.word;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.Arrays;
import java.util.List;

import net.torberia.common.TorberiaUtils;
import net.torberia.testsupport.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Word-list choice by series: the series and their lists come from getWordListSeries with the
 * subscribed lists ticked; unticking one and leaving saves the new subscription.
 */
@RunWith(RobolectricTestRunner.class)
public class WordListSeriesSelectActivityTest {

    @Test
    public void untickedListLeavesTheSubscription() throws Exception {
        Backend.logIn();
        try {
            WordListSeriesSelectActivity activity = Robolectric.buildActivity(WordListSeriesSelectActivity.class).setup().get();
            assertTrue(Backend.waitFor(() -> activity.seriesList != null && activity.seriesList.size() == 2, 30));
            WordListSeriesCellObject daily = activity.seriesList.stream().filter(s -> s.name.equals("daily")).findFirst().get();
            assertTrue(daily.wordCellList.get(0).isSelected());
            activity.onChildClick(null, null, activity.seriesList.indexOf(daily), 0, 0);
            activity.clickBackButton(null);
            assertTrue(Backend.waitFor(() -> {
                try {
                    List<Object> lists = ParseQuery.getQuery("UserPreference").whereEqualTo("username", Backend.USERNAME)
                            .getFirst().getList("subscriptionWordLists");
                    return lists != null && lists.size() == 1;
                } catch (Exception e) {
                    return false;
                }
            }, 30));
            assertEquals("toeic-basic", ParseQuery.getQuery("UserPreference").whereEqualTo("username", Backend.USERNAME)
                    .getFirst().getList("subscriptionWordLists").get(0));
        } finally {
            // The screen changed the cached preference object too, so that one is put back.
            ParseObject preference = TorberiaUtils.getUserPreferences(RuntimeEnvironment.getApplication());
            preference.put("subscriptionWordLists", Arrays.asList("toeic-basic", "daily-words"));
            preference.save();
            Backend.logOut();
        }
    }
}
