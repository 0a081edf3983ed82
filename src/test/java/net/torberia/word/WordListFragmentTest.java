package net.torberia.word;

import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import net.torberia.common.BaseListFragment;
import net.torberia.testsupport.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Word list page: opening a word list's tab on the word book top lists its words (the list's
 * detail from getWordListDetail).
 */
@RunWith(RobolectricTestRunner.class)
public class WordListFragmentTest {

    @Test
    public void listPageShowsTheListsWords() throws Exception {
        Backend.logIn();
        WordTopActivity activity = Robolectric.buildActivity(WordTopActivity.class).setup().get();
        assertTrue(Backend.waitFor(() -> activity.pagerCells != null && activity.pagerCells.size() > 3, 30));
        activity.setCurrentPage(3);
        assertTrue(Backend.waitFor(() -> {
            BaseListFragment fragment = activity.getCurrentListFragment();
            return fragment instanceof WordListFragment && ((WordListFragment) fragment).wordCells != null
                    && ((WordListFragment) fragment).wordCells.size() == 6;
        }, 30));
        List<String> words = ((WordListFragment) activity.getCurrentListFragment()).wordCells.stream()
                .map(WordCellObject::getWord).collect(Collectors.toList());
        assertTrue(words.containsAll(List.of("achieve", "budget", "deadline", "negotiate", "schedule", "contract")));
        Backend.logOut();
    }
}
