/*
 * Base activity for flash-card, choice-test and spelling-test paging over a word list.
 * refreshPagerWords fills the choice and answer pools from one of three sources: a test sent by
 * push, the loaded words, or a cloud function when fewer than four pairs exist. It then refreshes
 * the adapter and tries to jump to the last-studied word, loading further pages until that word is
 * found. setupChoiceData draws each question's four options from those pools. createPagerAdapter
 * builds the pager parameter from the list and learning type, and onStart uses the saved
 * enableGotoHomeButton flag to choose whether the back button or the home button is shown.
 */
package net.torberia.word;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import androidx.fragment.app.FragmentManager;

import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;

import icepick.Icepick;
import icepick.State;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.torberia.R;
import net.torberia.collection.WordListCollection;
import net.torberia.common.OnCompleteListener;
import net.torberia.common.TorberiaUtils;
import net.torberia.common.WordTestDataSentByPushNotification;
import net.torberia.home.HomeActivity;

public abstract class AbstractWordLearningFragmentActivity extends BaseWordListDetailActivity implements WordSpellingTestFragment.WordSpellingTestListener {

    /**
     * Rebuilt on every createPagerAdapter call; it reaches the adapter only when
     * refreshPagerWords' listener assigns it.
     */
    public BaseWordListPagerAdapter.BaseWordListPagerAdapterParameter pagerParameter;
    /**
     * Filled by refreshPagerWords. For loaded words, each choices entry pairs with the answers
     * entry at the same index.
     */
    public List<String> choices;
    public List<String> answers;
    /**
     * Saved by Icepick and read in onStart to decide which of the back and home buttons is shown.
     */
    @State
    public boolean enableGotoHomeButton = false;
    public ArrayList<String> savedChoices;
    public ArrayList<String> savedAnswers;
    /**
     * Created in onCreate; setupChoiceData shuffles with it.
     */
    public Random random;
    public ImageButton backButton;
    public ImageButton gotoHomeButton;
    // The four choices of the current choice-test question and, at the same index, the other side
    // of each pair, set by setupChoiceData.
    public ArrayList<String> choiceEnList;
    public ArrayList<String> choiceJaList;

    /**
     * Picks the four choices of word's question from the lists refreshPagerWords built: word's own
     * answer and three others drawn at random, in random order.
     */
    public void setupChoiceData(WordCellObject word) {
        choiceEnList = new ArrayList<String>();
        choiceJaList = new ArrayList<String>();
        if (choices == null || answers == null) {
            return;
        }
        // English mode takes the description as the correct text, which matches refreshPagerWords
        // putting descriptions into choices in that mode. A missing pagerParameter counts as
        // English.
        boolean english = pagerParameter == null || pagerParameter.language == TorberiaUtils.TorberiaLang.English;
        String correct = english ? word.getDescription() : word.getWord();
        List<Integer> picked = new ArrayList<Integer>();
        // Collects pool indices whose text differs from the correct one, bounded by both list
        // sizes, so the correct text cannot also appear as a wrong option.
        for (int i = 0; i < choices.size() && i < answers.size(); i++) {
            if (choices.get(i) != null && !choices.get(i).equals(correct)) {
                picked.add(i);
            }
        }
        Collections.shuffle(picked, random);
        // Keeps up to three wrong options. A copy is made because subList is only a view; with 2
        // candidates the question ends up with 3 options.
        picked = new ArrayList<Integer>(picked.subList(0, Math.min(3, picked.size())));
        // -1 stands for word's own pair.
        picked.add(-1);
        // The second shuffle puts the correct option, marked -1, in a random slot.
        Collections.shuffle(picked, random);
        for (int i : picked) {
            choiceEnList.add(i < 0 ? correct : choices.get(i));
            // For -1 the other side comes from the word itself: the word in English mode, the
            // description otherwise. A pool index takes answers at that index.
            choiceJaList.add(i < 0 ? (english ? word.getWord() : word.getDescription()) : answers.get(i));
        }
    }

    /**
     * Starts the list over with total words and loads its first page.
     */
    public void countTotalWords(int total) {
        // Resets the paging counters so loading starts again from the first page.
        totalCount = total;
        totalLoadedWordBankRecordCount = 0;
        loadedAllWordBankRecord = false;
        horizontalPageIndex = 0;
        loadNextPage();
    }

