package net.torberia.word;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import net.torberia.testsupport.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Word book top: the pages are Top, the searched and bookmarked words, then the user's subscribed
 * word lists from the server (getWordList), with one tile for each.
 */
@RunWith(RobolectricTestRunner.class)
public class WordTopActivityTest {

    @Test
    public void pagesFollowTheSubscribedWordLists() throws Exception {
        Backend.logIn();
        WordTopActivity activity = Robolectric.buildActivity(WordTopActivity.class).setup().get();
        assertTrue(Backend.waitFor(() -> activity.pagerCells != null && activity.pagerCells.size() > 3, 30));
        List<String> names = activity.pagerCells.stream().map(cell -> cell.name).collect(Collectors.toList());
        assertEquals(List.of("Top", "searched", "bookmarked", "toeic-basic", "daily-words"), names);
        assertEquals(names.size() - 1, activity.tileCells.size());
        Backend.logOut();
    }
}
