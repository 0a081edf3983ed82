package net.torberia.word;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.parse.ParseObject;
import com.parse.ParseQuery;

import net.torberia.R;
import net.torberia.common.TorberiaApplication;
import net.torberia.common.TorberiaUtils;
import net.torberia.testsupport.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Word detail opened from the dictionary: the word's meaning shows, the lookup is recorded in the
 * user's word bank as searched, and the bookmark button toggles the bookmark saved there.
 */
@RunWith(RobolectricTestRunner.class)
public class WordDetailActivityTest {

    @Test
    public void dictionaryWordIsRecordedAndBookmarked() throws Exception {
        Backend.logIn();
        TorberiaApplication application = (TorberiaApplication) RuntimeEnvironment.getApplication();
        ParseObject dictionaryRow = ParseQuery.getQuery("Word").whereEqualTo("word", "deadline").getFirst();
        application.currentWord = new WordCellObject(dictionaryRow);
        Intent intent = new Intent(application, WordDetailActivity.class);
        intent.putExtra("keyTransferFrom", "dictionary");
        WordDetailActivity activity = Robolectric.buildActivity(WordDetailActivity.class, intent).setup().get();
        assertTrue(((TextView) activity.findViewById(R.id.descriptionTextView)).getText().toString().contains("締め切り"));

        String bank = TorberiaUtils.getWordBankName(activity);
        assertTrue(Backend.waitFor(() -> bankRow(bank) != null && bankRow(bank).getBoolean("searched"), 30));
        boolean bookmarked = bankRow(bank).getBoolean("bookmarked");
        activity.clickBookmarkButton(null);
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