    @Override
    public void refreshPagerWords(final BaseWordListPagerAdapter pagerAdapter, int index, final List<String> choices) {

        final OnCompleteListener listener = new OnCompleteListener() {
            @Override
            public void onComplete() {
                // The adapter receives the current pagerParameter before it is told to redraw.
                pagerAdapter.parameter = pagerParameter;
                pagerAdapter.notifyDataSetChanged();
                pagerAdapter.notifyDataSetChanged();
            }
        };

        // With no words the adapter refreshes right away and the pools keep their previous
        // contents; the last-word jump below still runs.
        if (wordCells == null || wordCells.size() == 0) {
            listener.onComplete();
        } else {
            // The pools are cleared, not replaced, so each refresh starts them empty.
            if (this.choices == null) {
                this.choices = new ArrayList<String>();
            } else {
                this.choices.clear();
            }
            if (this.answers == null) {
                this.answers = new ArrayList<String>();
            } else {
                this.answers.clear();
            }

            // A test sent by push fills choices with the sent list but answers with only the one
            // description, so the two lists can differ in length.
            if (wordTestDataSentByPushNotification != null && wordTestDataSentByPushNotification.choiceList != null && wordTestDataSentByPushNotification.description != null) {
                for (String choice : wordTestDataSentByPushNotification.choiceList) {
                    this.choices.add(choice);
                }
                this.answers.add(wordTestDataSentByPushNotification.description);
                listener.onComplete();
            } else {
                // English mode stores descriptions as choices and words as answers; any other
                // language swaps them.
                TorberiaUtils.TorberiaLang questionLang = pagerParameter == null ? TorberiaUtils.TorberiaLang.English : pagerParameter.language;
                for (WordCellObject wordCell : wordCells) {
                    if (questionLang == TorberiaUtils.TorberiaLang.English) {
                        this.choices.add(wordCell.getDescription());
                        this.answers.add(wordCell.getWord());
                    } else {
                        this.choices.add(wordCell.getWord());
                        this.answers.add(wordCell.getDescription());
                    }
                }
                // A question needs the correct option plus three wrong ones, so under four pairs
                // the cloud function is asked for more, keyed by the collection's class name or
                // "Word".
                if (this.choices.size() < 4 || this.answers.size() < 4) {
                    if (wordList != null) {

                        HashMap<String, Object> params = new HashMap<String, Object>();
                        String parseClassName = wordList.collection != null && wordList.collection.className != null ? wordList.collection.className : "Word";
                        params.put("parseClassName", parseClassName);
                        params.put("questionLang", questionLang.getCode());
                        ParseCloud.callFunctionInBackground("getChoicesForMultipleChoiceWordTest", params, new FunctionCallback<Map<String, Object>>() {
                            @Override
                            public void done(Map<String, Object> stringObjectMap, ParseException e) {
                                // On error or a null result the listener still runs, so the
                                // adapter refreshes even with short pools. This callback runs in
                                // the background, after refreshPagerWords may already have
                                // returned.
                                if (e != null || stringObjectMap == null) {
                                    listener.onComplete();
                                } else {
                                    for (Map.Entry<String, Object> entry : stringObjectMap.entrySet()) {
                                        AbstractWordLearningFragmentActivity.this.choices.add(entry.getKey());
                                        // Each returned entry adds its key as a choice and its
                                        // value, cast to String, as the paired answer.
                                        AbstractWordLearningFragmentActivity.this.answers.add((String) entry.getValue());
                                    }
                                    listener.onComplete();
                                }
                            }
                        });
                    } else {
                        listener.onComplete();
                    }
                } else {
                    listener.onComplete();
                }
            }
        }

        // A test sent by push never jumps to a last-studied word.
        if (wordTestDataSentByPushNotification != null) {
            return;
        }

        TorberiaUtils.UserPreferenceObjectField startFromLastWord = null;
        TorberiaUtils.UserPreferenceObjectField lastWordField = null;

        // Only these three learning types have a resume setting; for any other both fields stay
        // null and nothing below runs.
        switch (wordLearningType) {
            case WordLearningTypeFlashCard:
                startFromLastWord = TorberiaUtils.UserPreferenceObjectField.FlashCardDisableStartFromLastWord;
                lastWordField = TorberiaUtils.UserPreferenceObjectField.FlashCardLastWord;
                break;
            case WordLearningTypeChoice:
                startFromLastWord = TorberiaUtils.UserPreferenceObjectField.WordChoiceTestDisableStartFromLastWord;
                lastWordField = TorberiaUtils.UserPreferenceObjectField.WordChoiceTestLastWord;
                break;
            case WordLearningTypeSpelling:
                startFromLastWord = TorberiaUtils.UserPreferenceObjectField.WordSpellingTestDisableStartFromLastWord;
                lastWordField = TorberiaUtils.UserPreferenceObjectField.WordSpellingTestLastWord;
                break;
        }

        if (startFromLastWord != null && lastWordField != null) {
            // Boolean.FALSE is passed as the last argument here, so resuming is on unless the
            // setting says to disable it.
            boolean disableStartFromLast = TorberiaUtils.getConfigMapValue(this, startFromLastWord.getFieldName(), startFromLastWord.getKeyString(), Boolean.FALSE);

            if (!disableStartFromLast) {
                String lastWord = TorberiaUtils.getConfigMapValue(this, lastWordField.getFieldName(), TorberiaUtils.getLastWordField(wordList, wordLearningType, this).getKeyString(), null);
                // The jump happens once: forwardedHorizontalPage becomes true on success, and
                // lists with recipe contents never jump.
                if (lastWord != null && !forwardedHorizontalPage && recipeContents == null) {
                    forwardingHorizontalPage = true;
                    int foundPageIndex = -1;
                    if (wordCells != null && wordCells.size() != 0) {
                        if (recipeContents == null) {
                            // The loop does not stop at the first match, so the last match wins;
                            // for words [a, b, a] and last word "a" the index is 2.
                            for (int i = 0; i < wordCells.size(); i++) {
                                if (lastWord.equals(wordCells.get(i).getWord())) {
                                    foundPageIndex = i;
                                }
                            }
                        }
                        if (foundPageIndex >= 0) {
                            updateTitle(foundPageIndex);
                            setCurrentPage(foundPageIndex, false);
                            beginningOnPageIndex = foundPageIndex;
                            forwardingHorizontalPage = false;
                            forwardedHorizontalPage = true;

                        } else {
                            // Once every record has loaded without finding the word, the list
                            // starts at page 0 and the jump is marked done.
                            if (loadedAllWordBankRecord) {
                                foundPageIndex = 0;
                                updateTitle(foundPageIndex);
                                setCurrentPage(foundPageIndex, false);
                                beginningOnPageIndex = foundPageIndex;
                                forwardingHorizontalPage = false;
                                forwardedHorizontalPage = true;
                            } else {
                                // Otherwise the next page is requested while
                                // forwardingHorizontalPage stays true.
                                horizontalPageIndex++;
                                loadNextPage();
                            }
                        }
                    } else {
                        horizontalPageIndex++;
                        loadNextPage();
                    }
                }
            }
        }
    }

