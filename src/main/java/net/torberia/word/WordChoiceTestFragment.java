/*
 * Shows a multiple-choice quiz for one word by hosting a MultipleChoiceTestFragment as a child.
 * onViewCreated fetches the current word cell, tags it with the word list name and builds its
 * backing object when it is missing. onResume builds the child's argument bundle from that word
 * and from the activity's choice lists, adds the child capped at CREATED, then raises the cap to
 * RESUMED. The child reports back through the callback interface, and only the next action has an
 * effect.
 */
package net.torberia.word;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Lifecycle;

import net.torberia.R;
import net.torberia.common.AbstractTestFragment;
import net.torberia.common.MultipleChoiceTestFragment;
import net.torberia.common.TorberiaUtils;

public class WordChoiceTestFragment extends AbstractWordLearningFragment implements AbstractTestFragment.AbstractTestFragmentCallback {

    public MultipleChoiceTestFragment multipleChoiceFragment;
    public WordCellObject currentWord;
    public AbstractWordLearningFragmentActivity learningActivity;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_word_choice_test;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        currentWord = getCurrentWordCell();
        if (currentWord == null) {
            return;
        }
        currentWord.addWordListName(wordBookKeyName);
        // A word cell without a backing object gets one built and loaded before the quiz reads its
        // fields.
        if (currentWord.wordObject == null) {
            currentWord.loadFromParse(currentWord.buildParseObject(Boolean.FALSE));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (currentWord == null) {
            return;
        }
        // The child is built only once: if it exists but is not added, the inner test fails and
        // only the RESUMED cap below is applied.
        if (multipleChoiceFragment == null || !multipleChoiceFragment.isAdded()) {
            if (currentWord != null && multipleChoiceFragment == null) {
                learningActivity = (AbstractWordLearningFragmentActivity) getActivity();
                // Must run before the bundle is built, since choiceEnList and choiceJaList are
                // read from the activity a few lines down.
                learningActivity.setupChoiceData(currentWord);
                // An English question puts the word in "choice" and the description in "answer";
                // any other language swaps the two.
                TorberiaUtils.TorberiaLang langCode = TorberiaUtils.TorberiaLang.fromCode(getArguments().getInt("questionLang"));
                Bundle args = new Bundle();
                args.putInt("questionLang", langCode.getCode());
                args.putString("choice", langCode == TorberiaUtils.TorberiaLang.English ? currentWord.getWord() : currentWord.getDescription());
                args.putString("answer", langCode == TorberiaUtils.TorberiaLang.English ? currentWord.getDescription() : currentWord.getWord());
                args.putString("pronunciation", currentWord.getPronunciation());
                args.putStringArrayList("choiceList", learningActivity.choiceEnList);
                args.putStringArrayList("explanationList", learningActivity.choiceJaList);
                args.putBoolean("hasNextWord", getArguments().getBoolean("hasNextWord"));
                // Bookmarking needs the fragment to be bookmarkable and, for premium content, a
                // purchase; non-premium content only needs bookmarkable.
                args.putBoolean("isBookmarkAvailable", bookmarkable && (!getArguments().getBoolean("isPremium") || getArguments().getBoolean("isPurchased")));
                multipleChoiceFragment = new MultipleChoiceTestFragment();
                multipleChoiceFragment.setArguments(args);
                // Cleared before the word is handed to the child, so progress for this attempt
                // starts out unrecorded.
                currentWord.progressUpdated = false;
                multipleChoiceFragment.setCurrentWord(currentWord, null);
                multipleChoiceFragment.callback = this;
                // Added capped at CREATED; the separate transaction below lifts the cap to
                // RESUMED.
                getChildFragmentManager().beginTransaction().add(R.id.multipleChoiceTestFragmentView, multipleChoiceFragment).setMaxLifecycle(multipleChoiceFragment, Lifecycle.State.CREATED).commit();
            }
        }
        if (multipleChoiceFragment != null) {
            getChildFragmentManager().beginTransaction().setMaxLifecycle(multipleChoiceFragment, Lifecycle.State.RESUMED).commit();
        }
    }

    @Override
    public void onNextClicked(View v, WordCellObject currentWord) {
        ((AbstractWordLearningFragmentActivity) getActivity()).clickNextButton(v);
    }

    @Override
    public void onPronunciationPlayed(View v, WordCellObject currentWord) {
        // do nothing
    }

    @Override
    public void onBookmarkToggled(View v, WordCellObject currentWord) {
        // do nothing
    }
}
