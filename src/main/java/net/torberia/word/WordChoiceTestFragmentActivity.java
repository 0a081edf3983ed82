/*
 * Runs the multiple-choice test screen with paging turned off, leaving most button handling to the
 * base activity. The back button is the exception: when the first word cell has recipe content, it
 * returns a result carrying a finished flag and a progress percentage. It then clears the
 * application's recipe contents, saves the study log and finishes.
 */
package net.torberia.word;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.List;

import net.torberia.R;
import net.torberia.common.TorberiaApplication;

public class WordChoiceTestFragmentActivity extends AbstractWordLearningFragmentActivity {

    @Override
    public boolean isPagingEnabled() {
        return false;
    }

    /**
     * Left empty, so no pager is set up for this screen.
     */
    @Override
    public void setupPagerAdapter(BaseWordListPagerAdapter adapter, int focusPosition) {
    }

    @Override
    public void refreshPagerWords(BaseWordListPagerAdapter adapter, int maxPage, List<String> ids) {
        super.refreshPagerWords(adapter, maxPage, ids);
    }

    @Override
    public void clickBackButton(View v) {
        // Only the first cell is checked for recipe content before the loop below reads every
        // cell's finished flag.
        if (wordCells != null && wordCells.size() > 0 &&
                wordCells.get(0).recipeContent != null) {
            Intent mIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("id", "word");
            bundle.putBoolean("finished", true);
            int searchCount = 0;
            for (WordCellObject cell : wordCells) {
                if (cell.recipeContent.finished) {
                    searchCount++;
                }
            }
            // Integer percentage of finished cells, rounded down. For example, 3 of 7 gives 42.
            // The size check above rules out division by zero.
            bundle.putInt("progress", searchCount * 100 / wordCells.size());
            mIntent.putExtras(bundle);
            // The caller receives RESULT_CANCELED, but the extras still carry "finished" and
            // "progress".
            setResult(Activity.RESULT_CANCELED, mIntent);
            TorberiaApplication application = (TorberiaApplication) this.getApplication();
            application.recipeContents = null;
            saveStudyLog();
            finish();
        } else {
            super.clickBackButton(v);
        }
    }

    @Override
    public void clickHomeButton(View v) {
        super.clickHomeButton(v);
    }

    @Override
    public void clickNextButton(View v) {
        super.clickNextButton(v);
    }

    @Override
    public void clickPreviousButton(View v) {
        super.clickPreviousButton(v);
    }

    @Override
    public void clickTrashButton(View v) {
        super.clickTrashButton(v);
    }

    /**
     * Not an override; exposes the base restartFromBeginning to a click handler.
     */
    public void clickRestartFromBeginningButton(View v) {
        super.restartFromBeginning(v);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_word_choice_test;
    }
}