    @Override
    public void onPushWordLoaded() {
        // Only a test sent by push is handled here; if it brought no words, the user is sent home.
        if (wordTestDataSentByPushNotification == null) {
            return;
        }
        if (wordCells == null || wordCells.size() == 0) {
            clickHomeButton(null);
        }
    }

    @Override
    public void clickBackButton(View v) {
        // Sets result code 999 before the parent's back handling runs.
        setResult(999);
        super.clickBackButton(v);
    }

    public void clickBookmarkButton(View v) {
        Log.d("[torberia]", "AbstractWordLearningFragmentActivity#clickBookmarkButton");
    }

    public void clickHomeButton(View v) {

        // Position and study log are saved before leaving for HomeActivity.
        saveLastWordPositions();
        saveStudyLog();

        final ImageButton gotoHomeButton = (ImageButton) findViewById(R.id.gotoHomeButton);
        if (gotoHomeButton != null) {
            // Disabled so it cannot be tapped again while HomeActivity starts.
            gotoHomeButton.setEnabled(false);
        }
        final Intent intent = new Intent(this.getApplicationContext(), HomeActivity.class);
        startActivity(intent);
    }

    public void clickNextButton(View v) {
        // After a push test, Next drops the push data and its words, switches to a searched list,
        // counts it, and then countTotalWords restarts paging at page 0.
        if (wordTestDataSentByPushNotification != null) {
            wordTestDataSentByPushNotification = null;
            wordCells.clear();
            wordCells = null;
            wordList = WordListObject.createSearched();
            TorberiaUtils.countTotalWords(wordList, this, new OnTotalWordsCountedListener() {
                @Override
                public void onTotalWordsCounted(int totalCount, int loadedCount, int bookmarkedCount, boolean loadedIgnoringBookmark) {
                    countTotalWords(totalCount);
                    viewPager.requestTransparentRegion(viewPager);
                    viewPager.getAdapter().notifyDataSetChanged();
                    ((BaseWordListPagerAdapter) viewPager.getAdapter()).parameter = pagerParameter;
                    ((BaseWordListPagerAdapter) viewPager.getAdapter()).notifyDataSetChanged();
                    viewPager.setCurrentItem(0, false);
                    updateTitle(0);
                }
            });
            return;
        } else {
            // At or past the last known item the next page is loaded instead of moving; for
            // example, with totalCount 20 and current item 19, loadNextPage runs.
            if (viewPager.getCurrentItem() >= totalCount - 1) {
                loadNextPage();
            } else {
                setCurrentPage(viewPager.getCurrentItem() + 1, true);
            }
        }
    }

