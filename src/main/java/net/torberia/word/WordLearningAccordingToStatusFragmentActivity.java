/*
 * Runs word learning driven by each word's learning status, with paging turned off. Before the
 * base setup runs, onCreate puts a searched word list in the application, sets the learning type
 * and enables the home button.
 */
package net.torberia.word;

import android.os.Bundle;

import java.util.List;

import net.torberia.R;
import net.torberia.common.TorberiaApplication;
import net.torberia.common.TorberiaUtils;

public class WordLearningAccordingToStatusFragmentActivity extends AbstractWordLearningFragmentActivity {

    @Override
    public boolean isPagingEnabled() {
        return false;
    }

    @Override
    public void setupPagerAdapter(BaseWordListPagerAdapter adapter, int focusPosition) {

    }

    @Override
    public void refreshPagerWords(BaseWordListPagerAdapter adapter, int maxPage, List<String> ids) {
        // With the home button enabled and no words at all, the screen goes home instead of
        // refreshing the pager.
        if (enableGotoHomeButton && totalCount == 0) {
            clickHomeButton(null);
        } else {
            super.refreshPagerWords(pagerAdapter, maxPage, ids);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // These fields are set before super.onCreate, so the base creation code already sees them.
        TorberiaApplication application = (TorberiaApplication) getApplication();
        application.wordList = WordListObject.createSearched();
        wordLearningType = TorberiaUtils.TorberiaWordLearningType.WordLearningTypeAccordingToWordLearningStatus;
        enableGotoHomeButton = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_word_learning_according_to_status;
    }
}
