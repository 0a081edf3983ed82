package net.torberia.word;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ExpandableListView;

import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.Arrays;
import java.util.List;

import net.torberia.R;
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
 * Word-list choice by series, opened by taps from the word top's customize cell (Home's word tile):
 * the series and their lists come from getWordListSeries with the subscribed lists ticked; a list
 * unticked by a tap on its row (the series' arrow opens it) and the back button save the new
 * subscription.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class WordListSeriesSelectActivityTest {

    @Test
    public void untickedListLeavesTheSubscription() throws Exception {
        try {
            WordTopActivity top = WordTopActivityTest.openFromHome();
            WordListSeriesSelectActivity activity = Robolectric.buildActivity(WordListSeriesSelectActivity.class, WordTopActivityTest.tapCustomize(top))
                    .setup().visible().get();
            assertTrue(Backend.waitFor(() -> activity.seriesList != null && activity.seriesList.size() == 2, 30));
            WordListSeriesCellObject daily = activity.seriesList.stream().filter(s -> s.name.equals("daily")).findFirst().get();
            assertTrue(daily.wordCellList.get(0).isSelected());
            // The series' arrow opens its lists; the list's row is tapped.
            ExpandableListView list = activity.listView;
            int group = activity.seriesList.indexOf(daily);
            Taps.tap(list.getChildAt(list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)) - list.getFirstVisiblePosition())
                    .findViewById(R.id.expandImageView));
            Taps.frames(list);
            Taps.tap(list.getChildAt(list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, 0)) - list.getFirstVisiblePosition()));
            Taps.frames(list);
            Taps.tap(activity.findViewById(R.id.backButton));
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