    public void clickPreviousButton(View v) {
        // On the first page Previous does nothing.
        if (viewPager.getCurrentItem() <= 0) {
            return;
        }
        setCurrentPage(viewPager.getCurrentItem() - 1, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        random = new Random();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves enableGotoHomeButton along with the parent's state fields.
        Icepick.saveInstanceState(this, outState);
    }

    @Override
    public void onStart() {
        super.onStart();

        backButton = (ImageButton) findViewById(R.id.backButton);
        gotoHomeButton = (ImageButton) findViewById(R.id.gotoHomeButton);

        // Exactly one of the two buttons is visible; either can be missing from the layout, hence
        // the null checks.
        if (enableGotoHomeButton) {
            if (backButton != null) {
                backButton.setVisibility(View.GONE);
            }
            if (gotoHomeButton != null) {
                gotoHomeButton.setVisibility(View.VISIBLE);
            }
        } else {
            if (backButton != null) {
                backButton.setVisibility(View.VISIBLE);
            }
            if (gotoHomeButton != null) {
                gotoHomeButton.setVisibility(View.GONE);
            }
        }

        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AbstractWordLearningFragmentActivity.this.clickBackButton(view);
                }
            });
        }
        // The progress bar is shown on every start.
        showProgressBar();
    }


    @Override
    public BaseWordListPagerAdapter createPagerAdapter(FragmentManager fragmentManager, List<WordCellObject> wordCells, int index) {

        pagerParameter = new BaseWordListPagerAdapter.BaseWordListPagerAdapterParameter();

        // The key is "fromWordTestSentByPush" for a push test, "fromWordBook" for the three
        // learning types, and "fromUnlock" for any other type.
        if (wordTestDataSentByPushNotification != null) {
            pagerParameter.keyName = "fromWordTestSentByPush";
        } else {
            if (wordLearningType == TorberiaUtils.TorberiaWordLearningType.WordLearningTypeFlashCard || wordLearningType == TorberiaUtils.TorberiaWordLearningType.WordLearningTypeChoice || wordLearningType == TorberiaUtils.TorberiaWordLearningType.WordLearningTypeSpelling) {
                pagerParameter.keyName = "fromWordBook";
            } else {
                pagerParameter.keyName = "fromUnlock";
            }
        }
        pagerParameter.wordLearningType = wordLearningType;
        if (wordLearningType == TorberiaUtils.TorberiaWordLearningType.WordLearningTypeChoice) {
            // Only the choice test reads its question language from the config, defaulting to
            // English's code; every other type uses English.
            int questionLang = TorberiaUtils.getConfigMapValue(this, "wordChoiceTest", "questionLang", TorberiaUtils.TorberiaLang.English.getCode());
            pagerParameter.language = TorberiaUtils.TorberiaLang.fromCode(questionLang);
        } else {
            pagerParameter.language = TorberiaUtils.TorberiaLang.English;
        }
        pagerParameter.words = wordCells;
        pagerParameter.index = index;
        pagerParameter.showAnswer = wordList.searched;
        pagerParameter.autoPlay = wordList.bookmarked;
        pagerParameter.sortAscending = wordList.editable;

        if (wordList.collection != null) {
            pagerParameter.shardKey = wordList.collection.collectionName;
            pagerParameter.userName = wordList.collection.dataSource;
            pagerParameter.testKey = wordList.collection.className;
            pagerParameter.resetCorrected = wordList.collection.isPremium;
            pagerParameter.startFromLast = wordList.collection.isSoundFileUrlSha256;
        }

        // Set true only for a test sent by push.
        pagerParameter.shuffled = wordTestDataSentByPushNotification != null;

        boolean lastWord;
        // A push test is on its last word when it has no next word. Otherwise a missing pager
        // counts as last; for example, totalCount 10 with current item 9 is also last, which makes
        // mismatched false.
        if (wordTestDataSentByPushNotification != null) {
            lastWord = !wordTestDataSentByPushNotification.hasNextWord;
        } else {
            lastWord = viewPager == null ? true : viewPager.getCurrentItem() == totalCount - 1;
        }
        pagerParameter.mismatched = !lastWord;
        // This activity becomes the spelling-test listener; pagerParameter is not set on this
        // adapter here but in refreshPagerWords' listener.
        WordLearningPagerAdapter pagerAdapter = new WordLearningPagerAdapter(fragmentManager);
        pagerAdapter.spellingTestListener = this;
        return pagerAdapter;
    }

    @Override
    public void onCurrentWordChanged(int index, WordCellObject wordCell) {

    }
}
