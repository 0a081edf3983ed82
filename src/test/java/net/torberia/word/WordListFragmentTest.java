package net.torberia.word;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.Date;
import java.util.List;

import net.torberia.common.TorberiaUtils;
import net.torberia.testsupport.Backend;
import net.torberia.testsupport.Taps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Word list pages of the word book top (from Home's word tile) on a phone: a tapped word row of the
 * daily list, of the looked-up words (history) and of the bookmarked words opens the word's detail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class WordListFragmentTest {

    @Test
    public void tappedRowsOfAListTheHistoryAndTheBookmarksOpenTheirDetail() throws Exception {
        Backend.logIn();
        // Our own row: umbrella, of the daily list, looked up and bookmarked.
        List<ParseObject> rows = ParseQuery.getQuery(TorberiaUtils.getWordBankName(null)).whereEqualTo("username", Backend.USERNAME)
                .whereEqualTo("word", "umbrella").find();
        ParseObject row = rows.isEmpty() ? TorberiaUtils.createWordObject("umbrella", "傘", true, null) : rows.get(0);
        row.put("searched", true);
        row.put("searchedAt", new Date());
        row.put("bookmarked", true);
        row.put("bookmarkedAt", new Date());
        row.save();

        WordTopActivity top = WordTopActivityTest.openFromHome();
        for (String page : List.of("daily-words", "searched", "bookmarked")) {
            WordListFragment list = WordTopActivityTest.openTab(top, page);
            Taps.tap(WordTopActivityTest.rowOf(list.gridView, "umbrella"));
            Taps.frames(list.gridView);
            Intent intent = shadowOf(top).getNextStartedActivity();
            assertEquals(page, WordDetailActivity.class.getName(), intent.getComponent().getClassName());
            WordDetailActivity detail = Robolectric.buildActivity(WordDetailActivity.class, intent).setup().visible().get();
            assertEquals("umbrella", detail.wordText.getText().toString());
            assertTrue(page, Backend.waitFor(() -> detail.descriptionText.getText().toString().contains("傘"), 30));
        }
        Backend.logOut();
    }
}
