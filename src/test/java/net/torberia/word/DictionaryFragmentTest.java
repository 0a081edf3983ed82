package net.torberia.word;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import net.torberia.R;
import net.torberia.testsupport.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Dictionary search on the word book top: typing the start of a word lists the matching
 * dictionary words, and choosing one opens its detail as a dictionary lookup.
 */
@RunWith(RobolectricTestRunner.class)
public class DictionaryFragmentTest {

    @Test
    public void typedWordIsFoundAndOpened() throws Exception {
        Backend.logIn();
        WordTopActivity activity = Robolectric.buildActivity(WordTopActivity.class).setup().get();
        assertTrue(Backend.waitFor(() -> activity.findViewById(R.id.dictionaryInputTextEditOnWordTop) != null, 30));
        activity.findViewById(R.id.dictionaryInputTextEditOnWordTop).performClick();
        DictionaryFragment dictionary = (DictionaryFragment) activity.getFragmentManager().findFragmentById(R.id.dictionaryContainerView);
        dictionary.searchInput.setText("bud");
        assertTrue(Backend.waitFor(() -> dictionary.cells != null && dictionary.cells.size() == 1, 30));
        assertEquals("budget", dictionary.cells.get(0).getWord());

        dictionary.onListItemClick(dictionary.getListView(), new View(activity), 0, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WordDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("dictionary", started.getStringExtra("keyTransferFrom"));
        Backend.logOut();
    }
}
