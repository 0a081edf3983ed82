package net.torberia.word;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import net.torberia.R;
import net.torberia.testsupport.Backend;
import net.torberia.testsupport.Taps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Dictionary search on the word book top (from Home's word tile) on a phone: the Top page's search
 * box opens the dictionary over the page, typing the start of a word lists the matching dictionary
 * words, and a tapped one opens its detail as a dictionary lookup.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class DictionaryFragmentTest {

    /** From Home's word tile, taps the search box, types typed and taps the found row of word; the detail it starts. */
    static Intent lookUp(String typed, String word) throws Exception {
        WordTopActivity top = WordTopActivityTest.openFromHome();
        Taps.tap(top.findViewById(R.id.dictionaryInputTextEditOnWordTop));
        Taps.frames(top.viewPager);
        DictionaryFragment dictionary = (DictionaryFragment) top.getFragmentManager().findFragmentById(R.id.dictionaryContainerView);
        Taps.tap(dictionary.searchInput);
        dictionary.searchInput.setText(typed);
        assertTrue(Backend.waitFor(() -> dictionary.cells != null && dictionary.cells.stream().anyMatch(c -> word.equals(c.getWord())), 30));
        Taps.tap(WordTopActivityTest.rowOf(dictionary.getListView(), word));
        Taps.frames(top.viewPager);
        Intent started = shadowOf(top).getNextStartedActivity();
        assertEquals(WordDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("dictionary", started.getStringExtra("keyTransferFrom"));
        return started;
    }

    @Test
    public void typedWordIsFoundAndOpened() throws Exception {
        Intent started = lookUp("bud", "budget");
        WordDetailActivity detail = Robolectric.buildActivity(WordDetailActivity.class, started).setup().visible().get();
        assertEquals("budget", detail.wordText.getText().toString());
        Backend.logOut();
    }
}
