package net.torberia.word;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import java.util.List;
import java.util.stream.Collectors;

import net.torberia.R;
import net.torberia.common.BaseListFragment;
import net.torberia.testsupport.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Word list page: opening a word list's tab on the word book top (from Home) lists its words (the
 * list's detail from getWordListDetail), and a tapped word opens its detail with its meaning and
 * pronunciation.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class WordListFragmentTest {

    @Test
    public void listPageShowsTheListsWordsAndAWordsDetail() throws Exception {
        WordTopActivity activity = WordTopActivityTest.openFromHome();
        GridView tabs = activity.findViewById(R.id.listTitleGridView);
        tabs.performItemClick(tabs.getChildAt(3), 3, 3);
        assertTrue(Backend.waitFor(() -> {
            BaseListFragment fragment = activity.getCurrentListFragment();
            return fragment instanceof WordListFragment && ((WordListFragment) fragment).wordCells != null
                    && ((WordListFragment) fragment).wordCells.size() == 6;
        }, 30));
        WordListFragment list = (WordListFragment) activity.getCurrentListFragment();
        List<String> words = list.wordCells.stream().map(WordCellObject::getWord).collect(Collectors.toList());
        assertTrue(words.containsAll(List.of("achieve", "budget", "deadline", "negotiate", "schedule", "contract")));

        list.gridView.fireOnItemClick(words.indexOf("deadline"), null); // a tap on the word's row
        Intent intent = shadowOf(activity).getNextStartedActivity();
        WordDetailActivity detail = Robolectric.buildActivity(WordDetailActivity.class, intent).setup().visible().get();
        assertTrue(Backend.waitFor(() -> detail.descriptionText.getText().toString().contains("締め切り"), 30));
        assertEquals("ˈdedlaɪn", detail.pronounceText.getText().toString());
        Backend.logOut();
    }
}
