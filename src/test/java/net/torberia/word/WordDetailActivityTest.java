package net.torberia.word;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.parse.ParseObject;
import com.parse.ParseQuery;

import net.torberia.R;
import net.torberia.common.TorberiaUtils;
import net.torberia.testsupport.Backend;
import net.torberia.testsupport.Taps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Word detail on a phone, opened by taps from Home's word tile: from the dictionary, the word's
 * meaning shows, the lookup is recorded in the user's word bank as searched, and the bookmark button
 * toggles the bookmark saved there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class WordDetailActivityTest {

    @Test
    public void dictionaryWordIsRecordedAndBookmarked() throws Exception {
        WordDetailActivity activity = Robolectric.buildActivity(WordDetailActivity.class, DictionaryFragmentTest.lookUp("dead", "deadline"))
                .setup().visible().get();
        assertTrue(((TextView) activity.findViewById(R.id.descriptionTextView)).getText().toString().contains("締め切り"));

        String bank = TorberiaUtils.getWordBankName(activity);
        assertTrue(Backend.waitFor(() -> bankRow(bank) != null && bankRow(bank).getBoolean("searched"), 30));
        boolean bookmarked = bankRow(bank).getBoolean("bookmarked");
        Taps.tap(activity.bookmarkButton);
        assertTrue(Backend.waitFor(() -> bankRow(bank) != null && bankRow(bank).getBoolean("bookmarked") != bookmarked, 30));
        Backend.logOut();
    }

    private static ParseObject bankRow(String bank) {
        try {
            return ParseQuery.getQuery(bank).whereEqualTo("username", Backend.USERNAME).whereEqualTo("word", "deadline").getFirst();
        } catch (Exception e) {
            return null;
        }
    }
}
